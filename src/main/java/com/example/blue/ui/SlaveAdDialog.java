/*
 * Lets the user edit an address string in a single text field, prefilled from the constructor
 * argument. Confirm passes the field's text, possibly empty, to the OnConfirmClickListener when
 * one is set, then closes the dialog. Cancel only closes it. No length filter or other check is
 * applied to the input.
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

public class SlaveAdDialog extends Dialog {
    private View.OnClickListener positiveButtonClickListener;
    private OnConfirmClickListener onConfirmClickListener;
    private EditText editText;
    private String slaveAddress = "";

    /**
     * The parameter is named note, but it carries the edited address text.
     */
    public interface OnConfirmClickListener {
        void onConfirmClick(String note);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.onConfirmClickListener = listener;
    }

    public SlaveAdDialog(Context context, String slaveAddress) {
        super(context);
        this.slaveAddress = slaveAddress;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sbdz_dialog);
        Window window = this.getWindow();
        if(window!=null){
            window.setLayout(-1, -2);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        editText = findViewById(R.id.noteText);
        // No InputFilter is set on this field, so the text is returned exactly as typed.
        editText.setText(slaveAddress);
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
                // 获取用户输入的设备地址
                String noteText = editText.getText().toString();

                // 调用回调函数传递结果
                if (onConfirmClickListener != null) {
                    // The listener is read at click time, so setOnConfirmClickListener may be
                    // called after the dialog is shown.
                    onConfirmClickListener.onConfirmClick(noteText);
                }

                // 关闭对话框
                dismiss();
            }
        });
    }

}
