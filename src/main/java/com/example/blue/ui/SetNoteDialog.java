/*
 * Lets the user edit a note that is prefilled with the constructor's text and limited to 16
 * characters by MaxLengthFilter. On confirm, the current text goes to the OnConfirmClickListener
 * if one was set, and the dialog closes. Cancel closes it without a callback. The listener is read
 * at click time, so it can be set at any point before confirm is tapped.
 */
package com.example.blue.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.example.blue.R;
import com.example.blue.utils.MaxLengthFilter;

public class SetNoteDialog extends Dialog {
    private View.OnClickListener positiveButtonClickListener;
    private OnConfirmClickListener onConfirmClickListener;
    private EditText editText;
    private String notes = "";

    /**
     * Receives the edited text exactly as typed, which may be empty.
     */
    public interface OnConfirmClickListener {
        void onConfirmClick(String note);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.onConfirmClickListener = listener;
    }

    public SetNoteDialog(Context context, String notes) {
        super(context);
        this.notes = notes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.setnotes_dialog);
        Window window = this.getWindow();
        if(window!=null){
            window.setLayout(-1, -2);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        editText = findViewById(R.id.noteText);
        // 设置输入框的最大长度
        InputFilter[] filters = new InputFilter[] {new MaxLengthFilter(16)};
        // setFilters sets the whole filter array, so the 16-character limit is the only input
        // filter on this field.
        editText.setFilters(filters);
        // The text is set after the filter is installed, so the initial note also passes through
        // MaxLengthFilter.
        editText.setText(notes);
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
                // 获取用户输入的备注信息
                String noteText = editText.getText().toString();

                // 调用回调函数传递结果
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onConfirmClick(noteText);
                }

                // 关闭对话框
                dismiss();
            }
        });
    }

}
