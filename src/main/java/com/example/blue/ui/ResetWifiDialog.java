/*
 * Asks the user to confirm a reset with confirm and cancel buttons, and hands the confirm click to
 * the listener given at construction.
 */
package com.example.blue.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.example.blue.R;

public class ResetWifiDialog extends Dialog {

    private View.OnClickListener positiveButtonClickListener;

    /**
     * The listener may be null, in which case confirming only closes the dialog.
     */
    public ResetWifiDialog(Context context, View.OnClickListener positiveButtonClickListener) {
        super(context);
        this.positiveButtonClickListener = positiveButtonClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_resetat25_wifi);
        Window window = this.getWindow();
        if(window!=null){
            // Full-width, content-high window with a transparent background, so the layout draws
            // its own frame.
            window.setLayout(-1, -2);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        View confirmButton = findViewById(R.id.confirmbtn );
        View cancelButton = findViewById(R.id.cancelbtn );
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(); // 关闭对话框
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 执行确认按钮点击逻辑
                if (positiveButtonClickListener != null) {
                    // The caller's listener runs before dismiss, so it receives the confirm button
                    // view while the dialog is still showing.
                    positiveButtonClickListener.onClick(v);
                }
                dismiss(); // 关闭对话框
            }
        });
    }

}
