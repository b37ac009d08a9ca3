/*
 * Shows a full-width confirm/cancel dialog over a transparent window background. Confirm passes
 * its click to the listener given to the constructor and then closes, and cancel only closes.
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

public class CustomSmsDialog extends Dialog {
    /**
     * May be null. Confirm then only dismisses.
     */
    private View.OnClickListener positiveButtonClickListener;

    public CustomSmsDialog(Context context, View.OnClickListener listener) {
        super(context);
        this.positiveButtonClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_liulan); // 设置自定义布局
        Window window = this.getWindow();
        if (window != null) {
            // 设置宽度为match_parent 高度为wrap_content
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
                if (positiveButtonClickListener != null) {
                    // The listener receives the confirm button itself as the clicked view.
                    positiveButtonClickListener.onClick(v);
                }
                dismiss(); // 关闭弹窗
            }
        });
    }
}
