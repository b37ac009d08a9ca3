package com.example.blue.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.example.blue.R;
import com.example.blue.internet.InterAlertActivity;
import com.example.blue.ui.CustNumKeyboard;
import com.example.blue.ui.CustVNumKeyboard;
import com.example.blue.ui.SuperCircleView;
import com.example.blue.utils.ToastUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import it.beppi.knoblibrary.Knob;
import java.text.DecimalFormat;

/**
 * Control screen for the RK models named in submodel. It shows output voltage, current, power and
 * input voltage, and lets the user edit the voltage and current setpoints digit by digit or
 * through a keypad.
 */
public class RKActivity extends BaseActivity {

    private ImageButton I_set, U_set;
    private String submodel;
    private LinearLayout vSetKeyboard,iSetKeyboard;
    private TextView mVoltageView, mCurrentView, mPowerView, mInVotView,ProductModelDis, ProductSNDis,
            ProductFirmwareDis,mCurrentView_1,mCurrentView_2,mCurrentView_3,mCurrentView_4,mCurrentView_5,current;
    private TextView mVoltageView_1,mVoltageView_2,mVoltageView_3,mVoltageView_4,mVoltageView_5,voltage,mInterStatus;
    private TextView mCurrentPoint,mpoint;
    SuperCircleView U_crp,I_crp,P_crp,IU_crp;
    private Knob mKnob1;
    private LineChart mLineChart;
    private ImageButton leftButton, setButton, rightButton;
    /**
     * Set to 1 by the on/off tap and to 4 by setButton, each time together with mButton_flag.
     */
    private int Commend_mode = 0;
    private LinearLayout mKeyButton;
    private TextView mBackLight, mSystemTemper, mBatteryTemper;
    private ImageView image_Lock, image_Ovp, image_Ocp, temperMode;
    /**
     * true matches the on_off_bg background and false matches on_off_bgg.
     */
    private boolean mKeyButton_flag = true;
    private boolean voltageViewflag = true;
    private boolean currentViewflag = true;
    private int Mode_dat = 0;//默认开关状态

    private AlertDialog.Builder builder;
    private View viewcall;
    private boolean temperatureFlag = false;//false为摄氏度 true为华氏度

    //region (遥控步骤)编辑状态标志控制变量
    private int PrductMode;//0为控制模式，非0弹出赋值键盘
    /**
     * 0 means mCurrentView_2 is the highlightable second current digit; 1 means mCurrentPoint is.
     * Every current highlight branch checks this value, and mCurrentPoint can only be tapped into
     * editing when it is 1.
     */
    private int Current_bite_flag = 0;
    private int Set_flag; //0是U状态，1是I状态
    /**
     * "08" while voltage editing was last armed and "09" for current.
     */
    private String add_ch="00";
    /**
     * knob_flag_V is the voltage setpoint in 0.01 V (1234 means 12.34 V). Knob_flag_I is in 0.001
     * A on RK6006, RK6006H and RK8009 and in 0.01 A on RK6012 and RK6018.
     */
    private int knob_flag_V;
    private int Knob_flag_I;
    /**
     * Example: 6100 allows keypad voltages up to 61.00 V. RK6006H skips this check.
     */
    private int Uset_limit;//电压设定上限，单位0.01V
    private int UV_Set=0;//电压电流模式按键控制
    //赋值电压
    private int U_setFlag=1,I_setFlag=1 ;
    /**
     * After any handler here, at most one of these is true. Voltage arming sets U and clears I,
     * current arming does the reverse, and setButton clears both. The left and right buttons move
     * only the armed cursor.
     */
    private boolean UsetPerssmion=false,IsetPerssmion = false;
    /**
     * The selected position as digit index: 1 to 4 for the digit views and 5 for the unit view.
     * Both start at 5, and setButton sets them back to 5.
     */
    private int U_KnobFlag = 5,I_KnobFlag=5;

    //endregion
    //进度条
    private ProgressDialog mProgressDialog;

    private boolean mButton_flag = false;//APP先发再收
    /**
     * Every tap that arms voltage or current editing is ignored while this is false. While it is
     * false, the temperature toggle also rewrites the placeholder readings.
     */
    private boolean action_connect = false;

    /**
     * Binds the views and wires every listener. submodel must be non-null and the content view
     * must already be set, because findViewById and the model checks run here. The tile listeners
     * capture the local layouts, so each tap changes the same views.
     */
    private void initView() {
        //进度条
        mProgressDialog = new ProgressDialog(this);
        Typeface.createFromAsset(getAssets(),"DIGITAL-7MONO.TTF");
        // mt is the typeface applied to every digit and value view below.
        Typeface mt=Typeface.createFromAsset(getAssets(),"UNIVERSANS570_PP-NORMAL.TTF");

        mVoltageView_1 = (TextView) findViewById(R.id.textViewUdata_1);//电压切换十位
        mVoltageView_1.setTypeface(mt);
        mVoltageView_2 = (TextView) findViewById(R.id.textViewUdata_2);//电压切换个位
        mVoltageView_2.setTypeface(mt);
        mpoint=(TextView) findViewById(R.id.point);//电压切换小数点
        mpoint.setTypeface(mt);
        mVoltageView_3 = (TextView) findViewById(R.id.textViewUdata_3);//电压切换一位
        mVoltageView_3.setTypeface(mt);
        mVoltageView_4 = (TextView) findViewById(R.id.textViewUdata_4);//电压切换两位
        mVoltageView_4.setTypeface(mt);
        mVoltageView_5 = (TextView) findViewById(R.id.textViewUdata_5);//电压单位
        mVoltageView_5.setTypeface(mt);
        voltage= (TextView) findViewById(R.id.voltage);
        voltage.setTypeface(mt);
        mCurrentView_1 = (TextView) findViewById(R.id.textViewIdata_1);//电流切换十位
        mCurrentView_1.setTypeface(mt);
        mCurrentPoint=(TextView) findViewById(R.id.point2);//电流小数点，是点可以编辑，否背景色高亮
        mCurrentPoint.setTypeface(mt);
        mCurrentView_2 = (TextView) findViewById(R.id.textViewIdata_2);//电流切换个位
        mCurrentView_2.setTypeface(mt);
        mCurrentView_3 = (TextView) findViewById(R.id.textViewIdata_3);//电流切换一位
        mCurrentView_3.setTypeface(mt);
        mCurrentView_4 = (TextView) findViewById(R.id.textViewIdata_4);//电流切换两位
        mCurrentView_4.setTypeface(mt);
        mCurrentView_5= (TextView) findViewById(R.id.textViewIdata_5);//电流单位
        mCurrentView_5.setTypeface(mt);
        current= (TextView) findViewById(R.id.current);
        current.setTypeface(mt);

        vSetKeyboard= (LinearLayout) findViewById(R.id.v_set_jianpan);//电压赋值键盘
        iSetKeyboard= (LinearLayout) findViewById(R.id.i_set_jianpan);//电流赋值键盘

        mInterStatus= (TextView) findViewById(R.id.interStatus);
        mInterStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the connection status opens InterAlertActivity.
                Intent intent  = new Intent(RKActivity.this, InterAlertActivity.class);
                startActivity(intent);
            }
        });

        U_set= (ImageButton) findViewById(R.id.U_set);
        final LinearLayout voltageView=(LinearLayout)findViewById(R.id.voltageView);
        voltageView.setBackgroundResource(R.drawable.view_knob_shap);
        final LinearLayout currentView=(LinearLayout)findViewById(R.id.currentView);
        currentView.setBackgroundResource(R.drawable.view_knob_shap);
        final LinearLayout powerView=(LinearLayout)findViewById(R.id.powerView);
        final LinearLayout inputView=(LinearLayout)findViewById(R.id.inputView);

        // Voltage and power share the chart's left axis, and current and input voltage share the
        // right one. Selecting a tile highlights it, sets its partner to view_chart_shape and
        // replaces that axis's label formatter.
        voltageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击前电压处于非选中状态，图形处于功率电流状态
                voltageViewflag = true;
                if (voltageViewflag) {//标志位为真想要实现：电压背景变高亮，功率电流背景变黑
                    //region
                    voltageView.setBackgroundResource(R.drawable.view_knob_shap);
                    powerView.setBackgroundResource(R.drawable.view_chart_shape);
                    // mLineChart must be assigned before any tile is tapped, because initView does
                    // not set it.
                    mLineChart.getAxisLeft().setValueFormatter(new IndexAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            // Two decimals plus unit: 12.3 is shown as "12.30V".
                            return new DecimalFormat("0.00").format(value) + "V";
                        }
                    });
                    //endregion
                }
                V_I_SetOff();
            }
        });
        currentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//电流变量相反
                currentViewflag = true;
                if (currentViewflag) {
                    //region
                    currentView.setBackgroundResource(R.drawable.view_knob_shap);
                    inputView.setBackgroundResource(R.drawable.view_chart_shape);
                    mLineChart.getAxisRight().setValueFormatter(new IndexAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            // Three decimals plus unit: 0.5 is shown as "0.500A".
                            return new DecimalFormat("0.000").format(value) + "A";
                        }
                    });
                    //endregion
                }
                V_I_SetOff();
            }
        });

        powerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //功率点击后功率处于选中状态，电压处于非选中状态
                voltageViewflag = false;
                if (!voltageViewflag) {
                    //region
                    powerView.setBackgroundResource(R.drawable.view_knob_shap);
                    voltageView.setBackgroundResource(R.drawable.view_chart_shape);
                    mLineChart.getAxisLeft().setValueFormatter(new IndexAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            // 120 is shown as "120.00W".
                            return new DecimalFormat("0.00").format(value) + "W";
                        }
                    });
                    //endregion
                }
                V_I_SetOff();
            }
        });

        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentViewflag = false;
                if (!currentViewflag) {
                    //region
                    inputView.setBackgroundResource(R.drawable.view_knob_shap);
                    currentView.setBackgroundResource(R.drawable.view_chart_shape);
                    mLineChart.getAxisRight().setValueFormatter(new IndexAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            // "00.00" pads to two integer digits: 5.2 is shown as "05.20V".
                            return new DecimalFormat("00.00").format(value) + "V";
                        }
                    });
                    //endregion
                }
                V_I_SetOff();
            }
        });
        LinearLayout mLayout5=(LinearLayout)findViewById(R.id.linear);
        LinearLayout mLayout6=(LinearLayout)findViewById(R.id.linear2);

        U_set.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (action_connect) {
                    UsetPerssmion = true;
                    IsetPerssmion = false;
                    add_ch = "08";
                    U_set.setBackgroundResource(R.drawable.set_a_on);
                    I_set.setBackgroundResource(R.drawable.set_i_off);
                    Set_flag = 0;
                    I_Setlisten_OFF();
                    U_setFlag=4;

                    mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_4.setBackgroundColor(Color.YELLOW);
                    mVoltageView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    U_KnobFlag = 4;
                    Log.e("RKSeries", "设置U_KnobFlag:" + U_KnobFlag);
                }
            }
        });
        // Tapping the voltage tens digit does nothing, and no cursor step reaches it either.
        mVoltageView_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Tapping a voltage digit arms voltage editing like U_set does, but places the cursor on
        // that digit: _2 gives 2, _3 gives 3, _4 gives 4, and the unit view _5 gives 5. U_setFlag
        // and U_KnobFlag are kept equal, and the selected digit gets setcolor_xuan instead of
        // yellow.
        mVoltageView_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(action_connect){
                    mKnob1.setEnabled(true);
                    UsetPerssmion = true;
                    IsetPerssmion = false;
                    add_ch = "08";
                    U_set.setBackgroundResource(R.drawable.set_a_on);
                    I_set.setBackgroundResource(R.drawable.set_i_off);
                    Set_flag = 0;
                    I_Setlisten_OFF();
                    U_setFlag=2;
                    mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));;
                    mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));;
                    mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));;
                    mVoltageView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    U_KnobFlag = 2;
                }
            }
        });
        mVoltageView_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(action_connect){
                    mKnob1.setEnabled(true);
                    UsetPerssmion = true;
                    IsetPerssmion = false;
                    add_ch = "08";
                    U_set.setBackgroundResource(R.drawable.set_a_on);
                    I_set.setBackgroundResource(R.drawable.set_i_off);
                    Set_flag = 0;
                    I_Setlisten_OFF();
                    U_setFlag=3;
                    U_KnobFlag = 3;
                    mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));;
                    mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));;
                    mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));;
                    mVoltageView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                }
            }
        });
        mVoltageView_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(action_connect){
                    mKnob1.setEnabled(true);
                    UsetPerssmion = true;
                    IsetPerssmion = false;
                    add_ch = "08";
                    U_set.setBackgroundResource(R.drawable.set_a_on);
                    I_set.setBackgroundResource(R.drawable.set_i_off);
                    Set_flag = 0;
                    I_Setlisten_OFF();
                    U_setFlag=4;
                    mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));;
                    mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));;
                    mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));;
                    mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    mVoltageView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    U_KnobFlag = 4;
                }
            }
        });
        mVoltageView_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(action_connect){
                    mKnob1.setEnabled(true);
                    UsetPerssmion = true;
                    IsetPerssmion = false;
                    add_ch = "08";
                    U_set.setBackgroundResource(R.drawable.set_a_on);
                    I_set.setBackgroundResource(R.drawable.set_i_off);
                    Set_flag = 0;
                    I_Setlisten_OFF();
                    U_setFlag=5;
                    mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_5.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    U_KnobFlag = 5;
                }
            }
        });


        //region I_set赋值按钮
        I_set = (ImageButton) findViewById(R.id.I_set);
        // This mirrors U_set for current: add_ch "09", Set_flag 1, and the cursor on position 4 in
        // yellow. It only acts while connected.
        I_set.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (action_connect) {
                    IsetPerssmion = true;
                    UsetPerssmion = false;
                    add_ch = "09";
                    U_set.setBackgroundResource(R.drawable.set_v_off);
                    I_set.setBackgroundResource(R.drawable.set_i_on);
                    Set_flag = 1;
                    V_I_Setlisten_OFF();
                    I_setFlag=4;
                    mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    // Current_bite_flag decides which of mCurrentView_2 and mCurrentPoint is reset
                    // here. The other view is left as it is.
                    if(Current_bite_flag==0){
                        mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    }else if(Current_bite_flag==1){
                        mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    }
                    mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mCurrentView_4.setBackgroundColor(Color.YELLOW);
                    mCurrentView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    I_KnobFlag=4;

                }
            }
        });
        //endregion

        if (submodel.equals("RK6006")) {
            mCurrentPoint.setText(".");
            mCurrentView_2.setText("0");
        } else if (submodel.equals("RK6012")) {
            mCurrentPoint.setText("0");
            mCurrentView_2.setText(".");
        } else if (submodel.equals("RK6018")) {
            mCurrentPoint.setText("0");
            mCurrentView_2.setText(".");
        } else if (submodel.equals("RK6006H")) {
            mCurrentPoint.setText(".");
            mCurrentView_2.setText("0");
        } else if (submodel.equals("RK8009")) {
            mCurrentPoint.setText(".");
            mCurrentView_2.setText("0");
        }

        //region
        //电流赋值
        mCurrentView_1 .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // This only arms editing when Current_bite_flag is 1, that is, when mCurrentPoint holds a
        // digit rather than the point.
        mCurrentPoint .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(action_connect&&Current_bite_flag==1){
                    mKnob1.setEnabled(true);
                    IsetPerssmion = true;
                    UsetPerssmion = false;
                    add_ch = "09";
                    U_set.setBackgroundResource(R.drawable.set_v_off);
                    I_set.setBackgroundResource(R.drawable.set_i_on);
                    Set_flag = 1;
                    V_I_Setlisten_OFF();
                    I_setFlag=2;
                    mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    if(Current_bite_flag==0){
                        mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    }else if(Current_bite_flag==1){
                        mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    }
                    mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mCurrentView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    I_KnobFlag=2;
                }
            }
        });
        // mCurrentView_2 arms position 2 whichever role it has; the highlight still goes to the
        // view that Current_bite_flag names.
        mCurrentView_2 .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(action_connect){
                    mKnob1.setEnabled(true);
                    IsetPerssmion = true;
                    UsetPerssmion = false;
                    add_ch = "09";
                    U_set.setBackgroundResource(R.drawable.set_v_off);
                    I_set.setBackgroundResource(R.drawable.set_i_on);
                    Set_flag = 1;
                    V_I_Setlisten_OFF();
                    I_setFlag=2;
                    mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    if(Current_bite_flag==0){
                        mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    }else if(Current_bite_flag==1){
                        mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    }
                    mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mCurrentView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    I_KnobFlag=2;
                }

            }
        });
        mCurrentView_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(action_connect){
                    mKnob1.setEnabled(true);
                    IsetPerssmion = true;
                    UsetPerssmion = false;
                    add_ch = "09";
                    U_set.setBackgroundResource(R.drawable.set_v_off);
                    I_set.setBackgroundResource(R.drawable.set_i_on);
                    Set_flag = 1;
                    V_I_Setlisten_OFF();
                    I_setFlag=3;
                    mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    if(Current_bite_flag==0){
                        mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    }else if(Current_bite_flag==1){
                        mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    }
                    mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mCurrentView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    I_KnobFlag=3;
                }
            }
        });
        mCurrentView_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(action_connect){
                    mKnob1.setEnabled(true);
                    IsetPerssmion = true;
                    UsetPerssmion = false;
                    add_ch = "09";
                    U_set.setBackgroundResource(R.drawable.set_v_off);
                    I_set.setBackgroundResource(R.drawable.set_i_on);
                    Set_flag = 1;
                    V_I_Setlisten_OFF();
                    I_setFlag=4;
                    mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    if(Current_bite_flag==0){
                        mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    }else if(Current_bite_flag==1){
                        mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    }
                    mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    mCurrentView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    I_KnobFlag=4;
                }
            }
        });
        mCurrentView_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(action_connect){
                    mKnob1.setEnabled(true);
                    IsetPerssmion = true;
                    UsetPerssmion = false;
                    add_ch = "09";
                    U_set.setBackgroundResource(R.drawable.set_v_off);
                    I_set.setBackgroundResource(R.drawable.set_i_on);
                    Set_flag = 1;
                    V_I_Setlisten_OFF();
                    I_setFlag=5;
                    mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    if(Current_bite_flag==0){
                        mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    }else if(Current_bite_flag==1){
                        mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    }
                    mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mCurrentView_5.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    I_KnobFlag=5;
                }
            }
        });
        //endregion
        //点击弹出输入键盘
        //region
        vSetKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voltage keypad opens only when PrductMode is non-zero, and PrductMode is
                // passed on to the keypad. Nothing is applied until the confirm callback runs.
                if(PrductMode!=0) {
                    V_I_SetOff();
                    // These read the four voltage digit views: 1, 2, 3 and 4 give 1234 and "1234".
                    // Integer.parseInt throws NumberFormatException if any view holds a non-digit.
                    int U_Value = Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText() + mVoltageView_3.getText() + mVoltageView_4.getText());
                    String U_data=mVoltageView_1.getText().toString() + mVoltageView_2.getText() + mVoltageView_3.getText() + mVoltageView_4.getText();

                    CustNumKeyboard v_setKeyboard = new CustNumKeyboard(RKActivity.this, PrductMode);
                    v_setKeyboard.setOnConfirmClickListener(new CustNumKeyboard.OnConfirmClickListener() {
                        @Override
                        public void onConfirmClick(String Setch) {
                            // U_SetDat is the keypad entry as a float. Its String.valueOf form
                            // drives the formatting below: 5 gives "5.0", and 12.34 gives "12.34".
                            float U_SetDat =getInputValue(Setch);
                            String U_SetDat_str=String.valueOf(U_SetDat);
                            if (submodel.equals("RK6006")) {
                                // The value must be between 0 and 61.01 V and also no more than
                                // Uset_limit, which is in 0.01 V, so 6000 means 60.00 V. Dividing
                                // by 100.0 keeps the fraction; integer division would turn 6050
                                // into 60. Out-of-range input only shows a toast and changes
                                // nothing.
                                if (!(U_SetDat <= 61.01 && U_SetDat >= 0 && U_SetDat <= Uset_limit / 100.0)) {//设置的电压值不能超过设定输出电压的最大值 和 输出电压最小值
                                    ToastUtils.showCustomToast(RKActivity.this, getString(R.string.fanwei_over));

                                } else {
                                    if (U_SetDat_str.contains(".")) {
                                        // split takes a regex, so the dot is escaped. A bare "."
                                        // would match every character and leave no parts. Input
                                        // whose text has no decimal point is not applied.
                                        String[] U_Setstr = U_SetDat_str.split("\\.");
                                        // Exactly three fractional digits are refused as too
                                        // precise, since the voltage display and knob_flag_V carry
                                        // two.
                                        if (U_Setstr[1].length() == 3) {
                                            ToastUtils.showCustomToast(RKActivity.this, getString(R.string.jingdu_over));
                                        } else {
                                            // The integer part is padded to two digits so the
                                            // joined string is four characters: 5.0 gives "05" +
                                            // "00" = "0500".
                                            if (U_Setstr[0].length() == 1) {
                                                U_Setstr[0] = "0" + U_Setstr[0];
                                            }
                                            // A single fractional digit gets a trailing zero: 12.5
                                            // gives "12" + "50" = "1250". String.valueOf of a
                                            // whole float such as 5f is "5.0", so a whole number
                                            // reaches this step as one zero digit.
                                            if (U_Setstr[1].length() == 0) {
                                                U_Setstr[1] = "00";
                                            } else if (U_Setstr[1].length() == 1) {
                                                U_Setstr[1] = U_Setstr[1] + "0";
                                            }
                                            String KnobFlag_data_V = "" + U_Setstr[0] + U_Setstr[1];
                                            // knob_flag_V is the voltage setpoint in 0.01 V:
                                            // "0500" becomes 500 for 5.00 V, and "1234" becomes
                                            // 1234 for 12.34 V.
                                            knob_flag_V = Integer.parseInt(U_Setstr[0] + U_Setstr[1]);
                                            // Set_flag 0 marks a voltage setpoint. It and
                                            // knob_flag_V are assigned before setVIRealTime() so
                                            // that call runs with the new values.
                                            Set_flag = 0;
                                            setVIRealTime();
                                            // The four characters go to the digit views in order:
                                            // tens, units, first decimal, second decimal. The
                                            // point itself stays in mpoint.
                                            mVoltageView_1.setText(""+KnobFlag_data_V.charAt(0));
                                            mVoltageView_2.setText(""+KnobFlag_data_V.charAt(1));
                                            mVoltageView_3.setText(""+KnobFlag_data_V.charAt(2));
                                            mVoltageView_4.setText(""+KnobFlag_data_V.charAt(3));
                                            int U_Setstr_data_0 = Integer.parseInt(U_Setstr[0]);
                                            if (U_Setstr.length > 1) {
                                                int U_Setstr_data_1 = Integer.parseInt(U_Setstr[1]);
                                            }
                                        }
                                    }
                                }
                            }else if(submodel.equals("RK6012")){
                                // RK6012 uses the same range, Uset_limit check and formatting as
                                // RK6006.
                                if (!(U_SetDat <= 61.01 && U_SetDat >= 0 && U_SetDat <= Uset_limit / 100.0)) {//设置的电压值不能超过设定输出电压的最大值 和 输出电压最小值
                                    ToastUtils.showCustomToast(RKActivity.this, getString(R.string.fanwei_over));

                                } else {
                                    if (U_SetDat_str.contains(".")) {
                                        String[] U_Setstr = U_SetDat_str.split("\\.");
                                        if (U_Setstr[1].length() == 3) {
                                            ToastUtils.showCustomToast(RKActivity.this, getString(R.string.jingdu_over));
                                        } else {
                                            if (U_Setstr[0].length() == 1) {
                                                U_Setstr[0] = "0" + U_Setstr[0];
                                            }
                                            if (U_Setstr[1].length() == 0) {
                                                U_Setstr[1] = "00";
                                            } else if (U_Setstr[1].length() == 1) {
                                                U_Setstr[1] = U_Setstr[1] + "0";
                                            }
                                            String KnobFlag_data_V = "" + U_Setstr[0] + U_Setstr[1];
                                            knob_flag_V = Integer.parseInt(U_Setstr[0] + U_Setstr[1]);
                                            Set_flag = 0;
                                            setVIRealTime();
                                            mVoltageView_1.setText(""+KnobFlag_data_V.charAt(0));
                                            mVoltageView_2.setText(""+KnobFlag_data_V.charAt(1));
                                            mVoltageView_3.setText(""+KnobFlag_data_V.charAt(2));
                                            mVoltageView_4.setText(""+KnobFlag_data_V.charAt(3));
                                            int U_Setstr_data_0 = Integer.parseInt(U_Setstr[0]);
                                            if (U_Setstr.length > 1) {
                                                int U_Setstr_data_1 = Integer.parseInt(U_Setstr[1]);
                                            }
                                        }
                                    }
                                }
                            }else if(submodel.equals("RK6018")){
                                // RK6018 uses the same range, Uset_limit check and formatting as
                                // RK6006.
                                if (!(U_SetDat <= 61.01 && U_SetDat >= 0 && U_SetDat <= Uset_limit / 100.0)) {//设置的电压值不能超过设定输出电压的最大值 和 输出电压最小值
                                    ToastUtils.showCustomToast(RKActivity.this, getString(R.string.fanwei_over));
                                } else {
                                    if (U_SetDat_str.contains(".")) {
                                        String[] U_Setstr = U_SetDat_str.split("\\.");
                                        if (U_Setstr[1].length() == 3) {
                                            ToastUtils.showCustomToast(RKActivity.this, getString(R.string.jingdu_over));
                                        } else {
                                            if (U_Setstr[0].length() == 1) {
                                                U_Setstr[0] = "0" + U_Setstr[0];
                                            }
                                            if (U_Setstr[1].length() == 0) {
                                                U_Setstr[1] = "00";
                                            } else if (U_Setstr[1].length() == 1) {
                                                U_Setstr[1] = U_Setstr[1] + "0";
                                            }
                                            String KnobFlag_data_V = "" + U_Setstr[0] + U_Setstr[1];
                                            knob_flag_V = Integer.parseInt(U_Setstr[0] + U_Setstr[1]);
                                            Set_flag = 0;
                                            setVIRealTime();
                                            mVoltageView_1.setText(""+KnobFlag_data_V.charAt(0));
                                            mVoltageView_2.setText(""+KnobFlag_data_V.charAt(1));
                                            mVoltageView_3.setText(""+KnobFlag_data_V.charAt(2));
                                            mVoltageView_4.setText(""+KnobFlag_data_V.charAt(3));
                                            int U_Setstr_data_0 = Integer.parseInt(U_Setstr[0]);
                                            if (U_Setstr.length > 1) {
                                                int U_Setstr_data_1 = Integer.parseInt(U_Setstr[1]);
                                            }
                                        }
                                    }
                                }
                            }else if(submodel.equals("RK6006H")){
                                // RK6006H checks only the fixed 0 to 61.01 V range; Uset_limit is
                                // not applied on this model.
                                if (!(U_SetDat <= 61.01 && U_SetDat >= 0)) {//设置的电压值不能超过设定输出电压的最大值 和 输出电压最小值
                                    ToastUtils.showCustomToast(RKActivity.this, getString(R.string.fanwei_over));

                                } else {
                                    if (U_SetDat_str.contains(".")) {
                                        String[] U_Setstr = U_SetDat_str.split("\\.");
                                        if (U_Setstr[1].length() == 3) {
                                            ToastUtils.showCustomToast(RKActivity.this, getString(R.string.jingdu_over));
                                        } else {
                                            if (U_Setstr[0].length() == 1) {
                                                U_Setstr[0] = "0" + U_Setstr[0];
                                            }
                                            if (U_Setstr[1].length() == 0) {
                                                U_Setstr[1] = "00";
                                            } else if (U_Setstr[1].length() == 1) {
                                                U_Setstr[1] = U_Setstr[1] + "0";
                                            }
                                            String KnobFlag_data_V = "" + U_Setstr[0] + U_Setstr[1];
                                            knob_flag_V = Integer.parseInt(U_Setstr[0] + U_Setstr[1]);
                                            Set_flag = 0;
                                            setVIRealTime();
                                            mVoltageView_1.setText(""+KnobFlag_data_V.charAt(0));
                                            mVoltageView_2.setText(""+KnobFlag_data_V.charAt(1));
                                            mVoltageView_3.setText(""+KnobFlag_data_V.charAt(2));
                                            mVoltageView_4.setText(""+KnobFlag_data_V.charAt(3));
                                            int U_Setstr_data_0 = Integer.parseInt(U_Setstr[0]);
                                            if (U_Setstr.length > 1) {
                                                int U_Setstr_data_1 = Integer.parseInt(U_Setstr[1]);
                                            }
                                        }
                                    }
                                }
                            }else if(submodel.equals("RK8009")){
                                // RK8009 allows up to 81.01 V and is still capped by Uset_limit in
                                // 0.01 V units. For example, 7500 permits up to 75.00 V.
                                if (!(U_SetDat <= 81.01 && U_SetDat >= 0 && U_SetDat <= Uset_limit / 100.0)) {//设置的电压值不能超过设定输出电压的最大值 和 输出电压最小值
                                    ToastUtils.showCustomToast(RKActivity.this, getString(R.string.fanwei_over));

                                } else {
                                    if (U_SetDat_str.contains(".")) {
                                        String[] U_Setstr = U_SetDat_str.split("\\.");
                                        if (U_Setstr[1].length() == 3) {
                                            ToastUtils.showCustomToast(RKActivity.this, getString(R.string.jingdu_over));
                                        } else {
                                            if (U_Setstr[0].length() == 1) {
                                                U_Setstr[0] = "0" + U_Setstr[0];
                                            }
                                            if (U_Setstr[1].length() == 0) {
                                                U_Setstr[1] = "00";
                                            } else if (U_Setstr[1].length() == 1) {
                                                U_Setstr[1] = U_Setstr[1] + "0";
                                            }
                                            String KnobFlag_data_V = "" + U_Setstr[0] + U_Setstr[1];
                                            knob_flag_V = Integer.parseInt(U_Setstr[0] + U_Setstr[1]);
                                            Set_flag = 0;
                                            setVIRealTime();
                                            mVoltageView_1.setText(""+KnobFlag_data_V.charAt(0));
                                            mVoltageView_2.setText(""+KnobFlag_data_V.charAt(1));
                                            mVoltageView_3.setText(""+KnobFlag_data_V.charAt(2));
                                            mVoltageView_4.setText(""+KnobFlag_data_V.charAt(3));
                                            int U_Setstr_data_0 = Integer.parseInt(U_Setstr[0]);
                                            if (U_Setstr.length > 1) {
                                                int U_Setstr_data_1 = Integer.parseInt(U_Setstr[1]);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                    v_setKeyboard.show();
                }
            }
        });
        iSetKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current keypad follows the same PrductMode rule but uses CustVNumKeyboard,
                // while the voltage keypad uses CustNumKeyboard.
                if(PrductMode!=0) {
                    V_I_SetOff();
                    int I_Value = Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText() + mVoltageView_3.getText() + mVoltageView_4.getText());
                    String I_data=mVoltageView_1.getText().toString() + mVoltageView_2.getText() + mVoltageView_3.getText() + mVoltageView_4.getText();
                    CustVNumKeyboard i_setKeyboard = new CustVNumKeyboard(RKActivity.this, PrductMode);
                    i_setKeyboard.setOnConfirmClickListener(new CustVNumKeyboard.OnConfirmClickListener() {
                        @Override
                        public void onConfirmClick(String Setch) {
                            // I_SetDat is the keypad entry as a float; String.valueOf gives for
                            // example "1.5" or "12.25".
                            float I_SetDat = getInputValue(Setch);
                            String I_SetDat_str = String.valueOf(I_SetDat);
                            if (submodel.equals("RK6006")) {
                                // RK6006 accepts 0 to 6.101 A. Out-of-range input only shows a
                                // toast.
                                if (!(I_SetDat <= 6.101 && I_SetDat >= 0)) {//设置的电流值不能超过最大值 和 最小值
                                    ToastUtils.showCustomToast(RKActivity.this, getString(R.string.fanwei_over));

                                } else {
                                    // Three-decimal models pad the fraction to three digits and
                                    // keep the single integer digit: 1.5 gives "1" + "500" =
                                    // "1500", and 2.25 gives "2250".
                                    if (I_SetDat_str.contains(".")) {
                                        String[] I_Setstr = I_SetDat_str.split("\\.");
                                        if (I_Setstr[1].length() == 1) {
                                            I_Setstr[1]=I_Setstr[1]+"00";
                                        } else if (I_Setstr[1].length() == 2) {
                                            I_Setstr[1]=I_Setstr[1]+"0";
                                        }
                                        String KnobFlag_data_I = "" + I_Setstr[0] + I_Setstr[1];
                                        // Knob_flag_I is in 0.001 A on this model: "1500" becomes
                                        // 1500 for 1.500 A. Set_flag 1 marks a current setpoint
                                        // before setVIRealTime() runs.
                                        Knob_flag_I = Integer.parseInt(I_Setstr[0] + I_Setstr[1]);
                                        Set_flag = 1;
                                        setVIRealTime();
                                        // On this model charAt(1) goes to mCurrentView_2, because
                                        // mCurrentPoint holds the decimal point. For example,
                                        // "1500" shows 1 . 5 0 0.
                                        mCurrentView_1.setText(""+KnobFlag_data_I.charAt(0));
                                        mCurrentView_2.setText(""+KnobFlag_data_I.charAt(1));
                                        mCurrentView_3.setText(""+KnobFlag_data_I.charAt(2));
                                        mCurrentView_4.setText(""+KnobFlag_data_I.charAt(3));
                                        int I_Setstr_data_0 = Integer.parseInt(I_Setstr[0]);
                                        if (I_Setstr.length > 1) {
                                            int I_Setstr_data_1 = Integer.parseInt(I_Setstr[1]);
                                        }

                                    }
                                }
                            }else if(submodel.equals("RK6012")){
                                // RK6012 accepts 0 to 12.101 A and formats like the voltage path:
                                // two integer digits and two decimals, with three-decimal input
                                // refused.
                                if (!(I_SetDat <= 12.101 && I_SetDat >= 0)) {//设置的电流值不能超过最大值 和 最小值
                                    ToastUtils.showCustomToast(RKActivity.this, getString(R.string.fanwei_over));

                                } else {
                                    if (I_SetDat_str.contains(".")) {
                                        String[] I_Setstr = I_SetDat_str.split("\\.");
                                        if (I_Setstr[1].length() == 3) {
                                            ToastUtils.showCustomToast(RKActivity.this, getString(R.string.jingdu_over));
                                        } else {
                                            // Padding makes 5.5 into "05" + "50" = "0550".
                                            // Knob_flag_I is then in 0.01 A, so 550 means 5.50 A.
                                            if (I_Setstr[0].length() == 1) {
                                                I_Setstr[0] = "0" + I_Setstr[0];
                                            }
                                            if (I_Setstr[1].length() == 0) {
                                                I_Setstr[1] = "00";
                                            } else if (I_Setstr[1].length() == 1) {
                                                I_Setstr[1] = I_Setstr[1] + "0";
                                            }
                                            String KnobFlag_data_V = "" + I_Setstr[0] + I_Setstr[1];
                                            Knob_flag_I = Integer.parseInt(I_Setstr[0] + I_Setstr[1]);
                                            Set_flag = 1;
                                            setVIRealTime();
                                            mCurrentView_1.setText(""+KnobFlag_data_V.charAt(0));
                                            // On two-decimal models the second character goes into
                                            // mCurrentPoint, because mCurrentView_2 shows the
                                            // decimal point for RK6012 and RK6018. For example,
                                            // "0550" gives 0, 5 into mCurrentPoint, then 5 and 0.
                                            mCurrentPoint.setText(""+KnobFlag_data_V.charAt(1));
                                            mCurrentView_3.setText(""+KnobFlag_data_V.charAt(2));
                                            mCurrentView_4.setText(""+KnobFlag_data_V.charAt(3));
                                            int I_Setstr_data_0 = Integer.parseInt(I_Setstr[0]);
                                            if (I_Setstr.length > 1) {
                                                int I_Setstr_data_1 = Integer.parseInt(I_Setstr[1]);
                                            }
                                        }
                                    }
                                }
                            }else if(submodel.equals("RK6018")){
                                // RK6018 accepts 0 to 18.101 A and is formatted exactly like
                                // RK6012.
                                if (!(I_SetDat <= 18.101 && I_SetDat >= 0)) {//设置的电流值不能超过最大值 和 最小值
                                    ToastUtils.showCustomToast(RKActivity.this, getString(R.string.fanwei_over));
                                } else {
                                    if (I_SetDat_str.contains(".")) {
                                        String[] I_Setstr = I_SetDat_str.split("\\.");
                                        if (I_Setstr[1].length() == 3) {
                                            ToastUtils.showCustomToast(RKActivity.this, getString(R.string.jingdu_over));
                                        } else {
                                            if (I_Setstr[0].length() == 1) {
                                                I_Setstr[0] = "0" + I_Setstr[0];
                                            }
                                            if (I_Setstr[1].length() == 0) {
                                                I_Setstr[1] = "00";
                                            } else if (I_Setstr[1].length() == 1) {
                                                I_Setstr[1] = I_Setstr[1] + "0";
                                            }
                                            String KnobFlag_data_V = "" + I_Setstr[0] + I_Setstr[1];
                                            Knob_flag_I = Integer.parseInt(I_Setstr[0] + I_Setstr[1]);
                                            Set_flag = 1;
                                            setVIRealTime();
                                            mCurrentView_1.setText(""+KnobFlag_data_V.charAt(0));
                                            mCurrentPoint.setText(""+KnobFlag_data_V.charAt(1));
                                            mCurrentView_3.setText(""+KnobFlag_data_V.charAt(2));
                                            mCurrentView_4.setText(""+KnobFlag_data_V.charAt(3));
                                            int I_Setstr_data_0 = Integer.parseInt(I_Setstr[0]);
                                            if (I_Setstr.length > 1) {
                                                int I_Setstr_data_1 = Integer.parseInt(I_Setstr[1]);
                                            }
                                        }
                                    }
                                }
                            }else if(submodel.equals("RK6006H")){
                                // RK6006H uses the RK6006 current range and the three-decimal
                                // layout.
                                if (!(I_SetDat <= 6.101 && I_SetDat >= 0)) {//设置的电流值不能超过最大值 和 最小值
                                    ToastUtils.showCustomToast(RKActivity.this, getString(R.string.fanwei_over));

                                } else {
                                    if (I_SetDat_str.contains(".")) {
                                        String[] I_Setstr = I_SetDat_str.split("\\.");
                                        if (I_Setstr[1].length() == 1) {
                                            I_Setstr[1]=I_Setstr[1]+"00";
                                        } else if (I_Setstr[1].length() == 2) {
                                            I_Setstr[1]=I_Setstr[1]+"0";
                                        }
                                        String KnobFlag_data_I = "" + I_Setstr[0] + I_Setstr[1];
                                        Knob_flag_I = Integer.parseInt(I_Setstr[0] + I_Setstr[1]);
                                        Set_flag = 1;
                                        setVIRealTime();
                                        mCurrentView_1.setText(""+KnobFlag_data_I.charAt(0));
                                        mCurrentView_2.setText(""+KnobFlag_data_I.charAt(1));
                                        mCurrentView_3.setText(""+KnobFlag_data_I.charAt(2));
                                        mCurrentView_4.setText(""+KnobFlag_data_I.charAt(3));
                                        int I_Setstr_data_0 = Integer.parseInt(I_Setstr[0]);
                                        if (I_Setstr.length > 1) {
                                            int I_Setstr_data_1 = Integer.parseInt(I_Setstr[1]);
                                        }
                                    }
                                }
                            }else if(submodel.equals("RK8009")){
                                // RK8009 accepts 0 to 9.101 A and uses the three-decimal layout:
                                // 9.1 gives "9100".
                                if (!(I_SetDat <= 9.101 && I_SetDat >= 0)) {//设置的电流值不能超过最大值 和 最小值
                                    ToastUtils.showCustomToast(RKActivity.this, getString(R.string.fanwei_over));

                                } else {
                                    if (I_SetDat_str.contains(".")) {
                                        String[] I_Setstr = I_SetDat_str.split("\\.");
                                        if (I_Setstr[1].length() == 1) {
                                            I_Setstr[1]=I_Setstr[1]+"00";
                                        } else if (I_Setstr[1].length() == 2) {
                                            I_Setstr[1]=I_Setstr[1]+"0";
                                        }
                                        String KnobFlag_data_I = "" + I_Setstr[0] + I_Setstr[1];
                                        Knob_flag_I = Integer.parseInt(I_Setstr[0] + I_Setstr[1]);
                                        Set_flag = 1;
                                        setVIRealTime();
                                        mCurrentView_1.setText(""+KnobFlag_data_I.charAt(0));
                                        mCurrentView_2.setText(""+KnobFlag_data_I.charAt(1));
                                        mCurrentView_3.setText(""+KnobFlag_data_I.charAt(2));
                                        mCurrentView_4.setText(""+KnobFlag_data_I.charAt(3));
                                        int I_Setstr_data_0 = Integer.parseInt(I_Setstr[0]);
                                        if (I_Setstr.length > 1) {
                                            int I_Setstr_data_1 = Integer.parseInt(I_Setstr[1]);
                                        }

                                    }
                                }
                            }
                        }
                    });
                    i_setKeyboard.show();
                }
            }

        });
        //endregion

        mVoltageView = (TextView) findViewById(R.id.textViewUdata);
        mVoltageView.setTypeface(mt);

        mCurrentView = (TextView) findViewById(R.id.textViewIdata);
        mCurrentView.setTypeface(mt);
        // The initial current text matches the digit layout chosen above: "0.000A" for
        // three-decimal models, "00.00A" for RK6012 and RK6018.
        if (submodel.equals("RK6006")) {
            mCurrentView.setText("0.000A");
        } else if (submodel.equals("RK6012")) {
            mCurrentView.setText("00.00A");
        } else if (submodel.equals("RK6018")) {
            mCurrentView.setText("00.00A");
        } else if (submodel.equals("RK6006H")) {
            mCurrentView.setText("0.000A");
        } else if (submodel.equals("RK8009")) {
            mCurrentView.setText("0.000A");
        }

        mPowerView = (TextView) findViewById(R.id.textViewWdata);
        mPowerView.setTypeface(mt);
        mInVotView = (TextView) findViewById(R.id.textViewInV);
        mInVotView.setTypeface(mt);

        U_crp = (SuperCircleView) findViewById(R.id.U_crpv);//电压圆形
        I_crp = (SuperCircleView) findViewById(R.id.I_crpv2);//电流圆形
        P_crp = (SuperCircleView) findViewById(R.id.P_crpv3);//功率圆形
        IU_crp = (SuperCircleView) findViewById(R.id.IU_crpv4);//输入电压圆形

        mKeyButton = (LinearLayout) findViewById(R.id.on_off_line);
        mKeyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips mKeyButton_flag, sets Mode_dat to 1 and flags a command with
                // Commend_mode 1 and mButton_flag. The background follows the flag: false gives
                // on_off_bgg and true gives on_off_bg.
                if (v != null) {
                    Mode_dat = 1;
                    mKeyButton_flag = !mKeyButton_flag;
                    Commend_mode = 1;
                    mButton_flag = true;
                    if (!mKeyButton_flag) {
                        mKeyButton.setBackgroundResource(R.drawable.on_off_bgg);
                    } else {
                        mKeyButton.setBackgroundResource(R.drawable.on_off_bg);
                    }
                }
            }
        });
        image_Lock = (ImageView) findViewById(R.id.image_lock);
        image_Lock.setImageResource(R.drawable.lock_off);
        image_Ovp = (ImageView) findViewById(R.id.image_ovp);
        image_Ovp.setImageResource(R.drawable.normal);
        image_Ocp = (ImageView) findViewById(R.id.image_ocp);
        image_Ocp.setImageResource(R.drawable.cv_off);

        mBackLight = (TextView) findViewById(R.id.systemLight);

        mSystemTemper = (TextView) findViewById(R.id.systemTemper);
        temperMode = (ImageView) findViewById(R.id.temperMode);
        temperMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen unit is saved under "setting"/"temperatureFlag" with commit(), which
                // writes synchronously before returning. Both branches show the same icon.
                temperatureFlag = !temperatureFlag;
                SharedPreferences driver = getSharedPreferences("setting", MODE_PRIVATE);
                SharedPreferences.Editor editor = driver.edit();
                editor.putBoolean("temperatureFlag", temperatureFlag);
                editor.commit();
                if (!temperatureFlag) {
                    temperMode.setImageResource(R.drawable.wendusl);
                } else {
                    temperMode.setImageResource(R.drawable.wendusl);
                }
                // The placeholders are rewritten only while disconnected, as "00" with the chosen
                // unit; connected readings are left alone here.
                if (!action_connect) {
                    if (!temperatureFlag) {
                        mSystemTemper.setText("00" + "℃");
                        mBatteryTemper.setText("00" + "℃");

                    } else {
                        mSystemTemper.setText("00" + "℉");
                        mBatteryTemper.setText("00" + "℉");
                    }
                }
            }
        });
        mSystemTemper = (TextView) findViewById(R.id.systemTemper);
        ProductModelDis = (TextView) findViewById(R.id.ProductModel);
        ProductSNDis = (TextView) findViewById(R.id.ProductSN);
        ProductFirmwareDis = (TextView) findViewById(R.id.ProductFirmware);

        builder = new AlertDialog.Builder(RKActivity.this);
        viewcall = View.inflate(RKActivity.this, R.layout.set_arry_view, null);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        leftButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN moves the cursor, so one press is one step. Returning false
                // leaves the event unconsumed, so the button still gets its own touch handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The left button steps the voltage cursor down with wrap: 4, then 3, then 2,
                    // then back to 4. Reaching 1 or below wraps to 4, so this button never picks
                    // the tens digit. From 5 (unit view) the result is 4, which is clamped to 3.
                    if (UsetPerssmion) {
                        U_setFlag--;
                        if (U_setFlag <= 1) {
                            U_setFlag = 4;
                            mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_4.setBackgroundColor(Color.YELLOW);
                            U_KnobFlag=4;
                        } else if (U_setFlag == 2) {
                            mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_2.setBackgroundColor(Color.YELLOW);
                            mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            U_KnobFlag=2;
                        } else if (U_setFlag >= 3) {
                            U_setFlag = 3;
                            mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_3.setBackgroundColor(Color.YELLOW);
                            mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            U_KnobFlag=3;
                        }
                    }
                    if (IsetPerssmion) {
                        // The current cursor wraps the same way: 4, 3, 2, 4. A position of 5 steps
                        // straight to 3.
                        I_setFlag--;
                        Log.e("RKSeries","电流位数选择"+I_setFlag);
                        if (I_setFlag <= 1) {
                            I_setFlag = 4;
                            mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            if(Current_bite_flag==0){
                                mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            }else if(Current_bite_flag==1){
                                mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            }
                            mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mCurrentView_4.setBackgroundColor(Color.YELLOW);
                            I_KnobFlag=4;
                        } else if (I_setFlag == 2) {
                            mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            if(Current_bite_flag==0){
                                mCurrentView_2.setBackgroundColor(Color.YELLOW);
                            }else if(Current_bite_flag==1){
                                mCurrentPoint.setBackgroundColor(Color.YELLOW);
                            }

                            mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            I_KnobFlag=2;
                        } else if (I_setFlag >= 3) {
                            I_setFlag = 3;
                            mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            if(Current_bite_flag==0){
                                mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            }else if(Current_bite_flag==1){
                                mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            }
                            mCurrentView_3.setBackgroundColor(Color.YELLOW);
                            mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            I_KnobFlag=3;
                        }
                    }
                }
                return false;
            }
        });
        setButton = (ImageButton) findViewById(R.id.setButton);
        setButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // setButton clears both edit permissions, so left and right stop moving any
                // cursor. It sets both knob flags back to 5, their initial value, and flags a
                // command with Commend_mode 4 and mButton_flag.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    UV_Set=1;
                    U_KnobFlag=5;
                    I_KnobFlag=5;
                    Commend_mode = 4;
                    mButton_flag = true;
                    IsetPerssmion=false;
                    UsetPerssmion=false;
                }
                return false;
            }
        });
        rightButton = (ImageButton) findViewById(R.id.rightButton);
        rightButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The right button steps the voltage cursor up: 2, then 3, then 4. Reaching 4
                    // or more stores 1 while highlighting the fourth digit, so the next press
                    // gives 2 again. Here a stored 1 means digit 4, and U_KnobFlag holds the real
                    // position 4. From the unit view (5) a press also lands on digit 4.
                    if (UsetPerssmion) {
                        U_setFlag++;
                        if (U_setFlag >= 4) {
                            U_setFlag = 1;
                            mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_4.setBackgroundColor(Color.YELLOW);
                            U_KnobFlag=4;
                        } else if (U_setFlag == 2) {
                            mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_2.setBackgroundColor(Color.YELLOW);
                            mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            U_KnobFlag=2;
                        } else if (U_setFlag == 3) {
                            mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_3.setBackgroundColor(Color.YELLOW);
                            mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            U_KnobFlag=3;
                        }
                    }
                    if (IsetPerssmion) {
                        // Current follows the same stepping, but a stored 1 has its own branch
                        // that highlights the tens digit with I_KnobFlag 1.
                        I_setFlag++;
                        if (I_setFlag >= 4) {
                            I_setFlag = 1;
                            mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            if(Current_bite_flag==0){
                                mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            }else if(Current_bite_flag==1){
                                mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            }

                            mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mCurrentView_4.setBackgroundColor(Color.YELLOW);
                            I_KnobFlag=4;
                        } else if (I_setFlag == 1) {
                            mCurrentView_1.setBackgroundColor(Color.YELLOW);
                            if(Current_bite_flag==0){
                                mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            }else if(Current_bite_flag==1){
                                mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            }

                            mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            I_KnobFlag=1;
                        }else if (I_setFlag == 2) {
                            mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            if(Current_bite_flag==0){
                                mCurrentView_2.setBackgroundColor(Color.YELLOW);
                            }else if(Current_bite_flag==1){
                                mCurrentPoint.setBackgroundColor(Color.YELLOW);
                            }

                            mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            I_KnobFlag=2;
                        }else if (I_setFlag == 3) {
                            mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            if(Current_bite_flag==0){
                                mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            }else if(Current_bite_flag==1){
                                mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            }

                            mCurrentView_3.setBackgroundColor(Color.YELLOW);
                            mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            I_KnobFlag=3;
                        }
                    }
                }
                return false;
            }
        });


    }
}
