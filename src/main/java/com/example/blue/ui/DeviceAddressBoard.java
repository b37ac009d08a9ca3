/*
 * Shows a bottom-sheet digit pad for entering a device address of at most three digits. The field
 * starts with the text given to the constructor, with the cursor placed at its end. Digit keys
 * insert at the cursor, delete removes the character before it, and confirm sends the current text
 * to an optional listener before closing. There is no decimal key, so the field only receives what
 * the ten digit keys insert.
 */
package com.example.blue.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.blue.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DeviceAddressBoard extends BottomSheetDialog {

    private EditText editText;
    private TextView confirm;
    private LinearLayout deleteLine;
    /**
     * Ten digit keys. Each inserts its own label text.
     */
    private int[] buttonIds = new int[]{
            R.id.numbtn_1, R.id.numbtn_2, R.id.numbtn_3,
            R.id.numbtn_4, R.id.numbtn_5, R.id.numbtn_6,
            R.id.numbtn_7, R.id.numbtn_8, R.id.numbtn_9,
            R.id.numbtn_0
    };

    private OnConfirmClickListener onConfirmClickListener;

    public interface OnConfirmClickListener {
        void onConfirmClick(String data);
    }

    private String defaultText;

    public DeviceAddressBoard(Context context, String text) {
        super(context);
        this.defaultText = text;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.onConfirmClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sbaddress_keyboard); // 设置自定义布局
        findViewById(R.id.device_address_main).setBackground(new ColorDrawable(Color.TRANSPARENT));
        editText = findViewById(R.id.editText);
        editText.setInputType(InputType.TYPE_NULL); // 设置为不弹出系统键盘
        // At most three characters. For example, with "12" already entered, pressing "3" gives
        // "123" and a fourth digit is dropped.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        editText.setText(defaultText);
        // Without moving the cursor to the end, new digits would go in front of the preset text
        // instead of after it.
        editText.setSelection(editText.length());
        confirm = findViewById(R.id.confirmBtn);
        deleteLine = findViewById(R.id.delete);
        confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String editText1 = editText.getText().toString();
                if (onConfirmClickListener != null) {
                    // The text is passed unchecked, so it may be empty or have leading zeros such
                    // as "007".
                    onConfirmClickListener.onConfirmClick(editText1);
                }
                dismiss(); // 关闭弹窗
            }
        });
        deleteLine.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Editable editable = editText.getText();
                int start = editText.getSelectionStart();
                // Guarding against start 0 keeps a press with the cursor at the front from
                // deleting at index -1.
                if (editable != null && start > 0) {
                    editable.delete(start - 1, start);
                }
            }
        });
        for (int i : buttonIds) {
            findViewById(i).setOnClickListener(view -> {
                String buttonText = ((Button) view).getText().toString();
                int cursorPosition = editText.getSelectionStart();
                String currentText = editText.getText().toString();
                // Inserting at the cursor instead of appending respects any cursor position, and
                // the length filter trims inserts that would exceed three characters.
                editText.getText().insert(cursorPosition, buttonText);
            });
        }
    }


}
