/*
 * Shows a full-width confirm/cancel dialog asking whether to switch to a given language. The
 * question is built from a localized prefix plus the language name passed to the constructor.
 * Confirm forwards the click to the caller's listener and then closes, while cancel only closes.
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
import android.widget.TextView;

import com.example.blue.R;
import com.xuexiang.xui.utils.ResUtils;

public class CustomQyyDialog extends Dialog {
    private View.OnClickListener positiveButtonClickListener;

    /**
     * Appended as-is to the localized question, so it should already be in display form.
     */
    private String langText; // 定义一个变量来保存语言


    /**
     * 实例化自定义dialog
     *
     * @param context
     * @param str      要切换的语言
     * @param listener 确定按钮点击监听事件
     */
    public CustomQyyDialog(Context context, String str,View.OnClickListener listener) {
        super(context);
        this.langText = str;
        positiveButtonClickListener = listener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_yyqh); // 设置自定义布局
        Window window = this.getWindow();
        if (window != null) {
            // 设置宽度为match_parent 高度为wrap_content
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        //换上当前要切换的语言
        TextView textView = findViewById(R.id.textyi);
        // For example, with langText "English" the label reads the resource text followed by
        // "English ?". There is no space between the prefix and the name unless the resource
        // supplies one.
        textView.setText(ResUtils.getString(R.string.langdialog_text) + this.langText + " ?");
        View confirmButton = findViewById(R.id.confirmbtn);
        View cancelButton = findViewById(R.id.cancelbtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss(); // 关闭弹窗
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener does the actual switch, if any. A null listener makes confirm just
                // close the dialog.
                if (positiveButtonClickListener != null) {
                    positiveButtonClickListener.onClick(v);
                }
                // Dismiss runs after the listener, so work the listener starts still happens while
                // the dialog is up.
                dismiss(); // 关闭弹窗
            }
        });
    }
}
