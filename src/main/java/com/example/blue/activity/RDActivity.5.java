package com.example.blue.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.example.blue.R;
import com.example.blue.internet.InterAlertActivity;
import com.example.blue.ui.CustNumKeyboard;
import com.example.blue.ui.CustVNumKeyboard;
import com.example.blue.ui.CustomChartDialog;
import com.example.blue.ui.SuperCircleView;
import com.example.blue.utils.ToastUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import it.beppi.knoblibrary.Knob;
import java.text.DecimalFormat;

/**
 * Screen for one connected unit: live output voltage, current, power and input-voltage readouts,
 * per-digit set-point editing for voltage (U) and current (I), numeric-keyboard entry, chart axis
 * units, output on/off, temperature unit and product/battery info views.
 */
public class RDActivity extends BaseActivity {



    private TextView mVoltageView;
    private TextView mCurrentView;

    private ImageView excelBtn;

    private ImageView viFlagImg;

    private TextView viFlagTv;

    private LinearLayout viFlagView;

    private LineChart mLineChart;

    private ImageView lianjiebtn;

    private TextView mVoltageView_1;
    private TextView mVoltageView_2;
    private TextView mVoltageView_3;
    private TextView mVoltageView_4;
    private TextView mVoltageView_5;

    private LinearLayout iSetKeyboard;

    private LinearLayout vSetKeyboard;
    private TextView mpoint;
    private TextView mpoint2;

    private Knob mKnob1;

    private TextView voltage;

    private TextView mInterStatus;

    private int batteryVoltage;

    private Button mButton_rangeselection;

    private boolean voltageViewflag=true;

    private boolean currentViewflag=true;

    private AlertDialog.Builder builder;

    private View viewcall;

    private LinearLayout  mKeyButton;

    private boolean mKeyButton_flag=true;

    /**
     * Set to 1 on every on/off click, whichever direction the toggle goes.
     */
    private int Mode_dat = 0;

    /* Battery */
    private ImageView image_battery;
    private TextView mBatteryVoltageView;
    private TextView mBatteryTemper;

    /* Product Info */
    private TextView ProductModelDis;
    private TextView ProductSNDis;
    private TextView ProductFirmwareDis;

    /* System Setting */
    private TextView mBackLight;
    private TextView mSystemTemper;
    private ImageView temperMode;
    /**
     * false shows temperatures in ℃ and true in ℉, as the disconnected placeholders show; the
     * value is persisted under "setting"/"temperatureFlag".
     */
    private boolean temperatureFlag=false;


    private TextView mAhDis;

    private TextView mWhDis;

    private ImageView image_Lock;
    private ImageView image_Ovp;
    private ImageView image_Ocp;

    /**
     * Chooses which view holds the second current digit: 0 means mCurrentView_2, 1 means
     * mCurrentPoint. Every current handler branches on it, so the two views are never both the
     * selected second digit.
     */
    private int Current_bite_flag=0;

    private TextView mCurrentView_1;
    private TextView mCurrentView_2;
    private TextView mCurrentView_3;
    private TextView mCurrentView_4;
    private TextView mCurrentView_5;

    private TextView mPowerView;
    private TextView mInVotView;

    SuperCircleView U_crp;
    SuperCircleView I_crp;
    SuperCircleView P_crp;
    SuperCircleView IU_crp;

    private TextView mCurrentPoint;
    private TextView Current;
    /**
     * 0 means the unit's model is not known yet; both keyboard panels stay inert until it is
     * nonzero. The nonzero values tested below choose range and decimal layout.
     */
    private int PrductMode;

    /**
     * Set to "08" when a voltage digit is selected and "09" when a current digit is selected.
     */
    private String add_ch="00";

    /**
     * Index of the selected voltage digit view: the handlers assign 2 to 5, matching
     * mVoltageView_2..5. The first digit view has no selection handler.
     */
    private int U_setFlag=1;
    private boolean UsetPerssmion=false;
    private int I_setFlag=1;
    private boolean IsetPerssmion=false;

    private int Commend_mode;
    /**
     * Kept equal to U_setFlag by every voltage selection handler.
     */
    private int U_KnobFlag=5;
    private int I_KnobFlag=5;

    /**
     * 0 while a voltage value is being set, 1 while a current value is being set. Both the digit
     * handlers and the keyboard paths assign it before use.
     */
    private int Set_flag;
    /**
     * Voltage set-point as a digit string read as an integer with the decimal point dropped, e.g.
     * 05.30 → 530.
     */
    private int knob_flag_V;
    /**
     * Current set-point built the same way, with the decimal point dropped, e.g. 3.750 → 3750.
     */
    private int Knob_flag_I;

    View.OnClickListener connectListener;
    private boolean mButton_flag=false;

    /**
     * Every digit-selection handler does nothing while this is false, so no set-point can be
     * edited without a connection.
     */
    private boolean action_connect=false;

    private ImageButton U_set;

    private ImageButton I_set;

    /**
     * Looks up every view and wires its listeners; it must run after the layout is set. Several
     * listeners read fields that are assigned later in this method (I_set, mCurrentView_1..5,
     * mCurrentPoint, mBatteryTemper). That works only because clicks cannot arrive until this
     * method has returned, so do not invoke those listeners from inside it.
     */
    private void initView() {
        // 设置字体
        Typeface.createFromAsset(getAssets(), "DIGITAL-7MONO.TTF");
        // The same typeface goes on every numeric readout and digit view below, so the digits keep
        // a fixed width.
        Typeface mTypeface_1=Typeface.createFromAsset(getAssets(),"UNIVERSANS570_PP-NORMAL.TTF");
        //电压
        mVoltageView = findViewById(R.id.textViewUdata);
        mVoltageView.setTypeface(mTypeface_1);

        //电流
        mCurrentView = findViewById(R.id.textViewIdata);
        mCurrentView.setTypeface(mTypeface_1);

        //导出
        excelBtn = findViewById(R.id.btn_excel);

        viFlagTv = findViewById(R.id.viFlagTv);
        viFlagView = findViewById(R.id.viFlagView);
        viFlagImg = findViewById(R.id.viFlagImg);


        mVoltageView_1 = findViewById(R.id.textViewUdata_1);
        mVoltageView_1.setTypeface(mTypeface_1);

        mVoltageView_2 = findViewById(R.id.textViewUdata_2);
        mVoltageView_2.setTypeface(mTypeface_1);

        mVoltageView_3 = findViewById(R.id.textViewUdata_3);
        mVoltageView_3.setTypeface(mTypeface_1);

        mVoltageView_4 = findViewById(R.id.textViewUdata_4);
        mVoltageView_4.setTypeface(mTypeface_1);

        mVoltageView_5 = findViewById(R.id.textViewUdata_5);
        mVoltageView_5.setTypeface(mTypeface_1);

        vSetKeyboard = findViewById(R.id.v_set_jianpan);
        iSetKeyboard = findViewById(R.id.i_set_jianpan);


        mpoint = findViewById(R.id.point);

        mpoint.setTypeface(mTypeface_1);
        mpoint2 = findViewById(R.id.point2);
        mpoint2.setTypeface(mTypeface_1);

        voltage = findViewById(R.id.voltage);
        voltage.setTypeface(mTypeface_1);
        mInterStatus = findViewById(R.id.interStatus);
        mInterStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RDActivity.this, InterAlertActivity.class));
            }
        });

        U_set=findViewById(R.id.U_set);

        // Voltage and current start highlighted. The power and input views keep their layout
        // background until they are chosen.
        LinearLayout voltageView = findViewById(R.id.voltageView);
        voltageView.setBackgroundResource(R.drawable.view_knob_shap);

        LinearLayout currentView = findViewById(R.id.currentView);
        currentView.setBackgroundResource(R.drawable.view_knob_shap);

        // The left chart axis is shared by voltage and power, and the right axis by current and
        // input voltage. Choosing one of a pair highlights it, resets its partner and swaps that
        // axis's unit label.
        LinearLayout powerView = findViewById(R.id.powerView);
        LinearLayout inputView = findViewById(R.id.inputView);


        lianjiebtn.setOnClickListener(connectListener);

        excelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomChartDialog customChartDialog = new CustomChartDialog(RDActivity.this);
                customChartDialog.setExcelListener(new CustomChartDialog.ExcelListener() {
                    @Override
                    public void onExcelClick() {
                        Btn_createExcel();// 导出
                    }
                });
                customChartDialog.setJieTuListener(new CustomChartDialog.JieTuListener() {
                    @Override
                    public void onJieTuClick() {
                        exportJieTu();// 截图
                    }
                });
                customChartDialog.setClearListener(new CustomChartDialog.ClearListener() {
                    @Override
                    public void onClearClick() {
                        clearChart();// 清除
                    }
                });
                customChartDialog.show();
            }
        });

        mButton_rangeselection =findViewById(R.id.button_rangeselection);

        mButton_rangeselection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSingleAlertDialog(v);
            }
        });

        voltageView.setOnClickListener(new View.OnClickListener() {  //电压
            @Override
            public void onClick(View v) {
                voltageViewflag=true;
                   if (voltageViewflag){
                       voltageView.setBackgroundResource(R.drawable.view_knob_shap);
                       powerView.setBackgroundResource(R.drawable.view_chart_shape);
                       // Left axis labels with two decimals, e.g. 12.5 → "12.50V".
                       mLineChart.getAxisLeft().setValueFormatter(new IndexAxisValueFormatter() {
                           @Override
                           public String getFormattedValue(float value, AxisBase axis) {
                               return  new DecimalFormat("0.00").format(value)+"V";
                           }
                       });
                   }
                   V_I_SetOff();

            }
        });

        currentView.setOnClickListener(new View.OnClickListener() {  //电流
            @Override
            public void onClick(View v) {
                currentViewflag=true;
                if (currentViewflag){
                    currentView.setBackgroundResource(R.drawable.view_knob_shap);
                    inputView.setBackgroundResource(R.drawable.view_chart_shape);
                    // Right axis labels with three decimals, e.g. 1.5 → "1.500A".
                    mLineChart.getAxisRight().setValueFormatter(new IndexAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            return new DecimalFormat("0.000").format(value)+"A";
                        }
                    });
                }

                V_I_SetOff();

            }
        });

        powerView.setOnClickListener(new View.OnClickListener() {  //功率
            @Override
            public void onClick(View v) {
                voltageViewflag=false;
                     if (!voltageViewflag){
                         powerView.setBackgroundResource(R.drawable.view_knob_shap);
                         voltageView.setBackgroundResource(R.drawable.view_chart_shape);

                         mLineChart.getAxisLeft().setValueFormatter(new IndexAxisValueFormatter() {
                             @Override
                             public String getFormattedValue(float value, AxisBase axis) {
                                 return new DecimalFormat("0.00").format(value)+"W";
                             }
                         });
                     }

                     V_I_SetOff();

            }
        });

        inputView.setOnClickListener(new View.OnClickListener() {  //输入电压
            @Override
            public void onClick(View v) {
                currentViewflag=false;
                  if (!currentViewflag){
                      inputView.setBackgroundResource(R.drawable.view_knob_shap);
                      currentView.setBackgroundResource(R.drawable.view_chart_shape);
                      mLineChart.getAxisRight().setValueFormatter(new IndexAxisValueFormatter() {
                          @Override
                          public String getFormattedValue(float value, AxisBase axis) {
                              // The "00.00" pattern pads the integer part to two digits, e.g. 5 →
                              // "05.00V".
                              return new DecimalFormat("00.00").format(value)+"V";
                          }
                      });
                  }

                  V_I_SetOff();
            }
        });

        LinearLayout linear = findViewById(R.id.linear);
        LinearLayout linear2 = findViewById(R.id.linear2);

        // Selects the fourth voltage digit by default, like tapping mVoltageView_4, but it leaves
        // the knob's enabled state as it is. I_set is assigned further down, which is fine because
        // this runs only on click.
        U_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action_connect) {
                    // Voltage and current edit modes exclude each other: one flag is set and the
                    // other cleared.
                    UsetPerssmion = true;
                    IsetPerssmion = false;
                    add_ch = "08";
                    U_set.setBackgroundResource(R.drawable.set_a_on);
                    I_set.setBackgroundResource(R.drawable.set_i_off);
                    Set_flag = 0;
                    I_Setlisten_OFF();
                    U_setFlag = 4;
                    // Exactly one digit view gets the selected colour (setcolor_xuan) and the rest
                    // get Setcolor. The index written to U_setFlag/U_KnobFlag must match the
                    // highlighted view.
                    mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    mVoltageView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    U_KnobFlag = 4;
                }
            }
        });

        // The first voltage digit cannot be selected for knob editing.
        mVoltageView_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mVoltageView_2.setOnClickListener(new View.OnClickListener() {
            // Enables the knob and makes digit 2 the active voltage digit. Digits 3, 4 and 5 below
            // follow the same steps with their own index.
            @Override
            public void onClick(View v) {
                if (action_connect) {
                    mKnob1.setEnabled(true);
                    UsetPerssmion = true;
                    IsetPerssmion = false;
                    add_ch = "08";
                    U_set.setBackgroundResource(R.drawable.set_a_on);
                    I_set.setBackgroundResource(R.drawable.set_i_off);
                    Set_flag = 0;
                    I_Setlisten_OFF();
                    U_setFlag = 2;
                    mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    U_KnobFlag = 2;
                }
            }
        });
        mVoltageView_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action_connect) {
                    mKnob1.setEnabled(true);
                    UsetPerssmion = true;
                    IsetPerssmion = false;
                    add_ch = "08";
                    U_set.setBackgroundResource(R.drawable.set_a_on);
                    I_set.setBackgroundResource(R.drawable.set_i_off);
                    Set_flag = 0;
                    I_Setlisten_OFF();
                    U_setFlag = 3;
                    U_KnobFlag = 3;
                    mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                }
            }
        });
        mVoltageView_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action_connect) {
                    mKnob1.setEnabled(true);
                    UsetPerssmion = true;
                    IsetPerssmion = false;
                    add_ch = "08";
                    U_set.setBackgroundResource(R.drawable.set_a_on);
                    I_set.setBackgroundResource(R.drawable.set_i_off);
                    Set_flag = 0;
                    I_Setlisten_OFF();
                    U_setFlag = 4;
                    mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    mVoltageView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    U_KnobFlag = 4;
                }
            }
        });
        mVoltageView_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action_connect) {
                    mKnob1.setEnabled(true);
                    UsetPerssmion = true;
                    IsetPerssmion = false;
                    add_ch = "08";
                    U_set.setBackgroundResource(R.drawable.set_a_on);
                    I_set.setBackgroundResource(R.drawable.set_i_off);
                    Set_flag = 0;
                    I_Setlisten_OFF();
                    U_setFlag = 5;
                    mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_5.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    U_KnobFlag = 5;
                }
            }
        });

        I_set =findViewById(R.id.I_set);
        // Selects the fourth current digit by default. It clears voltage selection state through
        // V_I_Setlisten_OFF before highlighting.
        I_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action_connect) {
                    IsetPerssmion = true;
                    UsetPerssmion = false;
                    add_ch = "09";
                    U_set.setBackgroundResource(R.drawable.set_v_off);
                    I_set.setBackgroundResource(R.drawable.set_i_on);
                    Set_flag = 1;
                    V_I_Setlisten_OFF();
                    I_setFlag = 4;
                    mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    // The second digit lives in mCurrentView_2 or in mCurrentPoint, depending on
                    // Current_bite_flag, so only that view is reset here.
                    if (Current_bite_flag == 0) {
                        mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    } else if (Current_bite_flag == 1) {
                        mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    }
                    mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    mCurrentView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    I_KnobFlag = 4;
                }
            }
        });
        // The current digit views are looked up only after the I_set listener that colours them is
        // registered. That listener dereferences them on click, never during this setup.
        mCurrentView_1 = findViewById(R.id.textViewIdata_1);
        mCurrentView_1.setTypeface(mTypeface_1);

        // mCurrentPoint is looked up by the same id as mpoint2, so both fields refer to one view.
        // It starts as "." and, when Current_bite_flag is 1, it also acts as the selectable second
        // digit.
        mCurrentPoint = findViewById(R.id.point2);
        mCurrentPoint.setTypeface(mTypeface_1);
        mCurrentPoint.setText(".");

        mCurrentView_2 = findViewById(R.id.textViewIdata_2);
        mCurrentView_2.setTypeface(mTypeface_1);
        // The second current digit starts at "0" before any reading or entry fills it.
        mCurrentView_2.setText("0");

        mCurrentView_3 = findViewById(R.id.textViewIdata_3);
        mCurrentView_3.setTypeface(mTypeface_1);

        mCurrentView_4 = findViewById(R.id.textViewIdata_4);
        mCurrentView_4.setTypeface(mTypeface_1);

        mCurrentView_5 = findViewById(R.id.textViewIdata_5);
        mCurrentView_5.setTypeface(mTypeface_1);

        Current = findViewById(R.id.current);
        Current.setTypeface(mTypeface_1);

        // The first current digit cannot be selected, the same rule as mVoltageView_1.
        mCurrentView_1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
             }
        });

        mCurrentPoint.setOnClickListener(new View.OnClickListener(){
            // Reacts only when Current_bite_flag is 1, that is, when the point view holds a digit.
            // With 0 a tap on the point is ignored.
            @Override
            public void onClick(View v){
                if (action_connect) {
                    if (Current_bite_flag == 1) {
                        mKnob1.setEnabled(true);
                        IsetPerssmion = true;
                        UsetPerssmion = false;
                        add_ch = "09";
                        U_set.setBackgroundResource(R.drawable.set_v_off);
                        I_set.setBackgroundResource(R.drawable.set_i_on);
                        Set_flag = 1;
                        V_I_Setlisten_OFF();
                        I_setFlag = 2;
                        mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                        if (Current_bite_flag == 0) {
                            mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                        } else if (Current_bite_flag == 1) {
                            mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                        }
                        mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                        mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                        mCurrentView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                        I_KnobFlag = 2;
                    }
                }
            }
        });

        mCurrentView_2.setOnClickListener(new View.OnClickListener(){
            // The mirror of the point handler: this reacts only when Current_bite_flag is 0. The
            // two never both select digit 2.
            @Override
            public void onClick(View v){
                if (action_connect) {
                    if (Current_bite_flag == 0) {
                        mKnob1.setEnabled(true);
                        IsetPerssmion = true;
                        UsetPerssmion = false;
                        add_ch = "09";
                        U_set.setBackgroundResource(R.drawable.set_v_off);
                        I_set.setBackgroundResource(R.drawable.set_i_on);
                        Set_flag = 1;
                        V_I_Setlisten_OFF();
                        I_setFlag = 2;
                        mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                        if (Current_bite_flag == 0) {
                            mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                        } else if (Current_bite_flag == 1) {
                            mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                        }
                        mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                        mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                        mCurrentView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                        I_KnobFlag = 2;
                    }
                }
            }
        });
        mCurrentView_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action_connect) {
                    mKnob1.setEnabled(true);
                    IsetPerssmion = true;
                    UsetPerssmion = false;
                    add_ch = "09";
                    U_set.setBackgroundResource(R.drawable.set_v_off);
                    I_set.setBackgroundResource(R.drawable.set_i_on);
                    Set_flag = 1;
                    V_I_Setlisten_OFF();
                    I_setFlag = 3;
                    mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    if (Current_bite_flag == 0) {
                        mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    } else if (Current_bite_flag == 1) {
                        mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    }
                    mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mCurrentView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    I_KnobFlag = 3;
                }
            }
        });
        mCurrentView_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action_connect) {
                    mKnob1.setEnabled(true);
                    IsetPerssmion = true;
                    UsetPerssmion = false;
                    add_ch = "09";
                    U_set.setBackgroundResource(R.drawable.set_v_off);
                    I_set.setBackgroundResource(R.drawable.set_i_on);
                    Set_flag = 1;
                    V_I_Setlisten_OFF();
                    I_setFlag = 4;
                    mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    if (Current_bite_flag == 0) {
                        mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    } else if (Current_bite_flag == 1) {
                        mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    }
                    mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    mCurrentView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    I_KnobFlag = 4;
                }
            }
        });
        mCurrentView_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action_connect) {
                    mKnob1.setEnabled(true);
                    IsetPerssmion = true;
                    UsetPerssmion = false;
                    add_ch = "09";
                    U_set.setBackgroundResource(R.drawable.set_v_off);
                    I_set.setBackgroundResource(R.drawable.set_i_on);
                    Set_flag = 1;
                    V_I_Setlisten_OFF();
                    I_setFlag = 5;
                    mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    if (Current_bite_flag == 0) {
                        mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    } else if (Current_bite_flag == 1) {
                        mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    }
                    mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mCurrentView_5.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    I_KnobFlag = 5;
                }
            }
        });

        vSetKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens before the model is known, because the accepted range and decimal
                // layout depend on PrductMode.
                if (PrductMode != 0) {
                    V_I_SetOff();
                    Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText() +
                            mVoltageView_3.getText() + mVoltageView_4.getText());
                    String dataString = mVoltageView_1.getText().toString() + mVoltageView_2.getText()
                            + mVoltageView_3.getText()+ mVoltageView_4.getText();

                    CustNumKeyboard custNumKeyboard = new CustNumKeyboard(RDActivity.this,PrductMode);
                    custNumKeyboard.setOnConfirmClickListener(new CustNumKeyboard.OnConfirmClickListener() {
                        @Override
                        public void onConfirmClick(String result) {
                            // The entry is turned back into text with String.valueOf(float). That
                            // text always has at least one digit after the point, e.g. 5 → "5.0",
                            // so the split below yields an integer part and a fraction.
                            float v = getInputValue(result);
                            String value=String.valueOf(v);
                            // Every voltage model accepts 0 to 60 inclusive. Anything else shows
                            // the out-of-range toast and leaves the display and knob_flag_V
                            // unchanged.
                            if( v<=60 && v>= 0 ){

                                // Two-decimal voltage layout for these models: two integer digits
                                // plus two fraction digits fill mVoltageView_1..4. A model not
                                // named in either list passes the range check but changes nothing.
                                if (PrductMode == 6006 || PrductMode == 6012 || PrductMode == 6018 || PrductMode == 6024 || PrductMode == 6030 || PrductMode == 60126) {

                                    if (value.contains(".")) {
                                        String[] split = value.split("\\.");
                                        // A third decimal cannot fit this layout, so it is
                                        // reported as too precise instead of being rounded.
                                        if (split[1].length() == 3) {
                                            ToastUtils.showCustomToast(RDActivity.this, getString(R.string.jingdu_over));
                                        } else {

                                            // Pads to fixed width, e.g. 5.3 → "05" and "30" →
                                            // "0530". charAt(0..3) then always has four
                                            // characters.
                                            if (split[0].length() == 1) {
                                                split[0] = "0" + split[0];
                                            }
                                            if(split[1].length()==0){
                                                split[1] = "00";
                                            }
                                            else if (split[1].length() == 1) {
                                                split[1] = split[1] + "0";
                                            }
                                            String sz = split[0] + split[1];
                                            // knob_flag_V and Set_flag are written before
                                            // setVIRealTime() is called, so anything that call
                                            // reads from them sees this entry. The digit views are
                                            // updated only afterwards.
                                            knob_flag_V = Integer.parseInt(split[0]+split[1]);
                                            Set_flag = 0;
                                            setVIRealTime();
                                            // The four characters go to digit views 1 to 4 in
                                            // order. The decimal point sits between views 2 and 3
                                            // and is not part of sz.
                                            mVoltageView_1.setText("" + sz.charAt(0));
                                            mVoltageView_2.setText("" + sz.charAt(1));
                                            mVoltageView_3.setText("" + sz.charAt(2));
                                            mVoltageView_4.setText("" + sz.charAt(3));
                                            Integer.parseInt(split[0]);
                                            if (split.length > 1) {
                                                Integer.parseInt(split[1]);
                                            }

                                        }
                                    }

                                }else if (PrductMode == 60065 || PrductMode == 60125 || PrductMode == 60185) {
                                    // Three-decimal voltage layout: two integer digits plus three
                                    // fraction digits fill mVoltageView_1..5, e.g. 12.5 → "12" and
                                    // "500" → "12500".
                                    if (value.contains(".")) {
                                        String[] split = value.split("\\.");
                                        // A fourth decimal is rejected as too precise. Fewer
                                        // decimals are right-padded with zeros up to three.
                                        if (split[1].length() == 4) {
                                            ToastUtils.showCustomToast(RDActivity.this, getString(R.string.jingdu_over));
                                        } else {
                                            if (split[0].length() == 1) {
                                                split[0] = "0" + split[0];
                                            }
                                            if(split[1].length()==0){
                                                split[1] = "000";
                                            }else if (split[1].length() == 1) {
                                                split[1] = split[1] + "00";
                                            }else if (split[1].length() == 2) {
                                                split[1] = split[1] + "0";
                                            }

                                            String sz = split[0] + split[1];
                                            knob_flag_V = Integer.parseInt(split[0]+split[1]);
                                            Set_flag = 0;
                                            setVIRealTime();
                                            mVoltageView_1.setText("" + sz.charAt(0));
                                            mVoltageView_2.setText("" + sz.charAt(1));
                                            mVoltageView_3.setText("" + sz.charAt(2));
                                            mVoltageView_4.setText("" + sz.charAt(3));
                                            mVoltageView_5.setText("" + sz.charAt(4));
                                            Integer.parseInt(split[0]);
                                            if (split.length > 1) {
                                                Integer.parseInt(split[1]);
                                            }

                                        }
                                    }

                                }
                            }else {
                                ToastUtils.showCustomToast(RDActivity.this,getString(R.string.fanwei_over));
                            }

                        }
                    });
                    custNumKeyboard.show();

                }

            }
        });

        iSetKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrductMode != 0) {
                    V_I_SetOff();
                    // The current keyboard checks a separate maximum for each model: 6006/60065 up
                    // to 6, 6012/60125/60126 up to 12, 6018/60185 up to 18, 6024 up to 24, 6030 up
                    // to 30. Over range shows the out-of-range toast and changes nothing.
                    final CustVNumKeyboard custNumKeyboard = new CustVNumKeyboard(RDActivity.this, PrductMode);
                    custNumKeyboard.setOnConfirmClickListener(new CustVNumKeyboard.OnConfirmClickListener() {
                        @Override
                        public void onConfirmClick(String result) {
                            float v = getInputValue(result);
                            Log.d("RDSeries", "onConfirmClick: " + v);
                            String value=(String.valueOf(v));
                            Log.d("RDSeries", "onConfirmClick: " + value);
                            // 6006: one integer digit plus three decimals into mCurrentView_1..4.
                            // The range of at most 6 keeps the integer part one digit wide, so no
                            // left padding is needed.
                            if( PrductMode==6006){

                                if(v<=6 && v>= 0 ){
                                    if (value.contains(".")) {
                                        String[] split = value.split("\\.");
                                        // Right-pads the fraction to three digits, e.g. 3.75 → "3"
                                        // and "750" → "3750", so Knob_flag_I is 3750.
                                        if (split[1].length() == 1) {
                                            split[1] = split[1] + "00";
                                        }else if (split[1].length() == 2) {
                                            split[1] = split[1] + "0";
                                        }
                                        String sz = split[0] + split[1];
                                        Knob_flag_I = Integer.parseInt(split[0]+split[1]);
                                        Set_flag = 1;
                                        setVIRealTime();
                                        mCurrentView_1.setText("" + sz.charAt(0));
                                        mCurrentView_2.setText("" + sz.charAt(1));
                                        mCurrentView_3.setText("" + sz.charAt(2));
                                        mCurrentView_4.setText("" + sz.charAt(3));
                                        Integer.parseInt(split[0]);
                                        if (split.length > 1) {
                                            Integer.parseInt(split[1]);
                                        }
                                    }
                                }else {
                                    ToastUtils.showCustomToast(RDActivity.this,getString(R.string.fanwei_over));
                                }
                            }else if( PrductMode==6012){
                                // 6012, 6018, 6024 and 6030 share one layout: two integer digits
                                // plus two decimals. A third decimal is rejected as too precise.
                                if( v<=12 && v>= 0 ){

                                    if (value.contains(".")) {
                                        String[] split = value.split("\\.");
                                        if (split[1].length() == 3) {
                                            ToastUtils.showCustomToast(RDActivity.this, getString(R.string.jingdu_over));
                                        } else {

                                            if (split[0].length() == 1) {
                                                split[0] = "0" + split[0];
                                            }
                                            if(split[1].length()==0){
                                                split[1] = "00";
                                            }
                                            else if (split[1].length() == 1) {
                                                split[1] = split[1] + "0";
                                            }
                                            // E.g. 10.5 → "10" and "50" → "1050", and 3.2 → "03"
                                            // and "20" → "0320". Knob_flag_I takes the digits
                                            // without the point.
                                            String sz = split[0] + split[1];
                                            Knob_flag_I = Integer.parseInt(split[0]+split[1]);
                                            Set_flag = 1;
                                            setVIRealTime();
                                            mCurrentView_1.setText("" + sz.charAt(0));
                                            // In this layout the second character, the units
                                            // digit, is written into the point view, not
                                            // mCurrentView_2.
                                            mCurrentPoint.setText("" + sz.charAt(1));
                                            mCurrentView_3.setText("" + sz.charAt(2));
                                            mCurrentView_4.setText("" + sz.charAt(3));
                                            Integer.parseInt(split[0]);
                                            if (split.length > 1) {
                                                Integer.parseInt(split[1]);
                                            }

                                        }
                                    }
                                }else {
                                    ToastUtils.showCustomToast(RDActivity.this,getString(R.string.fanwei_over));

                                }
                            }
                            else if( PrductMode==6018){
                                if( v<=18 && v>= 0 ){
                                    if (value.contains(".")) {
                                        String[] split = value.split("\\.");
                                        if (split[1].length() == 3) {
                                            ToastUtils.showCustomToast(RDActivity.this, getString(R.string.jingdu_over));
                                        } else {

                                            if (split[0].length() == 1) {
                                                split[0] = "0" + split[0];
                                            }
                                            if(split[1].length()==0){
                                                split[1] = "00";
                                            }
                                            else if (split[1].length() == 1) {
                                                split[1] = split[1] + "0";
                                            }
                                            String sz = split[0] + split[1];
                                            Knob_flag_I = Integer.parseInt(split[0]+split[1]);
                                            Set_flag = 1;
                                            setVIRealTime();
                                            mCurrentView_1.setText("" + sz.charAt(0));
                                            mCurrentPoint.setText("" + sz.charAt(1));
                                            mCurrentView_3.setText("" + sz.charAt(2));
                                            mCurrentView_4.setText("" + sz.charAt(3));
                                            Integer.parseInt(split[0]);
                                            if (split.length > 1) {
                                                Integer.parseInt(split[1]);
                                            }
                                        }
                                    }
                                }else {
                                    ToastUtils.showCustomToast(RDActivity.this,getString(R.string.fanwei_over));

                                }
                            }
                            else if( PrductMode==6024){
                                if( v<=24 && v>= 0 ){

                                    if (value.contains(".")) {
                                        String[] split = value.split("\\.");
                                        if (split[1].length() == 3) {
                                            ToastUtils.showCustomToast(RDActivity.this, getString(R.string.jingdu_over));
                                        } else {

                                            if (split[0].length() == 1) {
                                                split[0] = "0" + split[0];
                                            }
                                            if(split[1].length()==0){
                                                split[1] = "00";
                                            }
                                            else if (split[1].length() == 1) {
                                                split[1] = split[1] + "0";
                                            }
                                            String sz = split[0] + split[1];
                                            Knob_flag_I = Integer.parseInt(split[0]+split[1]);
                                            Set_flag = 1;
                                            setVIRealTime();
                                            mCurrentView_1.setText("" + sz.charAt(0));
                                            mCurrentPoint.setText("" + sz.charAt(1));
                                            mCurrentView_3.setText("" + sz.charAt(2));
                                            mCurrentView_4.setText("" + sz.charAt(3));
                                            Integer.parseInt(split[0]);
                                            if (split.length > 1) {
                                                Integer.parseInt(split[1]);
                                            }

                                        }
                                    }

                                }else {
                                    ToastUtils.showCustomToast(RDActivity.this,getString(R.string.fanwei_over));

                                }
                            }
                            else if( PrductMode==6030){

                                if( v<=30 && v>= 0 ){

                                    if (value.contains(".")) {
                                        String[] split = value.split("\\.");
                                        if (split[1].length() == 3) {
                                            ToastUtils.showCustomToast(RDActivity.this, getString(R.string.jingdu_over));
                                        } else {

                                            if (split[0].length() == 1) {
                                                split[0] = "0" + split[0];
                                            }
                                            if(split[1].length()==0){
                                                split[1] = "00";
                                            }
                                            else if (split[1].length() == 1) {
                                                split[1] = split[1] + "0";
                                            }
                                            String sz = split[0] + split[1];
                                            Knob_flag_I = Integer.parseInt(split[0]+split[1]);
                                            Set_flag = 1;
                                            setVIRealTime();
                                            mCurrentView_1.setText("" + sz.charAt(0));
                                            mCurrentPoint.setText("" + sz.charAt(1));
                                            mCurrentView_3.setText("" + sz.charAt(2));
                                            mCurrentView_4.setText("" + sz.charAt(3));
                                            Integer.parseInt(split[0]);
                                            if (split.length > 1) {
                                                Integer.parseInt(split[1]);
                                            }

                                        }
                                    }

                                }else {
                                    ToastUtils.showCustomToast(RDActivity.this,getString(R.string.fanwei_over));

                                }
                            }
                            else if( PrductMode==60065){
                                // 60065: one integer digit plus four decimals into
                                // mCurrentView_1..5. There is no precision check because all four
                                // decimal places fit.
                                if( v<=6 && v>= 0 ){
                                    if (value.contains(".")) {
                                        String[] split = value.split("\\.");
                                        // Right-pads the fraction to four digits, e.g. 1.25 → "1"
                                        // and "2500" → "12500".
                                        if (split[1].length() == 1) {
                                            split[1] = split[1] + "000";
                                        }else if (split[1].length() == 2) {
                                            split[1] = split[1] + "00";
                                        }
                                        else if (split[1].length() == 3) {
                                            split[1] = split[1] + "0";
                                        }
                                        String sz = split[0] + split[1];
                                        Knob_flag_I = Integer.parseInt(split[0]+split[1]);
                                        Set_flag = 1;
                                        setVIRealTime();
                                        mCurrentView_1.setText("" + sz.charAt(0));
                                        mCurrentView_2.setText("" + sz.charAt(1));
                                        mCurrentView_3.setText("" + sz.charAt(2));
                                        mCurrentView_4.setText("" + sz.charAt(3));
                                        mCurrentView_5.setText("" + sz.charAt(4));
                                        Integer.parseInt(split[0]);
                                        if (split.length > 1) {
                                            Integer.parseInt(split[1]);
                                        }
                                    }
                                }else {
                                    ToastUtils.showCustomToast(RDActivity.this,getString(R.string.fanwei_over));
                                }
                            }
                            else if( PrductMode==60125){
                                // 60125 has two current layouts, chosen by Current_bite_flag. With
                                // 1 it takes up to 12 with three decimals, with the point view as
                                // digit 2. With 0 it takes up to 6 with four decimals, as for
                                // 60065.
                                if (Current_bite_flag==1 ){

                                    if( v<=12 && v>= 0 ){

                                        if (value.contains(".")) {
                                            String[] split = value.split("\\.");
                                            if (split[1].length() == 4) {
                                                ToastUtils.showCustomToast(RDActivity.this, getString(R.string.jingdu_over));
                                            } else {
                                                if (split[0].length() == 1) {
                                                    split[0] = "0" + split[0];
                                                }
                                                // A fraction of exactly three digits is kept as it
                                                // is, so sz is always five characters, e.g. 11.5 →
                                                // "11500" and 2.125 → "02125".
                                                if (split[1].length() == 1) {
                                                    split[1] = split[1] + "00";
                                                }else if (split[1].length() == 2) {
                                                    split[1] = split[1] + "0";
                                                }
                                                String sz = split[0] + split[1];
                                                Knob_flag_I = Integer.parseInt(split[0]+split[1]);
                                                Set_flag = 1;
                                                setVIRealTime();
                                                mCurrentView_1.setText("" + sz.charAt(0));
                                                mCurrentPoint.setText("" + sz.charAt(1));
                                                mCurrentView_3.setText("" + sz.charAt(2));
                                                mCurrentView_4.setText("" + sz.charAt(3));
                                                mCurrentView_5.setText("" + sz.charAt(4));
                                                Integer.parseInt(split[0]);
                                                if (split.length > 1) {
                                                    Integer.parseInt(split[1]);
                                                }

                                            }


                                        }
                                    }else {
                                        ToastUtils.showCustomToast(RDActivity.this,getString(R.string.fanwei_over));

                                    }
                                }
                                else if (Current_bite_flag==0 ){
                                    // Same layout and padding as 60065: 0.5 → "0" and "5000" →
                                    // "05000".
                                    if( v<=6 && v>= 0 ){
                                        if (value.contains(".")) {
                                            String[] split = value.split("\\.");
                                            if (split[1].length() == 1) {
                                                split[1] = split[1] + "000";
                                            }else if (split[1].length() == 2) {
                                                split[1] = split[1] + "00";
                                            }
                                            else if (split[1].length() == 3) {
                                                split[1] = split[1] + "0";
                                            }
                                            String sz = split[0] + split[1];
                                            Knob_flag_I = Integer.parseInt(split[0]+split[1]);
                                            Set_flag = 1;
                                            setVIRealTime();
                                            mCurrentView_1.setText("" + sz.charAt(0));
                                            mCurrentView_2.setText("" + sz.charAt(1));
                                            mCurrentView_3.setText("" + sz.charAt(2));
                                            mCurrentView_4.setText("" + sz.charAt(3));
                                            mCurrentView_5.setText("" + sz.charAt(4));
                                            Integer.parseInt(split[0]);
                                            if (split.length > 1) {
                                                Integer.parseInt(split[1]);
                                            }

                                        }
                                    }else {
                                        ToastUtils.showCustomToast(RDActivity.this,getString(R.string.fanwei_over));

                                    }
                                }
                            }else if( PrductMode==60185){
                                // 60185: two integer digits plus three decimals, up to 18, e.g.
                                // 15.25 → "15" and "250" → "15250". A fourth decimal is rejected.
                                if( v<=18 && v>= 0 ){

                                    if (value.contains(".")) {
                                        String[] split = value.split("\\.");
                                        if (split[1].length() == 4) {
                                            ToastUtils.showCustomToast(RDActivity.this, getString(R.string.jingdu_over));
                                        } else {
                                            if (split[0].length() == 1) {
                                                split[0] = "0" + split[0];
                                            }
                                            if (split[1].length() == 1) {
                                                split[1] = split[1] + "00";
                                            }else if (split[1].length() == 2) {
                                                split[1] = split[1] + "0";
                                            }

                                            String sz = split[0] + split[1];
                                            Knob_flag_I = Integer.parseInt(split[0]+split[1]);
                                            Set_flag = 1;
                                            setVIRealTime();
                                            mCurrentView_1.setText("" + sz.charAt(0));
                                            mCurrentPoint.setText("" + sz.charAt(1));
                                            mCurrentView_3.setText("" + sz.charAt(2));
                                            mCurrentView_4.setText("" + sz.charAt(3));
                                            mCurrentView_5.setText("" + sz.charAt(4));
                                            Integer.parseInt(split[0]);
                                            if (split.length > 1) {
                                                Integer.parseInt(split[1]);
                                            }

                                        }
                                    }
                                }
                                else {
                                    ToastUtils.showCustomToast(RDActivity.this,getString(R.string.fanwei_over));
                                }
                            }else if( PrductMode==60126){
                                // 60126 uses the three-decimal current layout of 60125 (bite 1),
                                // up to 12, even though its voltage entry uses the two-decimal
                                // layout above.
                                if( v<=12 && v>= 0 ){

                                    if (value.contains(".")) {
                                        String[] split = value.split("\\.");
                                        if (split[1].length() == 4) {
                                            ToastUtils.showCustomToast(RDActivity.this, getString(R.string.jingdu_over));
                                        } else {
                                            if (split[0].length() == 1) {
                                                split[0] = "0" + split[0];
                                            }
                                            if (split[1].length() == 1) {
                                                split[1] = split[1] + "00";
                                            }else if (split[1].length() == 2) {
                                                split[1] = split[1] + "0";
                                            }
                                            String sz = split[0] + split[1];
                                            Knob_flag_I = Integer.parseInt(split[0]+split[1]);
                                            Set_flag = 1;
                                            setVIRealTime();
                                            mCurrentView_1.setText("" + sz.charAt(0));
                                            mCurrentPoint.setText("" + sz.charAt(1));
                                            mCurrentView_3.setText("" + sz.charAt(2));
                                            mCurrentView_4.setText("" + sz.charAt(3));
                                            mCurrentView_5.setText("" + sz.charAt(4));
                                            Integer.parseInt(split[0]);
                                            if (split.length > 1) {
                                                Integer.parseInt(split[1]);
                                            }
                                        }


                                    }
                                }else {
                                    ToastUtils.showCustomToast(RDActivity.this,getString(R.string.fanwei_over));

                                }
                            }

                        }
                    });
                    custNumKeyboard.show();

                }


            }
        });
        mPowerView = findViewById(R.id.textViewWdata);
        mPowerView.setTypeface(mTypeface_1);
        mInVotView = findViewById(R.id.textViewInV);
        mInVotView.setTypeface(mTypeface_1);

        U_crp  =  (SuperCircleView) findViewById(R.id.U_crpv);
        I_crp  =  (SuperCircleView)findViewById(R.id.I_crpv2);
        P_crp  =  (SuperCircleView) findViewById(R.id.P_crpv3);
        IU_crp =  (SuperCircleView) findViewById(R.id.IU_crpv4);

        /* ON/OFF Button */
        mKeyButton = (LinearLayout) findViewById(R.id.on_off_line);
        // Output on/off control. Each tap flips mKeyButton_flag and sets Commend_mode and
        // mButton_flag, whichever direction the toggle goes.
        mKeyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v!=null){
                    Mode_dat = 1;
                    mKeyButton_flag=!mKeyButton_flag;
                    Commend_mode=1;
                    mButton_flag=true;
                    // mKeyButton_flag starts true, so the first tap switches to the on_off_bgg
                    // background, and the next tap switches back to on_off_bg.
                    if(!mKeyButton_flag){
                        mKeyButton.setBackgroundResource(R.drawable.on_off_bgg);
                    }else{
                        mKeyButton.setBackgroundResource(R.drawable.on_off_bg);
                    }
                }
            }
        });

        /* Lock/OVP/OCP */
        image_Lock = (ImageView) findViewById(R.id.image_lock);
        image_Lock.setImageResource(R.drawable.lock_off);

        image_Ovp = (ImageView) findViewById(R.id.image_ovp);
        image_Ovp.setImageResource(R.drawable.normal);

        image_Ocp = (ImageView) findViewById(R.id.image_ocp);
        image_Ocp.setImageResource(R.drawable.cv_off);

        /* System Setting */
        mBackLight = (TextView)findViewById(R.id.systemLight);
        mSystemTemper = (TextView)findViewById(R.id.systemTemper);
        temperMode = findViewById(R.id.temperMode);
        temperMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves digit selection first, then flips the unit and stores it under
                // "setting"/"temperatureFlag" (mode 0 is private to the app).
                V_I_SetOff();
                temperatureFlag=!temperatureFlag;
                SharedPreferences sharedPreferences =  getSharedPreferences("setting", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("temperatureFlag", temperatureFlag);
                // commit() writes synchronously, so the stored unit is current before the labels
                // below change.
                editor.commit();
                if(!temperatureFlag){
                    temperMode.setImageResource(R.drawable.wendusl);
                }else{
                    temperMode.setImageResource(R.drawable.wendusl);

                }
                // With no connection there are no readings to convert, so both temperature views
                // show a zero placeholder in the chosen unit. mBatteryTemper is assigned further
                // down in initView, before any click can reach this.
                if(!action_connect){
                    if(!temperatureFlag){
                        mSystemTemper.setText("00℃");
                        mBatteryTemper.setText("00℃");
                    }else {
                        mSystemTemper.setText("00℉");
                        mBatteryTemper.setText("00℉");
                    }
                }
            }
        });
        mSystemTemper = (TextView)findViewById(R.id.systemTemper);

        /* Product Info */
        ProductModelDis = (TextView)findViewById(R.id.ProductModel);
        ProductSNDis = (TextView)findViewById(R.id.ProductSN);
        ProductFirmwareDis = (TextView)findViewById(R.id.ProductFirmware);

        /* Battery */
        image_battery = (ImageView) findViewById(R.id.batteryImage);
        // Battery, lock, OVP and OCP images start in their off/normal state until readings update
        // them.
        image_battery.setImageResource(R.drawable.battery_off_sl);

        mBatteryVoltageView = (TextView)findViewById(R.id.batteryVoltage);
        mBatteryTemper = (TextView)findViewById(R.id.batteryTemper);
        mAhDis = (TextView)findViewById(R.id.mAh);
        mWhDis = (TextView)findViewById(R.id.mWh);

        // The dialog builder and its inflated content view are prepared once here, so later dialog
        // code can reuse them.
        builder = new AlertDialog.Builder(this);
        viewcall =   View.inflate(this,R.layout.set_arry_view,null);

    }


}
