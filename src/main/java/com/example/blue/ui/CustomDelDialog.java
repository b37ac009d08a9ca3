/*
 * Shows a confirm/cancel dialog for a delete action. The window spans the screen width over a
 * transparent background, so only the layout's own shape is visible. Confirm forwards the click to
 * the listener passed to the constructor and then closes. Cancel only closes.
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

public class CustomDelDialog extends Dialog {


    private View.OnClickListener positiveButtonClickListener;
    private View.OnClickListener cancelButtonClickListener;

    /**
     * 实例化自定义dialog
     *
     * @param context
     * @param listener 确定按钮点击监听事件
     */
    public CustomDelDialog(Context context, View.OnClickListener listener) {
        super(context);
        positiveButtonClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete); // 设置自定义布局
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
                // A null listener is allowed. Confirm then behaves like cancel and only closes.
                if (positiveButtonClickListener != null) {
                    // The confirm button view is passed through as the click source, so the
                    // listener receives that view, not a view from the caller's own screen.
                    positiveButtonClickListener.onClick(v);
                }
                dismiss(); // 关闭弹窗
            }
        });
    }
}
