package com.example.blue.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import com.example.blue.R;
import com.example.blue.common.CRC16;
import com.example.blue.connection.TcpServerConnection;
import com.example.blue.database.DeviceDatabaseHelper;
import com.example.blue.ui.MyMarkerView;
import com.example.blue.utils.ToastUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Screen for one RD series supply reached over a TCP connection. A 500 ms loop sends Modbus-style
 * frames, plots sampled voltage and current, and writes settings picked in the UI.
 */
public class RDActivity extends BaseActivity {

    private EditText sbdizhi;
    private ImageView lianjiebtn;
    private TextView bttext;
    private LineChart mLineChart;
    private int rdid;
    private String rdname;
    private DeviceDatabaseHelper deviceHelper = new DeviceDatabaseHelper(this);
    private int Mode_RD6012_Precision = 0;
    private boolean value_P_series_Flag = true;
    private int count = 0; //有效数据计数
    private int countDataRecord = 0; //记录数据计数
    private int timeCount = 0; //超时计数
    private int timeCountTemp = 0; //超时计数
    private int timeCountErrTemp = 0; //超时计数
    private String Address_slave = "01";
    private ImageButton U_set; // 设置电压1
    private ImageButton I_set; // 设置电流1
    private boolean voltageViewflag = true;
    private boolean currentViewflag = true;
    private boolean PrecisionSelectFlag = false;
    private boolean mKeyButton_flag = true;
    private int Mode_dat = 0;
    private int date_lock = 0;

    private int ArrarSelect = 1;
    //电流flag
    private int Current_bite_flag = 0;
    //电压电流打包一起用
    private int UV_Set = 0; // 默认设置0
    //数组
    private int[] Uarr = new int[86400];
    /**
     * Uarr, Iarr, Parr, Input_U, Timearr and Datearr share one index (countDataRecord) and hold
     * 86400 slots. Slot 0 is never written or plotted.
     */
    private int[] Iarr = new int[86400];
    private int[] Parr = new int[86400];
    private int[] Input_U = new int[86400];
    private int Udata_temp, Idata_temp, PowerTemp, Input_Temp;
    private String[] Timearr = new String[86400];
    private String[] Datearr = new String[86400];
    private AlertDialog.Builder builder;
    private MyMarkerView markerView;
    private int FIT = 1;
    private int hardware_count = 0;
    private boolean mButton_flag = false;    //设置值flag
    private boolean mselectFlag = false;//设置lcd亮度flag
    private TcpServerConnection tcpServerConnection;
    private boolean action_connect = false;
    private int Set_flag; //设置旋钮标记
    private int Knob_flag_I;
    private int knob_flag_V;
    private final String TAG = "RDSeries";
    /**
     * Cases 0 and 9 alternate for polling. Every other value sends one command and then returns to
     * 0, except case 8, which leaves the mode as it is.
     */
    private int Commend_mode;  //0是定时读取，1是设置开关，2是背光
    private int arryVsetWriteValue;
    private int arryIsetWriteValue;
    private int ovpSetWriteValue;
    private int ocpSetWriteValue;
    private int BackLightWrite;

    private int year;
    private int month;
    private int date;
    private int hour;
    private int minute;
    private int second;

    //标记是否是更新显示电压电流
    private boolean isGengXin = true;
    private boolean isDoOnState = true;
    Handler mhandler = new Handler();
    /**
     * Re-posts itself before doing any work, so the loop keeps running every 500 ms until
     * removeCallbacks(runnable) is called. Each tick handles only the command chosen by
     * Commend_mode.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //每0.5秒执行一次runnable，用于循环发送指令
            mhandler.postDelayed(this, 500);

            switch (Commend_mode) {
                case 0: {
                    // The frame is built and written on a worker thread, not the UI thread. Fields
                    // such as Address_slave are read when the task runs, not when this tick picked
                    // the case.
                    Executors.newCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Function 03 reads 0x30 = 48 registers starting at register 0x0000.
                            String string = modbusWrite(Address_slave, "03",
                                    "00", "00", "00", "30");

                            CRC16 crc16 = new CRC16();
                            tcpServerConnection.write(-1, bytes2String(crc16.getSendBuf(string)));


                        }
                    });
                    Log.d(TAG, "发送读取数据指令 ");
                    // Stores the values held in the temp fields at this tick, one tick behind the
                    // read just sent. The first tick only sends, because countDataRecord is still
                    // 0.
                    if (countDataRecord > 0) {
                        Uarr[countDataRecord] = Udata_temp;
                        Iarr[countDataRecord] = Idata_temp;
                        Parr[countDataRecord] = PowerTemp;
                        Input_U[countDataRecord] = Input_Temp;
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                        String time = sdf.format(new Date(System.currentTimeMillis()));
                        Timearr[countDataRecord] = time;
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                        String date = sdf1.format(new Date(System.currentTimeMillis()));
                        Datearr[countDataRecord] = date;

                        List<Entry> values = new ArrayList<Entry>();
                        List<Entry> values1 = new ArrayList<Entry>();

                        // The whole series is rebuilt from slot 1 up to countDataRecord on every
                        // tick, so the cost grows with the number of recorded samples.
                        for (int i = 1; i <= countDataRecord; i++) {
                            // Raw register values are integers. PrecisionSelectFlag and
                            // Current_bite_flag choose the divisor, and Input_U is always divided
                            // by 100.
                            if (PrecisionSelectFlag == true) {
                                if (voltageViewflag == true) {
                                    // Example: raw 1234 is plotted as 12.34 here, or as 1.234 when
                                    // PrecisionSelectFlag is false.
                                    values.add(new Entry(i, (float) Uarr[i] / 100));
                                } else {
                                    values.add(new Entry(i, (float) Parr[i] / 100000));
                                }
                                if (Current_bite_flag == 0) {
                                    if (currentViewflag == true) {
                                        values1.add(new Entry(i, (float) Iarr[i] / 1000));
                                    } else {
                                        values1.add(new Entry(i, (float) Input_U[i] / 100));
                                    }
                                } else if (Current_bite_flag == 1) {
                                    if (currentViewflag == true) {
                                        values1.add(new Entry(i, (float) Iarr[i] / 100));
                                    } else {
                                        values1.add(new Entry(i, (float) Input_U[i] / 100));
                                    }
                                }
                            } else {
                                if (voltageViewflag == true) {
                                    values.add(new Entry(i, (float) Uarr[i] / 1000));
                                } else {
                                    // Power uses the finest scale. Example: raw 12345678 is
                                    // plotted as 1.2345678.
                                    values.add(new Entry(i, (float) Parr[i] / 10000000));
                                }
                                if (Current_bite_flag == 0) {
                                    if (currentViewflag == true) {
                                        values1.add(new Entry(i, (float) Iarr[i] / 10000));
                                    } else {
                                        values1.add(new Entry(i, (float) Input_U[i] / 100));
                                    }
                                } else if (Current_bite_flag == 1) {
                                    if (currentViewflag == true) {
                                        values1.add(new Entry(i, (float) Iarr[i] / 1000));
                                    } else {
                                        values1.add(new Entry(i, (float) Input_U[i] / 100));
                                    }
                                }
                            }
                        }

                        LineDataSet set1 = new LineDataSet(values, getString(R.string.chartU));
                        if (voltageViewflag == true) {
                            set1.setLabel(getString(R.string.chartU));
                            set1.setColor(Color.GREEN);
                        } else {
                            set1.setLabel(getString(R.string.chartP));
                            set1.setColor(Color.parseColor("#d773fa"));
                        }
                        set1.setDrawCircleHole(false); // 设置空心点
                        set1.setDrawCircles(false);
                        set1.setValueTextColor(Color.MAGENTA);

                        LineDataSet set2 = new LineDataSet(values1, getString(R.string.chartI));

                        if (currentViewflag == true) {
                            set2.setLabel(getString(R.string.chartI));
                            set2.setColor(getResources().getColor(R.color.IOUT));
                        } else {
                            set2.setLabel(getString(R.string.chartIN));
                            set2.setColor(Color.parseColor("#FFEB3B"));
                        }
                        // FIT picks the curve shape only. Any value other than 0 gives horizontal
                        // Bezier.
                        if (FIT == 0) {
                            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER); // 设置线形
                            set2.setMode(LineDataSet.Mode.CUBIC_BEZIER); // 设置线形
                        } else {
                            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER); // 设置线形
                            set2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER); // 设置线形
                        }

                        set2.setValueTextColor(Color.GREEN);
                        // The second series (current or input voltage) uses the right Y axis, so
                        // its scale is independent of the left one.
                        set2.setAxisDependency(YAxis.AxisDependency.RIGHT);
                        set2.setDrawCircleHole(false); // 设置空心点
                        set2.setDrawCircles(false);

                        LineData data = new LineData();
                        data.addDataSet(set1);
                        data.addDataSet(set2);
                        data.setDrawValues(false);
                        // Keeps at least 5 X points in view when the user zooms in.
                        mLineChart.setVisibleXRangeMinimum(5);
                        mLineChart.setScaleXEnabled(true);
                        mLineChart.setData(data);
                        // move the left edge of the chart to the left
                        mLineChart.moveViewToX(countDataRecord - 2);
                        markerView.setLineData(data);

                        mLineChart.invalidate();
                    }
                    // The next tick reads the backlight register (case 9), which then sets the
                    // mode back to 0. A data read therefore goes out on every second tick when
                    // nothing else is queued.
                    Commend_mode = 9;
                    // count also advances in cases 9 and 10, so it grows faster than
                    // countDataRecord and reaches the array length first.
                    count++;
                    countDataRecord++;
                    hardware_count++;
                    // Zooms in once, when count first equals 15.
                    if (count == 15) {
                        mLineChart.zoom(1.5f, 1f, 0, 0);
                    }
                    // Starts recording again from the beginning once count reaches the array
                    // capacity (86400).
                    if (count >= Uarr.length) {
                        count = 0;
                        timeCount = 0;
                        countDataRecord = 0;
                    }
                    //超时判断的两次次数，如果相符合超过6次都无返回包，则判定为超时
                    if (timeCountTemp != timeCount) {
                        timeCountTemp = timeCount;
                        timeCountErrTemp = 0;
                    } else {
                        timeCountErrTemp++;
                    }
                    // More than 6 means 7 data reads in a row with no change in timeCount. At that
                    // point the loop stops and the screen shows the device as disconnected.
                    if (timeCountErrTemp > 6) {
                        Log.e(TAG, "停止");
                        action_connect = false;
                        // Aligns both counters with count, so a later comparison starts from the
                        // same point.
                        timeCount = count;
                        countDataRecord = count;
                        mhandler.removeCallbacks(runnable);
                        Toast.makeText(RDActivity.this, getString(R.string.WiFi_disconnect), Toast.LENGTH_SHORT).show();
                        bttext.setText(rdname + "(" + getString(R.string.wei_lian) + ")");
                        lianjiebtn.setColorFilter(Color.WHITE);
                    }
                }
                break;
                case 1: {
                    // Writes 1 or 0 to register 0x12 (function 06) depending on mKeyButton_flag.
                    if (mKeyButton_flag == true) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String string = modbusWrite(Address_slave, "06",
                                        "00", "12", "00", "01");
                                CRC16 crc16 = new CRC16();
                                tcpServerConnection.write(-1, bytes2String(crc16.getSendBuf(string)));
                            }
                        }).start();

                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String string = modbusWrite(Address_slave, "06",
                                        "00", "12", "00", "00");
                                CRC16 crc16 = new CRC16();
                                tcpServerConnection.write(-1, bytes2String(crc16.getSendBuf(string)));
                            }
                        }).start();
                    }
                    // Goes straight back to polling after this one write.
                    Mode_dat = 0;
                    Commend_mode = 0;
                }
                break;
                case 2: {
                    Executors.newCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Splits the value into a high byte and a low byte. Example: 300 gives
                            // 300/256 = 1 and 300%256 = 44, sent as "01" and "2c".
                            String BackLightWrite1 = Integer.toHexString(BackLightWrite / 256 & 0xFF);
                            String BackLightWrite2 = Integer.toHexString(BackLightWrite % 256 & 0xFF);
                            // Each byte must be exactly two hex digits in the frame, so a single
                            // digit gets a leading zero. Example: 5 becomes "05".
                            if (BackLightWrite1.length() == 1) {
                                BackLightWrite1 = "0" + BackLightWrite1;
                            } else if (BackLightWrite1.length() == 0) {
                                BackLightWrite1 = "00";
                            }
                            if (BackLightWrite2.length() == 1) {
                                BackLightWrite2 = "0" + BackLightWrite2;
                            } else if (BackLightWrite2.length() == 0) {
                                BackLightWrite2 = "00";
                            }
                            String string = modbusWrite(Address_slave, "06", "00",
                                    "48", BackLightWrite1, BackLightWrite2);
                            CRC16 crc16 = new CRC16();
                            tcpServerConnection.write(-1, bytes2String(crc16.getSendBuf(string)));
                        }
                    });
                    mselectFlag = false;
                    Commend_mode = 0;
                    break;
                }
                case 3: {
                    Executors.newCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Writes ArrarSelect to register 0x13 as two bytes, using the same
                            // split and padding as the backlight value.
                            String select1 = Integer.toHexString(ArrarSelect / 256 & 0xFF);
                            String select2 = Integer.toHexString(ArrarSelect % 256 & 0xFF);
                            if (select1.length() == 1) {
                                select1 = "0" + select1;
                            } else if (select1.length() == 0) {
                                select1 = "00";
                            }
                            if (select2.length() == 1) {
                                select2 = "0" + select2;
                            } else if (select2.length() == 0) {
                                select2 = "00";
                            }
                            String string = modbusWrite(Address_slave, "06", "00",
                                    "13", select1, select2);
                            CRC16 crc16 = new CRC16();
                            tcpServerConnection.write(-1, bytes2String(crc16.getSendBuf(string)));
                        }
                    });
                    Commend_mode = 0;
                }
                break;
                case 4: {
                    // Both set buttons are turned back to their off image as soon as the write is
                    // queued.
                    U_set.setBackgroundResource(R.drawable.set_v_off);
                    I_set.setBackgroundResource(R.drawable.set_i_off);
                    Executors.newCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            String temp1 = "";
                            String temp2 = "";
                            // Set_flag 0 sends knob_flag_V to register 0x08, and 1 sends
                            // Knob_flag_I to register 0x09. Example: 1234 = 0x04D2 is sent as "04"
                            // and "d2".
                            if (Set_flag == 0) {
                                Log.d(TAG, "这里的knob_flag_V:" + knob_flag_V);
                                temp1 = Integer.toHexString(knob_flag_V / 256 & 0xFF);
                                temp2 = Integer.toHexString(knob_flag_V % 256 & 0xFF);
                            } else if (Set_flag == 1) {
                                temp1 = Integer.toHexString(Knob_flag_I / 256 & 0xFF);
                                temp2 = Integer.toHexString(Knob_flag_I % 256 & 0xFF);
                            }
                            if (temp1.length() == 1) {
                                temp1 = "0" + temp1;
                            } else if (temp1.length() == 0) {
                                temp1 = "00";
                            }
                            if (temp2.length() == 1) {
                                temp2 = "0" + temp2;
                            } else if (temp2.length() == 0) {
                                temp2 = "00";
                            }
                            // Any other Set_flag value sends nothing, but mButton_flag and UV_Set
                            // are still cleared below.
                            if (Set_flag == 0) { //设置电压
                                String string = modbusWrite(Address_slave, "06", "00",
                                        "08", temp1, temp2);
                                CRC16 crc16 = new CRC16();
                                tcpServerConnection.write(-1, bytes2String(crc16.getSendBuf(string)));
                            } else if (Set_flag == 1) { //设置电流
                                String string = modbusWrite(Address_slave, "06", "00",
                                        "09", temp1, temp2);
                                CRC16 crc16 = new CRC16();
                                tcpServerConnection.write(-1, bytes2String(crc16.getSendBuf(string)));
                            }
                            Log.d(TAG, "发送设置电压电流指令 ");
                        }
                    });
                    mButton_flag = false;
                    UV_Set = 0;
                    Commend_mode = 0;
                }
                break;
                case 5: {
                    // date_lock makes this write of 1 to register 0x0F go out only once while
                    // date_lock stays 1.
                    if (date_lock == 0) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String string = modbusWrite(Address_slave, "06",
                                        "00", "0F", "00", "01");
                                CRC16 crc16 = new CRC16();
                                tcpServerConnection.write(-1, bytes2String(crc16.getSendBuf(string)));
                            }
                        }).start();

                        date_lock = 1;
                    }
                    Commend_mode = 0;
                }
                break;
                case 6: {
                    //时间设置
                    Executors.newCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            String temp7 = Integer.toHexString(year / 256 & 0xFF);
                            String temp8 = Integer.toHexString(year % 256 & 0xFF);

                            String temp1 = Integer.toHexString(month / 256 & 0xFF);
                            String temp2 = Integer.toHexString(month % 256 & 0xFF);

                            String temp3 = Integer.toHexString(date / 256 & 0xFF);
                            String temp4 = Integer.toHexString(date % 256 & 0xFF);

                            // Every time field is sent as a full 16-bit register. Example: hour 13
                            // gives "00" and "0d".
                            String temp5 = Integer.toHexString(hour / 256 & 0xFF);
                            String temp6 = Integer.toHexString(hour % 256 & 0xFF);


                            String temp9 = Integer.toHexString(minute / 256 & 0xFF);
                            String temp10 = Integer.toHexString(minute % 256 & 0xFF);

                            String temp11 = Integer.toHexString(second / 256 & 0xFF);
                            String temp12 = Integer.toHexString(second % 256 & 0xFF);

                            if (temp7.length() == 1) {
                                temp7 = "0" + temp7;

                            } else if (temp7.length() == 0) {
                                temp7 = "00";

                            }
                            if (temp8.length() == 1) {
                                temp8 = "0" + temp8;

                            } else if (temp8.length() == 0) {
                                temp8 = "00";

                            }

                            if (temp1.length() == 1) {
                                temp1 = "0" + temp1;

                            } else if (temp1.length() == 0) {
                                temp1 = "00";

                            }
                            if (temp2.length() == 1) {
                                temp2 = "0" + temp2;

                            } else if (temp2.length() == 0) {
                                temp2 = "00";

                            }
                            if (temp3.length() == 1) {
                                temp3 = "0" + temp3;

                            } else if (temp3.length() == 0) {
                                temp3 = "00";

                            }
                            if (temp4.length() == 1) {
                                temp4 = "0" + temp4;

                            } else if (temp4.length() == 0) {
                                temp4 = "00";

                            }

                            if (temp5.length() == 1) {
                                temp5 = "0" + temp5;

                            } else if (temp5.length() == 0) {
                                temp5 = "00";

                            }
                            if (temp6.length() == 1) {
                                temp6 = "0" + temp6;

                            } else if (temp6.length() == 0) {
                                temp6 = "00";

                            }

                            if (temp9.length() == 1) {
                                temp9 = "0" + temp9;

                            } else if (temp9.length() == 0) {
                                temp9 = "00";

                            }
                            if (temp10.length() == 1) {
                                temp10 = "0" + temp10;

                            } else if (temp10.length() == 0) {
                                temp10 = "00";

                            }

                            if (temp11.length() == 1) {
                                temp11 = "0" + temp11;

                            } else if (temp11.length() == 0) {
                                temp11 = "00";

                            }
                            if (temp12.length() == 1) {
                                temp12 = "0" + temp12;

                            } else if (temp12.length() == 0) {
                                temp12 = "00";

                            }


                            // Function 0x10 writes several registers: start 0x0030, count 0x0006,
                            // then byte count 0x0C = 12. After that come the year, month, day,
                            // hour, minute and second, two bytes each in that order.
                            String string = Address_slave + "10" + "00" + "30" + "00" + "06" +
                                    "0C" + temp7 + temp8 + temp1 + temp2 + temp3 + temp4 +
                                    temp5 + temp6 + temp9 + temp10 + temp11 + temp12;

                            CRC16 crc16 = new CRC16();
                            tcpServerConnection.write(-1, bytes2String(crc16.getSendBuf(string)));
                        }
                    });
                    Commend_mode = 0;
                }
                break;

                case 7: {
                    Executors.newCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {

                            // 69 + 15 = 84, and toHexString gives "54". Together with "24" this
                            // reads 36 registers starting at 0x0054.
                            String end = Integer.toHexString(69 + 15);
                            String s = modbusWrite(Address_slave, "03", "00",
                                    end, "00", "24");
                            CRC16 crc16 = new CRC16();
                            tcpServerConnection.write(-1, bytes2String(crc16.getSendBuf(s)));
                        }
                    });
                    Commend_mode = 0;
                }
                break;
                case 8: {
                    //设置储存的各个值，0~6  4byte
                    Executors.newCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            String temp1 = Integer.toHexString(arryVsetWriteValue / 256 & 0xFF);
                            String temp2 = Integer.toHexString(arryVsetWriteValue % 256 & 0xFF);

                            String temp3 = Integer.toHexString(arryIsetWriteValue / 256 & 0xFF);
                            String temp4 = Integer.toHexString(arryIsetWriteValue % 256 & 0xFF);

                            String temp5 = Integer.toHexString(ovpSetWriteValue / 256 & 0xFF);
                            String temp6 = Integer.toHexString(ovpSetWriteValue % 256 & 0xFF);

                            String temp7 = Integer.toHexString(ocpSetWriteValue / 256 & 0xFF);
                            String temp8 = Integer.toHexString(ocpSetWriteValue % 256 & 0xFF);
                            if (temp1.length() == 1) {
                                temp1 = "0" + temp1;

                            } else if (temp1.length() == 0) {
                                temp1 = "00";

                            }
                            if (temp2.length() == 1) {
                                temp2 = "0" + temp2;

                            } else if (temp2.length() == 0) {
                                temp2 = "00";

                            }

                            if (temp3.length() == 1) {
                                temp3 = "0" + temp3;

                            } else if (temp3.length() == 0) {
                                temp3 = "00";

                            }
                            if (temp4.length() == 1) {
                                temp4 = "0" + temp4;

                            } else if (temp4.length() == 0) {
                                temp4 = "00";

                            }
                            if (temp5.length() == 1) {
                                temp5 = "0" + temp5;

                            } else if (temp5.length() == 0) {
                                temp5 = "00";

                            }
                            if (temp6.length() == 1) {
                                temp6 = "0" + temp6;

                            } else if (temp6.length() == 0) {
                                temp6 = "00";

                            }

                            if (temp7.length() == 1) {
                                temp7 = "0" + temp7;

                            } else if (temp7.length() == 0) {
                                temp7 = "00";

                            }
                            if (temp8.length() == 1) {
                                temp8 = "0" + temp8;

                            } else if (temp8.length() == 0) {
                                temp8 = "00";

                            }


                            // Each stored group is 4 registers, starting at 80. Example:
                            // ArrarSelect 1 gives 84 (0x54), and 2 gives 88 (0x58). Only the low
                            // byte is kept, and the high byte of the address is a fixed "00".
                            String select_temp = Integer.toHexString((ArrarSelect * 4 + 80) & 0xFF);
                            Log.e(TAG, "select_temp:" + select_temp);
                            Log.d(TAG, "ArrarSelect: " + ArrarSelect);
                            Log.d(TAG, "arryVset: " + arryVsetWriteValue);
                            Log.d(TAG, "temp1 + temp2: " + temp1 + temp2);
                            // Function 0x10 with count 0x0004 and byte count 0x08. The 4 values go
                            // in this order: voltage, current, OVP, OCP.
                            String string = Address_slave + "10" + "00" + select_temp + "00" + "04" + "08" +
                                    temp1 + temp2 + temp3 + temp4 + temp5 + temp6 + temp7 + temp8;
                            CRC16 crc16 = new CRC16();
                            tcpServerConnection.write(-1, bytes2String(crc16.getSendBuf(string)));
                        }
                    });
                }
                break;
                case 9: {
                    //读取背光寄存器
                    Executors.newCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Reads one register at 0x48, the same register case 2 writes the
                            // backlight to.
                            String string = modbusWrite(Address_slave, "03", "00",
                                    "48", "00", "01");
                            CRC16 crc16 = new CRC16();
                            tcpServerConnection.write(-1, bytes2String(crc16.getSendBuf(string)));
                        }
                    });
                    Commend_mode = 0;
                    // count moves on here as well as in case 0.
                    count++;
                }
                break;
                case 10: {
                    Executors.newCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            String Choose_storage;
                            // Writes 00 or 01 to register 0x14 depending on value_P_series_Flag.
                            if (value_P_series_Flag == false) {
                                Choose_storage = "00";
                            } else {
                                Choose_storage = "01";
                            }
                            String string = modbusWrite(Address_slave, "06", "00",
                                    "14", "00", Choose_storage);
                            CRC16 crc16 = new CRC16();
                            tcpServerConnection.write(-1, bytes2String(crc16.getSendBuf(string)));

                        }
                    });
                    count++;
                    // Clears Mode_RD6012_Precision once the write is queued.
                    Mode_RD6012_Precision = 0;
                    Commend_mode = 0;

                }
                break;
                default: {
                    // Any unknown mode falls back to polling.
                    Commend_mode = 0;
                }
                break;
            }

        }
    };


    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message message) {
            // Only messages with what == 1 are handled, and their "msg" string goes to
            // receivedMessage.
            if (message.what == 1) {
                receivedMessage(message.getData().getString("msg"));
            }
        }
    };
    View.OnClickListener connectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When not connected, the address is checked and saved, and one read is sent. When
            // connected, the user is asked to confirm a disconnect.
            if (!action_connect) {
                // Pads the entered decimal address to three digits. An empty field becomes "001".
                if (sbdizhi.getText().length() == 0) {
                    sbdizhi.setText("001");
                } else if (sbdizhi.getText().length() == 1) {
                    String xy;
                    StringBuffer sbx = new StringBuffer("00");
                    sbx.append(sbdizhi.getText().toString());
                    xy = sbx.toString();
                    sbdizhi.setText(xy);
                } else if (sbdizhi.getText().length() == 2) {
                    String xy;
                    StringBuffer sbx = new StringBuffer("0");
                    sbx.append(sbdizhi.getText().toString());
                    xy = sbx.toString();
                    sbdizhi.setText(xy);
                }
                // Addresses above 255 are rejected here, before anything is saved or sent, so the
                // hex form fits in one byte.
                if (Integer.parseInt(sbdizhi.getText().toString()) > 255) {
                    ToastUtils.showCustomToast(RDActivity.this, getString(R.string.device_address_error));
                    return;
                }
                // The decimal text is saved. The frame uses the hex form built below.
                deviceHelper.updateRdSheAd(rdid, sbdizhi.getText().toString());
                // Example: "010" is parsed as 10, becomes "a", and is padded to "0a".
                Address_slave = Integer.toHexString(Integer.parseInt(sbdizhi.getText().toString()));
                Log.d(TAG, "onConfirmClick: " + Address_slave);
                if (Address_slave.length() < 2) {
                    final StringBuffer sb = new StringBuffer("0") ;
                    sb.append(Address_slave);
                    Address_slave = sb.toString();
                }
                Log.d(TAG, "2onConfirmClick: " + Address_slave);
                count = 0;
                timeCount = 0;
                Toast.makeText(RDActivity.this, getString(R.string.connect_slave)
                        + ":" + sbdizhi.getText().toString(), Toast.LENGTH_SHORT).show();

                // Sends a single read frame only. The polling loop is not started here.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String string = modbusWrite(Address_slave, "03",
                                "00", "00", "00", "30");
                        CRC16 crc16 = new CRC16();
                        tcpServerConnection.write(-1, bytes2String(crc16.getSendBuf(string)));
                        Log.d(TAG, "run: " + Address_slave);
                    }
                }).start();
                Log.e(TAG, "发送");


            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(RDActivity.this);
                builder.setTitle(getString(R.string.jing_gao));
                builder.setIcon(R.drawable.ic_warning_black_24dp);
                builder.setMessage(getString(R.string.sure_to_disconnect));
                builder.setPositiveButton(getString(R.string.esp_confirm),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stops polling. Setting timeCount to count gives both counters
                                // the same starting point.
                                timeCount = count;
                                mhandler.removeCallbacks(runnable);
                                action_connect = false;
                                bttext.setText(rdname + "(" + getString(R.string.duan_lian) + ")");
                                lianjiebtn.setColorFilter(Color.WHITE);
                            }
                        });
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.create().show();
            }
        }
    };

    private Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            int id;
            id = item.getItemId();

            // Reconnects with the stored Address_slave, which gets no range check here.
            if (id == R.id.action_connect_adress) {
                if (!action_connect) {
                    count = 0;
                    timeCount = 0;
                    Toast.makeText(RDActivity.this, getString(R.string.connect_slave)
                            + ":" + Address_slave, Toast.LENGTH_SHORT).show();
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            String string = modbusWrite(Address_slave, "03",
                                    "00", "00", "00", "30");
                            CRC16 crc16 = new CRC16();
                            tcpServerConnection.write(-1, bytes2String(crc16.getSendBuf(string)));


                        }


                    }).start();
                    Log.e(TAG, "发送");


                } else {
                    // Same stop steps as the confirm dialog, and the menu title goes back to
                    // connect.
                    timeCount = count;
                    item.setTitle(getString(R.string.connect));
                    mhandler.removeCallbacks(runnable);
                    action_connect = false;

                }
            }
            if (id == R.id.info) {
                // The export runs only while connected.
                if (action_connect == true) {
                    Btn_createExcel();
                } else {
                    Toast.makeText(RDActivity.this, R.string.connected, Toast.LENGTH_SHORT).show();
                }

            }


            return true;
        }
    };
    private StringBuilder shortVoltageBuilder = new StringBuilder(4);
    private StringBuilder longVoltageBuilder = new StringBuilder(5);
    private StringBuilder usetlimitBuilder = new StringBuilder(5);
    private StringBuilder shortCurrentBuilder = new StringBuilder(4);
    private StringBuilder longCurrentBuilder = new StringBuilder(5);
    private StringBuilder isetlimitBuilder = new StringBuilder(5);

}
