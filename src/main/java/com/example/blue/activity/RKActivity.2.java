package com.example.blue.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.example.blue.R;
import com.example.blue.common.CRC16;
import com.example.blue.mode.ChatInfo;
import com.example.blue.mode.FriendInfo;
import com.example.blue.ui.SuperCircleView;
import com.example.blue.utils.ToastUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.vise.basebluetooth.CommandHelper;
import com.vise.basebluetooth.callback.IChatCallback;
import com.vise.basebluetooth.common.State;
import com.vise.basebluetooth.mode.BaseMessage;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Screen for one RK-series power supply reached over a Bluetooth chat link. Requests and replies
 * are Modbus RTU frames: requests are built as hex strings, given a CRC by CRC16 and sent with
 * sendMessage. In a read reply, register n sits big-endian at data[3 + 2n], after the address,
 * function and byte-count bytes.
 */
public class RKActivity extends BaseActivity {
    private final String TAG = "RKSeries";

    private TextView mTitleTv, mVoltageView, mVoltageView_1, mVoltageView_2, mPowerView, mVoltageView_3, mVoltageView_4, mSystemTemper, ProductModelDis, ProductSNDis, ProductFirmwareDis, mCurrentPoint;
    private LineChart mLineChart;
    private FriendInfo mFriendInfo;
    private ProgressDialog mProgressDialog;

    private List<ChatInfo> mChatInfoList = new ArrayList<>();

    private int BackLightWrite, timeCountTemp, BackLightRead, value_key, date_lock, date_cc_cv, date_protect, DataTemp1, DataTemp2, model_number, FtemperPNSystem;

    private int
            Udata_Set, Idata_Set, Udata_temp_Set, Idata_temp_Set,
            Commend_mode = 0, Knob_flag_I, knob_flag_V, Udata, Idata, Udata_temp, Idata_temp, PowerTemp, Uset_limit, Iset_limit, arryVset, arryIset, ovpSet, ocpSet, arryVsetWriteValue, arryIsetWriteValue, ovpSetWriteValue, ocpSetWriteValue, Set_flag;

    private int Input, Input_Temp;

    private long ProductSNData1, ProductSNData2, ProductSNData3, ProductSNData4, ProductSNData;

    private int ProductFirmwareData;
    private int CtemperPNSystem, CtemperDisSystem, FtemperDisSystem;

    private boolean voltageViewflag = true, currentViewflag = true, PrecisionSelectFlag = false, mKeyButton_flag = true, temperatureFlag = false;

    private int ArrarSelect = 1;

    private int PrductMode, timeCountErrTemp, Current_bite_flag = 0;

    private boolean checkUpdate = true, UsetPerssmion = false, IsetPerssmion = false;

    private double Max_Power, Max_Input;
    /**
     * Sample buffers indexed by countDataRecord, one slot per recorded status sample.
     */
    private int[] Uarr = new int[86400], Iarr = new int[86400], Parr = new int[86400], Input_U = new int[86400];
    private String[] Timearr = new String[86400], Datearr = new String[86400];

    private int FIT = 1;

    private boolean mButton_flag = false;
    private int count = 0, timeCount = 0, UV_Set = 0, Mode_dat = 0, hardware_count = 0;

    private boolean mselectFlag = false, arrayWriteStatus = true, action_connect = false, action_runnableStart = false;
    private ImageView image_Ovp, image_Ocp, image_Lock, connect;
    private TextView arrSetVRead, arrSetIRead, arrOvpRead, arrOcpRead;

    SuperCircleView IU_crp, U_crp, I_crp, P_crp;

    private EditText arrSetVWrite, arrSetIWrite, arrOvpWrite, arrOcpWrite, sbdizhi;
    private TextView mCurrentView, mCurrentView_1, mCurrentView_2, mCurrentView_3, mCurrentView_4, mBackLight;
    private TextView mInVotView, bttext;
    private LinearLayout mKeyButton;
    private ImageButton U_set, I_set;


    private int countDataRecord = 0;

    private AlertDialog.Builder builder;
    private View viewcall;

    private StringBuilder shortVoltageBuilder = new StringBuilder(4), longVoltageBuilder = new StringBuilder(5), usetlimitBuilder = new StringBuilder(5), shortCurrentBuilder = new StringBuilder(4), longCurrentBuilder = new StringBuilder(5), isetlimitBuilder = new StringBuilder(5);
    private String Address_slave = "01", submodel;

    private IChatCallback<byte[]> chatCallback = new IChatCallback<byte[]>() {
        @Override
        public void connectStateChange(State state) {
            // Polling starts 500 ms after the link comes up. Any other state cancels pending runs
            // of runnable.
            if (state == State.STATE_CONNECTED) {
                mhandler.postDelayed(runnable, 500);
                if (mProgressDialog != null) {
                    mProgressDialog.hide();
                }
                if (mFriendInfo != null) {
                    mTitleTv.setText(mFriendInfo.getFriendNickName() + "(" + getString(R.string.device_online) + ")");
                    timeCount = count;
                }
                timeCount = count;
            } else {
                mhandler.removeCallbacks(runnable);
            }
        }

        @Override
        public void writeData(byte[] data, int writeCount) {
        }

        @Override
        public void readData(byte[] data, int readCount) {


            if (data == null) {
                return;
            }
            // Counts frames for the watchdog in runnable.
            timeCount++;


            // Until a model is recognised, every frame is read as the identification reply, and
            // register 0 (data[3..4]) holds the model id. An id matching none of the branches
            // leaves action_connect false, so the next frame is tried again as an identification
            // reply.
            if (!action_connect) {


                DataTemp1 = data[3];
                DataTemp1 = DataTemp1 & 0xFF;
                DataTemp2 = data[4];
                DataTemp2 = DataTemp2 & 0xFF;
                // Big-endian two-byte value, decoded the same way everywhere below: data[3] = 0x01
                // and data[4] = 0x2C give 1 * 256 + 44 = 300. Masking with 0xFF first keeps a byte
                // of 0x80 or more from turning negative.
                model_number = DataTemp1 * 256 + DataTemp2;//设备型号
                System.out.println("设备型号：" + model_number);
                if (model_number == 60066) {
                    PrductMode = 6006;
                    ProductModelDis.setText("RK6006");
                    mCurrentView_1.setText("0");
                    mCurrentPoint.setText(".");
                    mCurrentView_2.setText("0");
                    mCurrentView_3.setText("0");
                    mCurrentView_4.setText("0");
                    // Current_bite_flag picks the current scale used throughout. 0 means
                    // thousandths of an amp, so 1234 shows as 1.234 A; 1 means hundredths, so 1234
                    // shows as 12.34 A. Uset_limit is in hundredths of a volt, and Iset_limit is
                    // in the same unit as the current readings.
                    Current_bite_flag = 0;
                    Uset_limit = 6100;
                    Iset_limit = 6100;
                    Max_Power = 372.1;
                    Max_Input = 7200;
                    PrecisionSelectFlag = true;
                } else if (model_number == 60122) {
                    PrductMode = 6012;
                    ProductModelDis.setText("RK6012");
                    mCurrentView_1.setText("0");
                    mCurrentPoint.setText("0");
                    mCurrentView_2.setText(".");
                    mCurrentView_3.setText("0");
                    mCurrentView_4.setText("0");
                    Current_bite_flag = 1;
                    Uset_limit = 6100;
                    Iset_limit = 1210;
                    Max_Power = 738.1;
                    Max_Input = 7200;
                    PrecisionSelectFlag = true;
                } else if (model_number == 60182) {
                    PrductMode = 6018;
                    ProductModelDis.setText("RK6018");
                    mCurrentView_1.setText("0");
                    mCurrentPoint.setText("0");
                    mCurrentView_2.setText(".");
                    mCurrentView_3.setText("0");
                    mCurrentView_4.setText("0");
                    Current_bite_flag = 1;
                    Uset_limit = 6100;
                    Iset_limit = 1810;
                    Max_Power = 1104.1;
                    Max_Input = 7200;
                    PrecisionSelectFlag = true;
                } else if (model_number == 60067) {
                    PrductMode = 6006;
                    ProductModelDis.setText("RK6006H");
                    mCurrentView_1.setText("0");
                    mCurrentPoint.setText(".");
                    mCurrentView_2.setText("0");
                    mCurrentView_3.setText("0");
                    mCurrentView_4.setText("0");
                    Current_bite_flag = 0;
                    Uset_limit = 6100;
                    Iset_limit = 6100;
                    Max_Power = 372.1;
                    Max_Input = 7200;
                    PrecisionSelectFlag = true;
                } else if (model_number == 61091) {
                    PrductMode = 8009;
                    ProductModelDis.setText("RK8009");
                    mCurrentView_1.setText("0");
                    mCurrentPoint.setText(".");
                    mCurrentView_2.setText("0");
                    mCurrentView_3.setText("0");
                    mCurrentView_4.setText("0");
                    Current_bite_flag = 0;
                    Uset_limit = 8100;
                    Iset_limit = 9100;
                    Max_Power = 737.1;
                    Max_Input = 9200;
                    PrecisionSelectFlag = true;
                }

                // A new connection starts with both set buttons off and Set_flag back at 0,
                // whatever model was found.
                UsetPerssmion = false;
                IsetPerssmion = false;
                U_set.setBackgroundResource(R.drawable.set_v_off);
                I_set.setBackgroundResource(R.drawable.set_i_off);
                Set_flag = 0;
                V_I_Setlisten_OFF();
                I_Setlisten_OFF();


                System.out.println("转化好的数据" + model_number);


                if (model_number == 60066) {
                    Toast.makeText(RKActivity.this, getString(R.string.connectsucceed), Toast.LENGTH_SHORT).show();
                    bttext.setText("RK6006" + "(" + RKActivity.this.getString(R.string.yi_lian) + ")");
                    connect.setColorFilter(0xff00ff00);
                    // Asks for the full status block, 0x30 = 48 registers from register 0, right
                    // away instead of waiting for the next runnable tick.
                    String ld = modbusWrite(Address_slave, "03", "00", "00", "00", "30");
                    CRC16 CRC16 = new CRC16();
                    sendMessage(bytes2String(CRC16.getSendBuf(ld)));
                    action_connect = true;
                } else if (model_number == 60122) {
                    Toast.makeText(RKActivity.this, getString(R.string.connectsucceed), Toast.LENGTH_SHORT).show();
                    bttext.setText("RK6012" + "(" + RKActivity.this.getString(R.string.yi_lian) + ")");
                    connect.setColorFilter(0xff00ff00);
                    String ld = modbusWrite(Address_slave, "03", "00", "00", "00", "30");
                    CRC16 CRC16 = new CRC16();
                    sendMessage(bytes2String(CRC16.getSendBuf(ld)));
                    action_connect = true;
                } else if (model_number == 60182) {
                    Toast.makeText(RKActivity.this, getString(R.string.connectsucceed), Toast.LENGTH_SHORT).show();
                    bttext.setText("RK6018" + "(" + RKActivity.this.getString(R.string.yi_lian) + ")");
                    connect.setColorFilter(0xff00ff00);
                    String ld = modbusWrite(Address_slave, "03", "00", "00", "00", "30");
                    CRC16 CRC16 = new CRC16();
                    sendMessage(bytes2String(CRC16.getSendBuf(ld)));
                    action_connect = true;
                } else if (model_number == 60067) {
                    Toast.makeText(RKActivity.this, getString(R.string.connectsucceed), Toast.LENGTH_SHORT).show();
                    bttext.setText("RK6006H" + "(" + RKActivity.this.getString(R.string.yi_lian) + ")");
                    connect.setColorFilter(0xff00ff00);
                    String ld = modbusWrite(Address_slave, "03", "00", "00", "00", "30");
                    CRC16 CRC16 = new CRC16();
                    sendMessage(bytes2String(CRC16.getSendBuf(ld)));
                    action_connect = true;
                } else if (model_number == 61091) {
                    Toast.makeText(RKActivity.this, getString(R.string.connectsucceed), Toast.LENGTH_SHORT).show();
                    bttext.setText("RK8009" + "(" + RKActivity.this.getString(R.string.yi_lian) + ")");
                    connect.setColorFilter(0xff00ff00);
                    String ld = modbusWrite(Address_slave, "03", "00", "00", "00", "30");
                    CRC16 CRC16 = new CRC16();
                    sendMessage(bytes2String(CRC16.getSendBuf(ld)));
                    action_connect = true;
                }


            } else {

                System.out.println("数据组data[2]：" + data[2]);

                Log.d(TAG, "readData: " + bytes2String(data));

                // Replies are told apart by their byte-count byte data[2]. 0x02 is the single
                // backlight register, 0x08 the four registers of one stored preset, and 0x60 the
                // 96 bytes of the 48-register status block requested in runnable mode 0. Frames of
                // 40 bytes or fewer go to the second branch, which also needs function code 0x03
                // in data[1].
                if (data.length > 40) {
                    if ((data[2] & 0xFF) == 0x02) {
                        DataTemp1 = data[3];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[4];
                        DataTemp2 = DataTemp2 & 0xFF;
                        BackLightRead = DataTemp1 * 256 + DataTemp2;//背光
                        mBackLight.setText(BackLightRead + "");
                    } else if ((data[2] & 0xFF) == 0x08) {
                        // Inflates the preset layout once and reuses it for later preset replies.
                        if (viewcall == null)
                            viewcall = getLayoutInflater().inflate(R.layout.set_arry_view, null);

                        // Preset registers in order: set voltage and OVP are in hundredths of a
                        // volt, while set current and OCP follow the Current_bite_flag scale.
                        DataTemp1 = data[3];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[4];
                        DataTemp2 = DataTemp2 & 0xFF;
                        arryVset = DataTemp1 * 256 + DataTemp2;

                        if (String.format("%.2f", (double) arryVset / 100).length() > 4) {
                            arrSetVRead.setText(String.format("%.2f", (double) arryVset / 100) + "V");
                        } else {
                            arrSetVRead.setText("0" + String.format("%.2f", (double) arryVset / 100) + "V");

                        }
                        DataTemp1 = data[5];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[6];
                        DataTemp2 = DataTemp2 & 0xFF;
                        arryIset = DataTemp1 * 256 + DataTemp2;

                        if (Current_bite_flag == 0) {
                            arrSetIRead.setText(String.format("%.3f", (float) arryIset / 1000.0) + "A");
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) arryIset / 100.0).length() > 4) {
                                arrSetIRead.setText(String.format("%.2f", (float) arryIset / 100.0) + "A");
                            } else {
                                arrSetIRead.setText("0" + String.format("%.2f", (float) arryIset / 100.0) + "A");
                            }
                        }

                        DataTemp1 = data[7];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[8];
                        DataTemp2 = DataTemp2 & 0xFF;
                        ovpSet = DataTemp1 * 256 + DataTemp2;

                        if (String.format("%.2f", (double) ovpSet / 100).length() > 4) {
                            arrOvpRead.setText(String.format("%.2f", (double) ovpSet / 100) + "V");
                        } else {
                            arrOvpRead.setText("0" + String.format("%.2f", (double) ovpSet / 100) + "V");
                        }

                        DataTemp1 = data[9];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[10];
                        DataTemp2 = DataTemp2 & 0xFF;
                        ocpSet = DataTemp1 * 256 + DataTemp2;

                        if (Current_bite_flag == 0) {

                            arrOcpRead.setText(String.format("%.3f", (float) ocpSet / 1000.0) + "A");

                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) ocpSet / 100.0).length() > 4) {

                                arrOcpRead.setText(String.format("%.2f", (float) ocpSet / 100.0) + "A");
                            } else {
                                arrOcpRead.setText("0" + String.format("%.2f", (float) ocpSet / 100.0) + "A");

                            }

                        }

                        Log.e("RKSeries", "arrayWriteStatus" + arrayWriteStatus);
                        // The editable preset fields are refilled from the device only while
                        // arrayWriteStatus is true; otherwise they keep their text.
                        if (arrayWriteStatus) {
                            if (String.format("%.2f", (double) arryVset / 100).length() > 4) {
                                arrSetVWrite.setText(String.format("%.2f", (double) arryVset / 100));
                            } else {
                                arrSetVWrite.setText("0" + String.format("%.2f", (double) arryVset / 100));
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
                            if (String.format("%.2f", (double) ovpSet / 100).length() > 4) {
                                arrOvpWrite.setText(String.format("%.2f", (double) ovpSet / 100));
                            } else {
                                arrOvpWrite.setText("0" + String.format("%.2f", (double) ovpSet / 100));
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

                    } else if ((data[2] & 0xFF) == 0x60) {

                        action_runnableStart = true;
                        System.out.println("数据组data[1]：" + data[2]);

                        // While the user is setting voltage or current, UV_Set is 1 or mselectFlag
                        // is raised, the setpoint digits keep their text. Otherwise they are
                        // filled from the device's registers 8 and 9.
                        if (!UsetPerssmion && !IsetPerssmion && UV_Set != 1 && !mselectFlag) {
                            DataTemp1 = data[19];
                            DataTemp1 = DataTemp1 & 0xFF;
                            DataTemp2 = data[20];
                            DataTemp2 = DataTemp2 & 0xFF;
                            Udata_Set = DataTemp1 * 256 + DataTemp2;
                            Udata_temp_Set = Udata_Set;
                            knob_flag_V = Udata_temp_Set;
                            // One digit per view: 1234 becomes 1, 2, 3, 4, read as 12.34 V.
                            mVoltageView_1.setText(String.valueOf(Udata_temp_Set / 1000));
                            mVoltageView_2.setText(String.valueOf((Udata_temp_Set % 1000) / 100));
                            mVoltageView_3.setText(String.valueOf((Udata_temp_Set % 100) / 10));
                            mVoltageView_4.setText(String.valueOf(Udata_temp_Set % 10));


                            DataTemp1 = data[21];
                            DataTemp1 = DataTemp1 & 0xFF;
                            DataTemp2 = data[22];
                            DataTemp2 = DataTemp2 & 0xFF;
                            Idata_Set = DataTemp1 * 256 + DataTemp2;
                            Idata_temp_Set = Idata_Set;
                            Knob_flag_I = Idata_temp_Set;
                            mCurrentView_1.setText(String.valueOf(Idata_temp_Set / 1000));

                            // The decimal point moves with the scale. With flag 0, 1234 shows as
                            // 1.234 A. With flag 1, mCurrentPoint carries the second digit and
                            // mCurrentView_2 the point, so 1234 shows as 12.34 A.
                            if (Current_bite_flag == 0) {
                                mCurrentPoint.setText(".");
                                mCurrentView_2.setText(String.valueOf((Idata_temp_Set % 1000) / 100));
                            } else if (Current_bite_flag == 1) {
                                mCurrentPoint.setText(String.valueOf((Idata_temp_Set % 1000) / 100));
                                mCurrentView_2.setText(".");
                            }

                            mCurrentView_3.setText(String.valueOf((Idata_temp_Set % 100) / 10));
                            mCurrentView_4.setText(String.valueOf(Idata_temp_Set % 10));
                        }
                        //Voltage
                        DataTemp1 = data[23];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[24];
                        DataTemp2 = DataTemp2 & 0xFF;
                        // Register 10, output voltage in hundredths of a volt.
                        Udata = DataTemp1 * 256 + DataTemp2;

                        if (Udata < 70000) {
                            Udata_temp = Udata;
                        }
                        // Values under 10 format to four characters, so a leading zero is added:
                        // 5.00 becomes 05.00. Every two-decimal field in this class is padded the
                        // same way.
                        if (String.format("%.2f", (double) Udata_temp / 100).length() > 4) {
                            mVoltageView.setText(String.format("%.2f", (double) Udata_temp / 100) + "V");
                        } else {
                            mVoltageView.setText("0" + String.format("%.2f", (double) Udata_temp / 100) + "V");
                        }
                        // Integer percentage of the present voltage limit: 1200 * 100 / 6100 = 19.
                        U_crp.setValue((Udata_temp * 100) / Uset_limit);
                        U_crp.invalidate();

                        // Current
                        DataTemp1 = data[25];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[26];
                        DataTemp2 = DataTemp2 & 0xFF;
                        // Register 11, output current. A reading at or above Iset_limit is dropped
                        // and the previous value stays on screen. On RK6012, Iset_limit is 1210,
                        // so readings of 12.10 A or more are ignored.
                        Idata = DataTemp1 * 256 + DataTemp2;
                        if (Idata < Iset_limit) {
                            Idata_temp = Idata;
                        }

                        if (Current_bite_flag == 0) {
                            mCurrentView.setText(String.format("%.3f", (float) Idata_temp / 1000.0) + "A");
                            I_crp.setValue((Idata_temp * 100) / Iset_limit);
                            I_crp.invalidate();
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) Idata_temp / 100.0).length() > 4) {
                                mCurrentView.setText(String.format("%.2f", (float) Idata_temp / 100.0) + "A");
                            } else {
                                mCurrentView.setText("0" + String.format("%.2f", (float) Idata_temp / 100.0) + "A");
                            }

                            I_crp.setValue((Idata_temp * 100) / Iset_limit);
                            I_crp.invalidate();
                        }

                        // Power
                        PowerTemp = Udata_temp * Idata_temp;

                        // PowerTemp is the product of the raw voltage and current registers, so
                        // its unit follows the current scale. With flag 0 it is in 1e-5 W, with
                        // flag 1 in 1e-4 W. Example with flag 0: 1200 (12.00 V) * 1500 (1.500 A) =
                        // 1,800,000, shown as 18.00 W.
                        if (PrecisionSelectFlag) {
                            if (Current_bite_flag == 0) {
                                if (String.format("%.2f", (double) PowerTemp / 100000).length() > 4) {
                                    mPowerView.setText(String.format("%.2f", (double) PowerTemp / 100000) + "W");
                                } else {
                                    mPowerView.setText("0" + String.format("%.2f", (double) PowerTemp / 100000) + "W");
                                }
                                // Percentage of Max_Power, which is in watts: 1,800,000 / 1000 =
                                // 1800, and 1800 / 372.1 is about 4.84.
                                P_crp.setValue((float) (((PowerTemp / 1000.0) / Max_Power)));
                                P_crp.invalidate();
                            }


                            if (Current_bite_flag == 1) {
                                if (String.format("%.2f", (double) PowerTemp / 10000).length() > 4) {
                                    mPowerView.setText(String.format("%.2f", (double) PowerTemp / 10000) + "W");
                                } else {
                                    mPowerView.setText("0" + String.format("%.2f", (double) PowerTemp / 10000) + "W");
                                }
                                // Same percentage for the hundredths-of-an-amp scale, where
                                // PowerTemp / 100 is watts times 100.
                                P_crp.setValue((float) (((PowerTemp / 100.0) / Max_Power)));
                                P_crp.invalidate();
                            }

                        }


                        // Register 14, input voltage in hundredths of a volt.
                        DataTemp1 = data[31];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[32];
                        DataTemp2 = DataTemp2 & 0xFF;
                        Input = DataTemp1 * 256 + DataTemp2;
                        Input_Temp = Input;

                        // The voltage limit follows the input: one volt below it, capped at 61.00
                        // V (81.00 V on RK8009). An input of 4800 gives a limit of 4700. RK6006H
                        // keeps 6100 whatever the input. submodel must be set before the first
                        // status frame, since equals is called on it.
                        if (submodel.equals("RK6006") || submodel.equals("RK6012") || submodel.equals("RK6018")) {
                            if (Input_Temp >= 6200) {
                                Uset_limit = 6100;
                            } else {
                                Uset_limit = Input_Temp - 100;
                            }
                        } else if (submodel.equals("RK6006H")) {
                            Uset_limit = 6100;
                        } else if (submodel.equals("RK8009")) {
                            if (Input_Temp >= 8200) {
                                Uset_limit = 8100;
                            } else {
                                Uset_limit = Input_Temp - 100;
                            }
                        }
                        if (String.format("%.2f", (double) Input_Temp / 100).length() > 4) {
                            mInVotView.setText(String.format("%.2f", (double) Input_Temp / 100) + "V");
                        } else {
                            mInVotView.setText("0" + String.format("%.2f", (double) Input_Temp / 100) + "V");

                        }

                        // Percentage of Max_Input, computed in double: 4800 * 100 / 7200.0 =
                        // 66.67.
                        IU_crp.setValue((float) ((Input_Temp * 100) / Max_Input));
                        IU_crp.invalidate();

                        DataTemp1 = data[33];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[34];
                        DataTemp2 = DataTemp2 & 0xFF;//Lock/KEY
                        // Register 15: zero means unlocked, any other value locked.
                        date_lock = DataTemp1 * 256 + DataTemp2;
                        if (date_lock == 0) {
                            image_Lock.setImageResource(R.drawable.lock_off);
                        } else {
                            image_Lock.setImageResource(R.drawable.lock_on);
                        }


                        DataTemp1 = data[35];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[36];
                        DataTemp2 = DataTemp2 & 0xFF;//OVP/OCP
                        date_protect = DataTemp1 * 256 + DataTemp2;
                        // Register 16: 0 normal, 1 OVP, 2 OCP, 3 OTP. Any other value leaves the
                        // previous icon in place.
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

                        DataTemp1 = data[37];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[38];
                        DataTemp2 = DataTemp2 & 0xFF;//CC/CV
                        // Register 17: zero is constant voltage, any other value constant current.
                        date_cc_cv = DataTemp1 * 256 + DataTemp2;
                        if (date_cc_cv == 0) {
                            image_Ocp.setImageResource(R.drawable.cv_on);
                        } else {
                            image_Ocp.setImageResource(R.drawable.cc_on);
                        }
                        // After an output on/off write, runnable mode 1 sets Mode_dat to 1. One
                        // status frame's key register is then skipped, since that frame may
                        // predate the write. The flag clears at once, so later frames update the
                        // button again.
                        if (Mode_dat == 0) {
                            DataTemp1 = data[39];
                            DataTemp1 = DataTemp1 & 0xFF;
                            DataTemp2 = data[40];
                            DataTemp2 = DataTemp2 & 0xFF;//key
                            value_key = DataTemp1 * 256 + DataTemp2;
                            if (value_key == 0) {
                                mKeyButton.setBackgroundResource(R.drawable.on_off_bgg);
                                mKeyButton_flag = false;
                            } else {
                                mKeyButton.setBackgroundResource(R.drawable.on_off_bg);
                                mKeyButton_flag = true;
                            }
                        } else {
                            Mode_dat = 0;
                        }

                        // Registers 1 and 2 (data[5..8]) form a 32-bit serial number. Each byte is
                        // masked as a long, so a top byte of 0x80 or more stays positive after the
                        // 24-bit shift. %08d pads the decimal result to eight digits.
                        ProductSNData1 = data[5];
                        ProductSNData1 = ProductSNData1 & 0xFF;
                        ProductSNData2 = data[6];
                        ProductSNData2 = ProductSNData2 & 0xFF;
                        ProductSNData3 = data[7];
                        ProductSNData3 = ProductSNData3 & 0xFF;
                        ProductSNData4 = data[8];
                        ProductSNData4 = ProductSNData4 & 0xFF;

                        ProductSNData = ProductSNData1 << 24 |
                                ProductSNData2 << 16 |
                                ProductSNData3 << 8 |
                                ProductSNData4;

                        ProductSNDis.setText(String.format("%08d", ProductSNData));

                        DataTemp1 = data[9];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[10];
                        DataTemp2 = DataTemp2 & 0xFF;//ProductFirmwareData
                        ProductFirmwareData = DataTemp1 * 256 + DataTemp2;
                        // Register 3 in hundredths, so 123 shows as V1.23. requestGet runs only
                        // for the first status frame that gets here, since checkUpdate is cleared
                        // right after.
                        ProductFirmwareDis.setText(String.format("V%.2f", (double) ProductFirmwareData / 100));
                        if (checkUpdate) {
                            requestGet();
                            checkUpdate = false;
                        }


                        // Registers 4 to 7 hold the Celsius sign flag and magnitude, then the
                        // Fahrenheit sign flag and magnitude. A nonzero sign flag adds a minus.
                        // temperatureFlag false shows Celsius, true shows Fahrenheit.
                        DataTemp1 = data[11];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[12];
                        DataTemp2 = DataTemp2 & 0xFF;
                        CtemperPNSystem = DataTemp1 * 256 + DataTemp2;
                        DataTemp1 = data[13];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[14];
                        DataTemp2 = DataTemp2 & 0xFF;
                        CtemperDisSystem = DataTemp1 * 256 + DataTemp2;
                        DataTemp1 = data[15];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[16];
                        DataTemp2 = DataTemp2 & 0xFF;
                        FtemperPNSystem = DataTemp1 * 256 + DataTemp2;
                        DataTemp1 = data[17];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[18];
                        DataTemp2 = DataTemp2 & 0xFF;
                        FtemperDisSystem = DataTemp1 * 256 + DataTemp2;

                        // The temperature is shown only when the Celsius magnitude is under 80;
                        // otherwise the previous text stays. %2d pads to width two, so 5 shows as
                        // " 5".
                        if (CtemperDisSystem < 80) {
                            if (!temperatureFlag) {
                                if (CtemperPNSystem == 0) {
                                    mSystemTemper.setText(String.format("%2d", CtemperDisSystem) + "℃");
                                } else {
                                    mSystemTemper.setText(String.format("-%2d", CtemperDisSystem) + "℃");
                                }
                            } else {
                                if (FtemperPNSystem == 0) {
                                    mSystemTemper.setText(String.format("%2d", FtemperDisSystem) + "℉");
                                } else {
                                    mSystemTemper.setText(String.format("-%2d", FtemperDisSystem) + "℉");
                                }
                            }
                        }


                    }

                } else if (((data[1]) & 0xFF) == 0x03) {
                    if ((data[2] & 0xFF) == 0x02) {
                        DataTemp1 = data[3];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[4];
                        DataTemp2 = DataTemp2 & 0xFF;
                        BackLightRead = DataTemp1 * 256 + DataTemp2;//背光
                        mBackLight.setText(BackLightRead + "");
                    } else if ((data[2] & 0xFF) == 0x08) {
                        if (viewcall == null)
                            viewcall = getLayoutInflater().inflate(R.layout.set_arry_view, null);

                        DataTemp1 = data[3];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[4];
                        DataTemp2 = DataTemp2 & 0xFF;
                        arryVset = DataTemp1 * 256 + DataTemp2;

                        if (String.format("%.2f", (double) arryVset / 100).length() > 4) {
                            arrSetVRead.setText(String.format("%.2f", (double) arryVset / 100) + "V");
                        } else {
                            arrSetVRead.setText("0" + String.format("%.2f", (double) arryVset / 100) + "V");

                        }
                        DataTemp1 = data[5];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[6];
                        DataTemp2 = DataTemp2 & 0xFF;
                        arryIset = DataTemp1 * 256 + DataTemp2;

                        if (Current_bite_flag == 0) {
                            arrSetIRead.setText(String.format("%.3f", (float) arryIset / 1000.0) + "A");
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) arryIset / 100.0).length() > 4) {
                                arrSetIRead.setText(String.format("%.2f", (float) arryIset / 100.0) + "A");
                            } else {
                                arrSetIRead.setText("0" + String.format("%.2f", (float) arryIset / 100.0) + "A");
                            }
                        }

                        DataTemp1 = data[7];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[8];
                        DataTemp2 = DataTemp2 & 0xFF;
                        ovpSet = DataTemp1 * 256 + DataTemp2;

                        if (String.format("%.2f", (double) ovpSet / 100).length() > 4) {
                            arrOvpRead.setText(String.format("%.2f", (double) ovpSet / 100) + "V");
                        } else {
                            arrOvpRead.setText("0" + String.format("%.2f", (double) ovpSet / 100) + "V");
                        }

                        DataTemp1 = data[9];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[10];
                        DataTemp2 = DataTemp2 & 0xFF;
                        ocpSet = DataTemp1 * 256 + DataTemp2;

                        if (Current_bite_flag == 0) {

                            arrOcpRead.setText(String.format("%.3f", (float) ocpSet / 1000.0) + "A");

                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) ocpSet / 100.0).length() > 4) {

                                arrOcpRead.setText(String.format("%.2f", (float) ocpSet / 100.0) + "A");
                            } else {
                                arrOcpRead.setText("0" + String.format("%.2f", (float) ocpSet / 100.0) + "A");

                            }

                        }

                        Log.e("RKSeries", "arrayWriteStatus" + arrayWriteStatus);
                        if (arrayWriteStatus) {
                            if (String.format("%.2f", (double) arryVset / 100).length() > 4) {
                                arrSetVWrite.setText(String.format("%.2f", (double) arryVset / 100));
                            } else {
                                arrSetVWrite.setText("0" + String.format("%.2f", (double) arryVset / 100));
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
                            if (String.format("%.2f", (double) ovpSet / 100).length() > 4) {
                                arrOvpWrite.setText(String.format("%.2f", (double) ovpSet / 100));
                            } else {
                                arrOvpWrite.setText("0" + String.format("%.2f", (double) ovpSet / 100));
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

                    }
                }

                // Every frame received after identification is also added to mChatInfoList as a
                // received message.
                try {
                    BaseMessage message = CommandHelper.unpackData(data);
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setMessage(message);
                    chatInfo.setSend(false);
                    mChatInfoList.add(chatInfo);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void setDeviceName(String deviceName) {
        }

        @Override
        public void showMessage(String message, int code) {
            if (!isFinishing()) {
                return;
            }
            if (mProgressDialog != null) {
                mProgressDialog.hide();
            }
        }
    };


    Handler mhandler = new Handler();
    /**
     * Polling state machine, run on the main thread every 500 ms. Commend_mode picks one request
     * per tick: 0 reads the status block and records a chart sample, and 9 reads the backlight
     * register back. Modes 1, 2, 3, 4, 7 and 8 each send one user command, and unknown modes fall
     * back to 0. Modes 0 and 9 hand over to each other, so a full status read goes out every other
     * tick.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            switch (Commend_mode) {
                case 0: {

                    String ld = modbusWrite(Address_slave, "03", "00", "00", "00", "30");
                    CRC16 CRC16 = new CRC16();
                    sendMessage(bytes2String(CRC16.getSendBuf(ld)));

                    // count rises on both mode 0 and mode 9 ticks, so it counts polls, not
                    // samples; countDataRecord counts recorded samples.
                    count++;
                    Commend_mode = 9;

                    // Samples are recorded only once a status frame has set action_runnableStart.
                    if (action_runnableStart) {
                        Uarr[countDataRecord] = Udata_temp;
                        Iarr[countDataRecord] = Idata_temp;
                        Parr[countDataRecord] = PowerTemp;
                        Input_U[countDataRecord] = Input_Temp;
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                        String time = sdf.format(new Date(System.currentTimeMillis()));
                        Timearr[countDataRecord] = time;

                        SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
                        String date = sdf_date.format(new Date(System.currentTimeMillis()));
                        Datearr[countDataRecord] = date;

                        ArrayList<Entry> yValueXt = new ArrayList<>(), yValueXt_Input = new ArrayList<>();


                        // The whole chart is rebuilt from sample 0 every tick, so the work grows
                        // with countDataRecord. Voltage and input points are divided by 100, and
                        // current by 1000 or 100 according to Current_bite_flag.
                        for (int i = 0; i <= countDataRecord; i++) {
                            if (voltageViewflag) {
                                yValueXt.add(new Entry(i, (float) Uarr[i] / 100));//恒压
                            } else {
                                yValueXt.add(new Entry(i, (float) Parr[i] / 100000));
                            }
                            if (Current_bite_flag == 0) {
                                if (currentViewflag) {
                                    yValueXt_Input.add(new Entry(i, (float) Iarr[i] / 1000));//恒流
                                } else {
                                    yValueXt_Input.add(new Entry(i, (float) Input_U[i] / 100));

                                }
                            } else if (Current_bite_flag == 1) {
                                if (currentViewflag) {
                                    yValueXt_Input.add(new Entry(i, (float) Iarr[i] / 100));//恒流
                                } else {
                                    yValueXt_Input.add(new Entry(i, (float) Input_U[i] / 100));

                                }
                            }
                        }

                        // create a dataset and give it a type
                        LineDataSet set1 = new LineDataSet(yValueXt, getString(R.string.chartU));
                        // The left-axis set carries voltage or power according to voltageViewflag.
                        // set2, on the right axis, carries output current or input voltage
                        // according to currentViewflag.
                        if (voltageViewflag) {
                            set1.setLabel(getString(R.string.chartU));
                            set1.setColor(0xff00ff00);
                        } else {
                            set1.setLabel(getString(R.string.chartP));
                            set1.setColor(Color.parseColor("#d773fa"));
                        }

                        set1.setDrawCircleHole(false);
                        set1.setDrawCircles(false);
                        set1.setValueTextColor(0xffff00ff);
                        // create a dataset and give it a type
                        LineDataSet set2 = new LineDataSet(yValueXt_Input, getString(R.string.chartI));
                        if (currentViewflag) {
                            set2.setLabel(getString(R.string.chartI));
                            set2.setColor(getResources().getColor(R.color.IOUT));
                        } else {
                            set2.setLabel(getString(R.string.chartIN));
                            set2.setColor(Color.parseColor("#FFEB3B"));

                        }

                        if (FIT == 0) {
                            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                            set2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                        } else {
                            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                            set2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                        }

                        set2.setValueTextColor(Color.GREEN);
                        set2.setAxisDependency(YAxis.AxisDependency.RIGHT);
                        set2.setDrawCircleHole(false);
                        set2.setDrawCircles(false);
                        LineData data = new LineData();
                        data.addDataSet(set1);
                        data.addDataSet(set2);
                        data.setDrawValues(false);
                        mLineChart.setVisibleXRangeMinimum(8f);//波形隔点x轴适中
                        mLineChart.setScaleXEnabled(true);
                        mLineChart.setData(data);// set data
                        // countDataRecord still holds the newest index here, so the view moves to
                        // one point before it.
                        mLineChart.moveViewToX((countDataRecord - 1));//移动到当前x轴坐标指定位置，y轴不移动
                        mLineChart.invalidate(); // refresh
                        hardware_count++;
                        countDataRecord++;

                        // Zooms in once, on the 15th poll.
                        if (count == 15) {
                            mLineChart.zoom(1.5f, 1f, 0f, 0f);
                        }

                        // Recording wraps to slot 0 once count reaches the array length of 86400,
                        // and later samples overwrite the buffers from the start.
                        if (count >= Uarr.length) {
                            count = 0;
                            timeCount = 0;
                            countDataRecord = 0;
                        }

                    }
                }
                break;
                case 1: {

                    // Writes register 0x12, the output key that the status block returns as
                    // register 18: 1 when mKeyButton_flag is true, 0 otherwise.
                    if (mKeyButton_flag) {//on
                        String sby = modbusWrite(Address_slave, "06", "00", "12", "00", "01");
                        CRC16 CRC16 = new CRC16();
                        sendMessage(bytes2String(CRC16.getSendBuf(sby)));
                    } else {//off
                        String sby = modbusWrite(Address_slave, "06", "00", "12", "00", "00");
                        CRC16 CRC16 = new CRC16();
                        sendMessage(bytes2String(CRC16.getSendBuf(sby)));
                    }
                    Mode_dat = 1;
                    Commend_mode = 0;
                }
                break;
                case 2: {
                    // Splits the value into two hex bytes and pads single digits: 300 gives "01"
                    // and "2c". Every register write below uses the same split.
                    String arryLightByte1 = Integer.toHexString(BackLightWrite / 256 & 0xFF);
                    String arryLightByte2 = Integer.toHexString(BackLightWrite % 256 & 0xFF);
                    if (arryLightByte1.length() == 1)
                        arryLightByte1 = "0" + arryLightByte1;
                    else if (arryLightByte1.length() == 0) {
                        arryLightByte1 = "00";
                    }
                    if (arryLightByte2.length() == 1)
                        arryLightByte2 = "0" + arryLightByte2;
                    else if (arryLightByte2.length() == 0) {
                        arryLightByte2 = "00";
                    }
                    // Register 0x48 is the backlight. Mode 9 reads it back on the next tick.
                    String sby = modbusWrite(Address_slave, "06", "00", "48", arryLightByte1, arryLightByte2);
                    CRC16 CRC16 = new CRC16();
                    sendMessage(bytes2String(CRC16.getSendBuf(sby)));

                    mselectFlag = false;
                    // Clearing mselectFlag lets status frames refresh the setpoint digits again.
                    Commend_mode = 9;
                }
                break;
                case 3: {
                    String t1 = Integer.toHexString(ArrarSelect / 256 & 0xFF);
                    String t2 = Integer.toHexString(ArrarSelect % 256 & 0xFF);
                    if (t1.length() == 1)
                        t1 = "0" + t1;
                    else if (t1.length() == 0) {
                        t1 = "00";
                    }
                    if (t2.length() == 1)
                        t2 = "0" + t2;
                    else if (t2.length() == 0) {
                        t2 = "00";
                    }
                    // Writes ArrarSelect to register 0x13, then polling resumes.
                    String sby = modbusWrite(Address_slave, "06", "00", "13", t1, t2);
                    CRC16 CRC16 = new CRC16();
                    sendMessage(bytes2String(CRC16.getSendBuf(sby)));
                    Commend_mode = 0;
                }
                break;
                case 4: {
                    U_set.setBackgroundResource(R.drawable.set_v_off);
                    I_set.setBackgroundResource(R.drawable.set_i_off);
                    // The set write runs on a fresh cached-pool thread. It reads Set_flag,
                    // knob_flag_V and Knob_flag_I when it runs, not when this case is entered.
                    // Set_flag 0 writes register 8 (set voltage) and 1 writes register 9 (set
                    // current); any other value sends nothing.
                    Executors.newCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            String value1 = "", value2 = "";
                            if (Set_flag == 0) {
                                value1 = Integer.toHexString(knob_flag_V / 256 & 0xFF);
                                value2 = Integer.toHexString(knob_flag_V % 256 & 0xFF);
                            } else if (Set_flag == 1) {
                                value1 = Integer.toHexString(Knob_flag_I / 256 & 0xFF);
                                value2 = Integer.toHexString(Knob_flag_I % 256 & 0xFF);
                            }
                            if (value1.length() == 1)
                                value1 = "0" + value1;
                            else if (value1.length() == 0) {
                                value1 = "00";
                            }
                            if (value2.length() == 1)
                                value2 = "0" + value2;
                            else if (value2.length() == 0) {
                                value2 = "00";
                            }
                            if (Set_flag == 0) {
                                String sby = modbusWrite(Address_slave, "06", "00", "08", value1, value2);
                                CRC16 CRC16 = new CRC16();
                                sendMessage(bytes2String(CRC16.getSendBuf(sby)));
                            } else if (Set_flag == 1) {
                                String sby = modbusWrite(Address_slave, "06", "00", "09", value1, value2);
                                CRC16 CRC16 = new CRC16();
                                sendMessage(bytes2String(CRC16.getSendBuf(sby)));
                            }
                        }
                    });

                    // Clearing UV_Set lets the next status frames refresh the setpoint digits.
                    mButton_flag = false;
                    UV_Set = 0;
                    Commend_mode = 0;
                }
                break;
                case 7: {
                    Executors.newCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Preset n starts at register 80 + 4n, so preset 1 is register 84, hex
                            // "54". For n from 0 to 43 the result stays two hex digits.
                            String arrayIndex = Integer.toHexString(80 + ArrarSelect * 4 & 0xFF);
                            String ld = modbusWrite(Address_slave, "03", "00", arrayIndex, "00", "04");
                            CRC16 CRC16 = new CRC16();
                            sendMessage(bytes2String(CRC16.getSendBuf(ld)));
                        }
                    });
                    // Back to mode 0 at once; the read request goes out from its own thread.
                    Commend_mode = 0;
                }
                break;
                case 8: {
                    String arrayIndex = Integer.toHexString(80 + ArrarSelect * 4 & 0xFF);

                    String arryVsetByte1 = Integer.toHexString(arryVsetWriteValue / 256 & 0xFF);
                    String arryVsetByte2 = Integer.toHexString(arryVsetWriteValue % 256 & 0xFF);
                    String arryIsetByte1 = Integer.toHexString(arryIsetWriteValue / 256 & 0xFF);
                    String arryIsetByte2 = Integer.toHexString(arryIsetWriteValue % 256 & 0xFF);
                    String ovpSetByte1 = Integer.toHexString(ovpSetWriteValue / 256 & 0xFF);
                    String ovpSetByte2 = Integer.toHexString(ovpSetWriteValue % 256 & 0xFF);
                    String ocpSetByte1 = Integer.toHexString(ocpSetWriteValue / 256 & 0xFF);
                    String ocpSetByte2 = Integer.toHexString(ocpSetWriteValue % 256 & 0xFF);

                    if (arryVsetByte1.length() == 1)
                        arryVsetByte1 = "0" + arryVsetByte1;
                    else if (arryVsetByte1.length() == 0) {
                        arryVsetByte1 = "00";
                    }

                    if (arryVsetByte2.length() == 1)
                        arryVsetByte2 = "0" + arryVsetByte2;
                    else if (arryVsetByte2.length() == 0) {
                        arryVsetByte2 = "00";
                    }

                    if (arryIsetByte1.length() == 1)
                        arryIsetByte1 = "0" + arryIsetByte1;
                    else if (arryIsetByte1.length() == 0) {
                        arryIsetByte1 = "00";
                    }

                    if (arryIsetByte2.length() == 1)
                        arryIsetByte2 = "0" + arryIsetByte2;
                    else if (arryIsetByte2.length() == 0) {
                        arryIsetByte2 = "00";
                    }
                    if (ovpSetByte1.length() == 1)
                        ovpSetByte1 = "0" + ovpSetByte1;
                    else if (ovpSetByte1.length() == 0) {
                        ovpSetByte1 = "00";
                    }
                    if (ovpSetByte2.length() == 1)
                        ovpSetByte2 = "0" + ovpSetByte2;
                    else if (ovpSetByte2.length() == 0) {
                        ovpSetByte2 = "00";
                    }
                    if (ocpSetByte1.length() == 1)
                        ocpSetByte1 = "0" + ocpSetByte1;
                    else if (ocpSetByte1.length() == 0) {
                        ocpSetByte1 = "00";
                    }
                    if (ocpSetByte2.length() == 1)
                        ocpSetByte2 = "0" + ocpSetByte2;
                    else if (ocpSetByte2.length() == 0) {
                        ocpSetByte2 = "00";
                    }

                    Log.e("RKSeries", "select_temp:" + arrayIndex);

                    // Function 0x10 writes four registers starting at the preset's first register.
                    // "0004" is the register count and "08" the data byte count, followed by set
                    // voltage, set current, OVP and OCP, two bytes each.
                    String ld = Address_slave + "1000" + arrayIndex + "000408" + arryVsetByte1 + arryVsetByte2 + arryIsetByte1 + arryIsetByte2 + ovpSetByte1 + ovpSetByte2 + ocpSetByte1 + ocpSetByte2;
                    CRC16 CRC16 = new CRC16();

                    sendMessage(bytes2String(CRC16.getSendBuf(ld)));
                    // Reads the same preset back on the next tick so the dialog shows what the
                    // device stored.
                    Commend_mode = 7;
                }
                break;
                case 9: {
                    // read back the backlight register
                    String ld = modbusWrite(Address_slave, "03", "00", "48", "00", "01");
                    CRC16 CRC16 = new CRC16();
                    sendMessage(bytes2String(CRC16.getSendBuf(ld)));
                    Commend_mode = 0;
                    count++;
                }
                break;
                default:
                    Commend_mode = 0;
                    break;
            }

            Log.e(TAG, "收到timeCount:" + timeCount + "count:" + count);
            // Watchdog: timeCount rises by one for each received frame. After more than six ticks
            // in a row with no new frame, about 3.5 s, the connection flags are cleared. The next
            // frame is then handled again as an identification reply.
            if (timeCountTemp != timeCount) {
                timeCountTemp = timeCount;
                timeCountErrTemp = 0;
            } else {
                timeCountErrTemp++;
            }
            if (timeCountErrTemp > 6) {
                Log.e(TAG, "停止");
                action_connect = false;
                action_runnableStart = false;
                timeCount = count;
                countDataRecord = count;
                mhandler.removeCallbacks(runnable);
            }
            mhandler.postDelayed(this, 500);

        }
    };




    View.OnClickListener connectListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            if (!action_connect) {//连接


                // Pads the address to three digits, so "7" becomes "007", and rejects values above
                // 255, the largest one-byte address.
                if (sbdizhi.getText().length() == 0) {
                    sbdizhi.setText("001");
                } else if (sbdizhi.getText().length() == 1) {
                    String sb_t = "00" + sbdizhi.getText().toString();
                    sbdizhi.setText(sb_t);
                } else if (sbdizhi.getText().length() == 2) {
                    String sb_t = "0" + sbdizhi.getText().toString();
                    sbdizhi.setText(sb_t);
                }
                if (Integer.parseInt(sbdizhi.getText().toString()) > 255) {
                    ToastUtils.showCustomToast(RKActivity.this, getString(R.string.device_address_error));
                    return;
                }
                count = 0;
                timeCount = 0;

                mhandler.postDelayed(runnable, 500);

                Toast.makeText(RKActivity.this, getString(R.string.Reconnect), Toast.LENGTH_SHORT).show();
                RKActivity.this.initData();

            } else {
                // The button is disabled while the dialog is open. Confirming re-enables it,
                // cancels pending polls and marks the device disconnected.
                AlertDialog.Builder builder = new AlertDialog.Builder(RKActivity.this);
                builder.setTitle(RKActivity.this.getString(R.string.jing_gao));
                builder.setIcon(R.drawable.ic_warning_black_24dp);
                builder.setMessage(RKActivity.this.getString(R.string.sure_to_disconnect));
                builder.setPositiveButton(RKActivity.this.getString(R.string.esp_confirm), new DialogInterface.OnClickListener() {//设置确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        timeCount = count;

                        mhandler.removeCallbacks(runnable);
                        action_connect = false;
                        bttext.setText(submodel + "(" + RKActivity.this.getString(R.string.duan_lian) + ")");
                        connect.setColorFilter(0xFFFFFFFF);
                        v.setEnabled(true);

                    }

                });
                builder.setNegativeButton(RKActivity.this.getString(R.string.cancel), null);
                builder.create().show();
                v.setEnabled(false);

            }
        }
    };

}
