/*
 * A yes/no dialog in three steps: the caller builds it, may set a ConfirmListener, and shows it;
 * onCreate then loads the layout, sizes the window and wires both buttons. confirmListener is read
 * only when confirm is clicked, so a listener set after show still takes effect.
 */
package com.example.blue.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.blue.R;

/**
 * Asks whether to clear the chart. Only confirm calls the listener; both buttons close the dialog.
 */
public class ClearChartDialog extends Dialog {

    private ConfirmListener confirmListener;

    public interface ConfirmListener {
        void onConfirmClick();
    }

    /**
     * Optional; without a listener, confirm behaves like cancel.
     */
    public void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    public ClearChartDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clearcurve);
        Window window = this.getWindow();
        if (window != null) {
            // The dialog fills the screen width and is only as tall as its content. The
            // transparent background replaces the default window frame, so only the layout's own
            // drawing shows.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View confirmButton = findViewById(R.id.confirmbtn);
        View cancelButton = findViewById(R.id.cancelbtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss(); // 关闭弹窗
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The callback runs before dismiss, while the dialog is still showing.
                if (confirmListener != null) {
                    confirmListener.onConfirmClick();
                }
                dismiss(); // 关闭弹窗
            }
        });
    }
}
