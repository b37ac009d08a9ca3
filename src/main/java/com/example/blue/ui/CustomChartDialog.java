/*
 * Shows a bottom sheet offering three chart actions plus a close control. Each action row calls
 * its own optional listener and then dismisses the sheet, while the close view only dismisses.
 * Listeners live in fields that are read when a row is tapped, so they can be set or replaced any
 * time before the user chooses.
 */
package com.example.blue.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.example.blue.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class CustomChartDialog extends BottomSheetDialog {

    private View cancelView;
    private LinearLayout excelLine, jieTuLine, clearLine;
    /**
     * One callback per action row. Any of them may stay null, in which case tapping that row just
     * closes the sheet.
     */
    private ExcelListener excelListener;
    private JieTuListener jieTuListener;
    private ClearListener clearListener;

    public ExcelListener getExcelListener() {
        return excelListener;
    }

    public void setExcelListener(ExcelListener excelListener) {
        this.excelListener = excelListener;
    }

    public JieTuListener getJieTuListener() {
        return jieTuListener;
    }

    public void setJieTuListener(JieTuListener jieTuListener) {
        this.jieTuListener = jieTuListener;
    }

    public ClearListener getClearListener() {
        return clearListener;
    }

    public void setClearListener(ClearListener clearListener) {
        this.clearListener = clearListener;
    }

    public CustomChartDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daochu_dialog); // 设置自定义布局
        cancelView = findViewById(R.id.chaView);
        excelLine = findViewById(R.id.dcexecel);
        jieTuLine = findViewById(R.id.dcjietu);
        clearLine = findViewById(R.id.qcquxian);
        // Closing calls no listener, so the caller learns of it only through the dialog's own
        // dismiss or cancel callbacks.
        cancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss(); // 关闭弹窗
            }
        });
        // The listener runs before dismiss, so it still executes while the sheet is showing.
        excelLine.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The same call-then-dismiss order holds for the screenshot and clear rows below.
                if (excelListener != null) {
                    excelListener.onExcelClick();
                }
                dismiss();
            }
        });
        jieTuLine.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (jieTuListener != null) {
                    jieTuListener.onJieTuClick();
                }
                dismiss();
            }
        });
        clearLine.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (clearListener != null) {
                    clearListener.onClearClick();
                }
                dismiss();
            }
        });
    }

    public interface ExcelListener{
        void onExcelClick();
    }

    public interface JieTuListener{
        void onJieTuClick();
    }

    public interface ClearListener{
        void onClearClick();
    }
}
