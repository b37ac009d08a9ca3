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

/**
 * Bottom sheet for the AT25 backlight level. The bar has five stops, 0/25/50/75/100, standing for
 * 20/40/60/80/100 percent. backlDataStr must be non-null, since onCreate calls equals on it.
 */
public class AtLightDialog extends BottomSheetDialog {

    private String backlDataStr; // 当前背光百分比
    private ImageView backView;
    /**
     * Static, so setLightText writes to the view of the most recently started dialog. Calling it
     * while no dialog is showing does nothing.
     */
    private static TextView lightText;
    private RangeSeekBar lightSeekBar;
    private OnRangeChangedListener onRangeChangedListener;

    public AtLightDialog(Context context, String backlDataStr) {
        super(context);
        this.backlDataStr = backlDataStr;
    }

    public void setRangeListener(OnRangeChangedListener listener) {
        this.onRangeChangedListener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        lightText = findViewById(R.id.lightValue);
    }

    @Override
    protected void onStop() {
        super.onStop();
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
        lightSeekBar.setSeekBarMode(RangeSeekBar.SEEKBAR_MODE_SINGLE);
        // 四段五个停靠点
        lightSeekBar.setSteps(4);
        lightSeekBar.setStepsHeight(8f);
        lightSeekBar.setStepsWidth(10f);
        lightSeekBar.setStepsColor((Color.parseColor("#00FFFFFF")));
        lightSeekBar.setStepsAutoBonding(true);
        //---------------------------------------
        // 当前值显示和seekbar位置; any other level leaves the label and the bar as the layout set them.
        float progress = -1;
        if (this.backlDataStr.equals("20")) {
            progress = 0;
        } else if (this.backlDataStr.equals("40")) {
            progress = 25;
        } else if (this.backlDataStr.equals("60")) {
            progress = 50;
        } else if (this.backlDataStr.equals("80")) {
            progress = 75;
        } else if (this.backlDataStr.equals("100")) {
            progress = 100;
        }
        if (progress >= 0) {
            lightText.setText(this.backlDataStr + "%");
            lightSeekBar.setProgress(progress);
        }
        // The listener is attached after the preset, so the preset sends nothing. It is attached
        // only here, so setRangeListener has to be called before the sheet is first shown.
        if (onRangeChangedListener != null) {
            lightSeekBar.setOnRangeChangedListener(onRangeChangedListener);
        }
    }

    public static void setLightText(String str) {
        if (lightText != null) {
            lightText.setText(str);
        }
    }
}
