package com.example.blue.activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.example.blue.R;
import com.example.blue.common.CRC16;
import com.example.blue.connection.TcpServerConnection;
import com.example.blue.database.DeviceDatabaseHelper;
import com.example.blue.message.Message;
import com.example.blue.ui.QuickCallOutDialog;
import com.example.blue.ui.SuperCircleView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.concurrent.Executors;

public class RDActivity extends BaseActivity {

    private ImageView image_battery;
    private ImageView image_Ocp;
    private ImageView image_Ovp;
    private ImageView image_Lock;
    private ImageView lianjiebtn;
    private TextView bttext;
    private TcpServerConnection tcpServerConnection;

    SuperCircleView U_crp;
    SuperCircleView I_crp;
    SuperCircleView P_crp;
    SuperCircleView IU_crp;

    private ImageButton U_set;
    private ImageButton I_set;

    private TextView mVoltageView;
    private TextView mVoltageView_1;
    private TextView mVoltageView_2;
    private TextView mVoltageView_3;
    private TextView mVoltageView_4;
    private TextView mVoltageView_5;
    private TextView mCurrentView;
    private TextView mCurrentPoint;
    private TextView mCurrentView_1;
    private TextView mCurrentView_2;
    private TextView mCurrentView_3;
    private TextView arrSetVRead;
    private TextView arrSetIRead;
    private TextView arrOvpRead;
    private TextView arrOcpRead;
    private EditText arrSetVWrite;
    private EditText arrSetIWrite;
    private EditText arrOvpWrite;
    private EditText arrOcpWrite;

    private TextView mCurrentView_4;
    private TextView mCurrentView_5;

    private TextView mWhDis;
    private TextView mAhDis;

    private long ProductSNData;
    private long ProductSNData1;
    private long ProductSNData2;
    private long ProductSNData3;
    private long ProductSNData4;
    private int ProductFirmwareData;
    private int PrductMode;
    private TextView ProductModelDis;
    private TextView ProductSNDis;
    private TextView ProductFirmwareDis;
    private TextView mBatteryVoltageView;

    private TextView mBatteryTemper;
    private TextView mSystemTemper;

    private TextView mInVotView;
    private LinearLayout mKeyButton;
    private Button  mButton_rangeselection;
    private TextView mPowerView;
    private TextView mBackLight;

    private int BackLightRead;

    private QuickCallOutDialog callOutDialog;

    //默认型号
    private int model_RD6012 = 1;
    private int Mode_RD6012_Precision = 0; //6012 精度值高低


    private   int model_number;
    private   int CtemperPNSystem;
    private   int CtemperDisSystem;
    private   int CtemperPNbattery;
    private   int CtemperDisbattery;
    private   int FtemperPNSystem;
    private   int FtemperDisSystem;
    private   int FtemperPNbattery;
    private   int FtemperDisbattery;
    private   int Udata;
    private   int Udata_temp;
    private   int Uset_limit ;
    private   int Iset_limit ;

    private   int mAhData;
    private   int mWhData;

    private   int Idata;
    private   int Idata_temp;
    private   int PowerTemp;
    private   int Input;
    private   int Input_Temp;
    private   double Max_Power;
    private   double Max_Input;

    private   int Udata_Set;
    private   int Udata_temp_Set;
    private   int Idata_Set;
    private   int Idata_temp_Set;

    private   int knob_flag_V;
    private   int Knob_flag_I;
    private   int Set_flag;

    private   int arryVset;
    private   int arryIset;
    private   int ovpSet;
    private   int ocpSet;
    private String sOvpOneValue;
    private String sOcpOneValue;
    private String sOvpTwoValue;
    private String sOcpTwoValue;
    private String sOvpThreeValue;
    private String sOcpThreeValue;
    private String sOvpFourValue;
    private String sOcpFourValue;
    private String sOvpFiveValue;
    private String sOcpFiveValue;
    private String sOvpSixValue;
    private String sOcpSixValue;
    private String sOvpSevenValue;
    private String sOcpSevenValue;
    private String sOvpEightValue;
    private String sOcpEightValue;
    private String sOvpNineValue;
    private String sOcpNineValue;

    private   int DataTemp1;
    private   int DataTemp2;
    private   int DataTemp3;
    private   int DataTemp4;

    private   int battery;
    private   int batteryVoltage;

    private DeviceDatabaseHelper deviceHelper = new DeviceDatabaseHelper(this);


    private String rdname;
    private int rdid;

    private LineChart mLineChart;

    //按键锁状态
    private   int date_lock;
    //底部按钮状态
    private   int value_key;
    //保护状态
    private   int date_protect;
    //恒压/恒流状态
    private   int date_cc_cv;
    //6012P 电流量程标志
    private boolean value_P_series_Flag = true;
    private int timeCount = 0;

    //地址
    private String Address_slave = "01";

    private boolean PrecisionSelectFlag = false;
    private boolean mKeyButton_flag = true;
    private int Mode_dat = 0;
    private boolean temperatureFlag = false;

    private int Current_bite_flag = 0;    //电流位指针  0：3为  1：两位
    private boolean checkUpdate = true;

    private int UV_Set = 0;          //设置电压或者电流

    private View viewcall;

    private String vSetOneValue;
    private String vSetTwoValue;
    private String vSetThreeValue;
    private String vSetFourValue;
    private String vSetFiveValue;
    private String vSetSixValue;
    private String vSetSevenValue;
    private String vSetEightValue;
    private String vSetNineValue;

    private String iSetOneValue;
    private String iSetTwoValue;
    private String iSetThreeValue;
    private String iSetFourValue;
    private String iSetFiveValue;
    private String iSetSixValue;
    private String iSetSevenValue;
    private String iSetEightValue;
    private String iSetNineValue;

    // Parses a frame received from the device: on first contact it reads the model code, afterwards it
    // shows the measured voltage, current, power, battery, temperature and firmware values and loads the
    // preset groups into the call-out dialog.
    private void receivedMessage(String str) {

        timeCount++;

        // The Message is built from the raw string before any parsing, so short or unparsed frames
        // still reach addItem.
        Message message = new Message(str, 0);

        byte[] data = new byte[str.length()];
        try {
            // ISO-8859-1 maps each char 0..255 to exactly one byte, so every byte the device sent
            // comes back with its original value. Chars above 0xFF would become '?'. If the
            // exception were thrown, data would stay an all-zero array of the string's length.
            data = str.getBytes("iso8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Frames shorter than five bytes are only logged. Every later branch reads at least
        // data[3] and data[4], so this check is what keeps those reads inside the array.
        if (data.length < 5) {
            addItem(message);
            return;
        }
        
            // Until action_connect is set, every frame of at least five bytes is treated as the
            // identification reply and data[3..4] is read as the model code, whatever data[1] and
            // data[2] hold. After that, frames are told apart only by data[1] and data[2].
            if (!action_connect) {
                DataTemp1 = data[3] & 0xff;
                DataTemp2 = data[4] & 0xff;
                // The two bytes are combined big-endian. For example, 0xEA, 0x9D gives 234 * 256 +
                // 157 = 60061.
                model_number = DataTemp1 * 256 + DataTemp2;

                // The range word is read only if the identification frame reaches data[44].
                // Otherwise model_RD6012 keeps its field default of 1.
                if(data.length > 44) {
                    DataTemp3 = data[43] & 0xff;
                    DataTemp4 = data[44] & 0xff;
                    model_RD6012 = DataTemp3 * 256 + DataTemp4;
                }

                // Each model branch sets the display layout, Current_bite_flag, the voltage and
                // current limits, Max_Power and PrecisionSelectFlag together. All of these must
                // agree, because every readout later in this method depends on them.
                if(model_number == 60061 || model_number == 60062)
                {
                    PrductMode = 6006;
                    ProductModelDis.setText("RD6006");

                    mCurrentView_1.setText("0");
                    mCurrentPoint.setText(".");
                    mCurrentView_2.setText("0");
                    mCurrentView_3.setText("0");
                    mCurrentView_4.setText("0");
                    mCurrentView_5.setText("0");

                    // Flag 0 puts the point after the first current digit, as 0.000.
                    Current_bite_flag = 0;

                    // These limits are in the device's raw units: 6100 is 61.00 V in 0.01 V, and
                    // 6100 as current is 6.100 A in 0.001 A. They cap readings and scale the arcs.
                    Uset_limit = 6100;
                    Iset_limit = 6100;
                    Max_Power = 372.1;
                    Max_Input = 7200;
                    PrecisionSelectFlag = true;
                }
                else if(model_number == 60181)
                {
                    PrductMode = 6018;
                    ProductModelDis.setText("RD6018");

                    mCurrentView_1.setText("0");
                    mCurrentPoint.setText("0");
                    mCurrentView_2.setText(".");
                    mCurrentView_3.setText("0");
                    mCurrentView_4.setText("0");
                    mCurrentView_5.setText("0");

                    // When I_setFlag is 2, the two views that just swapped between point and digit
                    // get the set colour and yellow, so the highlight matches the new layout.
                    if (I_setFlag == 2) {
                        mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                        mCurrentPoint.setBackgroundColor(Color.YELLOW);
                    }

                    // Flag 1 puts the point after two digits, as 00.00, and makes current readings
                    // use 0.01 A in precision mode.
                    Current_bite_flag =  1;

                    Uset_limit = 6100;
                    Iset_limit = 1810;
                    Max_Power = 1104.1;
                    Max_Input = 7200;
                    PrecisionSelectFlag = true;

                    // The right chart axis labels get two decimals and an "A" suffix: 1.5 shows as
                    // "1.50A". Models without this block keep whatever formatter the chart already
                    // had.
                    IndexAxisValueFormatter iAxisValueFormatter_18 = new IndexAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            DecimalFormat mformat = new DecimalFormat("0.00");
                            return mformat.format(value)+"A";
                        }
                    };
                    mLineChart.getAxisRight().setValueFormatter(iAxisValueFormatter_18);
                }
                else if(model_number == 60121)
                {
                    PrductMode = 6012;
                    ProductModelDis.setText("RD6012");

                    mCurrentView_1.setText("0");
                    mCurrentPoint.setText("0");
                    mCurrentView_2.setText(".");
                    mCurrentView_3.setText("0");
                    mCurrentView_4.setText("0");
                    mCurrentView_5.setText("0");

                    if (I_setFlag == 2) {
                        mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                        mCurrentPoint.setBackgroundColor(Color.YELLOW);
                    }

                    Current_bite_flag =  1;

                    Uset_limit = 6100;
                    Iset_limit = 1210;
                    Max_Power = 738.1;
                    Max_Input = 7200;
                    PrecisionSelectFlag = true;
                }
                else if(model_number == 60241)
                {
                    PrductMode = 6024;
                    ProductModelDis.setText("RD6024");

                    mCurrentView_1.setText("0");
                    mCurrentPoint.setText("0");
                    mCurrentView_2.setText(".");
                    mCurrentView_3.setText("0");
                    mCurrentView_4.setText("0");
                    mCurrentView_5.setText("0");

                    if (I_setFlag == 2) {
                        mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                        mCurrentPoint.setBackgroundColor(Color.YELLOW);
                    }

                    Current_bite_flag =  1;

                    Uset_limit = 6100;
                    Iset_limit = 2410;
                    Max_Power = 1470.1;
                    Max_Input = 7200;
                    PrecisionSelectFlag = true;

                    IndexAxisValueFormatter iAxisValueFormatter_24 = new IndexAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            DecimalFormat mformat_24 = new DecimalFormat("0.00");
                            return mformat_24.format(value)+"A";
                        }
                    };
                    mLineChart.getAxisRight().setValueFormatter(iAxisValueFormatter_24);
                }
                else if(model_number == 60301)
                {
                    PrductMode = 6030;
                    ProductModelDis.setText("RD6030");

                    mCurrentView_1.setText("0");
                    mCurrentPoint.setText("0");
                    mCurrentView_2.setText(".");
                    mCurrentView_3.setText("0");
                    mCurrentView_4.setText("0");
                    mCurrentView_5.setText("0");

                    if (I_setFlag == 2) {
                        mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                        mCurrentPoint.setBackgroundColor(Color.YELLOW);
                    }

                    Current_bite_flag =  1;

                    Uset_limit = 6100;
                    Iset_limit = 3010;
                    Max_Power = 1836.1;
                    Max_Input = 7200;
                    PrecisionSelectFlag = true;

                    IndexAxisValueFormatter iAxisValueFormatter_30 = new IndexAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            DecimalFormat mformat_30 = new DecimalFormat("0.00");
                            return mformat_30.format(value)+"A";
                        }
                    };
                    mLineChart.getAxisRight().setValueFormatter(iAxisValueFormatter_30);
                }
                else if(model_number == 60065)
                {
                    // The models with a fifth digit store the full model code in PrductMode and
                    // make the fifth voltage and current digits visible. The later display code
                    // checks PrductMode against these same full codes.
                    PrductMode = 60065;
                    mVoltageView_5.setVisibility(View.VISIBLE);
                    mCurrentView_5.setVisibility(View.VISIBLE);
                    ProductModelDis.setText("RD6006P");

                    mCurrentView_1.setText("0");
                    mCurrentPoint.setText(".");
                    mCurrentView_2.setText("0");
                    mCurrentView_3.setText("0");
                    mCurrentView_4.setText("0");
                    mCurrentView_5.setText("0");

                    if (I_setFlag == 2) {
                        mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                        mCurrentPoint.setBackgroundColor(Color.YELLOW);
                    }

                    Current_bite_flag =  0;

                    // The tenfold limits match the 0.001 V and 0.0001 A units used when
                    // PrecisionSelectFlag is false. For example, 61000 is 61.000 V.
                    Uset_limit = 61000;
                    Iset_limit = 61000;

                    U_KnobFlag = 6;
                    I_KnobFlag = 6;

                    Max_Power = 372.1;
                    Max_Input = 7200;
                    PrecisionSelectFlag = false;
                }
                else if(model_number == 60125)
                {
                    PrductMode = 60125;
                    // Only 60125 shows the range button, because only its current range is
                    // switched from word 20.
                    mButton_rangeselection.setVisibility(View.VISIBLE);

                    mVoltageView_5.setVisibility(View.VISIBLE);
                    mCurrentView_5.setVisibility(View.VISIBLE);
                    ProductModelDis.setText("RD6012P");

                    mCurrentView_1.setText("0");
                    mCurrentPoint.setText("0");
                    mCurrentView_2.setText(".");
                    mCurrentView_3.setText("0");
                    mCurrentView_4.setText("0");
                    mCurrentView_5.setText("0");

                    if (I_setFlag == 2) {
                        mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                        mCurrentPoint.setBackgroundColor(Color.YELLOW);
                    }

                    // The range read from the identification frame chooses the units straight
                    // away. Range 0 uses 0.0001 A with limit 61000, and range 1 uses 0.001 A with
                    // limit 12100. Any other value leaves both unchanged.
                    if (model_RD6012 == 0) {
                        Current_bite_flag =  0;

                        Uset_limit = 61000;
                        Iset_limit = 61000;

                        value_P_series_Flag = false;
                    } else if (model_RD6012 == 1) {
                        Current_bite_flag =  1;

                        Uset_limit = 61000;
                        Iset_limit = 12100;
                        value_P_series_Flag = true;
                    }

                    Max_Power = 738.1;
                    Max_Input = 7200;

                    U_KnobFlag = 6;
                    I_KnobFlag = 6;
                    PrecisionSelectFlag = false;


                }
                else if(model_number == 60185)
                {
                    PrductMode = 60185;
                    ProductModelDis.setText("RD6018P");

                    mVoltageView_5.setVisibility(View.VISIBLE);
                    mCurrentView_5.setVisibility(View.VISIBLE);

                    mCurrentView_1.setText("0");
                    mCurrentPoint.setText("0");
                    mCurrentView_2.setText(".");
                    mCurrentView_3.setText("0");
                    mCurrentView_4.setText("0");
                    mCurrentView_5.setText("0");

                    if (I_setFlag == 2) {
                        mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                        mCurrentPoint.setBackgroundColor(Color.YELLOW);
                    }

                    Current_bite_flag =  1;

                    Uset_limit = 61000;
                    Iset_limit = 18100;
                    Max_Power = 1104.1;
                    Max_Input = 7200;

                    U_KnobFlag = 6;
                    I_KnobFlag = 6;
                    PrecisionSelectFlag = false;
                }
                else if(model_number == 60126)
                {
                    // 60126 keeps PrecisionSelectFlag true (0.01 V) while its current uses 0.001
                    // A. Each current display therefore has its own PrductMode == 60126 branch.
                    PrductMode = 60126;
                    ProductModelDis.setText("RD6012H");

                    mCurrentView_5.setVisibility(View.VISIBLE);

                    mCurrentView_1.setText("0");
                    mCurrentPoint.setText("0");
                    mCurrentView_2.setText(".");
                    mCurrentView_3.setText("0");
                    mCurrentView_4.setText("0");
                    mCurrentView_5.setText("0");

                    if (I_setFlag == 2) {
                        mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                        mCurrentPoint.setBackgroundColor(Color.YELLOW);
                    }

                    Current_bite_flag =  0;

                    Uset_limit = 6100;
                    Iset_limit = 12100;
                    Max_Power = 738.1;
                    Max_Input = 7200;

                    U_KnobFlag = 6;
                    I_KnobFlag = 6;
                    PrecisionSelectFlag = true;
                }

                // On every identification frame, both set modes, their button images and their
                // listeners are switched off, so no edit stays active across a new connection.
                IsetPerssmion = false;
                UsetPerssmion = false;
                U_set.setBackgroundResource(R.drawable.set_v_off);
                I_set.setBackgroundResource(R.drawable.set_i_off);
                Set_flag = 0;
                V_I_Setlisten_OFF();
                I_Setlisten_OFF();

                // Only the codes listed here count as a successful connection. An unlisted code
                // leaves action_connect false, so the next frame is parsed as identification again
                // and no status poll is sent. Codes 60122, 60182 and 60067 pass this check even
                // though no branch above sets PrductMode or limits for them, so those fields keep
                // their previous values.
                if(model_number == 60061 || model_number == 60062 || model_number == 60121 || model_number == 60122 || model_number == 60181
                        || model_number == 60182 || model_number == 60065 || model_number == 60067 || model_number == 60125|| model_number == 60241
                        || model_number == 60301|| model_number == 60185 || model_number == 60126)
                {
                    Toast.makeText(RDActivity.this, getString(R.string.connectsucceed), Toast.LENGTH_SHORT).show();
                    // The read request is built and written on a worker thread, so the socket
                    // write does not run on the calling thread. Function 03 reads registers from
                    // address 0000, and the frame goes through CRC16.getSendBuf before sending.
                    Executors.newCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            String txt1 = modbusWrite(Address_slave, "03", "00", "00", "00", "78");
                            new CRC16();
                            byte[] cmd = CRC16.getSendBuf(txt1);
                            String str_send2 = bytes2String(cmd);
                            tcpServerConnection.write(-1, str_send2);//读取 0x78 个寄存器
                        }
                    });
                    // action_connect routes later frames to the status parser.
                    // action_runnableStart arms the one-time poll start in the else branch.
                    action_connect = true;
                    action_runnableStart = true;

                    bttext.setText(rdname);
                    lianjiebtn.setColorFilter(Color.GREEN);
                }
            }
            else {
                if(action_runnableStart)
                {
                    // This runs only on the first frame after identification, because
                    // action_runnableStart is cleared straight away. It starts the repeating poll
                    // 500 ms later, so a second identification reply cannot schedule the runnable
                    // twice.
                    mhandler.postDelayed(runnable, 500);
                    action_runnableStart = false;
                }

                // The same frame is logged twice: once as received, and once rebuilt from the
                // decoded bytes, so any decoding difference shows up side by side.
                Log.d("RDSeries", "receivedMessage str: " + str);
                Log.d("RDSeries", "receivedMessage send: " + bytes2String(data));

                if ((data[1] & 0xff) == 0x03) {
                    // data[2] == 0x60 means a 96-byte (48-word) status reply. The highest index
                    // read in this block is data[86], so a truncated frame skips the whole block
                    // and all readouts keep their last values.
                    if ((data[2] & 0xff) == 0x60 && data.length > 86) {

                        // Set values from the device are copied to the digit views only while the
                        // user is not editing: no set permission, UV_Set not 1 and mselectFlag
                        // false. Without this guard, every poll would overwrite digits the user is
                        // changing.
                        if ((IsetPerssmion == false) && (UsetPerssmion == false) && (UV_Set != 1) && (mselectFlag == false)) {
                            DataTemp1 = data[19] & 0xff;
                            DataTemp2 = data[20] & 0xff;
                            Udata_Set = DataTemp1 * 256 + DataTemp2;
                            // The _temp copies feed the modulo digit split. The plain value is
                            // kept unchanged for the leading digit.
                            Udata_temp_Set = Udata_Set;
                            // The knob positions are synced to the device's set values here, so
                            // the next knob step starts from what the device actually holds and
                            // not from a stale local value.
                            knob_flag_V = Udata_Set;

                            // PrecisionSelectFlag true means the voltage is in 0.01 V with four
                            // digits: 1234 splits to 1,2,3,4 and reads as 12.34 V. False means
                            // 0.001 V with five digits: 12345 splits to 1,2,3,4,5 and reads as
                            // 12.345 V.
                            if (PrecisionSelectFlag) {
                                mVoltageView_1.setText(String.valueOf(Udata_Set / 1000));
                                mVoltageView_2.setText(String.valueOf(Udata_temp_Set % 1000 / 100));
                                mVoltageView_3.setText(String.valueOf(Udata_temp_Set % 100 / 10));
                                mVoltageView_4.setText(String.valueOf(Udata_temp_Set % 10));
                            } else {
                                mVoltageView_1.setText(String.valueOf(Udata_Set / 10000));
                                mVoltageView_2.setText(String.valueOf(Udata_temp_Set % 10000 / 1000));
                                mVoltageView_3.setText(String.valueOf(Udata_temp_Set % 1000 / 100));
                                mVoltageView_4.setText(String.valueOf(Udata_temp_Set % 100 / 10));
                                mVoltageView_5.setText(String.valueOf(Udata_temp_Set % 10));
                            }

                            DataTemp1 = data[21] & 0xff;
                            DataTemp2 = data[22] & 0xff;
                            Idata_Set = DataTemp1 * 256 + DataTemp2;
                            Idata_temp_Set = Idata_Set;
                            Knob_flag_I = Idata_Set;

                            if (PrecisionSelectFlag) {

                                mCurrentView_1.setText(String.valueOf(Idata_Set / 1000));
                                // Current_bite_flag picks the decimal-point position for the
                                // current digits. At 0 the layout is d . d d d, with mCurrentPoint
                                // showing '.'. At 1 it is d d . d d: mCurrentPoint holds the
                                // second digit and mCurrentView_2 holds the point. Whichever of
                                // the two views is not the point must always get a digit.
                                if (Current_bite_flag == 0) {
                                    mCurrentView_2.setText(String.valueOf(Idata_temp_Set % 1000 / 100));
                                    mCurrentPoint.setText(".");
                                } else if (Current_bite_flag == 1) {
                                    mCurrentPoint.setText(String.valueOf(Idata_temp_Set % 1000 / 100));
                                }
                                mCurrentView_3.setText(String.valueOf(Idata_temp_Set % 100 / 10));
                                mCurrentView_4.setText(String.valueOf(Idata_temp_Set % 10));

                                // For 60126 this replaces the digits written just above with a
                                // five-digit layout in 0.001 A. For example, 12345 shows as 1 2 .
                                // 3 4 5. This branch must stay after the generic one or its output
                                // would be overwritten.
                                if(PrductMode == 60126)
                                {
                                    mCurrentView_1.setText(String.valueOf(Idata_temp_Set / 10000));
                                    mCurrentPoint.setText(String.valueOf(Idata_temp_Set %  10000/ 1000));
                                    mCurrentView_2.setText(".");
                                    mCurrentView_3.setText(String.valueOf(Idata_temp_Set % 1000 / 100));
                                    mCurrentView_4.setText(String.valueOf(Idata_temp_Set % 100 / 10));
                                    mCurrentView_5.setText(String.valueOf(Idata_temp_Set % 10));
                                }

                            } else {

                                mCurrentView_1.setText(String.valueOf(Idata_Set / 10000));
                                if (Current_bite_flag == 0) {
                                    mCurrentView_2.setText(String.valueOf(Idata_temp_Set % 10000 / 1000));
                                    mCurrentPoint.setText(".");
                                } else if (Current_bite_flag == 1) {
                                    mCurrentPoint.setText(String.valueOf(Idata_temp_Set % 10000 / 1000));
                                    mCurrentView_2.setText(".");
                                }
                                mCurrentView_3.setText(String.valueOf(Idata_temp_Set % 1000 / 100));
                                mCurrentView_4.setText(String.valueOf(Idata_temp_Set % 100 / 10));
                                mCurrentView_5.setText(String.valueOf(Idata_temp_Set % 10));

                            }
                        }

                        // Word 10 is the measured output voltage. In 0.01 V units, 1234 formats as
                        // "12.34", which is 5 characters and shown unchanged. 523 formats as
                        // "5.23", which is 4 characters, so a "0" is added to give "05.23V". The
                        // width stays fixed.
                        DataTemp1 = data[23] & 0xff;
                        DataTemp2 = data[24] & 0xff;
                        Udata = DataTemp1 * 256 + DataTemp2;
                        // A 16-bit register holds at most 65535, so this comparison always passes
                        // and Udata_temp always follows the latest reading.
                        if (Udata < 70000) {
                            Udata_temp = Udata;
                        }
                        // Precision mode shows the voltage to 0.01 V with two integer digits.
                        // Non-precision shows 0.001 V with two integer digits.
                        if (PrecisionSelectFlag) {

                            if (String.format("%.2f", (double) Udata_temp / 100.0).length() > 4) {
                                mVoltageView.setText(String.format("%.2f", (double) Udata_temp / 100.0) + "V");
                            } else {
                                mVoltageView.setText("0" + String.format("%.2f", (double) Udata_temp / 100.0) + "V");
                            }

                            // Integer division gives a whole percentage of the voltage limit. For
                            // example, 3050 * 100 / 6100 = 50. Uset_limit is in the same units as
                            // the reading, so changing one without the other scales the arc
                            // wrongly.
                            U_crp.setValue(Udata_temp * 100 / Uset_limit);
                            U_crp.invalidate(); //重绘
                        } else {

                            // In 0.001 V units, "%.3f" of 5.230 is 5 characters, so "0" is added
                            // to give "05.230V". 12345 becomes "12.345V" unchanged.
                            if (String.format("%.3f", (double) Udata_temp / 1000.0).length() > 5) {
                                mVoltageView.setText(String.format("%.3f", (double) Udata_temp / 1000.0) + "V");
                            } else {
                                mVoltageView.setText("0" + String.format("%.3f", (double) Udata_temp / 1000.0) + "V");
                            }

                            U_crp.setValue(Udata_temp * 100 / Uset_limit);
                            U_crp.invalidate(); //重绘
                        }

                        DataTemp1 = data[25] & 0xff;
                        DataTemp2 = data[26] & 0xff;
                        Idata = DataTemp1 * 256 + DataTemp2;
                        // A current reading at or above Iset_limit is dropped and the previous
                        // Idata_temp is shown again. The ceiling therefore depends on the model
                        // branch that set Iset_limit.
                        if (Idata < Iset_limit) {
                            Idata_temp = Idata;
                        }
                        // In precision mode, flag 0 means 0.001 A (1500 shows as "1.500A"). Flag 1
                        // means 0.01 A, padded to two integer digits (150 shows as "01.50A").
                        if (PrecisionSelectFlag) {

                            if (Current_bite_flag == 0) {
                                mCurrentView.setText(String.format("%.3f", (float) Idata_temp / 1000.0) + "A");

                                I_crp.setValue((float) (Idata_temp * 100.0 / Iset_limit));
                                I_crp.invalidate(); //重绘

                            } else if (Current_bite_flag == 1) {
                                if (String.format("%.2f", (float) Idata_temp / 100.0).length() > 4) {
                                    mCurrentView.setText(String.format("%.2f", (float) Idata_temp / 100.0) + "A");
                                } else {
                                    mCurrentView.setText("0" + String.format("%.2f", (float) Idata_temp / 100.0) + "A");
                                }

                                I_crp.setValue((float) (Idata_temp * 100.0 / Iset_limit));
                                I_crp.invalidate(); //重绘
                            }

                            // 60126 runs with flag 0 but reports current in 0.001 A with two
                            // integer digits. This overrides the flag-0 text just written, so 1234
                            // shows as "01.234A" and 12345 as "12.345A".
                            if(PrductMode == 60126)
                            {
                                if (String.format("%.3f", (float) Idata_temp / 1000.0).length() > 5) {
                                    mCurrentView.setText(String.format("%.3f", (float) Idata_temp / 1000.0) + "A");
                                } else {
                                    mCurrentView.setText("0" + String.format("%.3f", (float) Idata_temp / 1000.0) + "A");
                                }

                                I_crp.setValue((float) (Idata_temp * 100.0 / Iset_limit));
                                I_crp.invalidate(); //重绘
                            }

                        } else {
                            // Without precision, flag 0 means 0.0001 A (15000 shows as "1.5000A").
                            // Flag 1 means 0.001 A, padded to two integer digits (1500 shows as
                            // "01.500A").
                            if (Current_bite_flag == 0) {

                                mCurrentView.setText(String.format("%.4f", (float) Idata_temp / 10000.0) + "A");

                                I_crp.setValue((float) (Idata_temp * 100.0 / Iset_limit));
                                I_crp.invalidate(); //重绘

                            } else if (Current_bite_flag == 1) {
                                if (String.format("%.3f", (float) Idata_temp / 1000.0).length() > 5) {
                                    mCurrentView.setText(String.format("%.3f", (float) Idata_temp / 1000.0) + "A");
                                } else {
                                    mCurrentView.setText("0" + String.format("%.3f", (float) Idata_temp / 1000.0) + "A");
                                }

                                I_crp.setValue((float) (Idata_temp * 100.0 / Iset_limit));
                                I_crp.invalidate(); //重绘
                            }
                        }

                        // The power is the raw product of the two readings, so its unit depends on
                        // both scales. Precision with flag 0 is 0.01 V × 0.001 A = 1e-5 W: 1200 *
                        // 1500 = 1,800,000, shown as "18.00W". Flag 1 is 0.01 V × 0.01 A = 1e-4 W,
                        // so the divisor is 10000.
                        PowerTemp = Udata_temp * Idata_temp;

                        if (PrecisionSelectFlag) {
                            if (Current_bite_flag == 0) {

                                if (String.format("%.2f", (double) PowerTemp / 100000.0).length() > 4) {
                                    mPowerView.setText(String.format("%.2f", (double) PowerTemp / 100000.0) + "W");
                                } else {
                                    mPowerView.setText("0" + String.format("%.2f", (double) PowerTemp / 100000.0) + "W");
                                }

                                // With flag 0, PowerTemp / 1000 is the power in hundredths of a
                                // watt, so dividing by Max_Power in watts gives a percentage. For
                                // example, 1,800,000 / 1000 / 372.1 ≈ 4.84 for 18 W.
                                P_crp.setValue((float) (PowerTemp / 1000.0 / Max_Power));
                                P_crp.invalidate(); //重绘
                            }
                            if (Current_bite_flag == 1) {

                                if (String.format("%.2f", (double) PowerTemp / 10000.0).length() > 4) {
                                    mPowerView.setText(String.format("%.2f", (double) PowerTemp / 10000.0) + "W");
                                } else {
                                    mPowerView.setText("0" + String.format("%.2f", (double) PowerTemp / 10000.0) + "W");
                                }

                                P_crp.setValue((float) (PowerTemp / 1000.0 / Max_Power));
                                P_crp.invalidate(); //重绘
                            }

                        } else {
                            // Without precision, flag 0 is 0.001 V × 0.0001 A = 1e-7 W, hence the
                            // divisor 10,000,000. Flag 1 is 0.001 V × 0.001 A = 1e-6 W, hence
                            // 1,000,000. For example, 12000 * 15000 = 180,000,000, shown as
                            // "18.000W".
                            if (Current_bite_flag == 0) {
                                if (String.format("%.3f", (double) PowerTemp / 10000000).length() > 4) {
                                    mPowerView.setText(String.format("%.3f", (double) PowerTemp / 10000000) + "W");
                                } else {
                                    mPowerView.setText("0" + String.format("%.3f", (double) PowerTemp / 10000000) + "W");
                                }

                                // Dividing the flag-0 product (1e-7 W units) by 100000 gives
                                // hundredths of a watt, so the arc again gets a percentage of
                                // Max_Power.
                                P_crp.setValue((float) (PowerTemp / 100000.0 / Max_Power));
                                P_crp.invalidate(); //重绘
                            }
                            if (Current_bite_flag == 1) {
                                if (String.format("%.3f", (double) PowerTemp / 1000000).length() > 4) {
                                    mPowerView.setText(String.format("%.3f", (double) PowerTemp / 1000000) + "W");
                                } else {
                                    mPowerView.setText("0" + String.format("%.3f", (double) PowerTemp / 1000000) + "W");
                                }

                                P_crp.setValue((float) (PowerTemp / 100000.0 / Max_Power));
                                P_crp.invalidate(); //重绘
                            }
                        }

                        DataTemp1 = data[31] & 0xff;
                        DataTemp2 = data[32] & 0xff;
                        // Word 14 is the input voltage. It is always shown with two decimals (0.01
                        // V), whatever PrecisionSelectFlag says, so 2400 displays as "24.00V".
                        Input = DataTemp1 * 256 + DataTemp2;
                        Input_Temp = Input;


                        // When the input is below 6100, the voltage set limit follows it with a
                        // margin of 1.00 V. An input of 2400 gives a limit of 2300 in precision
                        // mode, or 2400 * 10 - 1000 = 23000 in 0.001 V units. At 6100 or above,
                        // the limit keeps its last value.
                        if (PrecisionSelectFlag) {
                            if (Input < 6100) {
                                Uset_limit = Input - 100;
                            }
                        } else {
                            if (Input < 6100) {
                                Uset_limit = Input * 10 - 1000;
                            }
                        }
                        // For 60126 the limit is pinned back to 6100 after the input-based
                        // adjustment. This line must stay after the block above.
                        if(PrductMode == 60126)
                        {
                            Uset_limit = 6100;
                        }

                        // The length test uses Input and the text uses Input_Temp. They are always
                        // equal here, so either could be used.
                        if (String.format("%.2f", (double) Input / 100.0).length() > 4) {
                            mInVotView.setText(String.format("%.2f", (double) Input_Temp / 100.0) + "V");
                        } else {
                            mInVotView.setText("0" + String.format("%.2f", (double) Input_Temp / 100.0) + "V");
                        }

                        // Input_Temp * 100 is integer math before the division by the double
                        // Max_Input. For example, 2400 * 100 / 7200 ≈ 33.3 percent of the 72.00 V
                        // scale.
                        IU_crp.setValue((float) (Input_Temp * 100 / Max_Input));
                        IU_crp.invalidate(); //重绘

                        DataTemp1 = data[33] & 0xff;
                        DataTemp2 = data[34] & 0xff;
                        // Word 15 is the key lock. Zero shows as unlocked, and any other value
                        // shows as locked.
                        date_lock = DataTemp1 * 256 + DataTemp2;
                        if (date_lock == 0) {
                            image_Lock.setImageResource(R.drawable.lock_off);
                        } else {

                            image_Lock.setImageResource(R.drawable.lock_on);
                        }

                        DataTemp1 = data[35] & 0xff;
                        DataTemp2 = data[36] & 0xff;
                        date_protect = DataTemp1 * 256 + DataTemp2;
                        // Word 16 picks the protection icon from 0 to 3. Any other value leaves
                        // the icon from the previous frame unchanged.
                        switch (date_protect) {
                            case 0:
                                image_Ovp.setImageResource(R.drawable.normal);
                                break;

                            case 1:
                                image_Ovp.setImageResource(R.drawable.ovp_on);
                                break;

                            case 2:
                                image_Ovp.setImageResource(R.drawable.ocp_on);
                                break;

                            case 3:
                                image_Ovp.setImageResource(R.drawable.otp_on);
                                break;
                        }

                        DataTemp1 = data[37] & 0xff;
                        DataTemp2 = data[38] & 0xff;
                        // Word 17: zero shows the CV icon, and any other value shows CC.
                        date_cc_cv = DataTemp1 * 256 + DataTemp2;
                        if (date_cc_cv == 0) {
                            image_Ocp.setImageResource(R.drawable.cv_on);
                        } else {
                            image_Ocp.setImageResource(R.drawable.cc_on);
                        }

                        // The output switch state (word 18) is only read while Mode_dat is 0.
                        // Otherwise mKeyButton and mKeyButton_flag keep what was last set.
                        if (Mode_dat == 0) {
                            DataTemp1 = data[39] & 0xff;
                            DataTemp2 = data[40] & 0xff;
                            value_key = DataTemp1 * 256 + DataTemp2;
                            if (value_key == 0) {
                                mKeyButton.setBackgroundResource(R.drawable.on_off_bgg);
                                mKeyButton_flag = false;
                            } else {
                                mKeyButton.setBackgroundResource(R.drawable.on_off_bg);
                                mKeyButton_flag = true;
                            }
                        }

                        // While Mode_RD6012_Precision is 0, the current range (word 20) is re-read
                        // on every status frame, so a range change made on the device is picked up
                        // on the next poll.
                        if (Mode_RD6012_Precision == 0) {
                            DataTemp3 = data[43] & 0xff;
                            DataTemp4 = data[44] & 0xff;
                            model_RD6012 = DataTemp3 * 256 + DataTemp4;
                        }

                        // For 60125, range 0 switches to 0.0001 A units with a 61000 limit, and
                        // range 1 switches to 0.001 A with a 12100 limit. Any other value keeps
                        // the previous flag and limit.
                        if (PrductMode == 60125) {
                            if (model_RD6012 == 0) {
                                Current_bite_flag =  0;
                                Iset_limit = 61000;
                                value_P_series_Flag = false;
                            } else if (model_RD6012 == 1) {
                                Current_bite_flag =  1;
                                Iset_limit = 12100;
                                value_P_series_Flag = true;
                            }
                        }

                        // Word 32 is the battery state and word 33 its voltage in 0.01 V. Only
                        // states 0 and 1 change the icon and text. Any other value leaves both as
                        // they were.
                        battery = ((data[67] & 0xff) << 8) + (data[68] & 0xff);
                        DataTemp1 = data[69] & 0xff;
                        DataTemp2 = data[70] & 0xff;
                        batteryVoltage = DataTemp1 * 256 + DataTemp2;


                        //电池状态
                        if (battery == 0) {
                            // With no battery, the text is the fixed string "00.00V", so it keeps
                            // the same width as the padded readings.
                            image_battery.setImageResource(R.drawable.battery_off_sl);
                            mBatteryVoltageView.setText("00.00V");
                        } else if (battery == 1) {
                            image_battery.setImageResource(R.drawable.battery_on_sl);

                            if (String.format("%.2f", (double) batteryVoltage / 100.0).length() > 4) {
                                mBatteryVoltageView.setText(String.format("%.2f", (double) batteryVoltage / 100.0) + "V");
                            } else {
                                mBatteryVoltageView.setText("0" + String.format("%.2f", (double) batteryVoltage / 100.0) + "V");
                            }



                        }

                        CtemperPNbattery = ((data[71] & 0xff) << 8) + (data[72] & 0xff);
                        CtemperDisbattery = ((data[73] & 0xff) << 8) + (data[74] & 0xff);
                        FtemperPNbattery = ((data[75] & 0xff) << 8) + (data[76] & 0xff);
                        DataTemp1 = data[77] & 0xff;
                        DataTemp2 = data[78] & 0xff;
                        FtemperDisbattery = DataTemp1 * 256 + DataTemp2;

                        //电池环境温度
                        if (CtemperDisbattery < 100) {
                            if (temperatureFlag == false) {
                                if (CtemperPNbattery == 0) {

                                    // "%2d" pads to width two, so 5 becomes " 5" and the digits
                                    // keep their alignment. Both branches produce the same text.
                                    if (String.format("%2d", CtemperDisbattery).length() > 2) {
                                        mBatteryTemper.setText(String.format("%2d", CtemperDisbattery) + "℃");
                                    } else {
                                        mBatteryTemper.setText(String.format("%2d", CtemperDisbattery) + "℃");
                                    }

                                } else if (CtemperDisbattery < 10) {

                                    // A negative Celsius value is shown only when its magnitude is
                                    // below 10, as "- 5℃". A larger negative magnitude shows
                                    // "--℃".
                                    mBatteryTemper.setText(String.format("-%2d", CtemperDisbattery) + "℃");

                                } else {
                                    mBatteryTemper.setText("--" + "℃");
                                }
                            } else {
                                // The Fahrenheit branch is picked by temperatureFlag. It shows
                                // FtemperDisbattery, but its negative test reads the Celsius
                                // magnitude.
                                if (FtemperPNbattery == 0) {
                                    mBatteryTemper.setText(String.format("%2d", FtemperDisbattery) + "℉");
                                } else if (CtemperDisbattery < 1) {
                                    mBatteryTemper.setText(String.format("-%2d", FtemperDisbattery) + "℉");
                                } else {
                                    mBatteryTemper.setText("--" + "℉");
                                }
                            }
                        } else {
                            if (temperatureFlag == false) {
                                mBatteryTemper.setText("--" + "℃");
                            } else {
                                mBatteryTemper.setText("--" + "℉");
                            }
                        }

                        //mAhData累计充电量
                        DataTemp1 = data[79] & 0xff;
                        DataTemp2 = data[80] & 0xff;
                        DataTemp3 = data[81] & 0xff;
                        DataTemp4 = data[82] & 0xff;
                        // Words 38 and 39 form a 32-bit big-endian count in milliamp-hours. 1234
                        // formats as "1.234", which is 5 characters, and becomes "001.234Ah".
                        // 12345 becomes "012.345Ah". Seven or more characters are shown unchanged.
                        mAhData = (DataTemp1 << 24) | (DataTemp2 << 16) | (DataTemp3 << 8) | DataTemp4;

                        // A value of 4 characters or fewer cannot come out of "%.3f" for a
                        // non-negative count, so the two padding cases cover every short result.
                        if (String.format("%.3f", (double) mAhData / 1000.0).length() > 6) {
                            mAhDis.setText(String.format("%.3f", (double) mAhData / 1000.0) + "Ah");
                        } else {
                            if (String.format("%.3f", (double) mAhData / 1000.0).length() == 6) {
                                mAhDis.setText("0" + String.format("%.3f", (double) mAhData / 1000.0) + "Ah");
                            } else if (String.format("%.3f", (double) mAhData / 1000.0).length() == 5) {
                                mAhDis.setText("00" + String.format("%.3f", (double) mAhData / 1000.0) + "Ah");
                            }
                        }


                        //mWhData累计电能
                        DataTemp1 = data[83] & 0xff;
                        DataTemp2 = data[84] & 0xff;
                        DataTemp3 = data[85] & 0xff;
                        DataTemp4 = data[86] & 0xff;
                        // Words 40 and 41 hold the energy in the same 32-bit form, in
                        // milliwatt-hours, with the same zero-padding to three integer digits.
                        mWhData = (DataTemp1 << 24) | (DataTemp2 << 16) | (DataTemp3 << 8) | DataTemp4;

                        if (String.format("%.3f", (double) mWhData / 1000.0).length() > 6) {
                            mWhDis.setText(String.format("%.3f", (double) mWhData / 1000.0) + "Wh");
                        } else {
                            if (String.format("%.3f", (double) mWhData / 1000.0).length() == 6) {
                                mWhDis.setText("0" + String.format("%.3f", (double) mWhData / 1000.0) + "Wh");
                            } else if (String.format("%.3f", (double) mWhData / 1000.0).length() == 5) {
                                mWhDis.setText("00" + String.format("%.3f", (double) mWhData / 1000.0) + "Wh");
                            }
                        }


                        ProductSNData1 = data[5] & 0xff;
                        ProductSNData2 = data[6] & 0xff;
                        ProductSNData3 = data[7] & 0xff;
                        ProductSNData4 = data[8] & 0xff;
                        // Words 1 and 2 form the serial number. The parts are longs, so the shift
                        // by 24 cannot make the result negative. "%08d" pads to eight digits, so
                        // 1234 shows as "00001234".
                        ProductSNData = (ProductSNData1 << 24) | (ProductSNData2 << 16) | (ProductSNData3 << 8) | ProductSNData4;


                        ProductSNDis.setText(String.format("%08d", ProductSNData));

                        DataTemp1 = data[9] & 0xff;
                        DataTemp2 = data[10] & 0xff;
                        ProductFirmwareData = DataTemp1 * 256 + DataTemp2;
                        // Word 3 is the firmware number in hundredths. For example, 123 shows as
                        // "V1.23".
                        ProductFirmwareDis.setText(String.format("V%.2f", (double) ProductFirmwareData / 100.0));

                        // The serial and firmware are written to the device record only once per
                        // isGengXin request. The flag is cleared here so later polls do not
                        // rewrite the database.
                        if (isGengXin) {
                            deviceHelper.updateRdInfo(rdid,String.format("%08d", ProductSNData), String.format("V%.2f", (double) ProductFirmwareData / 100.0));
                            Log.d("RDSeries", "receivedMessage: " + rdid + " " + String.format("%08d", ProductSNData) + " " + String.format("V%.2f", (double) ProductFirmwareData / 100.0));
                            isGengXin = false;
                        }

                        // requestGet runs only on the first complete status frame, after the
                        // firmware field has been filled. checkUpdate is never set back to true in
                        // this method.
                        if (checkUpdate) {
                            requestGet();
                            checkUpdate = false;
                        }

                        // System temperature uses words 4 to 7 in the same sign-and-magnitude
                        // layout as the battery. Here any non-zero sign adds "-".
                        CtemperPNSystem = ((data[11] & 0xff) << 8) + (data[12] & 0xff);
                        CtemperDisSystem = ((data[13] & 0xff) << 8) + (data[14] & 0xff);
                        FtemperPNSystem = ((data[15] & 0xff) << 8) + (data[16] & 0xff);
                        DataTemp1 = data[17] & 0xff;
                        DataTemp2 = data[18] & 0xff;
                        FtemperDisSystem = DataTemp1 * 256 + DataTemp2;

                        //系统环境温度
                        if (CtemperDisSystem < 80) {
                            if (temperatureFlag == false) {

                                if (CtemperPNSystem == 0) {
                                    if (String.format("%2d", CtemperDisSystem).length() > 2) {
                                        mSystemTemper.setText(String.format("%2d", CtemperDisSystem) + "℃");
                                    } else {
                                        mSystemTemper.setText(String.format("%2d", CtemperDisSystem) + "℃");
                                    }
                                } else {
                                    mSystemTemper.setText("-" + String.format("%2d", CtemperDisSystem) + "℃");
                                }
                            } else {
                                if (FtemperPNSystem == 0) {
                                    mSystemTemper.setText(String.format("%2d", FtemperDisSystem) + "℉");
                                } else {
                                    mSystemTemper.setText("-" + String.format("%2d", FtemperDisSystem) + "℉");
                                }
                            }
                        }
                    }

                }

            // data[2] == 0x02 is a one-word reply, shown as the plain backlight number. Only
            // data[3..4] are read, which the length check at the top already covers.
            if ((data[1] & 0xff) == 0x03) {
                if ((data[2] & 0xff) == 0x02) {
                    DataTemp1 = data[3] & 0xff;
                    DataTemp2 = data[4] & 0xff;
                    BackLightRead = DataTemp1 * 256 + DataTemp2;
                    mBackLight.setText("" + BackLightRead);
                }
            }


            if ((data[1] & 0xff) == 0x03) {                  // 03 代表读取寄存器
                // A 0x08 reply carries four words: voltage set, current set, OVP and OCP. data[10]
                // is the last byte read, hence the length guard. The units follow the same
                // precision and Current_bite_flag rules as the live readings.
                if ((data[2] & 0xff) == 0x08 && data.length > 10) {              // 08 代表8个字节 regNum

                    // viewcall is inflated here only when it is null. A layout already assigned by
                    // the 0x48 branch is kept.
                    if (viewcall == null) {
                        //通过  LayoutInflater 获取 dialog的布局
                        viewcall = getLayoutInflater().inflate(R.layout.set_arry_view, null);
                    }

                    // In precision mode, voltages and OVP are in 0.01 V. With flag 0, current and
                    // OCP are in 0.001 A without padding (1500 shows as "1.500A"). With flag 1
                    // they are in 0.01 A, padded (150 shows as "01.50A").
                    if (PrecisionSelectFlag) {

                        DataTemp1 = data[3] & 0xff;
                        DataTemp2 = data[4] & 0xff;
                        arryVset = DataTemp1 * 256 + DataTemp2;

                        Log.d("RDSeries", "receivedArryVset: " + arryVset);

                        if (String.format("%.2f", (double) arryVset / 100.0).length() > 4) {
                            arrSetVRead.setText(String.format("%.2f", (double) arryVset / 100.0) + "V");
                        } else {
                            arrSetVRead.setText("0" + String.format("%.2f", (double) arryVset / 100.0) + "V");
                        }

                        DataTemp1 = data[5] & 0xff;
                        DataTemp2 = data[6] & 0xff;
                        arryIset = DataTemp1 * 256 + DataTemp2;

                        // The two current formats must match the units set by the model branch. If
                        // Current_bite_flag changes, the same word shows a tenfold different
                        // value.
                        if (Current_bite_flag == 0) {
                            arrSetIRead.setText(String.format("%.3f", (float) arryIset / 1000.0) + "A");
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) arryIset / 100.0).length() > 4) {
                                arrSetIRead.setText(String.format("%.2f", (float) arryIset / 100.0) + "A");
                            } else {
                                arrSetIRead.setText("0" + String.format("%.2f", (float) arryIset / 100.0) + "A");
                            }
                        }


                        DataTemp1 = data[7] & 0xff;
                        DataTemp2 = data[8] & 0xff;
                        ovpSet = DataTemp1 * 256 + DataTemp2;

                        // OVP is in the same units as the voltage set, so it uses the same
                        // two-decimal padding.
                        if (String.format("%.2f", (double) ovpSet / 100.0).length() > 4) {
                            arrOvpRead.setText(String.format("%.2f", (double) ovpSet / 100.0) + "V");
                        } else {
                            arrOvpRead.setText("0" + String.format("%.2f", (double) ovpSet / 100.0) + "V");
                        }


                        DataTemp1 = data[9] & 0xff;
                        DataTemp2 = data[10] & 0xff;
                        ocpSet = DataTemp1 * 256 + DataTemp2;

                        // OCP is in the same units as the current set and follows
                        // Current_bite_flag the same way.
                        if (Current_bite_flag == 0) {
                            arrOcpRead.setText(String.format("%.3f", (float) ocpSet / 1000.0) + "A");
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) ocpSet / 100.0).length() > 4) {
                                arrOcpRead.setText(String.format("%.2f", (float) ocpSet / 100.0) + "A");
                            } else {
                                arrOcpRead.setText("0" + String.format("%.2f", (float) ocpSet / 100.0) + "A");
                            }
                        }

                        Log.e("RDSeries", "arrayWriteStatus" + arrayWriteStatus);
                        // The editable fields are filled from the device only while
                        // arrayWriteStatus is true. Otherwise they keep what the user typed, and
                        // only the read-only labels update.
                        if (arrayWriteStatus) {
                            if (String.format("%.2f", (double) arryVset / 100.0).length() > 4) {
                                // The editable copies omit the "V" and "A" suffix that the labels
                                // carry, so the text can be parsed back as a number.
                                arrSetVWrite.setText(String.format("%.2f", (double) arryVset / 100.0));
                            } else {
                                arrSetVWrite.setText("0" + String.format("%.2f", (double) arryVset / 100.0));
                            }

                            if (Current_bite_flag == 0) {
                                arrSetIWrite.setText(String.format("%.3f", (float) arryIset / 1000.0));
                            } else if (Current_bite_flag == 1) {
                                if (String.format("%.2f", (float) arryIset / 100.0).length() > 4) {
                                    arrSetIWrite.setText(String.format("%.2f", (float) arryIset / 100.0));
                                } else {
                                    arrSetIWrite.setText("0" + String.format("%.2f", (float) arryIset / 100.0));
                                }
                            }

                            if (String.format("%.2f", (double) ovpSet / 100.0).length() > 4) {
                                arrOvpWrite.setText(String.format("%.2f", (double) ovpSet / 100.0));
                            } else {
                                arrOvpWrite.setText("0" + String.format("%.2f", (double) ovpSet / 100.0));
                            }

                            if (Current_bite_flag == 0) {
                                arrOcpWrite.setText(String.format("%.3f", (float) ocpSet / 1000.0));
                            } else if (Current_bite_flag == 1) {
                                if (String.format("%.2f", (float) ocpSet / 100.0).length() > 4) {
                                    arrOcpWrite.setText(String.format("%.2f", (float) ocpSet / 100.0));
                                } else {
                                    arrOcpWrite.setText("0" + String.format("%.2f", (float) ocpSet / 100.0));
                                }
                            }

                        }
                    } else {

                        // Without precision, voltages and OVP are in 0.001 V (5230 shows as
                        // "05.230V"). With flag 0, current is in 0.0001 A (15000 shows as
                        // "1.5000A"). With flag 1 it is in 0.001 A, padded.
                        DataTemp1 = data[3] & 0xff;
                        DataTemp2 = data[4] & 0xff;
                        arryVset = DataTemp1 * 256 + DataTemp2;

                        Log.d("RDSeries", "receivedArryVset: " + arryVset);

                        if (String.format("%.3f", (double) arryVset / 1000.0).length() > 5) {
                            arrSetVRead.setText(String.format("%.3f", (double) arryVset / 1000.0) + "V");
                        } else {
                            arrSetVRead.setText("0" + String.format("%.3f", (double) arryVset / 1000.0) + "V");
                        }

                        DataTemp1 = data[5] & 0xff;
                        DataTemp2 = data[6] & 0xff;
                        arryIset = DataTemp1 * 256 + DataTemp2;

                        if (Current_bite_flag == 0) {
                            arrSetIRead.setText(String.format("%.4f", (float) arryIset / 10000.0) + "A");
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                arrSetIRead.setText(String.format("%.3f", (float) arryIset / 1000.0) + "A");
                            } else {
                                arrSetIRead.setText("0" + String.format("%.3f", (float) arryIset / 1000.0) + "A");
                            }
                        }


                        DataTemp1 = data[7] & 0xff;
                        DataTemp2 = data[8] & 0xff;
                        ovpSet = DataTemp1 * 256 + DataTemp2;

                        if (String.format("%.3f", (double) ovpSet / 1000.0).length() > 5) {
                            arrOvpRead.setText(String.format("%.3f", (double) ovpSet / 1000.0) + "V");
                        } else {
                            arrOvpRead.setText("0" + String.format("%.3f", (double) ovpSet / 1000.0) + "V");
                        }


                        DataTemp1 = data[9] & 0xff;
                        DataTemp2 = data[10] & 0xff;
                        ocpSet = DataTemp1 * 256 + DataTemp2;

                        if (Current_bite_flag == 0) {
                            arrOcpRead.setText(String.format("%.4f", (float) ocpSet / 10000.0) + "A");
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                arrOcpRead.setText(String.format("%.3f", (float) ocpSet / 1000.0) + "A");
                            } else {
                                arrOcpRead.setText("0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A");
                            }
                        }

                        Log.e("RDSeries", "arrayWriteStatus" + arrayWriteStatus);

                        if (arrayWriteStatus) {
                            if (String.format("%.3f", (double) arryVset / 1000.0).length() > 5) {
                                arrSetVWrite.setText(String.format("%.3f", (double) arryVset / 1000.0));
                            } else {
                                arrSetVWrite.setText("0" + String.format("%.3f", (double) arryVset / 1000.0));
                            }

                            if (Current_bite_flag == 0) {
                                arrSetIWrite.setText(String.format("%.4f", (float) arryIset / 10000.0));
                            } else if (Current_bite_flag == 1) {
                                if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                    arrSetIWrite.setText(String.format("%.3f", (float) arryIset / 1000.0));
                                } else {
                                    arrSetIWrite.setText("0" + String.format("%.3f", (float) arryIset / 1000.0));
                                }
                            }

                            if (String.format("%.3f", (double) ovpSet / 1000.0).length() > 5) {
                                arrOvpWrite.setText(String.format("%.3f", (double) ovpSet / 1000.0));
                            } else {
                                arrOvpWrite.setText("0" + String.format("%.3f", (double) ovpSet / 1000.0));
                            }

                            if (Current_bite_flag == 0) {
                                arrOcpWrite.setText(String.format("%.4f", (float) ocpSet / 10000.0));
                            } else if (Current_bite_flag == 1) {
                                if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                    arrOcpWrite.setText(String.format("%.3f", (float) ocpSet / 1000.0));
                                } else {
                                    arrOcpWrite.setText("0" + String.format("%.3f", (float) ocpSet / 1000.0));
                                }
                            }
                        }
                    }

                }
            }



            if ((data[1] & 0xff) == 0x03) {                  // 03 代表读取寄存器
                // A 0x48 reply is 72 bytes: nine groups of four words. Group n starts at data[3 +
                // 8(n - 1)], so group nine starts at data[67]. data[74] is the last byte read,
                // hence the guard.
                if ((data[2] & 0xff) == 0x48 && data.length > 74) {              // 48 代表72个字节 regNum

                    // This branch always inflates a fresh layout into viewcall, replacing any
                    // earlier view.
                    viewcall = getLayoutInflater().inflate(R.layout.biaoge_dialog, null);//通过  LayoutInflater 获取 dialog的布局

                    if (PrecisionSelectFlag) {

                        DataTemp1 = data[3] & 0xff;
                        DataTemp2 = data[4] & 0xff;
                        // Each group is read as voltage set, current set, OVP and OCP, in that
                        // order. The four strings are passed to the dialog in the same order.
                        arryVset = DataTemp1 * 256 + DataTemp2;

                        Log.d("RDSeries", "receivedArryVset: " + arryVset);

                        if (String.format("%.2f", (double) arryVset / 100.0).length() > 4) {
                            vSetOneValue = String.format("%.2f", (double) arryVset / 100.0) + "V";
                        } else {
                            vSetOneValue = "0" + String.format("%.2f", (double) arryVset / 100.0) + "V";
                        }

                        DataTemp1 = data[5] & 0xff;
                        DataTemp2 = data[6] & 0xff;
                        arryIset = DataTemp1 * 256 + DataTemp2;

                        // 60126 is checked before Current_bite_flag because it runs with flag 0
                        // but needs 0.001 A with two integer digits. For example, 1234 shows as
                        // "01.234A", not "1.234A".
                        if(PrductMode == 60126)
                        {
                            if (String.format("%.3f", (double) arryIset / 1000.0).length() > 5) {
                                iSetOneValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetOneValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }

                        }else if (Current_bite_flag == 0) {
                            iSetOneValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) arryIset / 100.0).length() > 4) {
                                iSetOneValue = String.format("%.2f", (float) arryIset / 100.0) + "A";
                            } else {
                                iSetOneValue = "0" + String.format("%.2f", (float) arryIset / 100.0) + "A";
                            }
                        }

                        DataTemp1 = data[7] & 0xff;
                        DataTemp2 = data[8] & 0xff;
                        ovpSet = DataTemp1 * 256 + DataTemp2;

                        // In the table, OVP uses the voltage units: 3000 shows as "30.00V" and 500
                        // as "05.00V".
                        if (String.format("%.2f", (double) ovpSet / 100.0).length() > 4) {
                            sOvpOneValue = String.format("%.2f", (double) ovpSet / 100.0) + "V";
                        } else {
                            sOvpOneValue = "0" + String.format("%.2f", (double) ovpSet / 100.0) + "V";
                        }


                        DataTemp1 = data[9] & 0xff;
                        DataTemp2 = data[10] & 0xff;
                        ocpSet = DataTemp1 * 256 + DataTemp2;

                        // OCP in the table follows the same 60126-first rule as the current set,
                        // so both columns of a group show the same number of decimals.
                        if(PrductMode == 60126)
                        {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpOneValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpOneValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        } else if (Current_bite_flag == 0) {
                            sOcpOneValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) ocpSet / 100.0).length() > 4) {
                                sOcpOneValue = String.format("%.2f", (float) ocpSet / 100.0) + "A";
                            } else {
                                sOcpOneValue = "0" + String.format("%.2f", (float) ocpSet / 100.0) + "A";
                            }
                        }

                        // Each group is sent to the dialog as soon as its four strings are built.
                        // If the method stops partway, the earlier groups in the dialog already
                        // hold the new values.
                        callOutDialog.setGroupOneValue(vSetOneValue, iSetOneValue, sOvpOneValue, sOcpOneValue);

                        // Group two starts 8 bytes after group one, at data[11]. Each later group
                        // moves on by another 8 bytes.
                        DataTemp1 = data[11] & 0xff;
                        DataTemp2 = data[12] & 0xff;
                        arryVset = DataTemp1 * 256 + DataTemp2;

                        Log.d("RDSeries", "receivedArryVset: " + arryVset);

                        if (String.format("%.2f", (double) arryVset / 100.0).length() > 4) {
                            vSetTwoValue = String.format("%.2f", (double) arryVset / 100.0) + "V";
                        } else {
                            vSetTwoValue = "0" + String.format("%.2f", (double) arryVset / 100.0) + "V";
                        }

                        DataTemp1 = data[13] & 0xff;
                        DataTemp2 = data[14] & 0xff;
                        arryIset = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126)
                        {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetTwoValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetTwoValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }
                        else if (Current_bite_flag == 0) {
                            iSetTwoValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) arryIset / 100.0).length() > 4) {
                                iSetTwoValue = String.format("%.2f", (float) arryIset / 100.0) + "A";
                            } else {
                                iSetTwoValue = "0" + String.format("%.2f", (float) arryIset / 100.0) + "A";
                            }
                        }

                        DataTemp1 = data[15] & 0xff;
                        DataTemp2 = data[16] & 0xff;
                        ovpSet = DataTemp1 * 256 + DataTemp2;

                        if (String.format("%.2f", (double) ovpSet / 100.0).length() > 4) {
                            sOvpTwoValue = String.format("%.2f", (double) ovpSet / 100.0) + "V";
                        } else {
                            sOvpTwoValue = "0" + String.format("%.2f", (double) ovpSet / 100.0) + "V";
                        }


                        DataTemp1 = data[17] & 0xff;
                        DataTemp2 = data[18] & 0xff;
                        ocpSet = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126)
                        {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpTwoValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpTwoValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }
                        else if (Current_bite_flag == 0) {
                            sOcpTwoValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) ocpSet / 100.0).length() > 4) {
                                sOcpTwoValue = String.format("%.2f", (float) ocpSet / 100.0) + "A";
                            } else {
                                sOcpTwoValue = "0" + String.format("%.2f", (float) ocpSet / 100.0) + "A";
                            }
                        }

                        callOutDialog.setGroupTwoValue(vSetTwoValue, iSetTwoValue, sOvpTwoValue, sOcpTwoValue);

                        DataTemp1 = data[19] & 0xff;
                        DataTemp2 = data[20] & 0xff;
                        arryVset = DataTemp1 * 256 + DataTemp2;

                        Log.d("RDSeries", "receivedArryVset: " + arryVset);

                        if (String.format("%.2f", (double) arryVset / 100.0).length() > 4) {
                            vSetThreeValue = String.format("%.2f", (double) arryVset / 100.0) + "V";
                        } else {
                            vSetThreeValue = "0" + String.format("%.2f", (double) arryVset / 100.0) + "V";
                        }

                        DataTemp1 = data[21] & 0xff;
                        DataTemp2 = data[22] & 0xff;
                        arryIset = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126)
                        {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetThreeValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetThreeValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }
                        else if (Current_bite_flag == 0) {
                            iSetThreeValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) arryIset / 100.0).length() > 4) {
                                iSetThreeValue = String.format("%.2f", (float) arryIset / 100.0) + "A";
                            } else {
                                iSetThreeValue = "0" + String.format("%.2f", (float) arryIset / 100.0) + "A";
                            }
                        }

                        DataTemp1 = data[23] & 0xff;
                        DataTemp2 = data[24] & 0xff;
                        ovpSet = DataTemp1 * 256 + DataTemp2;

                        if (String.format("%.2f", (double) ovpSet / 100.0).length() > 4) {
                            sOvpThreeValue = String.format("%.2f", (double) ovpSet / 100.0) + "V";
                        } else {
                            sOvpThreeValue = "0" + String.format("%.2f", (double) ovpSet / 100.0) + "V";
                        }


                        DataTemp1 = data[25] & 0xff;
                        DataTemp2 = data[26] & 0xff;
                        ocpSet = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126)
                        {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpThreeValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpThreeValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }
                        else if (Current_bite_flag == 0) {
                            sOcpThreeValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) ocpSet / 100.0).length() > 4) {
                                sOcpThreeValue = String.format("%.2f", (float) ocpSet / 100.0) + "A";
                            } else {
                                sOcpThreeValue = "0" + String.format("%.2f", (float) ocpSet / 100.0) + "A";
                            }
                        }

                        callOutDialog.setGroupThreeValue(vSetThreeValue, iSetThreeValue, sOvpThreeValue, sOcpThreeValue);

                        DataTemp1 = data[27] & 0xff;
                        DataTemp2 = data[28] & 0xff;
                        arryVset = DataTemp1 * 256 + DataTemp2;

                        Log.d("RDSeries", "receivedArryVset: " + arryVset);

                        if (String.format("%.2f", (double) arryVset / 100.0).length() > 4) {
                            vSetFourValue = String.format("%.2f", (double) arryVset / 100.0) + "V";
                        } else {
                            vSetFourValue = "0" + String.format("%.2f", (double) arryVset / 100.0) + "V";
                        }

                        DataTemp1 = data[29] & 0xff;
                        DataTemp2 = data[30] & 0xff;
                        arryIset = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetFourValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetFourValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            iSetFourValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) arryIset / 100.0).length() > 4) {
                                iSetFourValue = String.format("%.2f", (float) arryIset / 100.0) + "A";
                            } else {
                                iSetFourValue = "0" + String.format("%.2f", (float) arryIset / 100.0) + "A";
                            }
                        }

                        DataTemp1 = data[31] & 0xff;
                        DataTemp2 = data[32] & 0xff;
                        ovpSet = DataTemp1 * 256 + DataTemp2;

                        if (String.format("%.2f", (double) ovpSet / 100.0).length() > 4) {
                            sOvpFourValue = String.format("%.2f", (double) ovpSet / 100.0) + "V";
                        } else {
                            sOvpFourValue = "0" + String.format("%.2f", (double) ovpSet / 100.0) + "V";
                        }


                        DataTemp1 = data[33] & 0xff;
                        DataTemp2 = data[34] & 0xff;
                        ocpSet = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpFourValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpFourValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            sOcpFourValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) ocpSet / 100.0).length() > 4) {
                                sOcpFourValue = String.format("%.2f", (float) ocpSet / 100.0) + "A";
                            } else {
                                sOcpFourValue = "0" + String.format("%.2f", (float) ocpSet / 100.0) + "A";
                            }
                        }

                        callOutDialog.setGroupFourValue(vSetFourValue, iSetFourValue, sOvpFourValue, sOcpFourValue);

                        DataTemp1 = data[35] & 0xff;
                        DataTemp2 = data[36] & 0xff;
                        arryVset = DataTemp1 * 256 + DataTemp2;

                        Log.d("RDSeries", "receivedArryVset: " + arryVset);

                        if (String.format("%.2f", (double) arryVset / 100.0).length() > 4) {
                            vSetFiveValue = String.format("%.2f", (double) arryVset / 100.0) + "V";
                        } else {
                            vSetFiveValue = "0" + String.format("%.2f", (double) arryVset / 100.0) + "V";
                        }

                        DataTemp1 = data[37] & 0xff;
                        DataTemp2 = data[38] & 0xff;
                        arryIset = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetFiveValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetFiveValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            iSetFiveValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) arryIset / 100.0).length() > 4) {
                                iSetFiveValue = String.format("%.2f", (float) arryIset / 100.0) + "A";
                            } else {
                                iSetFiveValue = "0" + String.format("%.2f", (float) arryIset / 100.0) + "A";
                            }
                        }

                        DataTemp1 = data[39] & 0xff;
                        DataTemp2 = data[40] & 0xff;
                        ovpSet = DataTemp1 * 256 + DataTemp2;

                        if (String.format("%.2f", (double) ovpSet / 100.0).length() > 4) {
                            sOvpFiveValue = String.format("%.2f", (double) ovpSet / 100.0) + "V";
                        } else {
                            sOvpFiveValue = "0" + String.format("%.2f", (double) ovpSet / 100.0) + "V";
                        }


                        DataTemp1 = data[41] & 0xff;
                        DataTemp2 = data[42] & 0xff;
                        ocpSet = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpFiveValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpFiveValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            sOcpFiveValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) ocpSet / 100.0).length() > 4) {
                                sOcpFiveValue = String.format("%.2f", (float) ocpSet / 100.0) + "A";
                            } else {
                                sOcpFiveValue = "0" + String.format("%.2f", (float) ocpSet / 100.0) + "A";
                            }
                        }

                        callOutDialog.setGroupFiveValue(vSetFiveValue, iSetFiveValue, sOvpFiveValue, sOcpFiveValue);

                        DataTemp1 = data[43] & 0xff;
                        DataTemp2 = data[44] & 0xff;
                        arryVset = DataTemp1 * 256 + DataTemp2;

                        Log.d("RDSeries", "receivedArryVset: " + arryVset);

                        if (String.format("%.2f", (double) arryVset / 100.0).length() > 4) {
                            vSetSixValue = String.format("%.2f", (double) arryVset / 100.0) + "V";
                        } else {
                            vSetSixValue = "0" + String.format("%.2f", (double) arryVset / 100.0) + "V";
                        }

                        DataTemp1 = data[45] & 0xff;
                        DataTemp2 = data[46] & 0xff;
                        arryIset = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetSixValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetSixValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            iSetSixValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) arryIset / 100.0).length() > 4) {
                                iSetSixValue = String.format("%.2f", (float) arryIset / 100.0) + "A";
                            } else {
                                iSetSixValue = "0" + String.format("%.2f", (float) arryIset / 100.0) + "A";
                            }
                        }

                        DataTemp1 = data[47] & 0xff;
                        DataTemp2 = data[48] & 0xff;
                        ovpSet = DataTemp1 * 256 + DataTemp2;

                        if (String.format("%.2f", (double) ovpSet / 100.0).length() > 4) {
                            sOvpSixValue = String.format("%.2f", (double) ovpSet / 100.0) + "V";
                        } else {
                            sOvpSixValue = "0" + String.format("%.2f", (double) ovpSet / 100.0) + "V";
                        }


                        DataTemp1 = data[49] & 0xff;
                        DataTemp2 = data[50] & 0xff;
                        ocpSet = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpSixValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpSixValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            sOcpSixValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) ocpSet / 100.0).length() > 4) {
                                sOcpSixValue = String.format("%.2f", (float) ocpSet / 100.0) + "A";
                            } else {
                                sOcpSixValue = "0" + String.format("%.2f", (float) ocpSet / 100.0) + "A";
                            }
                        }

                        callOutDialog.setGroupSixValue(vSetSixValue, iSetSixValue, sOvpSixValue, sOcpSixValue);

                        DataTemp1 = data[51] & 0xff;
                        DataTemp2 = data[52] & 0xff;
                        arryVset = DataTemp1 * 256 + DataTemp2;

                        Log.d("RDSeries", "receivedArryVset: " + arryVset);

                        if (String.format("%.2f", (double) arryVset / 100.0).length() > 4) {
                            vSetSevenValue = String.format("%.2f", (double) arryVset / 100.0) + "V";
                        } else {
                            vSetSevenValue = "0" + String.format("%.2f", (double) arryVset / 100.0) + "V";
                        }

                        DataTemp1 = data[53] & 0xff;
                        DataTemp2 = data[54] & 0xff;
                        arryIset = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetSevenValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetSevenValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            iSetSevenValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) arryIset / 100.0).length() > 4) {
                                iSetSevenValue = String.format("%.2f", (float) arryIset / 100.0) + "A";
                            } else {
                                iSetSevenValue = "0" + String.format("%.2f", (float) arryIset / 100.0) + "A";
                            }
                        }

                        DataTemp1 = data[55] & 0xff;
                        DataTemp2 = data[56] & 0xff;

                        ovpSet = DataTemp1 * 256 + DataTemp2;

                        if (String.format("%.2f", (double) ovpSet / 100.0).length() > 4) {
                            sOvpSevenValue = String.format("%.2f", (double) ovpSet / 100.0) + "V";
                        } else {
                            sOvpSevenValue = "0" + String.format("%.2f", (double) ovpSet / 100.0) + "V";
                        }


                        DataTemp1 = data[57] & 0xff;
                        DataTemp2 = data[58] & 0xff;

                        ocpSet = DataTemp1 * 256 + DataTemp2;
                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpSevenValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpSevenValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            sOcpSevenValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) ocpSet / 100.0).length() > 4) {
                                sOcpSevenValue = String.format("%.2f", (float) ocpSet / 100.0) + "A";
                            } else {
                                sOcpSevenValue = "0" + String.format("%.2f", (float) ocpSet / 100.0) + "A";
                            }
                        }

                        callOutDialog.setGroupSevenValue(vSetSevenValue, iSetSevenValue, sOvpSevenValue, sOcpSevenValue);

                        DataTemp1 = data[59] & 0xff;
                        DataTemp2 = data[60] & 0xff;

                        arryVset = DataTemp1 * 256 + DataTemp2;

                        Log.d("RDSeries", "receivedArryVset: " + arryVset);

                        if (String.format("%.2f", (double) arryVset / 100.0).length() > 4) {
                            vSetEightValue = String.format("%.2f", (double) arryVset / 100.0) + "V";
                        } else {
                            vSetEightValue = "0" + String.format("%.2f", (double) arryVset / 100.0) + "V";
                        }

                        DataTemp1 = data[61] & 0xff;
                        DataTemp2 = data[62] & 0xff;
                        arryIset = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetEightValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetEightValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            iSetEightValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) arryIset / 100.0).length() > 4) {
                                iSetEightValue = String.format("%.2f", (float) arryIset / 100.0) + "A";
                            } else {
                                iSetEightValue = "0" + String.format("%.2f", (float) arryIset / 100.0) + "A";
                            }
                        }

                        DataTemp1 = data[63] & 0xff;
                        DataTemp2 = data[64] & 0xff;
                        ovpSet = DataTemp1 * 256 + DataTemp2;

                        if (String.format("%.2f", (double) ovpSet / 100.0).length() > 4) {
                            sOvpEightValue = String.format("%.2f", (double) ovpSet / 100.0) + "V";
                        } else {
                            sOvpEightValue = "0" + String.format("%.2f", (double) ovpSet / 100.0) + "V";
                        }


                        DataTemp1 = data[65] & 0xff;
                        DataTemp2 = data[66] & 0xff;
                        ocpSet = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpEightValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpEightValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            sOcpEightValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) ocpSet / 100.0).length() > 4) {
                                sOcpEightValue = String.format("%.2f", (float) ocpSet / 100.0) + "A";
                            } else {
                                sOcpEightValue = "0" + String.format("%.2f", (float) ocpSet / 100.0) + "A";
                            }
                        }

                        callOutDialog.setGroupEightValue(vSetEightValue, iSetEightValue, sOvpEightValue, sOcpEightValue);

                        DataTemp1 = data[67] & 0xff;
                        DataTemp2 = data[68] & 0xff;

                        arryVset = DataTemp1 * 256 + DataTemp2;

                        Log.d("RDSeries", "receivedArryVset: " + arryVset);

                        if (String.format("%.2f", (double) arryVset / 100.0).length() > 4) {
                            vSetNineValue = String.format("%.2f", (double) arryVset / 100.0) + "V";
                        } else {
                            vSetNineValue = "0" + String.format("%.2f", (double) arryVset / 100.0) + "V";
                        }

                        DataTemp1 = data[69] & 0xff;
                        DataTemp2 = data[70] & 0xff;
                        arryIset = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetNineValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetNineValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            iSetNineValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) arryIset / 100.0).length() > 4) {
                                iSetNineValue = String.format("%.2f", (float) arryIset / 100.0) + "A";
                            } else {
                                iSetNineValue = "0" + String.format("%.2f", (float) arryIset / 100.0) + "A";
                            }
                        }

                        DataTemp1 = data[71] & 0xff;
                        DataTemp2 = data[72] & 0xff;
                        ovpSet = DataTemp1 * 256 + DataTemp2;

                        if (String.format("%.2f", (double) ovpSet / 100.0).length() > 4) {
                            sOvpNineValue = String.format("%.2f", (double) ovpSet / 100.0) + "V";
                        } else {
                            sOvpNineValue = "0" + String.format("%.2f", (double) ovpSet / 100.0) + "V";
                        }


                        DataTemp1 = data[73] & 0xff;
                        DataTemp2 = data[74] & 0xff;
                        ocpSet = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpNineValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpNineValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            sOcpNineValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) ocpSet / 100.0).length() > 4) {
                                sOcpNineValue = String.format("%.2f", (float) ocpSet / 100.0) + "A";
                            } else {
                                sOcpNineValue = "0" + String.format("%.2f", (float) ocpSet / 100.0) + "A";
                            }
                        }

                        // Group nine ends at data[74], the last byte covered by the 0x48 length
                        // check.
                        callOutDialog.setGroupNineValue(vSetNineValue, iSetNineValue, sOvpNineValue, sOcpNineValue);
                    } else {

                        // The non-precision table uses 0.001 V for voltages and OVP. With flag 0,
                        // current is in 0.0001 A. With flag 1 and for 60126, it is in 0.001 A,
                        // padded to two integer digits.
                        DataTemp1 = data[3] & 0xff;
                        DataTemp2 = data[4] & 0xff;
                        arryVset = DataTemp1 * 256 + DataTemp2;

                        Log.d("RDSeries", "receivedArryVset: " + arryVset);

                        // In 0.001 V units, 5230 formats as "5.230", which is 5 characters, so it
                        // gets a leading "0" and becomes "05.230V".
                        if (String.format("%.3f", (double) arryVset / 1000.0).length() > 5) {
                            vSetOneValue = String.format("%.3f", (double) arryVset / 1000.0) + "V";
                        } else {
                            vSetOneValue = "0" + String.format("%.3f", (double) arryVset / 1000.0) + "V";
                        }

                        DataTemp1 = data[5] & 0xff;
                        DataTemp2 = data[6] & 0xff;
                        arryIset = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetOneValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetOneValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            // Flag 0 here uses four decimals. 12345 shows as "1.2345A" with no
                            // padding, because it always has one integer digit.
                            iSetOneValue = String.format("%.4f", (float) arryIset / 10000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetOneValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetOneValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }

                        DataTemp1 = data[7] & 0xff;
                        DataTemp2 = data[8] & 0xff;
                        ovpSet = DataTemp1 * 256 + DataTemp2;

                        if (String.format("%.3f", (double) ovpSet / 1000.0).length() > 5) {
                            sOvpOneValue = String.format("%.3f", (double) ovpSet / 1000.0) + "V";
                        } else {
                            sOvpOneValue = "0" + String.format("%.3f", (double) ovpSet / 1000.0) + "V";
                        }

                        DataTemp1 = data[9] & 0xff;
                        DataTemp2 = data[10] & 0xff;
                        ocpSet = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpOneValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpOneValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            sOcpOneValue = String.format("%.4f", (float) ocpSet / 10000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpOneValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpOneValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }

                        callOutDialog.setGroupOneValue(vSetOneValue, iSetOneValue, sOvpOneValue, sOcpOneValue);

                        DataTemp1 = data[11] & 0xff;
                        DataTemp2 = data[12] & 0xff;
                        arryVset = DataTemp1 * 256 + DataTemp2;

                        Log.d("RDSeries", "receivedArryVset: " + arryVset);

                        if (String.format("%.3f", (double) arryVset / 1000.0).length() > 5) {
                            vSetTwoValue = String.format("%.3f", (double) arryVset / 1000.0) + "V";
                        } else {
                            vSetTwoValue = "0" + String.format("%.3f", (double) arryVset / 1000.0) + "V";
                        }

                        DataTemp1 = data[13] & 0xff;
                        DataTemp2 = data[14] & 0xff;
                        arryIset = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetTwoValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetTwoValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            iSetTwoValue = String.format("%.4f", (float) arryIset / 10000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetTwoValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetTwoValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }

                        DataTemp1 = data[15] & 0xff;
                        DataTemp2 = data[16] & 0xff;
                        ovpSet = DataTemp1 * 256 + DataTemp2;

                        if (String.format("%.3f", (double) ovpSet / 1000.0).length() > 5) {
                            sOvpTwoValue = String.format("%.3f", (double) ovpSet / 1000.0) + "V";
                        } else {
                            sOvpTwoValue = "0" + String.format("%.3f", (double) ovpSet / 1000.0) + "V";
                        }

                        DataTemp1 = data[17] & 0xff;
                        DataTemp2 = data[18] & 0xff;
                        ocpSet = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpTwoValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpTwoValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            sOcpTwoValue = String.format("%.4f", (float) ocpSet / 10000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpTwoValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpTwoValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }

                        callOutDialog.setGroupTwoValue(vSetTwoValue, iSetTwoValue, sOvpTwoValue, sOcpTwoValue);

                        DataTemp1 = data[19] & 0xff;
                        DataTemp2 = data[20] & 0xff;
                        arryVset = DataTemp1 * 256 + DataTemp2;

                        Log.d("RDSeries", "receivedArryVset: " + arryVset);

                        if (String.format("%.3f", (double) arryVset / 1000.0).length() > 5) {
                            vSetThreeValue = String.format("%.3f", (double) arryVset / 1000.0) + "V";
                        } else {
                            vSetThreeValue = "0" + String.format("%.3f", (double) arryVset / 1000.0) + "V";
                        }

                        DataTemp1 = data[21] & 0xff;
                        DataTemp2 = data[22] & 0xff;
                        arryIset = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetThreeValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetThreeValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            iSetThreeValue = String.format("%.4f", (float) arryIset / 10000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetThreeValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetThreeValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }

                        DataTemp1 = data[23] & 0xff;
                        DataTemp2 = data[24] & 0xff;
                        ovpSet = DataTemp1 * 256 + DataTemp2;

                        if (String.format("%.3f", (double) ovpSet / 1000.0).length() > 5) {
                            sOvpThreeValue = String.format("%.3f", (double) ovpSet / 1000.0) + "V";
                        } else {
                            sOvpThreeValue = "0" + String.format("%.3f", (double) ovpSet / 1000.0) + "V";
                        }

                        DataTemp1 = data[25] & 0xff;
                        DataTemp2 = data[26] & 0xff;
                        ocpSet = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpThreeValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpThreeValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            sOcpThreeValue = String.format("%.4f", (float) ocpSet / 10000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpThreeValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpThreeValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }

                        callOutDialog.setGroupThreeValue(vSetThreeValue, iSetThreeValue, sOvpThreeValue, sOcpThreeValue);

                        DataTemp1 = data[27] & 0xff;
                        DataTemp2 = data[28] & 0xff;
                        arryVset = DataTemp1 * 256 + DataTemp2;

                        Log.d("RDSeries", "receivedArryVset: " + arryVset);

                        if (String.format("%.3f", (double) arryVset / 1000.0).length() > 5) {
                            vSetFourValue = String.format("%.3f", (double) arryVset / 1000.0) + "V";
                        } else {
                            vSetFourValue = "0" + String.format("%.3f", (double) arryVset / 1000.0) + "V";
                        }

                        DataTemp1 = data[29] & 0xff;
                        DataTemp2 = data[30] & 0xff;
                        arryIset = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetFourValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetFourValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            iSetFourValue = String.format("%.4f", (float) arryIset / 10000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetFourValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetFourValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }

                        DataTemp1 = data[31] & 0xff;
                        DataTemp2 = data[32] & 0xff;
                        ovpSet = DataTemp1 * 256 + DataTemp2;

                        if (String.format("%.3f", (double) ovpSet / 1000.0).length() > 5) {
                            sOvpFourValue = String.format("%.3f", (double) ovpSet / 1000.0) + "V";
                        } else {
                            sOvpFourValue = "0" + String.format("%.3f", (double) ovpSet / 1000.0) + "V";
                        }

                        DataTemp1 = data[33] & 0xff;
                        DataTemp2 = data[34] & 0xff;
                        ocpSet = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpFourValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpFourValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            sOcpFourValue = String.format("%.4f", (float) ocpSet / 10000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpFourValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpFourValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }

                        callOutDialog.setGroupFourValue(vSetFourValue, iSetFourValue, sOvpFourValue, sOcpFourValue);

                        DataTemp1 = data[35] & 0xff;
                        DataTemp2 = data[36] & 0xff;
                        arryVset = DataTemp1 * 256 + DataTemp2;

                        Log.d("RDSeries", "receivedArryVset: " + arryVset);

                        if (String.format("%.3f", (double) arryVset / 1000.0).length() > 5) {
                            vSetFiveValue = String.format("%.3f", (double) arryVset / 1000.0) + "V";
                        } else {
                            vSetFiveValue = "0" + String.format("%.3f", (double) arryVset / 1000.0) + "V";
                        }

                        DataTemp1 = data[37] & 0xff;
                        DataTemp2 = data[38] & 0xff;
                        arryIset = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetFiveValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetFiveValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            iSetFiveValue = String.format("%.4f", (float) arryIset / 10000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetFiveValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetFiveValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }

                        DataTemp1 = data[39] & 0xff;
                        DataTemp2 = data[40] & 0xff;
                        ovpSet = DataTemp1 * 256 + DataTemp2;

                        if (String.format("%.3f", (double) ovpSet / 1000.0).length() > 5) {
                            sOvpFiveValue = String.format("%.3f", (double) ovpSet / 1000.0) + "V";
                        } else {
                            sOvpFiveValue = "0" + String.format("%.3f", (double) ovpSet / 1000.0) + "V";
                        }

                        DataTemp1 = data[41] & 0xff;
                        DataTemp2 = data[42] & 0xff;
                        ocpSet = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpFiveValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpFiveValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            sOcpFiveValue = String.format("%.4f", (float) ocpSet / 10000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpFiveValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpFiveValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }

                        callOutDialog.setGroupFiveValue(vSetFiveValue, iSetFiveValue, sOvpFiveValue, sOcpFiveValue);

                        DataTemp1 = data[43] & 0xff;
                        DataTemp2 = data[44] & 0xff;
                        arryVset = DataTemp1 * 256 + DataTemp2;

                        Log.d("RDSeries", "receivedArryVset: " + arryVset);

                        if (String.format("%.3f", (double) arryVset / 1000.0).length() > 5) {
                            vSetSixValue = String.format("%.3f", (double) arryVset / 1000.0) + "V";
                        } else {
                            vSetSixValue = "0" + String.format("%.3f", (double) arryVset / 1000.0) + "V";
                        }

                        DataTemp1 = data[45] & 0xff;
                        DataTemp2 = data[46] & 0xff;
                        arryIset = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetSixValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetSixValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            iSetSixValue = String.format("%.4f", (float) arryIset / 10000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetSixValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetSixValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }

                        DataTemp1 = data[47] & 0xff;
                        DataTemp2 = data[48] & 0xff;
                        ovpSet = DataTemp1 * 256 + DataTemp2;

                        if (String.format("%.3f", (double) ovpSet / 1000.0).length() > 5) {
                            sOvpSixValue = String.format("%.3f", (double) ovpSet / 1000.0) + "V";
                        } else {
                            sOvpSixValue = "0" + String.format("%.3f", (double) ovpSet / 1000.0) + "V";
                        }

                        DataTemp1 = data[49] & 0xff;
                        DataTemp2 = data[50] & 0xff;
                        ocpSet = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpSixValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpSixValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            sOcpSixValue = String.format("%.4f", (float) ocpSet / 10000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpSixValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpSixValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }

                        callOutDialog.setGroupSixValue(vSetSixValue, iSetSixValue, sOvpSixValue, sOcpSixValue);

                        DataTemp1 = data[51] & 0xff;
                        DataTemp2 = data[52] & 0xff;
                        arryVset = DataTemp1 * 256 + DataTemp2;

                        Log.d("RDSeries", "receivedArryVset: " + arryVset);

                        if (String.format("%.3f", (double) arryVset / 1000.0).length() > 5) {
                            vSetSevenValue = String.format("%.3f", (double) arryVset / 1000.0) + "V";
                        } else {
                            vSetSevenValue = "0" + String.format("%.3f", (double) arryVset / 1000.0) + "V";
                        }

                        DataTemp1 = data[53] & 0xff;
                        DataTemp2 = data[54] & 0xff;
                        arryIset = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetSevenValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetSevenValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            iSetSevenValue = String.format("%.4f", (float) arryIset / 10000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetSevenValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetSevenValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }

                        DataTemp1 = data[55] & 0xff;
                        DataTemp2 = data[56] & 0xff;
                        ovpSet = DataTemp1 * 256 + DataTemp2;

                        if (String.format("%.3f", (double) ovpSet / 1000.0).length() > 5) {
                            sOvpSevenValue = String.format("%.3f", (double) ovpSet / 1000.0) + "V";
                        } else {
                            sOvpSevenValue = "0" + String.format("%.3f", (double) ovpSet / 1000.0) + "V";
                        }

                        DataTemp1 = data[57] & 0xff;
                        DataTemp2 = data[58] & 0xff;
                        ocpSet = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpSevenValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpSevenValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            sOcpSevenValue = String.format("%.4f", (float) ocpSet / 10000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpSevenValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpSevenValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }

                        callOutDialog.setGroupSevenValue(vSetSevenValue, iSetSevenValue, sOvpSevenValue, sOcpSevenValue);

                        DataTemp1 = data[59] & 0xff;
                        DataTemp2 = data[60] & 0xff;
                        arryVset = DataTemp1 * 256 + DataTemp2;

                        Log.d("RDSeries", "receivedArryVset: " + arryVset);

                        if (String.format("%.3f", (double) arryVset / 1000.0).length() > 5) {
                            vSetEightValue = String.format("%.3f", (double) arryVset / 1000.0) + "V";
                        } else {
                            vSetEightValue = "0" + String.format("%.3f", (double) arryVset / 1000.0) + "V";
                        }

                        DataTemp1 = data[61] & 0xff;
                        DataTemp2 = data[62] & 0xff;
                        arryIset = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetEightValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetEightValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            iSetEightValue = String.format("%.4f", (float) arryIset / 10000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetEightValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetEightValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }

                        DataTemp1 = data[63] & 0xff;
                        DataTemp2 = data[64] & 0xff;
                        ovpSet = DataTemp1 * 256 + DataTemp2;

                        if (String.format("%.3f", (double) ovpSet / 1000.0).length() > 5) {
                            sOvpEightValue = String.format("%.3f", (double) ovpSet / 1000.0) + "V";
                        } else {
                            sOvpEightValue = "0" + String.format("%.3f", (double) ovpSet / 1000.0) + "V";
                        }

                        DataTemp1 = data[65] & 0xff;
                        DataTemp2 = data[66] & 0xff;
                        ocpSet = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpEightValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpEightValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            sOcpEightValue = String.format("%.4f", (float) ocpSet / 10000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpEightValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpEightValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }

                        callOutDialog.setGroupEightValue(vSetEightValue, iSetEightValue, sOvpEightValue, sOcpEightValue);

                        DataTemp1 = data[67] & 0xff;
                        DataTemp2 = data[68] & 0xff;
                        arryVset = DataTemp1 * 256 + DataTemp2;

                        Log.d("RDSeries", "receivedArryVset: " + arryVset);

                        if (String.format("%.3f", (double) arryVset / 1000.0).length() > 5) {
                            vSetNineValue = String.format("%.3f", (double) arryVset / 1000.0) + "V";
                        } else {
                            vSetNineValue = "0" + String.format("%.3f", (double) arryVset / 1000.0) + "V";
                        }

                        DataTemp1 = data[69] & 0xff;
                        DataTemp2 = data[70] & 0xff;
                        arryIset = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetNineValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetNineValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            iSetNineValue = String.format("%.4f", (float) arryIset / 10000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.3f", (float) arryIset / 1000.0).length() > 5) {
                                iSetNineValue = String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            } else {
                                iSetNineValue = "0" + String.format("%.3f", (float) arryIset / 1000.0) + "A";
                            }
                        }

                        DataTemp1 = data[71] & 0xff;
                        DataTemp2 = data[72] & 0xff;
                        ovpSet = DataTemp1 * 256 + DataTemp2;

                        if (String.format("%.3f", (double) ovpSet / 1000.0).length() > 5) {
                            sOvpNineValue = String.format("%.3f", (double) ovpSet / 1000.0) + "V";
                        } else {
                            sOvpNineValue = "0" + String.format("%.3f", (double) ovpSet / 1000.0) + "V";
                        }

                        DataTemp1 = data[73] & 0xff;
                        DataTemp2 = data[74] & 0xff;
                        ocpSet = DataTemp1 * 256 + DataTemp2;

                        if(PrductMode == 60126) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpNineValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpNineValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }else if (Current_bite_flag == 0) {
                            sOcpNineValue = String.format("%.4f", (float) ocpSet / 10000.0) + "A";
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.3f", (float) ocpSet / 1000.0).length() > 5) {
                                sOcpNineValue = String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            } else {
                                sOcpNineValue = "0" + String.format("%.3f", (float) ocpSet / 1000.0) + "A";
                            }
                        }

                        callOutDialog.setGroupNineValue(vSetNineValue, iSetNineValue, sOvpNineValue, sOcpNineValue);
                    }

                }
            }

            // In a function 0x10 reply, data[2..3] echo the start register. Only the low byte is
            // compared, so any write whose start address has 0x30 as its low byte raises this
            // toast.
            if (((data[1] & 0xff) == 0x10)) {
                if ((data[3] & 0xff) == 0x30)    //对时
                {
                    showToast(getString(R.string.Time_synchronization_succeeded));
                }
            }

        } // End else

       // Every frame that got past the length check is added to the log view here, after parsing.
       // Short frames were added before the early return.
       addItem(message);  //将数据添加到显示框
    }

}
