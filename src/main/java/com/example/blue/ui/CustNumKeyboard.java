/*
 * Shows a bottom-sheet numeric keypad that edits one field labelled "V" and hands the typed text
 * to a listener when the user confirms. The constructor only stores a product number. onCreate
 * uses that number to choose a maximum text length, then wires the digit and point keys, the
 * delete row and the confirm button to the same EditText. Keys insert at the cursor and delete
 * removes the character before it. Confirm passes the text exactly as it stands, even when empty,
 * and then closes the sheet. The listener is read at click time, so it can be set before or after
 * the sheet is shown.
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

public class CustNumKeyboard extends BottomSheetDialog {

    private EditText editText;
    private TextView confirm, unitText;
    private LinearLayout deleteLine;
    /**
     * Each of these keys inserts its own label. The last one is the decimal point, which gets
     * extra handling in the click listener below.
     */
    private int[] buttonIds = new int[]{
            R.id.one, R.id.two, R.id.three,
            R.id.four, R.id.five, R.id.six,
            R.id.seven, R.id.eight, R.id.nine,
            R.id.zero, R.id.point
    };
    private OnConfirmClickListener onConfirmClickListener;

    /**
     * Only compared with fixed values in onCreate to pick the length limit. A value not listed
     * there leaves the field with no length filter at all.
     */
    private int productNum;

    public CustNumKeyboard(Context context, int productNum) {
        super(context);
        this.productNum = productNum;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.onConfirmClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.num_jianpan); // 设置自定义布局
        findViewById(R.id.num_main).setBackground(new ColorDrawable(Color.TRANSPARENT));
        confirm = findViewById(R.id.confirmBtn);
        confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The text is sent unvalidated, so the listener may receive "", a trailing point
                // such as "12." or a leading-zero value such as "0.5".
                String editText1 = editText.getText().toString();
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onConfirmClick(editText1);
                }
                dismiss(); // 关闭弹窗
            }
        });
        editText = findViewById(R.id.v_edittext);
        unitText = findViewById(R.id.unitText);
        // The field keeps its cursor even with TYPE_NULL, and the key handlers below read that
        // cursor to decide where to insert or delete.
        editText.setInputType(InputType.TYPE_NULL); // 设置为不弹出系统键盘
        unitText.setText("V");
        // The first group of products gets 5 characters and the second group gets 6. For example,
        // 6012 accepts "12.34" but cuts off a further digit. LengthFilter trims any insertion to
        // what still fits.
        if (productNum == 6006 || productNum == 6012 || productNum == 6018
                || productNum == 6024 || productNum == 6030 || productNum == 60126) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        } else if (productNum == 60065 || productNum == 60125 || productNum == 60185) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        }
        deleteLine = findViewById(R.id.delete);
        deleteLine.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Editable editable = editText.getText();
                int start = editText.getSelectionStart();
                // At cursor 0 there is nothing to the left, so the press is ignored instead of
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
                // Only one decimal point is allowed per value. On an empty field the point becomes
                // "0.", so pressing "." then "5" gives "0.5".
                if (buttonText.equals(".")) {
                    if (currentText.contains(".")) {
                        return; // 不插入多个小数点
                    }
                    if (currentText.isEmpty()) {
                        buttonText = "0."; // 如果初始状态点前面加0
                    }
                }
                editText.getText().insert(cursorPosition, buttonText);
            });
        }
    }

    public interface OnConfirmClickListener {
        void onConfirmClick(String data);
    }
}
