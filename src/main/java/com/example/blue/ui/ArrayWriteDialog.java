package com.example.blue.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.example.blue.R;

/**
 * Edits one preset slot: set voltage, set current, OVP and OCP. The four texts go to the listener
 * as typed; the caller checks them.
 */
public class ArrayWriteDialog extends Dialog {

    private ConfirmClickListener confirmClickListener;
    private EditText vsetEdittext;
    private EditText isetEdittext;
    private EditText sovpEdittext;
    private EditText socpEdittext;

    public interface ConfirmClickListener {
        void onConfirmClick(String vset, String iset, String ovp, String ocp);
    }

    /**
     * Optional; without a listener, submit only closes the dialog.
     */
    public void setConfirmClickListener(ConfirmClickListener listener) {
        this.confirmClickListener = listener;
    }

    public ArrayWriteDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xieru_dialog);
        Window window = this.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        vsetEdittext = findViewById(R.id.vsetEdittext);
        isetEdittext = findViewById(R.id.isetEdittext);
        sovpEdittext = findViewById(R.id.sovpEdittext);
        socpEdittext = findViewById(R.id.socpEdittext);
        View submitButton = findViewById(R.id.submit);
        // The texts go to the listener possibly empty, then the dialog closes.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClickListener != null) {
                    confirmClickListener.onConfirmClick(
                            vsetEdittext.getText().toString(),
                            isetEdittext.getText().toString(),
                            sovpEdittext.getText().toString(),
                            socpEdittext.getText().toString());
                }
                dismiss(); // 关闭弹窗
            }
        });
    }
}
