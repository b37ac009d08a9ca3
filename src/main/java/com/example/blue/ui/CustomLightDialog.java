/*
 * Shows a bottom sheet for setting backlight brightness with a stepped seek bar and a value label.
 * The constructor receives the current level and an auto flag as strings. onCreate turns them into
 * the label text and a seek-bar position. Progress changes go to a listener that is attached only
 * inside onCreate. A static reference to the label lets other code update it through setLightText
 * while a sheet is started.
 */
package com.example.blue.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.blue.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.xuexiang.xui.utils.ResUtils;

public class CustomLightDialog extends BottomSheetDialog {

    /**
     * Both are compared as strings. An auto flag of "0" means manual mode, and in that mode the
     * level is expected to be one of "20" to "100" in steps of 20.
     */
    private String backlDataStr, backlAutoStr; // 定义一个变量来保存背光数据,自动背光标志
    private ImageView backView;
    /**
     * Static, so setLightText writes to the view of the most recently started dialog. Calling it
     * while no dialog is showing does nothing.
     */
    private static TextView lightText;
    private RangeSeekBar lightSeekBar;
    private OnRangeChangedListener onRangeChangedListener;

    public CustomLightDialog(Context context, String backlDataStr, String backlAutoStr) {
        super(context);
        this.backlDataStr = backlDataStr;
        this.backlAutoStr = backlAutoStr;
    }

    /**
     * Call this before the sheet is first shown, because onCreate reads the field once and a later
     * call never reaches the seek bar.
     */
    public void setRangeListener(OnRangeChangedListener listener) {
        this.onRangeChangedListener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-pointing the shared label on every start means the sheet shown most recently is the
        // one setLightText updates.
        lightText = findViewById(R.id.lightValue);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The label is cleared only if it still belongs to this sheet, so stopping an older sheet
        // does not cut off a newer one.
        if (lightText == findViewById(R.id.lightValue)) {
            lightText = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_back_light); // 设置自定义布局
        backView = findViewById(R.id.backView);
        lightText = findViewById(R.id.lightValue);
        lightSeekBar = findViewById(R.id.lightSeekbar);
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss(); // 关闭弹窗
            }
        });
        //---------------------------------------
        //判定自动背光和当前值显示
        if (this.backlAutoStr.equals("0")) {//非自动背光
            // A level of "0" leaves the label at its layout text instead of showing "0%". For
            // example, "60" shows "60%".
            if (!this.backlDataStr.equals("0")) {
                lightText.setText(this.backlDataStr + "%");
            }
            //设置seekbar状态
            if (this.backlDataStr.equals("20")) {
                // Only the five step values move the bar. Any other string, such as "50", leaves
                // the default progress.
                lightSeekBar.setProgress(20);
            } else if (this.backlDataStr.equals("40")) {
                lightSeekBar.setProgress(40);
            } else if (this.backlDataStr.equals("60")) {
                lightSeekBar.setProgress(60);
            } else if (this.backlDataStr.equals("80")) {
                lightSeekBar.setProgress(80);
            } else if (this.backlDataStr.equals("100")) {
                lightSeekBar.setProgress(100);
            }
        } else {//自动背光
            // In auto mode the label shows a localized auto string and the bar is put at 0.
            lightText.setText(ResUtils.getString(R.string.ckblight_auto));
            lightSeekBar.setProgress(0);
        }
        //-----------------------------------------
        lightSeekBar.setSeekBarMode(1);
        //总共多少段，两端的范围圆球是引导点
        lightSeekBar.setSteps(5);
        //        设置step水平线的粗细
        lightSeekBar.setStepsHeight(8f);
        //        设置step按钮的宽度
        lightSeekBar.setStepsWidth(10f);
        //        设置step按钮的颜色
        lightSeekBar.setStepsColor((Color.parseColor("#00FFFFFF")));
//        step按钮是否自动粘黏，adjustable 设置 false时，点击step无效
        lightSeekBar.setStepsAutoBonding(true);//True adjustable为false时，设置该属性无效, false为可调
        // A null listener leaves the seek bar with no callback, so moving it changes nothing
        // outside this sheet.
        if (onRangeChangedListener != null) {
            lightSeekBar.setOnRangeChangedListener(onRangeChangedListener);
        }
    }

    /**
     * Safe to call at any time, because it does nothing when no sheet is between onStart and
     * onStop.
     */
    public static void setLightText(String str) {
        if (lightText != null) {
            lightText.setText(str);
        }
    }
}
