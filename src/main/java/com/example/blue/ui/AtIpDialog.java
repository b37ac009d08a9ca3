/*
 * Opens with the given address in the field and, on confirm, hands the field's current text to the
 * listener before closing. Cancel closes without a callback.
 */
package com.example.blue.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.example.blue.R;

/**
 * Edits an AT25's IP address and returns it through OnConfirmClickListener; cancel returns
 * nothing.
 */
public class AtIpDialog extends Dialog {
    private OnConfirmClickListener onConfirmClickListener;
    private EditText editText;
    /**
     * Holds only the starting text; edits stay in editText and are never written back here.
     */
    private String ipText = "";

    public interface OnConfirmClickListener {
        void onConfirmClick(String ipText);
    }

    /**
     * The listener is read at the moment of the tap, so it may be set even after show(). Without
     * one, confirm only closes the dialog.
     */
    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.onConfirmClickListener = listener;
    }

    /**
     * ipText is the address the field starts with.
     */
    public AtIpDialog(Context context, String ipText) {
        super(context);
        this.ipText = ipText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_ip_dialog);
        Window window = this.getWindow();
        if (window != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, making the dialog full width and as
            // tall as its content.
            window.setLayout(-1, -2);
            // A colour of 0 is fully transparent, so only the layout's own background is drawn.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        editText = findViewById(R.id.ipText);
        editText.setText(ipText);
        View confirmButton = findViewById(R.id.confirmbtn);
        View cancelButton = findViewById(R.id.cancelbtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(); // 关闭对话框
            }
        });
        // The text goes to the listener as typed, then the dialog closes.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onConfirmClick(text);
                }
                dismiss(); // 关闭对话框
            }
        });
    }
}
