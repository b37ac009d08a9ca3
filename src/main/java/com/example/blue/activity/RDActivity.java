package com.example.blue.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import cn.qqtheme.framework.picker.SinglePicker;
import com.alibaba.fastjson.JSONObject;
import com.example.blue.R;
import com.example.blue.bean.RdDevice;
import com.example.blue.common.CRC16;
import com.example.blue.common.RDSeriesExcel;
import com.example.blue.connection.TcpServerConnection;
import com.example.blue.database.DeviceDatabaseHelper;
import com.example.blue.internet.InterAlertActivity;
import com.example.blue.message.Message;
import com.example.blue.message.MessageAdapter;
import com.example.blue.select.GoodsCategory;
import com.example.blue.ui.ArrayWriteDialog;
import com.example.blue.ui.ClearChartDialog;
import com.example.blue.ui.CustNumKeyboard;
import com.example.blue.ui.CustVNumKeyboard;
import com.example.blue.ui.CustomChartDialog;
import com.example.blue.ui.MyMarkerView;
import com.example.blue.ui.QuickCallOutDialog;
import com.example.blue.ui.SuperCircleView;
import com.example.blue.utils.ToastUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.zendatix.http.QuietOkHttp;
import com.zendatix.http.callback.StringCallBack;
import it.beppi.knoblibrary.Knob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import okhttp3.Call;

/**
 * Screen for one RD series supply reached over a TCP connection. A 500 ms loop sends Modbus-style
 * frames, plots sampled voltage and current, and writes settings picked in the UI.
 *
 * Shows voltage on the left axis and current on the right axis of one line chart. A popup keypad
 * sets the slave address, which is stored in decimal and kept in hex.
 *
 * Screen for one connected unit: live output voltage, current, power and input-voltage readouts,
 * per-digit set-point editing for voltage (U) and current (I), numeric-keyboard entry, chart axis
 * units, output on/off, temperature unit and product/battery info views.
 *
 * Handles the nine array slots: selecting one for output, or writing Vset, Iset, OVP and OCP
 * values into one.
 *
 * Screen with a line chart, a knob and U/I set buttons. It checks limit inputs per mbDataAddress
 * and exports the recorded data as a spreadsheet or the chart as a PNG.
 */
public class RDActivity extends BaseActivity {
    // 消息类型常量
    public static final int MSG_RECV = 1;
    /**
     * Static, so the value is shared by every instance of this activity in the process and
     * outlives a single activity instance. Being a boxed Boolean, it must not be set to null,
     * since unboxing null throws NullPointerException.
     */
    private static Boolean isExit = false;
    private String astr;
    private String rdname;
    private boolean rd18pCheckUpdate;
    private int rdid, rdid1;
    // 消息列表和消息适配器
    //RecyclerView
    //创建msgList来初始化数据
    private List<Message> msgList = new ArrayList<>();
    private MessageAdapter adapter;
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
                            tcpServerConnection.write(-1, bytes2String(CRC16.getSendBuf(string)));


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
    private RecyclerView msgRecyclerView;
    private TcpServerConnection tcpServerConnection;
    private QuickCallOutDialog callOutDialog;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog2;
    private EditText inputText;
    private ImageButton sendButton;
    private ImageButton setButton;
    // 连接信息和连接状态
    private int connectionType = 0;
    private boolean connect_config = false;

    //选择默认模式
    private boolean PrecisionSelectFlag = false;

    // 计数器和计时器
    //有效数据计数
    // countDataRecord: 记录数据计数
    // timeCount: 超时计数
    // timeCountTemp: 超时计数
    // timeCountErrTemp: 超时计数
    private int count = 0, countDataRecord = 0, timeCount = 0, timeCountTemp = 0, timeCountErrTemp = 0;
    // 设备地址和状态
    //地址
    private String Address_slave = "01";
    private int state_temp = 0, state_temp2;  //控制状态的临时变量
    // 其他UI元素
	/*-----------------UI------------*/
    private View viewcall, backquyu;
    // 菜单和菜单项
    Menu menu = null;
    MenuItem menuItem = null;
    private String slaveAddresstemp;

    // 主循环Handler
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

                            tcpServerConnection.write(-1, bytes2String(CRC16.getSendBuf(string)));


                        }
                    });
                    Log.d(TAG, "发送读取数据指令 ");
                    // Stores the values held in the temp fields at this tick, one tick behind the
                    // read just sent. The first tick after connecting only sends, because count is
                    // still 0; samples are recorded from index 0.
                    if (count > 0) {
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

                        // The whole series is rebuilt from slot 0 up to countDataRecord on every
                        // tick, so the cost grows with the number of recorded samples.
                        for (int i = 0; i <= countDataRecord; i++) {
                            // Raw register values are integers. PrecisionSelectFlag and
                            // Current_bite_flag choose the divisor, and Input_U is always divided
                            // by 100.
                            if (PrecisionSelectFlag == true) {
                                if (voltageViewflag == true) {
                                    // Example: raw 1234 is plotted as 12.34 here, or as 1.234 when
                                    // PrecisionSelectFlag is false.
                                    values.add(new Entry(i, (float) Uarr[i] / 100));
                                } else {
                                    values.add(new Entry(i, (float) Parr[i] / (Current_bite_flag == 0 ? 100000 : 10000)));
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
                                    // Power uses the readout's scale. Example: raw 12345678 is
                                    // plotted as 1.2345678 with flag 0, 12.345678 with flag 1.
                                    values.add(new Entry(i, (float) Parr[i] / (Current_bite_flag == 0 ? 10000000 : 1000000)));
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
                        countDataRecord++;
                    }
                    // The next tick reads the backlight register (case 9), which then sets the
                    // mode back to 0. A data read therefore goes out on every second tick when
                    // nothing else is queued.
                    Commend_mode = 9;
                    // count also advances in cases 9 and 10, so it grows faster than
                    // countDataRecord; a connect resets count but not countDataRecord.
                    count++;
                    hardware_count++;
                    // Zooms in once, when count first equals 15.
                    if (count == 15) {
                        mLineChart.zoom(1.5f, 1f, 0, 0);
                    }
                    // Starts recording again from the beginning once count or countDataRecord
                    // reaches the array capacity (86400).
                    if (count >= Uarr.length || countDataRecord >= Uarr.length) {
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
                        // Aligns timeCount with count, so a later comparison starts from the
                        // same point.
                        timeCount = count;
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
                                tcpServerConnection.write(-1, bytes2String(CRC16.getSendBuf(string)));
                            }
                        }).start();

                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String string = modbusWrite(Address_slave, "06",
                                        "00", "12", "00", "00");
                                tcpServerConnection.write(-1, bytes2String(CRC16.getSendBuf(string)));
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
                            tcpServerConnection.write(-1, bytes2String(CRC16.getSendBuf(string)));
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
                            tcpServerConnection.write(-1, bytes2String(CRC16.getSendBuf(string)));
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
                                tcpServerConnection.write(-1, bytes2String(CRC16.getSendBuf(string)));
                            } else if (Set_flag == 1) { //设置电流
                                String string = modbusWrite(Address_slave, "06", "00",
                                        "09", temp1, temp2);
                                tcpServerConnection.write(-1, bytes2String(CRC16.getSendBuf(string)));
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
                                tcpServerConnection.write(-1, bytes2String(CRC16.getSendBuf(string)));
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

                            tcpServerConnection.write(-1, bytes2String(CRC16.getSendBuf(string)));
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
                            // reads 36 registers starting at 0x0054 for the call-out table; the
                            // group panel reads the 4 registers of its group at 0x50 + 4n.
                            String end = Integer.toHexString(mselectArrrayFlag ? 0x50 + 4 * ArrarSelect : 69 + 15);
                            String s = modbusWrite(Address_slave, "03", "00",
                                    end, "00", mselectArrrayFlag ? "04" : "24");
                            tcpServerConnection.write(-1, bytes2String(CRC16.getSendBuf(s)));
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
                            tcpServerConnection.write(-1, bytes2String(CRC16.getSendBuf(string)));
                        }
                    });
                    Commend_mode = 0;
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
                            tcpServerConnection.write(-1, bytes2String(CRC16.getSendBuf(string)));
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
                            tcpServerConnection.write(-1, bytes2String(CRC16.getSendBuf(string)));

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
    // 其他公共变量
    private int BackLightWrite;
    private int BackLightRead;
    //阵列设置OVP值
    private int ovpSetWriteValue;
    //阵列设置OCP值
    private int ocpSetWriteValue;
    //阵列设置的Vset值
    private int arryVsetWriteValue;
    //阵列设置的Iset值
    private int arryIsetWriteValue;
    private int knob = 0, jinwei = 0;
    /**
     * Float.MIN_VALUE is the smallest positive float, about 1.4e-45, not the most negative one, so
     * both maxima start just above zero rather than below every possible value.
     */
    private float maxYValue = Float.MIN_VALUE;
    private float maxYValue2 = Float.MIN_VALUE;
    private double Max_Power;
    private boolean voltageViewflag = true;
    private boolean currentViewflag = true;
    private boolean powerViewflag = false;
    private boolean inputViewflag = false;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private ImageButton addButton;
    //电压坐标轴
    private YAxis leftAxis;
    //电流坐标轴
    private YAxis rightAxis;
    private String iSetOneValue;
    private String iSetTwoValue;
    private String iSetThreeValue;
    private String iSetFourValue;
    private String iSetFiveValue;
    private String iSetSixValue;
    private String iSetSevenValue;
    private String iSetEightValue;
    private String iSetNineValue;
    private String vSetOneValue;
    private String vSetTwoValue;
    private String vSetThreeValue;
    private String vSetFourValue;
    private String vSetFiveValue;
    private String vSetSixValue;
    private String vSetSevenValue;
    private String vSetEightValue;
    private String vSetNineValue;
    private String sOvpOneValue;
    private String sOvpTwoValue;
    private String sOvpThreeValue;
    private String sOvpFourValue;
    private String sOvpFiveValue;
    private String sOvpSixValue;
    private String sOvpSevenValue;
    private String sOvpEightValue;
    private String sOvpNineValue;
    private String sOcpOneValue;
    private String sOcpTwoValue;
    private String sOcpThreeValue;
    private String sOcpFourValue;
    private String sOcpFiveValue;
    private String sOcpSixValue;
    private String sOcpSevenValue;
    private String sOcpEightValue;
    private String sOcpNineValue;
    private LinearLayout iSetKeyboard;
    private LinearLayout vSetKeyboard;
    private LinearLayout mKeyButton;
    private boolean mKeyButton_flag = true;
    private LinearLayout viFlagView;
    private TextView mVoltageView_1;
    private TextView mVoltageView_2;
    private TextView mVoltageView_3;
    private TextView mVoltageView_4;
    private TextView mVoltageView_5;
    private TextView mCurrentView_1;
    private TextView mCurrentView_2;
    private TextView mCurrentView_3;
    private TextView mCurrentView_4;
    private TextView mCurrentView_5;
    private boolean InterState = false;
    private TextView viFlagTv;
    private ImageView viFlagImg;
    private int languageFlag;
    //折线图
    private LineChart mLineChart;
    private LineData mLineData;
    //marker view
    private MyMarkerView markerView;
    private TextView mBatteryVoltageView;
    /**
     * Set to 1 on every on/off click, whichever direction the toggle goes.
     */
    private int Mode_dat = 0;
    private LinearLayout extraPanelLayout;
	// 温度转换模式按钮
    private ImageView temperMode;
    //按键锁状态
    private int date_lock = 0;
    private boolean isShunShi;
    //标记是否是更新显示电压电流
    private boolean isGengXin = true;
    private boolean isDoOnState = false;
	/*-----------设置参数变量----------*/
    /**
     * Slot number from 1 to 9. It is set either by a call-out button or by a confirmed write.
     */
    //阵列输出选择
    private int ArrarSelect = 1;
    /**
     * Two-character string form of the selection; its initial value matches ArrarSelect = 1 and
     * the two must be kept in step.
     */
    private String ArraySelectString = "01";
    private TextView arrOvpRead, arrOcpRead, arrSetVRead, arrSetIRead;
    private EditText arrOvpWrite, arrOcpWrite, arrSetVWrite, arrSetIWrite;
    /**
     * false shows temperatures in ℃ and true in ℉, as the disconnected placeholders show; the
     * value is persisted under "setting"/"temperatureFlag".
     */
    private boolean temperatureFlag = false;
    private LinearLayout extraConnect;
    private ImageView lianjiebtn;
    private boolean checkUpdate = true;
    //默认型号
    private int model_RD6012 = 1;
    /* System Setting */
    private TextView mAhDis, mWhDis, mPowerView, mCurrentView, mVoltageView, mInterStatus, mSelectArray, mBackLight,
            mSystemTemper, mBatteryTemper, mCurrentPoint;
    //6012 精度值高低
    private int Mode_RD6012_Precision = 0;
    /**
     * 0 means the unit's model is not known yet; both keyboard panels stay inert until it is
     * nonzero. The nonzero values tested below choose range and decimal layout.
     */
    private int PrductMode;
    //电流flag
    //电流位指针  0：3为  1：两位
    /**
     * Chooses which view holds the second current digit: 0 means mCurrentView_2, 1 means
     * mCurrentPoint. Every current handler branches on it, so the two views are never both the
     * selected second digit.
     *
     * Only read for model 60125. A value of 0 means current takes four decimals, 1 means three,
     * and any other value makes the Iset check fail.
     *
     * 0 or 1. It selects the current limits for 60125 and which current view I_Setlisten_OFF
     * resets.
     */
    private int Current_bite_flag = 0;
    private int mModel_flag = 0;
    /**
     * Set to "08" when a voltage digit is selected and "09" when a current digit is selected.
     */
    private String add_ch = "00";
    /**
     * Every digit-selection handler does nothing while this is false, so no set-point can be
     * edited without a connection.
     */
    private boolean action_connect = false;
    private boolean action_runnableStart = false;
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /* Battery */
    private ImageView image_battery, image_Lock, image_Otp, image_Ovp, image_Ocp;
    private Button mButton_rangeselection;
    private DrawerLayout drawerLayout;

    private ImageView excelBtn;
    private TextView bttext, localIpText;
    private TextView mpoint, mpoint2;
    private EditText sbdizhi;
    EditText editText;
    /**
     * Built in a field initializer, so it receives this activity before onCreate has run.
     */
    private DeviceDatabaseHelper deviceHelper = new DeviceDatabaseHelper(this);

    SuperCircleView U_crp, I_crp, P_crp, IU_crp;
    //6012P 电流量程标志
    private boolean value_P_series_Flag = true;
    //电压电流打包一起用
    //默认设置0
    //设置电压或者电流
    private int UV_Set = 0;
    private int FIT = 1;
    /* Product Info */
    //ProductModel name
    private TextView ProductModelDis;
    private int ProductModelData;
    private int ProductFirmwareData;
    private TextView ProductFirmwareDis;
    private long ProductSNData, ProductSNData1, ProductSNData2, ProductSNData3, ProductSNData4;
    private TextView ProductSNDis;
    // date_protect: 保护状态
    // date_cc_cv: 恒压/恒流状态
    private int date, month, year, hour, minute, second, carry, date_cc_cv, type, battery, date_protect;
    private int hardware_count = 0;
    private int Input = 0, Input_Temp = 0;
    private double Max_Input;

    // 温度显示数据
    private int CtemperDisSystem, CtemperDisbattery, CtemperPNSystem, CtemperPNbattery;
    private int FtemperDisSystem, FtemperDisbattery, FtemperPNSystem, FtemperPNbattery;
    //0是定时读取，1是设置开关，2是背光
    /**
     * Cases 0 and 9 alternate for polling. Every other value sends one command and then returns to
     * 0.
     *
	 * Each UI action overwrites this and the last write wins. For example, 2 is a backlight pick,
	 * 7 a chosen array slot and 8 valid array input.
     */
    private int Commend_mode;
    private TextView Current;
    private TextView voltage;
    private TextView mInVotView;
    private int DataTemp1, DataTemp2, DataTemp3, DataTemp4;
    // 电压和电流设定
    //设置电流1
    private ImageButton I_set;
    //设置电压1
    //V_I_SET
    private ImageButton U_set;
    private int Idata, Idata_Set, Idata_temp, Idata_temp_Set, Iset_limit;
    /**
     * PrductMode chooses both the input checks and the scale factors used when writing. Uset_limit
     * and Iset_limit are upper bounds held in the scaled units, and the checks divide them by the
     * model's factor before comparing.
     */
    private int Udata, Udata_Set, Udata_temp, Udata_temp_Set, Uset_limit;
    /**
     * Current set-point built the same way, with the decimal point dropped, e.g. 3.750 → 3750.
     */
    private int Knob_flag_I;
    /**
     * Voltage set-point as a digit string read as an integer with the decimal point dropped, e.g.
     * 05.30 → 530.
     */
    private int knob_flag_V;
    private Knob mKnob1;
    private int PowerTemp;
    //设置旋钮标记
    /**
     * 0 while a voltage value is being set, 1 while a current value is being set. Both the digit
     * handlers and the keyboard paths assign it before use.
     */
    //SET state flag, 0: off
    private int Set_flag;
    private int arryIset, arryVset;
    private int ovpSet, ocpSet, ocp_value;
    private int batteryVoltage;
    private int mAhData, mWhData;
    private int outputAh, outputWh;
    private int model_number;
    //底部按钮状态
    private int value_key;
    private RadioButton mRadioButton_I;
    private RadioButton mRadioButton_U;
    private RadioGroup mRadioGroup;
    /**
     * Index of the selected voltage digit view: the handlers assign 2 to 5, matching
     * mVoltageView_2..5. The first digit view has no selection handler.
     */
    private int U_setFlag = 1;
    private boolean UsetPerssmion = false;
    private int I_setFlag = 1;
    private boolean IsetPerssmion = false;
    /**
     * Kept equal to U_setFlag by every voltage selection handler.
     */
    private int U_KnobFlag = 5;
    private int I_KnobFlag = 5;
    // 数据记录缓冲区
    //数组
    /**
     * Fixed capacity shared with clearChart, which recreates arrays of the same size.
     */
    private int[] Uarr = new int[86400];
    /**
     * Uarr, Iarr, Parr, Input_U, Timearr and Datearr share one index (countDataRecord) and hold
     * 86400 slots, recorded from slot 0.
     */
    private int[] Iarr = new int[86400];
    private int[] Parr = new int[86400];
    private int[] Input_U = new int[86400];
    /**
     * These String buffers start with every slot null, so readers must handle entries that were
     * never written.
     */
    private String[] Timearr = new String[86400];
    private String[] Datearr = new String[86400];
    //设置值flag
    private boolean mButton_flag = false;
    //设置lcd亮度flag
    private boolean mselectFlag = false;
    private boolean mselectArrrayFlag = false;
    private boolean arrayWriteStatus = true;
    private boolean commitQuit_Flag = true;
    private final String TAG = "RDSeries";
    // 输入内容缓冲
    private StringBuilder shortVoltageBuilder = new StringBuilder(4);
    private StringBuilder longVoltageBuilder = new StringBuilder(5);
    private StringBuilder usetlimitBuilder = new StringBuilder(5);
    private StringBuilder shortCurrentBuilder = new StringBuilder(4);
    private StringBuilder longCurrentBuilder = new StringBuilder(5);
    private StringBuilder isetlimitBuilder = new StringBuilder(5);
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message message) {
            // Only messages with what == MSG_RECV are handled, and their "msg" string goes to
            // receivedMessage.
            if (message.what == MSG_RECV) {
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
                        tcpServerConnection.write(-1, bytes2String(CRC16.getSendBuf(string)));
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_rdactivity);
        // With edge-to-edge drawing enabled, pad the root view by the system bar insets so content
        // stays clear of the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // The RD row's database id and its name, as the device list sends them.
        rdid = getIntent().getIntExtra("rdid", 0);
        rdname = getIntent().getStringExtra("rdname");
        checkUpdate = getSharedPreferences("setting", MODE_PRIVATE).getBoolean("checkUpdate", true);
        temperatureFlag = getSharedPreferences("setting", MODE_PRIVATE).getBoolean("temperatureFlag", false);

        linechartInt();
        backquyu = findViewById(R.id.backquyu);
        bttext = findViewById(R.id.bttext);
        bttext.setText(rdname + "(" + getString(R.string.wei_lian) + ")");
        lianjiebtn = findViewById(R.id.btn_reconnect);
        lianjiebtn.setColorFilter(Color.WHITE);
        sbdizhi = findViewById(R.id.sbdizhi);
        mKnob1 = findViewById(R.id.knob1);
        adapter = new MessageAdapter(msgList);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_rdseries);
        toolbar.setOnMenuItemClickListener(onMenuItemClickListener);
        initView();
        // The back area asks before leaving while connected, like the back key.
        backquyu.setOnClickListener(v -> onKeyDown(KeyEvent.KEYCODE_BACK, null));

        // The address saved for this row, three decimal digits; "001" until one is saved.
        slaveAddresstemp = "001";
        for (RdDevice device : deviceHelper.getRdDevices()) {
            if (device.getId() == rdid && !TextUtils.isEmpty(device.getShead())) {
                slaveAddresstemp = device.getShead();
            }
        }
        sbdizhi.setText(slaveAddresstemp);
        Address_slave = String.format("%02x", Integer.parseInt(slaveAddresstemp));
        // Only the address keypad edits the field.
        sbdizhi.setInputType(InputType.TYPE_NULL);
        sbdizhi.setFocusable(false);
        sbdizhi.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        sbdizhi.setOnClickListener(v -> {
            View popView = getLayoutInflater().inflate(R.layout.sbaddress_keyboard, null);
            PopupWindow keyboardWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            setupKeyboardButtons(popView, keyboardWindow);
            keyboardWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        });

        // The supply's Wi-Fi module connects to this phone as a TCP client on port 8080. Each
        // received chunk is handled on the main thread.
        tcpServerConnection = new TcpServerConnection(8080,
                message -> runOnUiThread(() -> receivedHandler(message)));
        tcpServerConnection.start();
    }


    /**
         * 顶部向上箭头
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    AlertDialog.Builder builder = new AlertDialog.Builder(RDActivity.this);
                    // Leaving while connected needs confirmation; when not connected the activity
                    // finishes at once.
                    if (action_connect) {
                        builder.setTitle(getString(R.string.Warning));
                        builder.setIcon(R.drawable.warning);
                        builder.setMessage(getString(R.string.quit_WiFimessage));
                        builder.setPositiveButton(getString(R.string.esp_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The TCP connection is closed before the activity finishes.
                                tcpServerConnection.disconnect();
                                RDActivity.this.finish();
                            }
                        });
                        // A null listener means cancel only dismisses the dialog and the activity
                        // stays open.
                        builder.setNegativeButton(getString(R.string.cancel),null);
                        builder.create().show();
                    } else {
                        finish();
                    }
                    break;
                default:
                    break;
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public boolean onKeyDown( int keyCode, KeyEvent event ) {
            if(keyCode == KeyEvent.KEYCODE_BACK){

                AlertDialog.Builder builder = new AlertDialog.Builder(RDActivity.this);
                // The back key shows the same confirmation while connected; confirming here only
                // calls finish.
                if(action_connect) {
                    builder.setTitle(getString(R.string.jing_gao));
                    builder.setIcon(R.drawable.ic_warning_black_24dp);
                    builder.setMessage(getString(R.string.quit_WiFimessage));
                    builder.setPositiveButton(getString(R.string.esp_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), null);

                    builder.create().show();
                }
                else
                {

                    finish();
                }

            }

            // Every key, back included, returns false, so this method never reports a key as
            // consumed.
            return false;
        }

    /**
     * mLineChart, leftAxis and rightAxis must be set before this runs, because the chart receives
     * the data and the marker view receives both axes.
     */
    private void initchart(){
        ArrayList<com.github.mikephil.charting.data.Entry> entries1_notchart=new ArrayList<com.github.mikephil.charting.data.Entry>();
        // Six points, x from 0 to 5 and all y 0, draw a flat line until real values arrive.
        for (int i=0;i<=5;i++) {
            entries1_notchart.add(new Entry(i,0));
        }
        LineDataSet DataSet_notchart = new LineDataSet(entries1_notchart, getString(R.string.chartU));
        DataSet_notchart.setColor(Color.GREEN);
        DataSet_notchart.setDrawCircleHole(false);
        DataSet_notchart.setDrawCircles(false);

        ArrayList<com.github.mikephil.charting.data.Entry> entries1_I=new ArrayList<com.github.mikephil.charting.data.Entry>();
        for (int i=0;i<=5;i++) {
            entries1_I.add(new Entry(i,0));
        }
        LineDataSet DataSet_I = new LineDataSet(entries1_I, getString(R.string.chartI));
        DataSet_I.setColor(getResources().getColor(R.color.IOUT));
        DataSet_I.setDrawCircleHole(false);
        DataSet_I.setDrawCircles(false);

        LineData data = new LineData();
        data.addDataSet(DataSet_notchart);
        data.addDataSet(DataSet_I);
        // Hides the number labels on every point of both sets.
        data.setDrawValues(false);
        mLineChart.setData(data);

        // Built after the data so the marker reads the same LineData the chart shows.
        markerView=new MyMarkerView(this,R.layout.markerview_layout,data,leftAxis,rightAxis);
    }

    /**
     * recyclerview 信息add
     */
    private void addItem(Message msg) {

        msgList.add(msg);
        // Must follow the add: with 3 items before, the new one sits at index 3, which is size() -
        // 1.
        adapter.notifyItemInserted(msgList.size() - 1);

    }

    private void setupKeyboardButtons(View popView, PopupWindow keyboardWindow) {
        popView.findViewById(R.id.numbtn_0).setOnClickListener(v -> sbdizhi.append("0"));
        popView.findViewById(R.id.numbtn_1).setOnClickListener(v -> sbdizhi.append("1"));
        popView.findViewById(R.id.numbtn_2).setOnClickListener(v -> sbdizhi.append("2"));
        popView.findViewById(R.id.numbtn_3).setOnClickListener(v -> sbdizhi.append("3"));
        popView.findViewById(R.id.numbtn_4).setOnClickListener(v -> sbdizhi.append("4"));
        popView.findViewById(R.id.numbtn_5).setOnClickListener(v -> sbdizhi.append("5"));
        popView.findViewById(R.id.numbtn_6).setOnClickListener(v -> sbdizhi.append("6"));
        popView.findViewById(R.id.numbtn_7).setOnClickListener(v -> sbdizhi.append("7"));
        popView.findViewById(R.id.numbtn_8).setOnClickListener(v -> sbdizhi.append("8"));
        popView.findViewById(R.id.numbtn_9).setOnClickListener(v -> sbdizhi.append("9"));
        LinearLayout delete = popView.findViewById(R.id.delete);
        delete.setOnClickListener(v -> {
            // Without this guard, subSequence(0, -1) on empty text would throw.
            if (sbdizhi.getText().length() > 0) { // 只有当文本长度大于0时才执行删除操作
                sbdizhi.setText(sbdizhi.getText().subSequence(0, sbdizhi.getText().length() - 1));
            }
        });
        TextView confirm = popView.findViewById(R.id.confirmBtn);
        confirm.setOnClickListener(v -> {
            // Short input is left-padded to three digits: empty becomes "001", "7" becomes "007"
            // and "42" becomes "042".
            if (sbdizhi.getText().length() == 0) {
                sbdizhi.setText("001");
            } else if (sbdizhi.getText().length() == 1) {
                String devidstr0 = "00" + sbdizhi.getText().toString();
                sbdizhi.setText(devidstr0);
            } else if (sbdizhi.getText().length() == 2) {
                String devidstr1 = "0" + sbdizhi.getText().toString();
                sbdizhi.setText(devidstr1);
            }
            // The keypad only enters digits, so the padded text parses as a decimal number.
            // Anything above 255 is rejected because the address must fit in one byte. The padded
            // text stays in the field and the popup stays open.
            if (Integer.parseInt(sbdizhi.getText().toString()) > 255) {
                ToastUtils.showCustomToast(this, getString(R.string.device_address_error));
                return;
            }
            // The address is stored only after the range check passes, so a rejected value never
            // reaches the database.
            deviceHelper.updateRdSheAd(rdid, sbdizhi.getText().toString());
            // The database keeps the three-digit decimal text, while Address_slave holds lowercase
            // hex. For example, "200" becomes "c8".
            Address_slave = Integer.toHexString(Integer.parseInt(sbdizhi.getText().toString()));
            Log.d("RDSeries", "onConfirmClick: " + Address_slave);
            // This pads to two hex digits. For example, "010" gives "a", which becomes "0a".
            if (Address_slave.length() < 2) {
                Address_slave = new StringBuffer("0").append(Address_slave).toString();
            }
            Log.d("RDSeries", "2onConfirmClick: " + Address_slave);
            keyboardWindow.dismiss();
        });
    }

    /**
     * Forwards a received reply to handler as message MSG_RECV, with the text under the key "msg".
     */
    private void receivedHandler(String Received_data) {
        Log.d("RDSeries", "receivedHandler: " + Received_data);
        // A null reply means the link dropped: it stops the repeating runnable and is not parsed.
        if (Received_data == null) {
            mhandler.removeCallbacks(runnable);
            action_connect = false;
            timeCount = count;
            bttext.setText(rdname + "(" + getString(R.string.wei_lian) + ")");
            lianjiebtn.setColorFilter(Color.WHITE);
            return;
        }
        android.os.Message message = new android.os.Message();
        message.what = MSG_RECV;
        Bundle bundle = new Bundle();
        bundle.putString("msg", Received_data);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    private void linechartInt() {
        mLineChart = findViewById(R.id.lineChart);
        mLineChart.animateX(1000);
        mLineChart.setScaleYEnabled(false); //Y轴不可缩放
        mLineChart.setScaleXEnabled(true);//X轴可缩放
        mLineChart.setPinchZoom(true);
        mLineChart.setMaxVisibleValueCount(60);
        mLineChart.setDrawBorders(true);     //是否显示边界
        mLineChart.setDoubleTapToZoomEnabled(false);
        mLineChart.invalidate();
        mLineChart.setDescription(null);  // 不显示描述
        mLineChart.setBackgroundColor(Color.argb(20, 28, 34, 40));
        mLineChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                V_I_SetOff();
            }
        });
        mLineChart.setExtraOffsets(0.0f, 18.0f, 0f, 0.0f);

// 设置图例的样式
        Legend legend = mLineChart.getLegend();
        legend.setTextColor(Color.parseColor("#91A1BD"));
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
        legend.setYOffset(0f);
        legend.setXOffset(-32f);
        legend.setTextSize(13f);//字体
        legend.setXEntrySpace(33);//两个Legend之间的间距
        legend.setFormToTextSpace(4);//图例形状与文字的距离

// 设置X轴样式
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置X轴在下
        xAxis.setAxisLineWidth(1f);       //轴线宽度
        xAxis.setGranularity(1f);
        xAxis.setAvoidFirstLastClipping(false);//不避免首尾标签被剪裁
        xAxis.setTextColor(Color.parseColor("#A6A6A6"));//轴标签颜色
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.enableGridDashedLine(5f, 5f, 0f); //设置虚线效果
        xAxis.setValueFormatter(new IndexAxisValueFormatter() { // 设置数值格式化器
            @Override
            public String getFormattedValue(float value, AxisBase axis) {    //数据格式化显示
                // X labels are whole numbers, and granularity 1 keeps them one index apart.
                return new DecimalFormat("0").format(value) + " ";
            }
        });

// 设置左侧Y轴样式
        leftAxis = mLineChart.getAxisLeft();
        leftAxis.setAxisMinValue(0);   //最小值left轴线
        leftAxis.enableGridDashedLine(10f, 10f, 0f); //设置虚线效果
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//在外部
        leftAxis.setTextColor(Color.parseColor("#A6A6A6"));//轴标签颜色
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setValueFormatter(new IndexAxisValueFormatter() {     //格式化器
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Voltage labels use two decimals and a "V" suffix, with ticks at least 0.1 apart.
                return new DecimalFormat("0.00").format(value) + "V";
            }
        });
        leftAxis.setGranularity(0.1f);     //轴上值之间的最小间隔
        leftAxis.setSpaceTop(50f);

// 设置右侧Y轴样式
        rightAxis = mLineChart.getAxisRight();
        rightAxis.setTextColor(Color.parseColor("#A6A6A6"));//轴标签颜色
        rightAxis.enableGridDashedLine(10f, 10f, 0f);       //设置虚线效果
        // The later setAxisMinValue(0) call sets the same minimum, so the axis starts at 0, not 1.
        rightAxis.setAxisMinimum(1f);
        rightAxis.setAxisMinValue(0);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setGranularityEnabled(true);
        rightAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Current labels use three decimals and an "A" suffix.
                return new DecimalFormat("0.000").format(value) + "A";
            }
        });
        rightAxis.setGranularity(0.1f);
        rightAxis.setSpaceTop(40f);
        initchart();
        mLineChart.setMarker(markerView);    // 设置显示框
    }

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
                                        if (split[1].length() > 2) {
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
                                        // Four or more decimals are rejected as too precise. Fewer
                                        // decimals are right-padded with zeros up to three.
                                        if (split[1].length() > 3) {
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
                                        if (split[1].length() > 3) {
                                            ToastUtils.showCustomToast(RDActivity.this, getString(R.string.jingdu_over));
                                            return;
                                        }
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
                                // plus two decimals. Three or more are rejected as too precise.
                                if( v<=12 && v>= 0 ){

                                    if (value.contains(".")) {
                                        String[] split = value.split("\\.");
                                        if (split[1].length() > 2) {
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
                                        if (split[1].length() > 2) {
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
                                        if (split[1].length() > 2) {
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
                                        if (split[1].length() > 2) {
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
                                        String[] split = String.format(Locale.US, "%.4f", v).split("\\.");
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
                                            if (split[1].length() > 3) {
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
                                            String[] split = String.format(Locale.US, "%.4f", v).split("\\.");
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
                                // 15.25 → "15" and "250" → "15250". Four or more are rejected.
                                if( v<=18 && v>= 0 ){

                                    if (value.contains(".")) {
                                        String[] split = value.split("\\.");
                                        if (split[1].length() > 3) {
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
                                        if (split[1].length() > 3) {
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		tcpServerConnection.disconnect();
		// Removing pending callbacks keeps runnable from running after the activity is destroyed.
		mhandler.removeCallbacks(runnable);
		tcpServerConnection.stopThread();
	}

	public void setVIRealTime() {
		// Marks a real-time voltage and current set by setting Commend_mode to 4 together with
		// both flags.
		UV_Set = 1;
		Commend_mode = 4;
		mButton_flag = true;
	}

	// 解析输入值,空或非法时返回NaN,各范围检查都会拒绝
	private float getInputValue(String newvalue) {

		if (newvalue.isEmpty()) {
			return Float.NaN;
		} else {
			float valueFlag;
			try {
				valueFlag = Float.parseFloat(newvalue);
			} catch (NumberFormatException e) {
				valueFlag = Float.NaN;
				return valueFlag;
			}

			return valueFlag;
		}
	}

	// 选择背光亮度对话框
	public void onSinglePicker(View view) {
		V_I_SetOff();
		List<GoodsCategory> data = new ArrayList<>();
		data.add(new GoodsCategory(1, "0"));
		data.add(new GoodsCategory(2, "1"));
		data.add(new GoodsCategory(3, "2"));
		data.add(new GoodsCategory(4, "3"));
		data.add(new GoodsCategory(5, "4"));
		data.add(new GoodsCategory(6, "5"));
		SinglePicker<GoodsCategory> picker = new SinglePicker<>(this, data);
		picker.setCanceledOnTouchOutside(false);
		// Preselects the brightness last read, which must lie within 0 to 5.
		picker.setSelectedIndex(BackLightRead);
		picker.setCanceledOnTouchOutside(true);
		picker.setCycleDisable(true);
		// 设置阴影颜色,设置变色效果更明显
		picker.setShadowColor(Color.GRAY);
		picker.setBackgroundColor(Color.parseColor("#EEE5DE"));
		picker.setPressedTextColor(Color.BLACK);
		picker.setTopBackgroundColor(Color.parseColor("#DCDCDC"));
		picker.setCancelTextColor(Color.BLACK);
		picker.setSubmitTextColor(Color.BLACK);
		picker.setCycleDisable(true);
		picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<GoodsCategory>() {
			@Override
			public void onItemPicked(int index, GoodsCategory item) {
				mselectFlag = true;
				// Index 0 to 5 equals the shown brightness label, so the index is stored directly.
				BackLightWrite = index;
				Commend_mode = 2;
				V_I_SetOff();
			}
		});

		picker.show();
	}

	/* 弹出弹框设置电流范围 */
	public void showSingleAlertDialog(View view) {
		final String[] items = { "0 ~ 6A", "0 ~ 12A" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		V_I_SetOff();
		// model_RD6012 starts at 1, so the 12 A entry is checked first. The choice applies as soon
		// as an item is tapped. The confirm button only dismisses.
		builder.setSingleChoiceItems(items, model_RD6012, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Commend_mode = 10;
				Mode_RD6012_Precision = 1;
				if (which == 0) {
					value_P_series_Flag = false;
					// Current_bite_flag 0 selects the finer current scaling used when array values
					// are written.
					Current_bite_flag = 0;
				} else if (which == 1) {
					value_P_series_Flag = true;
					Current_bite_flag = 1;

				}
			}
		});
		// 增加一个确认按钮
		builder.setPositiveButton(getString(R.string.tc_queding), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				alertDialog2.dismiss();
			}
		});
		alertDialog2 = builder.create();
		alertDialog2.show();
	}

	/* 转换温度单位 */
	public void temperature(View view) {

		V_I_SetOff();
		temperatureFlag = !temperatureFlag;
		SharedPreferences.Editor editor = getSharedPreferences("setting", MODE_PRIVATE).edit();
		editor.putBoolean("temperatureFlag", temperatureFlag);
		// commit writes synchronously, so the flag is stored before the icon changes.
		editor.commit();
		if (!temperatureFlag) {
			temperMode.setImageResource(R.drawable.wendusl);
		} else {
			temperMode.setImageResource(R.drawable.wendusl);
		}

	}

	public void onQuickCallOut() {
		V_I_SetOff();
	}

	// 设置M_1~M_9参数
	public void onArrayPicker(View view) {
		V_I_SetOff();
		List<GoodsCategory> data = new ArrayList<>();
		data.add(new GoodsCategory(1, "1"));
		data.add(new GoodsCategory(2, "2"));
		data.add(new GoodsCategory(3, "3"));
		data.add(new GoodsCategory(4, "4"));
		data.add(new GoodsCategory(5, "5"));
		data.add(new GoodsCategory(6, "6"));
		data.add(new GoodsCategory(7, "7"));
		data.add(new GoodsCategory(8, "8"));
		data.add(new GoodsCategory(9, "9"));

		SinglePicker<GoodsCategory> picker = new SinglePicker<>(this, data);
		picker.setCanceledOnTouchOutside(false);
		// Index 1 preselects the entry "2", not "1".
		picker.setSelectedIndex(1);
		picker.setCanceledOnTouchOutside(true);
		picker.setCycleDisable(true);
		picker.setShadowColor(Color.GRAY);
		picker.setBackgroundColor(Color.parseColor("#EEE5DE"));
		picker.setPressedTextColor(Color.BLACK);
		picker.setTopBackgroundColor(Color.parseColor("#C0C0C0"));
		picker.setPressedTextColor(Color.BLACK);
		picker.setCancelTextColor(Color.BLACK);
		picker.setSubmitTextColor(Color.BLACK);
		picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<GoodsCategory>() {
			@Override
			public void onItemPicked(int index, GoodsCategory item) {
				showToast("index=" + index + ", id=" + item.getId() + ", name=" + item.getName());
				// Ids run 1 to 9, so ArrarSelect names slot M1 to M9. The picker index is one
				// less.
				ArrarSelect = item.getId();// 要根据id去调用数组
				showToast("arrayselect:" + ArrarSelect);
				mselectArrrayFlag = true;
				Commend_mode = 7;

				// The view is inflated once and reused until a close path nulls it. The next pick
				// then inflates a fresh layout instead of reusing one attached to the previous
				// dialog.
				if (viewcall == null) {
					viewcall = getLayoutInflater().inflate(R.layout.set_arry_view, null);
				}

				arrSetVWrite = (EditText) viewcall.findViewById(R.id.arr_VoltageWrite);
				arrSetVWrite.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							// arrayWriteStatus is false only while one of the four edit fields has
							// focus. Every way out of the dialog sets it back to true.
							arrayWriteStatus = false;
						} else {
							arrayWriteStatus = true;
						}
					}
				});
				arrSetIWrite = (EditText) viewcall.findViewById(R.id.arr_CurrentWrite);
				arrSetIWrite.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							arrayWriteStatus = false;
						} else {
							arrayWriteStatus = true;
						}

					}
				});
				arrOvpWrite = (EditText) viewcall.findViewById(R.id.arr_OvpWrite);
				arrOvpWrite.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							arrayWriteStatus = false;
						} else {
							arrayWriteStatus = true;
						}
					}
				});
				arrOcpWrite = (EditText) viewcall.findViewById(R.id.arr_OcpWrite);
				arrOcpWrite.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							arrayWriteStatus = false;
						} else {
							arrayWriteStatus = true;
						}
					}
				});
				arrSetVRead = (TextView) viewcall.findViewById(R.id.arr_VoltageRead);
				arrSetIRead = (TextView) viewcall.findViewById(R.id.arr_CurrentRead);
				arrOvpRead = (TextView) viewcall.findViewById(R.id.arr_OvpRead);
				arrOcpRead = (TextView) viewcall.findViewById(R.id.arr_OcpRead);
				Log.e("RDSeries", "arrayWriteStatus" + arrayWriteStatus);
				ImageButton la_exit = (ImageButton) viewcall.findViewById(R.id.alertExit);
				TextView id_array = (TextView) viewcall.findViewById(R.id.array_index);
				id_array.setText("M" + ArrarSelect);
				Button queding = (Button) viewcall.findViewById(R.id.Write_Commend_Button);
				Button huifu = (Button) viewcall.findViewById(R.id.CallOut_Commend_Button);
				AlertDialog alertDialog = builder.create();
				alertDialog.setView(viewcall);
				// 点击区域外不可关闭
				alertDialog.setCanceledOnTouchOutside(false);

				alertDialog.show();
				queding.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(arrSetVWrite.getText()) || TextUtils.isEmpty(arrSetIWrite.getText())
								|| TextUtils.isEmpty(arrOvpWrite.getText()) || TextUtils.isEmpty(arrOcpWrite.getText())) {
							showToast(getString(R.string.massage_InputError));
							return;
						}
						// Precise mode: voltage in hundredths of a volt (12.34 V gives 1234).
						// Current is in thousandths on the 6 A range and hundredths on the 12 A
						// range. The int cast truncates, so 1.239 becomes 123.
						if (PrecisionSelectFlag) {
							arryVsetWriteValue = (int) (Float.parseFloat(arrSetVWrite.getText().toString()) * 100);
							ovpSetWriteValue = (int) (Float.parseFloat(arrOvpWrite.getText().toString()) * 100);
							if (Current_bite_flag == 0) {
								arryIsetWriteValue = (int) (Float.parseFloat(arrSetIWrite.getText().toString()) * 1000);
								ocpSetWriteValue = (int) (Float.parseFloat(arrOcpWrite.getText().toString()) * 1000);
							}else if(Current_bite_flag == 1){
								arryIsetWriteValue = (int) (Float.parseFloat(arrSetIWrite.getText().toString()) * 100);
								ocpSetWriteValue = (int) (Float.parseFloat(arrOcpWrite.getText().toString()) * 100);
							}
							Log.e("RDSeries", "arryVsetWriteValue:" + arryVsetWriteValue+ ":"+ arryIsetWriteValue+ ":"+ovpSetWriteValue+ ":"+ocpSetWriteValue);
							// Limits are in the scaled units: 6000 is 60.00 V, and 6200 allows
							// 62.00 V for the protection values. Only input within them moves
							// Commend_mode to 8.
							if(arryVsetWriteValue <=6000&&arryIsetWriteValue <= 6000&&ovpSetWriteValue <= 6200&&ocpSetWriteValue <= 6200){
								Log.e("RDSeries", "arryVsetWriteValue:" + arryVsetWriteValue);
								Commend_mode = 8;
								arrSetVWrite.clearFocus();
								arrayWriteStatus = true;	
							}else{
								showToast(getString(R.string.massage_InputError));
							}
						} else {
							// Default mode uses ten times the precise scale: voltage in
							// thousandths (5.5 V gives 5500). Current is in ten-thousandths on the
							// 6 A range (0.5 A gives 5000) and thousandths on 12 A.
							arryVsetWriteValue = (int) (Float.parseFloat(arrSetVWrite.getText().toString()) * 1000);
							ovpSetWriteValue = (int) (Float.parseFloat(arrOvpWrite.getText().toString()) * 1000);
							if (Current_bite_flag == 0) {
								arryIsetWriteValue = (int) (Float.parseFloat(arrSetIWrite.getText().toString()) * 10000);
								ocpSetWriteValue = (int) (Float.parseFloat(arrOcpWrite.getText().toString()) * 10000);
							}else if(Current_bite_flag == 1){
								arryIsetWriteValue = (int) (Float.parseFloat(arrSetIWrite.getText().toString()) * 1000);
								ocpSetWriteValue = (int) (Float.parseFloat(arrOcpWrite.getText().toString()) * 1000);
							}
							Log.e("RDSeries", "arryVsetWriteValue:" + arryVsetWriteValue+ ":"+ arryIsetWriteValue+ ":"+ovpSetWriteValue+ ":"+ocpSetWriteValue);
							// Same limits as the precise branch, expressed at ten times the scale.
							if(arryVsetWriteValue <=60000&&arryIsetWriteValue <= 60000&&ovpSetWriteValue <= 62000&&ocpSetWriteValue <= 62000){
								Log.e("RDSeries", "arryVsetWriteValue:" + arryVsetWriteValue);
								Commend_mode = 8;
								arrSetVWrite.clearFocus();
								arrayWriteStatus = true;	
							}else{
								showToast(getString(R.string.massage_InputError));
							}
						}
					}
				});
				huifu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Commend_mode 3 here, unlike the exit button, which sets 0.
						viewcall = null;
						alertDialog.dismiss();
						arrayWriteStatus = true;
						Commend_mode = 3;
					}
				});
				la_exit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						viewcall = null;
						alertDialog.dismiss();
						arrayWriteStatus = true;
						Commend_mode = 0;
					}
				});
				// 按键处理:搜索键被拦截,其他按键重置状态
				alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
						// The search key is consumed. Any other key event resets the state and
						// returns false, so default handling such as Back still closes the dialog.
						if (keyCode == KeyEvent.KEYCODE_SEARCH) {
							return true;
						} else {
							viewcall = null;
							Commend_mode = 0;
							arrayWriteStatus = true;
							return false;
						}
					}
				});
			}
		});

		picker.show();
	}

    /**
     * Opens the slot picker with Commend_mode set to 0x07. A call-out button stores its slot,
     * switches the mode to 0x03 and closes the picker. A write button keeps the mode and opens the
     * write dialog for its slot.
     */
    public void onArrayTable(View view) {
        V_I_SetOff();
        // Each call replaces callOutDialog with a new picker, and showArrayWriteDialog later
        // dismisses that one.
        callOutDialog = new QuickCallOutDialog(this, 0);
        mselectArrrayFlag = false;
        Commend_mode = 0x07;
        callOutDialog.setCallOutOneListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrarSelect = 0x01;
                Commend_mode = 0x03;
                callOutDialog.dismiss();
            }
        });
        callOutDialog.setCallOutTwoListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrarSelect = 0x02;
                Commend_mode = 0x03;
                callOutDialog.dismiss();
            }
        });
        callOutDialog.setCallOutThreeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrarSelect = 0x03;
                Commend_mode = 0x03;
                callOutDialog.dismiss();
            }
        });
        callOutDialog.setCallOutFourListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrarSelect = 0x04;
                Commend_mode = 0x03;
                callOutDialog.dismiss();
            }
        });
        callOutDialog.setCallOutFiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrarSelect = 0x05;
                Commend_mode = 0x03;
                callOutDialog.dismiss();
            }
        });
        callOutDialog.setCallOutSixListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrarSelect = 0x06;
                Commend_mode = 0x03;
                callOutDialog.dismiss();
            }
        });
        callOutDialog.setCallOutSevenListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrarSelect = 0x07;
                Commend_mode = 0x03;
                callOutDialog.dismiss();
            }
        });
        callOutDialog.setCallOutEightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrarSelect = 0x08;
                Commend_mode = 0x03;
                callOutDialog.dismiss();
            }
        });
        callOutDialog.setCallOutNineListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrarSelect = 0x09;
                Commend_mode = 0x03;
                callOutDialog.dismiss();
            }
        });
        // Write buttons leave ArrarSelect alone. The slot is stored only once the entered values
        // pass every check.
        callOutDialog.setWriteOneListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {

                showArrayWriteDialog(0x01);

            }
        });

        callOutDialog.setWriteTwoListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {

                showArrayWriteDialog(0x02);

            }
        });

        callOutDialog.setWriteThreeListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {

                showArrayWriteDialog(0x03);

            }
        });

        callOutDialog.setWriteFourListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {

                showArrayWriteDialog(0x04);

            }
        });

        callOutDialog.setWriteFiveListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {

                showArrayWriteDialog(0x05);

            }
        });

        callOutDialog.setWriteSixListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {

                showArrayWriteDialog(0x06);

            }
        });

        callOutDialog.setWriteSevenListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {

                showArrayWriteDialog(0x07);

            }
        });

        callOutDialog.setWriteEightListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {

                showArrayWriteDialog(0x08);

            }
        });

        callOutDialog.setWriteNineListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {

                showArrayWriteDialog(0x09);

            }
        });

        callOutDialog.show();
    }

    /**
     * Requires onArrayTable to have run first, because this method dismisses callOutDialog. key is
     * the slot, 1 to 9, that the values are written for.
     */
    public void showArrayWriteDialog(int key){

        ArrayWriteDialog dialog = new ArrayWriteDialog(this);

        dialog.setConfirmClickListener(new ArrayWriteDialog.ConfirmClickListener() {
            @Override
            public void onConfirmClick(String vsetArray, String isetArray, String ovpArray, String ocpArray) {
                // All four checks must pass before any parsing. They accept only plain digits with
                // an optional short fraction, so the Float.parseFloat calls below cannot throw. If
                // any check fails, no field changes and only the toast is shown.
                if (checkVsetWrite(vsetArray, PrductMode) &&
                        checkIsetWrite(isetArray, PrductMode) &&
                        checkOvpWrite(ovpArray, PrductMode) &&
                        checkOcpWrite(ocpArray, PrductMode) ) {
                    // 按产品型号换算为设备写入值
                    if (PrductMode == 60126){
                        ArrarSelect = key;
                        // The scale factor is 10 to the number of decimals the check allowed, so
                        // the result is a whole count of the smallest step: "12.5" becomes 1250.
                        // The cast truncates toward zero.
                        arryVsetWriteValue = (int)(Float.parseFloat(vsetArray) * 100);
                        arryIsetWriteValue = (int)(Float.parseFloat(isetArray) * 1000);
                        ovpSetWriteValue = (int)(Float.parseFloat(ovpArray) * 100);
                        ocpSetWriteValue = (int)(Float.parseFloat(ocpArray) * 1000);
                    }
                    else if (PrductMode == 6006) {
                        ArrarSelect = key;
                        arryVsetWriteValue = (int)(Float.parseFloat(vsetArray) * 100);
                        arryIsetWriteValue = (int)(Float.parseFloat(isetArray) * 1000);
                        ovpSetWriteValue = (int)(Float.parseFloat(ovpArray) * 100);
                        ocpSetWriteValue = (int)(Float.parseFloat(ocpArray) * 1000);
                    }
                    else if (PrductMode == 6012) {
                        ArrarSelect = key;
                        arryVsetWriteValue = (int)(Float.parseFloat(vsetArray) * 100);
                        // For 6012, 6018, 6024 and 6030, current takes two decimals like voltage,
                        // so Iset and OCP use ×100 instead of ×1000.
                        arryIsetWriteValue = (int)(Float.parseFloat(isetArray) * 100);
                        ovpSetWriteValue = (int)(Float.parseFloat(ovpArray) * 100);
                        ocpSetWriteValue = (int)(Float.parseFloat(ocpArray) * 100);

                    }
                    else if (PrductMode == 6018) {
                        ArrarSelect = key;
                        arryVsetWriteValue = (int)(Float.parseFloat(vsetArray) * 100);
                        arryIsetWriteValue = (int)(Float.parseFloat(isetArray) * 100);
                        ovpSetWriteValue = (int)(Float.parseFloat(ovpArray) * 100);
                        ocpSetWriteValue = (int)(Float.parseFloat(ocpArray) * 100);

                    }
                    else if (PrductMode == 6024) {
                        ArrarSelect = key;
                        arryVsetWriteValue = (int)(Float.parseFloat(vsetArray) * 100);
                        arryIsetWriteValue = (int)(Float.parseFloat(isetArray) * 100);
                        ovpSetWriteValue = (int)(Float.parseFloat(ovpArray) * 100);
                        ocpSetWriteValue = (int)(Float.parseFloat(ocpArray) * 100);
                    }
                    else if (PrductMode == 6030) {
                        ArrarSelect = key;
                        arryVsetWriteValue = (int)(Float.parseFloat(vsetArray) * 100);
                        arryIsetWriteValue = (int)(Float.parseFloat(isetArray) * 100);
                        ovpSetWriteValue = (int)(Float.parseFloat(ovpArray) * 100);
                        ocpSetWriteValue = (int)(Float.parseFloat(ocpArray) * 100);
                    }
                    else if (PrductMode == 60065) {
                        ArrarSelect = key;
                        // Model 60065 uses three decimals for voltage and four for current, so
                        // "1.5" becomes 1500 and "0.25" becomes 2500.
                        arryVsetWriteValue = (int)(Float.parseFloat(vsetArray) * 1000);
                        arryIsetWriteValue = (int)(Float.parseFloat(isetArray) * 10000);
                        ovpSetWriteValue = (int)(Float.parseFloat(ovpArray) * 1000);
                        ocpSetWriteValue = (int)(Float.parseFloat(ocpArray) * 10000);

                    }
                    else if (PrductMode == 60125) {
                        // A Current_bite_flag other than 0 or 1 would leave every value unchanged
                        // here. checkIsetWrite already rejects that case, so the toast is shown
                        // instead.
                        if (Current_bite_flag == 0x00){
                            ArrarSelect = key;
                            arryVsetWriteValue = (int)(Float.parseFloat(vsetArray) * 1000);
                            arryIsetWriteValue = (int)(Float.parseFloat(isetArray) * 10000);
                            ovpSetWriteValue = (int)(Float.parseFloat(ovpArray) * 1000);
                            ocpSetWriteValue = (int)(Float.parseFloat(ocpArray) * 10000);
                        }
                        else if (Current_bite_flag == 0x01){
                            ArrarSelect = key;
                            arryVsetWriteValue = (int)(Float.parseFloat(vsetArray) * 1000);
                            arryIsetWriteValue = (int)(Float.parseFloat(isetArray) * 1000);
                            ovpSetWriteValue = (int)(Float.parseFloat(ovpArray) * 1000);
                            ocpSetWriteValue = (int)(Float.parseFloat(ocpArray) * 1000);
                        }

                    }
                    else if(PrductMode == 60185) {
                        ArrarSelect = key;
                        arryVsetWriteValue = (int) (Float.parseFloat(vsetArray) * 1000);
                        arryIsetWriteValue = (int) (Float.parseFloat(isetArray) * 1000);
                        ovpSetWriteValue = (int) (Float.parseFloat(ovpArray) * 1000);
                        ocpSetWriteValue = (int) (Float.parseFloat(ocpArray) * 1000);
                    }
                    Commend_mode = 0x08;
                } else {
                    Toast.makeText(RDActivity.this, getString(R.string.array_input_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Closes the slot picker before the write dialog appears, so only one dialog is on screen.
        callOutDialog.dismiss();
        dialog.show();

    }

    /**
     * Checks a voltage string for the given model. Models are grouped by allowed decimals: 2 for
     * 6006, 6012, 6018, 6024, 6030 and 60126, and 3 for 60065, 60125 and 60185.
     */
    public boolean checkVsetWrite(String vsetArray,int FindPowerVer){
            if (FindPowerVer == 6006 || FindPowerVer == 6012 || FindPowerVer == 6018
                || FindPowerVer == 6024 || FindPowerVer == 6030 ) {
            if (vsetArray == null || vsetArray.trim().isEmpty()) return false;  // 空输入返回false

            String trimmedInput = vsetArray.trim();  // 去除前后空格

            // 先验证输入格式：保留2位小数
            if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false;
            }

            // 转换为数值验证范围
            try {
                double value = Double.parseDouble(trimmedInput);
                // Uset_limit is divided by the same 100 that the write step multiplies by, so the
                // bound is compared in the units the user types.
                if (value < 0 || value > (Uset_limit / 100.0)) return false;  // 范围检查

                // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                if (trimmedInput.contains(".")) {
                    String[] parts = trimmedInput.split("\\.");
                    if (parts[1].length() > 2) {
                        return false;
                    }
                }
                return true;
            } catch (NumberFormatException e) {
                return false;  // 转换失败，非法数字
            }
        } else if (FindPowerVer == 60065 || FindPowerVer == 60125 || FindPowerVer == 60185) {

            if (vsetArray == null || vsetArray.trim().isEmpty()) return false;  // 空输入返回false

            String trimmedInput = vsetArray.trim();  // 去除前后空格

            // 先验证输入格式：保留3位小数
            if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                return false;
            }

            // 转换为数值验证范围
            try {
                double value = Double.parseDouble(trimmedInput);
                // The bound is divided by 1000 here, matching the three-decimal scale these models
                // use when writing.
                if (value < 0 || value > (Uset_limit / 1000.0)) return false;  // 范围检查

                // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                if (trimmedInput.contains(".")) {
                    String[] parts = trimmedInput.split("\\.");
                    if (parts[1].length() > 3) {
                        return false;
                    }
                }
                return true;
            } catch (NumberFormatException e) {
                return false;  // 转换失败，非法数字
            }
        } else if (FindPowerVer == 60126) {

            if (vsetArray == null || vsetArray.trim().isEmpty()) return false;  // 空输入返回false

            String trimmedInput = vsetArray.trim();  // 去除前后空格

            // 先验证输入格式：保留2位小数
            if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false;
            }

            // 转换为数值验证范围
            try {
                double value = Double.parseDouble(trimmedInput);
                // Model 60126 uses a fixed upper bound of 61 instead of Uset_limit.
                if (value < 0 || value > 61) return false;  // 范围检查

                // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                if (trimmedInput.contains(".")) {
                    String[] parts = trimmedInput.split("\\.");
                    if (parts[1].length() > 2) {
                        return false;
                    }
                }
                return true;
            } catch (NumberFormatException e) {
                return false;  // 转换失败，非法数字
            }
        }
        // Reached for any model not listed above, so an unknown PrductMode always rejects the
        // input.
        return false;
    }

    /**
     * Checks a current string for the given model. Allowed decimals are 3 for 6006, 60185 and
     * 60126, 2 for 6012, 6018, 6024 and 6030, 4 for 60065, and 3 or 4 for 60125 depending on
     * Current_bite_flag. Unknown models return false.
     */
    public boolean checkIsetWrite(String isetArray, int FindPowerVer) {

        if (FindPowerVer == 6006) {
            if (isetArray == null || isetArray.trim().isEmpty()) return false;  // 空输入返回false

            String trimmedInput = isetArray.trim();  // 去除前后空格

            // 先验证输入格式：保留3位小数
            if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                return false;
            }

            // 转换为数值验证范围
            try {
                double value = Double.parseDouble(trimmedInput);
                if (value < 0 || value > (Iset_limit / 1000)) return false;  // 范围检查

                // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                if (trimmedInput.contains(".")) {
                    String[] parts = trimmedInput.split("\\.");
                    if (parts[1].length() > 3) {
                        return false;
                    }
                }
                return true;
            } catch (NumberFormatException e) {
                return false;  // 转换失败，非法数字
            }
        }
        else if (FindPowerVer == 6012) {
            if (isetArray == null || isetArray.trim().isEmpty()) return false;  // 空输入返回false

            String trimmedInput = isetArray.trim();  // 去除前后空格

            // 先验证输入格式：保留2位小数
            if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false;
            }

            // 转换为数值验证范围
            try {
                double value = Double.parseDouble(trimmedInput);
                if (value < 0 || value > (Iset_limit / 100)) return false;  // 范围检查

                // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                if (trimmedInput.contains(".")) {
                    String[] parts = trimmedInput.split("\\.");
                    if (parts[1].length() > 2) {
                        return false;
                    }
                }
                return true;
            } catch (NumberFormatException e) {
                return false;  // 转换失败，非法数字
            }
        }
        else if (FindPowerVer == 6018) {
            if (isetArray == null || isetArray.trim().isEmpty()) return false;  // 空输入返回false

            String trimmedInput = isetArray.trim();  // 去除前后空格

            // 先验证输入格式：保留2位小数
            if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false;
            }

            // 转换为数值验证范围
            try {
                double value = Double.parseDouble(trimmedInput);
                if (value < 0 || value > (Iset_limit / 100)) return false;  // 范围检查

                // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                if (trimmedInput.contains(".")) {
                    String[] parts = trimmedInput.split("\\.");
                    if (parts[1].length() > 2) {
                        return false;
                    }
                }
                return true;
            } catch (NumberFormatException e) {
                return false;  // 转换失败，非法数字
            }
        }
        else if (FindPowerVer == 6024) {
            if (isetArray == null || isetArray.trim().isEmpty()) return false;  // 空输入返回false

            String trimmedInput = isetArray.trim();  // 去除前后空格

            // 先验证输入格式：保留2位小数
            if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false;
            }

            // 转换为数值验证范围
            try {
                double value = Double.parseDouble(trimmedInput);
                if (value < 0 || value > (Iset_limit / 100)) return false;  // 范围检查

                // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                if (trimmedInput.contains(".")) {
                    String[] parts = trimmedInput.split("\\.");
                    if (parts[1].length() > 2) {
                        return false;
                    }
                }
                return true;
            } catch (NumberFormatException e) {
                return false;  // 转换失败，非法数字
            }
        }
        else if (FindPowerVer == 6030) {
            if (isetArray == null || isetArray.trim().isEmpty()) return false;  // 空输入返回false

            String trimmedInput = isetArray.trim();  // 去除前后空格

            // 先验证输入格式：保留2位小数
            if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false;
            }

            // 转换为数值验证范围
            try {
                double value = Double.parseDouble(trimmedInput);
                if (value < 0 || value > (Iset_limit / 100)) return false;  // 范围检查

                // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                if (trimmedInput.contains(".")) {
                    String[] parts = trimmedInput.split("\\.");
                    if (parts[1].length() > 2) {
                        return false;
                    }
                }
                return true;
            } catch (NumberFormatException e) {
                return false;  // 转换失败，非法数字
            }
        }
        else if (FindPowerVer == 60065) {
            if (isetArray == null || isetArray.trim().isEmpty()) return false;  // 空输入返回false

            String trimmedInput = isetArray.trim();  // 去除前后空格

            // 先验证输入格式：保留4位小数
            if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,4})?$")) {
                return false;
            }

            // 转换为数值验证范围
            try {
                double value = Double.parseDouble(trimmedInput);
                if (value < 0 || value > (Iset_limit / 10000)) return false;  // 范围检查

                // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                if (trimmedInput.contains(".")) {
                    String[] parts = trimmedInput.split("\\.");
                    if (parts[1].length() > 4) {
                        return false;
                    }
                }
                return true;
            } catch (NumberFormatException e) {
                return false;  // 转换失败，非法数字
            }
        }
        else if (FindPowerVer == 60125) {
            // Model 60125 has two current resolutions. This flag must select the same one that
            // showArrayWriteDialog uses, so the allowed decimals match the scale factor: 4
            // decimals with ×10000, or 3 decimals with ×1000.
            if (Current_bite_flag == 0x00){
                if (isetArray == null || isetArray.trim().isEmpty()) return false;  // 空输入返回false

                String trimmedInput = isetArray.trim();  // 去除前后空格

                // 先验证输入格式：保留4位小数
                if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,4})?$")) {
                    return false;
                }

                // 转换为数值验证范围
                try {
                    double value = Double.parseDouble(trimmedInput);
                    if (value < 0 || value > (Iset_limit / 10000)) return false;  // 范围检查

                    // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                    if (trimmedInput.contains(".")) {
                        String[] parts = trimmedInput.split("\\.");
                        if (parts[1].length() > 4) {
                            return false;
                        }
                    }
                    return true;
                } catch (NumberFormatException e) {
                    return false;  // 转换失败，非法数字
                }
            }
            else if (Current_bite_flag == 0x01){
                if (isetArray == null || isetArray.trim().isEmpty()) return false;  // 空输入返回false

                String trimmedInput = isetArray.trim();  // 去除前后空格

                // 先验证输入格式：保留3位小数
                if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                    return false;
                }

                // 转换为数值验证范围
                try {
                    double value = Double.parseDouble(trimmedInput);
                    if (value < 0 || value > (Iset_limit / 1000)) return false;  // 范围检查

                    // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                    if (trimmedInput.contains(".")) {
                        String[] parts = trimmedInput.split("\\.");
                        if (parts[1].length() > 3) {
                            return false;
                        }
                    }
                    return true;
                } catch (NumberFormatException e) {
                    return false;  // 转换失败，非法数字
                }
            }
        }
        else if (FindPowerVer == 60185) {
            if (isetArray == null || isetArray.trim().isEmpty()) return false;  // 空输入返回false

            String trimmedInput = isetArray.trim();  // 去除前后空格

            // 先验证输入格式：保留3位小数
            if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                return false;
            }

            // 转换为数值验证范围
            try {
                double value = Double.parseDouble(trimmedInput);
                if (value < 0 || value > (Iset_limit / 1000)) return false;  // 范围检查

                // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                if (trimmedInput.contains(".")) {
                    String[] parts = trimmedInput.split("\\.");
                    if (parts[1].length() > 3) {
                        return false;
                    }
                }
                return true;
            } catch (NumberFormatException e) {
                return false;  // 转换失败，非法数字
            }
        }
        else if (FindPowerVer == 60126) {
            if (isetArray == null || isetArray.trim().isEmpty()) return false;  // 空输入返回false

            String trimmedInput = isetArray.trim();  // 去除前后空格

            // 先验证输入格式：保留3位小数
            if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                return false;
            }

            // 转换为数值验证范围
            try {
                double value = Double.parseDouble(trimmedInput);
                if (value < 0 || value > (Iset_limit / 1000)) return false;  // 范围检查

                // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                if (trimmedInput.contains(".")) {
                    String[] parts = trimmedInput.split("\\.");
                    if (parts[1].length() > 3) {
                        return false;
                    }
                }
                return true;
            } catch (NumberFormatException e) {
                return false;  // 转换失败，非法数字
            }
        }
        // Reached for unknown models, and for 60125 when the flag is neither 0 nor 1.
        return false;
    }

    /**
     * Returns true only for a known address and a plain non-negative decimal from 0 to 62.0
     * inclusive. Addresses 6006, 6012, 6018, 6024, 6030 and 60126 allow two decimals; 60065, 60125
     * and 60185 allow three. Any other address returns false.
     */
    public boolean checkOvpWrite(String input,int mbDataAddress) {

        if(mbDataAddress ==6006 || mbDataAddress ==6012 || mbDataAddress ==6018 || mbDataAddress ==6024 || mbDataAddress ==6030) {
            if(input == null || input.trim().isEmpty()) {
                return false;
            }
            String str = input.trim();

            // The regex already rejects signs, exponents, leading zeros such as "05" and a bare
            // "." or "5.", so parseDouble below only sees plain digits. "62.00" passes and "62.01"
            // fails on range.
            if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false;
            }

            try {
                double num = Double.parseDouble(str);
                if(num < 0 || num > 62.0) {
                    return false;
                }

                // The regex has already capped the decimal count, so this check never rejects
                // anything. Keep its limit equal to the regex's if either changes.
                if(str.contains(".")) {
                    String decimalPart = str.split("\\.")[1];
                    if(decimalPart.length() > 2) {
                        return false;
                    }
                }

                return true;
            } catch(NumberFormatException e) {
                return false;
            }
        }

        else if(mbDataAddress ==60126){


            if(input == null || input.trim().isEmpty()) {
                return false;
            }
            String str = input.trim();
            // 格式检查，最多两位小数
            if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false;
            }

            try {
                double num = Double.parseDouble(str);
                if(num < 0 || num > 62.0) {
                    return false;
                }
                // 检查小数位数不超过两位
                if(str.contains(".")) {
                    String decimalPart = str.split("\\.")[1];
                    if(decimalPart.length() > 2) {
                        return false;
                    }
                }
                return true;
            } catch(NumberFormatException e) {
                return false;
            }

        }

        else if(mbDataAddress ==60065 || mbDataAddress ==60125 || mbDataAddress ==60185){

            if(input == null || input.trim().isEmpty()) {
                return false;
            }
            String str = input.trim();
            // 格式检查，最多三位小数
            if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                return false;
            }
            try {
                double num = Double.parseDouble(str);
                if(num < 0 || num > 62.0) {
                    return false;
                }
                // 检查小数位数不超过三位
                if(str.contains(".")) {
                    String decimalPart = str.split("\\.")[1];
                    if(decimalPart.length() > 3) {
                        return false;
                    }
                }

                return true;
            } catch(NumberFormatException e) {
                return false;
            }
        }

        return false;
    }


    /**
     * Range and precision depend on the address: 6006 allows up to 6.2 with 3 decimals,
     * 6012/6018/6024/6030 allow up to 12.2/18.2/24.2/30.2 with 2, 60065 allows up to 6.2 with 4,
     * 60185 allows up to 18.2 with 3, and 60126 allows up to 12.2 with 3. Unknown addresses return
     * false.
     */
    public boolean checkOcpWrite(String input,int mbDataAddress) {
        if(mbDataAddress ==6006 ){
            if(input == null || input.trim().isEmpty()) return false;
            String str = input.trim();
            if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) return false;
            try {
                double num = Double.parseDouble(str);
                if(num < 0 || num > 6.2) return false;
                if(str.contains(".")) {
                    String decimalPart = str.split("\\.")[1];
                    if(decimalPart.length() > 3) return false;
                }
                return true;
            } catch(NumberFormatException e) {
                return false;
            }
        }
        else if(mbDataAddress ==6012 ){
            if(input == null || input.trim().isEmpty()) return false;
            String str = input.trim();
            if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) return false;
            try {
                double num = Double.parseDouble(str);
                if(num < 0 || num > 12.2) return false;
                if(str.contains(".")) {
                    String decimalPart = str.split("\\.")[1];
                    if(decimalPart.length() > 2) return false;
                }
                return true;
            } catch(NumberFormatException e) {
                return false;
            }
        }
        else if(mbDataAddress ==6018 ){
            if(input == null || input.trim().isEmpty()) return false;
            String str = input.trim();
            if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) return false;
            try {
                double num = Double.parseDouble(str);
                if(num < 0 || num > 18.2) return false;
                if(str.contains(".")) {
                    String decimalPart = str.split("\\.")[1];
                    if(decimalPart.length() > 2) return false;
                }
                return true;
            } catch(NumberFormatException e) {
                return false;
            }
        }
        else if(mbDataAddress ==6024 ){
            if(input == null || input.trim().isEmpty()) return false;
            String str = input.trim();
            if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) return false;
            try {
                double num = Double.parseDouble(str);
                if(num < 0 || num > 24.2) return false;
                if(str.contains(".")) {
                    String decimalPart = str.split("\\.")[1];
                    if(decimalPart.length() > 2) return false;
                }
                return true;
            } catch(NumberFormatException e) {
                return false;
            }
        }
        else if(mbDataAddress ==6030 ){
            if(input == null || input.trim().isEmpty()) return false;
            String str = input.trim();
            if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) return false;
            try {
                double num = Double.parseDouble(str);
                if(num < 0 || num > 30.2) return false;
                if(str.contains(".")) {
                    String decimalPart = str.split("\\.")[1];
                    if(decimalPart.length() > 2) return false;
                }
                return true;
            } catch(NumberFormatException e) {
                return false;
            }
        }
        else if(mbDataAddress ==60065){
            if(input == null || input.trim().isEmpty()) return false;
            String str = input.trim();
            if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,4})?$")) return false;
            try {
                double num = Double.parseDouble(str);
                if(num < 0 || num > 6.2) return false;
                if(str.contains(".")) {
                    String decimalPart = str.split("\\.")[1];
                    if(decimalPart.length() > 4) return false;
                }
                return true;
            } catch(NumberFormatException e) {
                return false;
            }
        }
        else if(mbDataAddress ==60125){
            // For 60125 the limit follows Current_bite_flag: 0 allows up to 6.2 with 4 decimals,
            // and 1 allows up to 12.2 with 3. Any other flag value falls through to the final
            // false.
            if(Current_bite_flag == 0) {
                if(input == null || input.trim().isEmpty()) return false;
                String str = input.trim();
                if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,4})?$")) return false;
                try {
                    double num = Double.parseDouble(str);
                    if(num < 0 || num > 6.2) return false;
                    if(str.contains(".")) {
                        String decimalPart = str.split("\\.")[1];
                        if(decimalPart.length() > 4) return false;
                    }
                    return true;
                } catch(NumberFormatException e) {
                    return false;
                }
            }
            else if(Current_bite_flag == 1) {
                if(input == null || input.trim().isEmpty()) return false;
                String str = input.trim();
                if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) return false;
                try {
                    double num = Double.parseDouble(str);
                    if(num < 0 || num > 12.2) return false;
                    if(str.contains(".")) {
                        String decimalPart = str.split("\\.")[1];
                        if(decimalPart.length() > 3) return false;
                    }
                    return true;
                } catch(NumberFormatException e) {
                    return false;
                }
            }
        }
        else if(mbDataAddress ==60185){
            if(input == null || input.trim().isEmpty()) return false;
            String str = input.trim();
            if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) return false;
            try {
                double num = Double.parseDouble(str);
                if(num < 0 || num > 18.2) return false;
                if(str.contains(".")) {
                    String decimalPart = str.split("\\.")[1];
                    if(decimalPart.length() > 3) return false;
                }
                return true;
            } catch(NumberFormatException e) {
                return false;
            }
        }
        else if(mbDataAddress ==60126){
            if(input == null || input.trim().isEmpty()) return false;
            String str = input.trim();
            if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) return false;
            try {
                double num = Double.parseDouble(str);
                if(num < 0 || num > 12.2) return false;
                if(str.contains(".")) {
                    String decimalPart = str.split("\\.")[1];
                    if(decimalPart.length() > 3) return false;
                }
                return true;
            } catch(NumberFormatException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * @synchronised Time
     */
    public void onSynchronisedTime(View view){
        // Turns SET off before the time is captured, so the knob and set buttons are disabled
        // while the mode changes.
        V_I_SetOff();
        Calendar calendars = Calendar.getInstance();
        year = calendars.get(Calendar.YEAR);//Get current year
        // Calendar.MONTH is 0 to 11, so the stored month is 1 to 12; for example, March gives 2 +
        // 1 = 3.
        month = calendars.get(Calendar.MONTH) + 1;//Calendar months are zero-based
        date = calendars.get(Calendar.DATE);
        hour = calendars.get(Calendar.HOUR_OF_DAY);
        minute = calendars.get(Calendar.MINUTE);
        second = calendars.get(Calendar.SECOND);
        System.out.println(year + "年" + month + "月" + date +"日" + hour +"时" + minute + "分" + second+"秒");
        // All six time fields are filled before Commend_mode is changed.
        Commend_mode=6;
    }



    /**
     * Only lowercase hex digits map to 0 to 15. Uppercase or any other character gives indexOf -1,
     * which becomes (byte) 0xFF.
     */
    private static byte charToByte(char c) {

        return (byte) "0123456789abcdef".indexOf(c);

    }

    /**
     * byte转换为string
     * @param b
     * @return
     */
    public String bytes2String(byte[] b) {
        String all = "";
        for (int i = 0; i < b.length; i++) {
            String temp = String.format("%02X", b[i]);
            all = all + temp;
            all = all + " ";
        }
        return all;
    }

    /**
     * Plain concatenation in argument order with no separators. No CRC is computed here, and a
     * null argument appears as the text "null".
     */
    public String modbusWrite(String slaveAddress,String functionCode,String registerHigh,String registerLow,String dataHigh,String dataLow){
        return slaveAddress+functionCode+registerHigh+registerLow+dataHigh+dataLow;
    }

    //export data to excel and open it
    public void Btn_createExcel(){
        try {
            // The file name comes from the product model text, and the path must match the one
            // rebuilt below.
            RDSeriesExcel excel = new RDSeriesExcel(getExternalFilesDir(null)+"/"+ProductModelDis.getText()+".xls");
            excel.open();
            excel.WriteData(Uarr, Iarr, Input_U,Timearr,Datearr,Current_bite_flag,PrecisionSelectFlag,countDataRecord);
            excel.close();
        } catch (Exception e) {
            // A failed write returns here, so an older file with the same name is not opened.
            Toast.makeText(this, getString(R.string.storage_permissions), Toast.LENGTH_SHORT).show();
            return;
        }

        String filename =ProductModelDis.getText()+ ".xls";
        File file = new File(getExternalFilesDir(null) + "/" + filename);

        if(file.exists()==true){
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The viewer app gets read access to the content URI only through this grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match the FileProvider declared for the app, or getUriForFile
            // throws IllegalArgumentException.
            Uri fileUri = FileProvider.getUriForFile(this, "com.ruideng.control.provider", file);

            intent.setDataAndType(fileUri, "application/vnd.ms-excel");


            try {
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent,null));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        else{
            Toast.makeText(getApplicationContext(), getString(R.string.Storage_error), Toast.LENGTH_SHORT).show();
        }

    }

    //创建截图
    public void exportJieTu() {
        // 1. get charts Bitmap
        Bitmap bitmap = mLineChart.getChartBitmap();

        // getChartBitmap can return null, and then nothing is written.
        if (bitmap == null) {
            Toast.makeText(this, getString(R.string.jietu_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        // 2. save to pictures
        try {
            File savedFile = saveChartBitmap(bitmap);
            Toast.makeText(this,  getString(R.string.img_saveto) + savedFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.save_failed)+ e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // save the chart bitmap as png into the public pictures folder
    private File saveChartBitmap(Bitmap bitmap) throws IOException {
        // pictures sub folder
        File publicDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCharts");

        // ensure folder exists
        if (!publicDir.exists()) {
            // The mkdirs result is ignored. If the folder still does not exist, the
            // FileOutputStream below throws IOException, which exportJieTu reports.
            publicDir.mkdirs();
        }

        // create file path
        String fileName = "rdchart_" + System.currentTimeMillis() + ".png";
        File file = new File(publicDir, fileName);

        // save to file
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // update gallery
        MediaScannerConnection.scanFile(
                this,
                new String[]{file.getAbsolutePath()},
                new String[]{"image/png"},
                null);

        return file;
    }



    //创建清空绘图
    public void clearChart() {
        ClearChartDialog dialog = new ClearChartDialog(this);

        // 设置确认按钮点击监听
        dialog.setConfirmListener(new ClearChartDialog.ConfirmListener() {
            @Override
            public void onConfirmClick() {
                // The arrays are replaced rather than filled, and their size must stay equal to
                // the field initializers. Nothing is cleared if the dialog is dismissed without
                // confirming.
                Uarr = new int[86400];
                Iarr = new int[86400];
                Parr = new int[86400];
                Input_U = new int[86400];
                Timearr = new String[86400];
                Datearr = new String[86400];

                // Resetting the count makes the next record start at index 0 of the new arrays.
                countDataRecord=0;
            }
        });

        // show dialog
        dialog.show();
    }

    //回复常态
    private void V_I_Setlisten_OFF(){

        mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        mVoltageView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));

    }



    /**
     * SET = OFF
     */
    public void V_I_SetOff (View v){
        mKnob1.setEnabled(false);
        IsetPerssmion = false;
        UsetPerssmion = false;
        U_set.setBackgroundResource(R.drawable.set_v_off);
        I_set.setBackgroundResource(R.drawable.set_i_off);


        Set_flag = 0;
        V_I_Setlisten_OFF();
        I_Setlisten_OFF();
    }

    public void V_I_SetOff (){
        mKnob1.setEnabled(false);
        IsetPerssmion = false;
        UsetPerssmion = false;
        U_set.setBackgroundResource(R.drawable.set_v_off);
        I_set.setBackgroundResource(R.drawable.set_i_off);

        Set_flag = 0;

        V_I_Setlisten_OFF();
        I_Setlisten_OFF();
    }

    /**
     * Current_bite_flag 0 resets view 2, and 1 resets the point view instead. Any other value
     * resets neither.
     */
    private void I_Setlisten_OFF(){
        mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        if(Current_bite_flag ==0){
            mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        }
        else if(Current_bite_flag ==1){
            mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        }
        mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        mCurrentView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));

    }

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

                                P_crp.setValue((float) (PowerTemp / 100.0 / Max_Power));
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

                                P_crp.setValue((float) (PowerTemp / 10000.0 / Max_Power));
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

                    // viewcall is inflated here only when it is null.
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
                // hence the guard. The values go to the call-out table, so the reply is skipped
                // until onArrayTable has made one.
                if ((data[2] & 0xff) == 0x48 && data.length > 74 && callOutDialog != null) {              // 48 代表72个字节 regNum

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





    //检测新的版本
    public void requestGet() {

        if (PrductMode == 60065 || PrductMode == 60125) {
            //获取固件版本
            String url = "http://www.vendor.example/rdupdate/firmware/" + "RD" + PrductMode + "/" + "RD" + PrductMode + ".json";
            QuietOkHttp.get(url)
                    .execute(new StringCallBack() {
                        @Override
                        protected void onSuccess(Call call, String json) {
                            JSONObject jsonObject = JSONObject.parseObject(json);//解析字符串转为json
                            int currentVersion = (int) Math.round(Double.valueOf(jsonObject.getString("Version").toString()) * 100);
                            //判断固件版本是否需要升级
                            if (currentVersion > ProductFirmwareData) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(RDActivity.this);
                                builder.setTitle(R.string.FirmwareUpdate);
                                builder.setMessage(jsonObject.getString("UpdateContent"));
                                builder.setNeutralButton(R.string.NotRemind, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getSharedPreferences("setting", Context.MODE_PRIVATE)
                                                .edit()
                                                .putBoolean("checkUpdate", false)
                                                .commit();
                                    }
                                });
                                builder.setNegativeButton(R.string.NextReminder, null);
                                builder.show();
                            }
                        }

                        @Override
                        public void onFailure(Call call, Exception e) {
                        }
                    });
        }

        if (PrductMode == 6006) {
            //获取固件版本
            String url = "http://www.vendor.example/rdupdate/firmware/" + "RD60062/RD60062" + ".json";
            QuietOkHttp.get(url)
                    .execute(new StringCallBack() {
                        @Override
                        protected void onSuccess(Call call, String json) {
                            JSONObject jsonObject = JSONObject.parseObject(json);//解析字符串转为json
                            int currentVersion = (int) Math.round(Double.valueOf(jsonObject.getString("Version").toString()) * 100);
                            //判断固件版本是否需要升级
                            if (currentVersion > ProductFirmwareData) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(RDActivity.this);
                                builder.setTitle(R.string.FirmwareUpdate);
                                builder.setMessage(jsonObject.getString("UpdateContent"));
                                builder.setNeutralButton(R.string.NotRemind, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getSharedPreferences("setting", Context.MODE_PRIVATE)
                                                .edit()
                                                .putBoolean("checkUpdate", false)
                                                .commit();
                                    }
                                });
                                builder.setNegativeButton(R.string.NextReminder, null);
                                builder.show();
                            }
                        }

                        @Override
                        public void onFailure(Call call, Exception e) {
                        }
                    });
        }


        if (PrductMode == 60185) {
            //获取固件版本
            String url = "http://www.vendor.example/rdupdate/firmware/" + "RD" + PrductMode + "/" + "RD" + PrductMode + ".json";
            QuietOkHttp.get(url)
                    .execute(new StringCallBack() {
                        @Override
                        protected void onSuccess(Call call, String json) {
                            JSONObject jsonObject = JSONObject.parseObject(json);//解析字符串转为json
                            int currentVersion = (int) Math.round(Double.valueOf(jsonObject.getString("Version").toString()) * 100);
                            //判断固件版本是否需要升级
                            if (currentVersion > ProductFirmwareData) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(RDActivity.this);
                                builder.setTitle(R.string.FirmwareUpdate);
                                builder.setMessage(jsonObject.getString("UpdateContent"));
                                builder.setNeutralButton(R.string.NotRemind, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SharedPreferences.Editor editor = getSharedPreferences("setting", MODE_PRIVATE).edit();
                                        editor.putBoolean("checkUpdate", false);
                                        editor.apply();
                                    }
                                });
                                builder.setNegativeButton(R.string.NextReminder, null);
                                builder.show();
                            }
                        }

                        @Override
                        public void onFailure(Call call, Exception e) {
                        }
                    });
        }
        if (PrductMode == 6012 || PrductMode == 6018 || PrductMode == 6024 || PrductMode == 6030) {
            //获取固件版本
            String url = "http://www.vendor.example/rdupdate/firmware/" + "RD" + PrductMode + "1/" + "RD" + PrductMode + "1" + ".json";

            QuietOkHttp.get(url)
                    .execute(new StringCallBack() {
                        @Override
                        protected void onSuccess(Call call, String json) {
                            JSONObject jsonObject = JSONObject.parseObject(json);//解析字符串转为json
                            int currentVersion = (int) Math.round(Double.valueOf(jsonObject.getString("Version").toString()) * 100);
                            //判断固件版本是否需要升级
                            if (currentVersion > ProductFirmwareData) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(RDActivity.this);
                                builder.setTitle(R.string.FirmwareUpdate);
                                builder.setMessage(jsonObject.getString("UpdateContent"));
                                builder.setNeutralButton(R.string.NotRemind, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getSharedPreferences("setting", Context.MODE_PRIVATE)
                                                .edit()
                                                .putBoolean("checkUpdate", false)
                                                .commit();
                                    }
                                });
                                builder.setNegativeButton(R.string.NextReminder, null);
                                builder.show();
                            }
                        }

                        @Override
                        public void onFailure(Call call, Exception e) {
                        }
                    });
        }
    }



    protected void initWidget() {

    }

    protected void initData() {
    }

    protected void initEvent() {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    private void showToast(String message) {
        Toast.makeText(RDActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    private void exitBy() {
        if (!isExit) {
            // 准备退出
            isExit = true;
            Toast.makeText(RDActivity.this, getString(R.string.Press_again_to_exit), Toast.LENGTH_SHORT).show();
            Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            };

            timer.schedule(timerTask, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }
}
