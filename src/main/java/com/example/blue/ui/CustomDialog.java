/*
 * Shows a full-width dialog with a device name and address that closes when its button area is
 * tapped. Both values come in through the constructor and are written into the layout in onCreate.
 * For one specific name, the address line and its label are hidden.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.blue.R;

public class CustomDialog extends Dialog {

    private TextView addressType;
    private TextView deviceName;
    private TextView deviceAddress;
    /**
     * Both strings are only displayed. `name` is also compared against "AT25" in onCreate.
     */
    private String address;
    private String name; // 定义一个变量来保存设备名字

    public CustomDialog(Context context, String address, String name) {
        super(context);
        this.address = address;
        this.name = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deviceinfo_dialog); // 设置自定义布局
        Window window = this.getWindow();
        if (window != null) {
            // 设置宽度为match_parent 高度为wrap_content
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        addressType = findViewById(R.id.addressType);
        deviceName = findViewById(R.id.nameText);
        deviceAddress = findViewById(R.id.addressText);
        // The match is exact and case-sensitive. For "AT25" the address row and its type label
        // disappear, but the name is still shown.
        if (this.name.equals("AT25")) {
            addressType.setVisibility(View.GONE);
            deviceAddress.setVisibility(View.GONE);
        }
        deviceName.setText(this.name);
        // The address is still set when its view is hidden, so making the view visible again would
        // show it without any extra call.
        deviceAddress.setText(this.address);
        // 获取整个弹窗区域并设置点击事件
        LinearLayout dialogButtonArea = findViewById(R.id.dialog_button_area);
        // Tapping the button area is the dialog's built-in way to close. Back and outside taps are
        // left to the Dialog defaults.
        dialogButtonArea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss(); // 关闭弹窗
            }
        });
    }

}
