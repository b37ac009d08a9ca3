/*
 * Connects over Bluetooth Low Energy to the device whose MAC address arrives in the intent, then
 * polls it, decodes its readings and shows them as text, ring gauges and a voltage/current line
 * chart. Pressing reconnect scans for that address and connects. On success the views and chart
 * are set up, notifications are enabled on one characteristic, and a repeating timer starts. Each
 * tick writes a fixed request to a second characteristic and records the latest voltage, current
 * and USB values into day-sized arrays that the export button writes to a spreadsheet.
 * Notification chunks are collected into 192-byte frames, AES-decrypted with a key taken from the
 * frame itself, and split into little-endian 32-bit fields. The timer, the frame parser and the
 * export all share the field state, so initView and MPchartLine must run before the first frame or
 * tick arrives.
 */
package com.example.blue.activity;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.example.blue.R;
import com.example.blue.comm.MyExcel;
import com.example.blue.ui.SuperCircleView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.rdtc.fastble.BleManager;
import com.rdtc.fastble.callback.BleGattCallback;
import com.rdtc.fastble.callback.BleNotifyCallback;
import com.rdtc.fastble.callback.BleScanCallback;
import com.rdtc.fastble.callback.BleWriteCallback;
import com.rdtc.fastble.data.BleDevice;
import com.rdtc.fastble.exception.BleException;
import com.rdtc.fastble.utils.HexUtil;
import com.ruideng.bluetooth.comm.AES;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen state lives entirely in fields. The notify callback writes the decoded values, and the
 * timer runnable reads them once a second to append chart and export samples.
 */
public class Bt24Activity extends BaseActivity {
    public static final String KEY_DATA = "key_data";

    /**
     * Connected device, null until onConnectSuccess assigns it. Every write, notify subscription,
     * connection check and disconnect in this class targets it.
     */
    private BleDevice device;
    private BleDevice bleDevice;

    /**
     * Read and written only through getCharaProp and setCharaProp.
     */
    private int charaProp = 0;
    /**
     * Scratch bytes reused for every 32-bit field decode: DataTemp4 takes the byte at the lowest
     * offset (least significant) and DataTemp1 the highest. Afterwards they hold only the bytes of
     * the last field decoded.
     */
    private int DataTemp1 = 0;
    private int DataTemp2 = 0;
    private int DataTemp3 = 0;
    private int DataTemp4 = 0;

    /**
     * Raw voltage in units of 1/10000 V. Udata_temp is the copy the timer reads, and its staying 0
     * means no accepted frame has been decoded yet, so nothing is sampled.
     */
    private int Udata = 0;
    private int Udata_temp = 0;
    /**
     * Raw current in units of 1/100000 A. The display and the chart both divide by 100000.
     */
    private int Idata = 0;
    private int Idata_temp = 0;
    /**
     * Raw power in units of 1/10000 W.
     */
    private int Pdata = 0;
    private int Pdata_temp = 0;

    /**
     * Raw resistance in tenths of an ohm.
     */
    private int Rdata = 0;
    private int Tdata = 0;
    /**
     * Decoded from frame offsets 8, 12 and 44 respectively, before the voltage fields.
     */
    private int FirmwareVersion = 0;
    private int productSnData = 0;
    private int productRunData = 0;
    /**
     * tempFlag selects the sign of the temperature text (0 plain, 1 with a leading minus), and
     * tempdata holds the magnitude.
     */
    private int tempFlag = 0;
    private int tempdata = 0;
    /**
     * USB line voltages in hundredths of a volt, shown with two decimals and sampled each tick.
     */
    private int Usb1data = 0;
    private int Usb2data = 0;
    /**
     * Two groups of charge and energy counters: suffix 0 is read from offsets 72–79 and suffix 1
     * from 80–87.
     */
    private int mAHdata0 = 0;
    private int mWHdata0 = 0;
    private int mAHdata1 = 0;
    private int mWHdata1 = 0;

    private int currentPage = 0;

    private String[] titles = new String[3];

    /**
     * Value text views found in initView. They stay null until a connection succeeds.
     */
    private TextView Udis;
    private TextView Idis;
    private TextView Pdis;

    /**
     * Ring gauges for volts, amps and watts, fed the same scaled values as the text views.
     */
    SuperCircleView U_crp;
    SuperCircleView I_crp;
    SuperCircleView P_crp;

    private TextView Rdis;

    private TextView textViewTime;
    private TextView productSN;
    private TextView productFrimware;
    private TextView productRun;
    private TextView Tdis;
    private TextView Usb1dis;
    private TextView Usb2dis;
    private TextView recordmAH0;
    private TextView recordmWH0;
    private TextView recordmAH1;
    private TextView recordmWH1;
    private TextView distemper;
    private TextView txt;
    private LineChart mLineChart;

    private String result;
    private String temper;

    /**
     * Collects notification chunks until 192 bytes are present. The 384-byte size leaves room for
     * a final chunk that overshoots 192, and lengthTemp counts the bytes held.
     */
    private byte[] readBuffer = new byte[384];
    /**
     * Decrypted frame. It is replaced by the result of AES.Decrypt on each complete frame, or set
     * to null if decryption throws.
     */
    private byte[] readResult = new byte[192];
    private int lengthTemp = 0;
    private int Aes_temp;

    //    Excel保存相关变量定义
//    Excel内存数组定义(最多只存留1天数据)
//    最大采样时间为1秒
    private int[] Uarr = new int[24 * 60 * 60];
    /**
     * Six parallel arrays with 24*60*60 = 86400 slots each, one slot per timer tick, all indexed
     * by the shared count field. A slot is written only when a sample is taken, so slots past
     * count keep zeros or nulls.
     */
    private int[] Iarr = new int[24 * 60 * 60];
    private String[] Timearr = new String[24 * 60 * 60];
    private String[] Datearr = new String[24 * 60 * 60];
    private int[] Usb1arr = new int[24 * 60 * 60];
    private int[] Usb2arr = new int[24 * 60 * 60];

    private int i;
    //数组个数计数变量定义
    private int count = 0;
    private File mPrivateRootDir;
    private Context mContext;

    private String address;
    private Toolbar toolbar;
    private ImageView reconnect;
    private ImageView search;

    private BluetoothGattService bluetoothGattService;
    private BluetoothGattCharacteristic characteristic;

    /**
     * Refreshed on every timer tick from BleManager. A false value stops the timer.
     */
    boolean isConnected = true;
    private boolean action_connect = false;//有连接则为ture，没有则为false
    private boolean action_runnableStart = false;//启动定时器
    /**
     * Set true once notifications succeed or fail, when the polling write fails, or when a full
     * frame arrives. While no frame has been decoded, it decides whether the home and back keys
     * finish the screen at once.
     */
    private  boolean commitQuit_Flag=false;
    /**
     * Created during activity construction, so it is bound to the main looper and the runnable and
     * its chart updates run on the UI thread.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        // One timer tick: request fresh data, check the link, then record and redraw the latest
        // sample. The next tick is scheduled before anything else runs.
        @Override
        public void run() {
            try {
                // Rescheduling first keeps the one-second loop alive even if the code below
                // throws. removeCallbacks further down cancels this pending post when the link has
                // dropped.
                handler.postDelayed(this, 1000);
                // The reply arrives asynchronously through the notify callback, so the values
                // recorded below come from the latest frame already decoded, not from this
                // request.
                showDeviceNotifyData();
                //刷新连接状态

                isConnected = BleManager.getInstance().isConnected(device);

//               判断设备连接是否断开，如果断开关闭定时器
                if (!isConnected) {
                    // Only stops future ticks. The sample below is still recorded on this final
                    // run.
                    handler.removeCallbacks(runnable);
                    System.out.println("disconnect");
                    action_connect = false;

                }
//                循环判断如果内存数组存满，则清空数组重新保存
                if (Udata_temp != 0) {
                    // All six arrays share the index count, so one sample is one row across them.
                    Uarr[count] = Udata_temp;
                    Iarr[count] = Idata_temp;
                    Usb1arr[count] = Usb1data;
                    Usb2arr[count] = Usb2data;


                    // Time and date go into separate arrays, giving separate columns in the
                    // export.
                    SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss");     //时间格式
                    String now_time = sdf_time.format(new Date(System.currentTimeMillis()));
                    Timearr[count] = now_time;

                    SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");     //日期格式
                    String now_date = sdf_date.format(new Date(System.currentTimeMillis()));
                    Datearr[count] = now_date;//存入日期

                    //显示折线
                    ArrayList<Entry> values = new ArrayList<>();
                    ArrayList<Entry> values1 = new ArrayList<>();
                    // Rebuilds both line datasets from index 0 up to count on every tick, so each
                    // tick's work grows with the number of samples. After count wraps, the chart
                    // shows only the samples since the wrap.
                    for (int i = 0; i <= count; i++) {
                        // Converts raw units to display units, for example Uarr 51234 plotted as
                        // 5.1234 V and Iarr 123456 as 1.23456 A.
                        values.add(new Entry(i, Uarr[i] / 10000.0f));//原始数据与要显示的数据 单位转换
                        values1.add(new Entry(i, Iarr[i] / 100000.0f));//原始数据与要显示的数据 单位转换
                    }

                    LineDataSet set1 = new LineDataSet(values, "电压显示");
                    set1.setLabel(getString(R.string.voltageName));//设置图例
                    set1.setColor(Color.parseColor("#01FF45"));
                    set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);//设置折线方式
                    set1.setCubicIntensity(0.2f);
                    set1.setDrawCircleHole(false);
                    set1.setDrawCircles(false);
                    set1.setValueTextColor(Color.MAGENTA);

                    LineDataSet set2 = new LineDataSet(values1, "电流显示");
                    set2.setLabel(getString(R.string.CurrentName));//设置图例
                    set2.setMode(LineDataSet.Mode.CUBIC_BEZIER);//设置折线方式
                    set2.setCubicIntensity(0.2f);
                    set2.setColor(Color.parseColor("#00F7FF"));
                    set2.setValueTextColor(Color.GREEN);
                    // Puts current on the right axis, whose formatter appends "A", while voltage
                    // stays on the left "V" axis.
                    set2.setAxisDependency(YAxis.AxisDependency.RIGHT);
                    set2.setDrawCircleHole(false);
                    set2.setDrawCircles(false);


                    LineData data = new LineData();
                    data.addDataSet(set1);
                    data.addDataSet(set2);

                    data.setDrawValues(false);
                    // Keeps at least 5 x units visible, so the view does not zoom in past that
                    // span.
                    mLineChart.setVisibleXRangeMinimum(5);//设置可见 X轴 的最小范围
                    mLineChart.setScaleXEnabled(true);//设置X轴可放大缩小
                    mLineChart.setData(data);
                    // Scrolls so the newest points stay in view. On the first sample count is 0,
                    // so the target is -2.
                    mLineChart.moveViewToX(count - 2);
                    mLineChart.invalidate();

                    count++;
                    // Applies a one-time 1.5x horizontal zoom anchored at the origin once 15
                    // samples exist. Later ticks do not repeat it.
                    if (count == 15) {
                        mLineChart.zoom(1.5f, 1f, 0f, 0f);
                    }
//                    若内存数组存满则清空重头开始
                    if (count >= Uarr.length) {
                        // After 86400 samples the index returns to 0, and new samples overwrite
                        // the oldest slots.
                        count = 0;
                    }
                }

                System.out.println("do...");
            } catch (Exception e) {
                // Any exception in the tick is only printed. Because the next run was already
                // posted, the loop keeps going.
                e.printStackTrace();
                System.out.println("exception...");
            }
        }
    };

    /**
     * Builds the layout and wires three controls: reconnect scans for the address from the
     * "address" extra, the toolbar arrow goes through onBackPressed, and the search icon exports
     * the spreadsheet. No connection is started here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_tc66c);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Installs a VM policy built with no detections enabled, replacing whatever VM policy was
        // active before.
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(vmPolicy);

        Intent intent = getIntent();
        address = intent.getStringExtra("address");
        toolbar = findViewById(R.id.toolbar);
        reconnect = findViewById(R.id.btn_reconnect);
        search = findViewById(R.id.btn_search);
        reconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanAndConnectDevice(address);
            }
        });
        // 工具栏返回键
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The result is only logged. It does not decide anything on this screen.
        boolean connected = BleManager.getInstance().isConnected(address);
        Log.d("isconnect", connected + "");
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Btn_createExcel(null);
            }
        });


        // The return value is discarded.
        BleManager.getInstance().isConnected(bleDevice);

    }

    /**
     * Acts only when both devices are non-null and have the same key. It then stops the timer and
     * closes the screen without disconnecting.
     */
    public void disConnected(BleDevice device) {
        if (device != null && bleDevice != null && device.getKey().equals(bleDevice.getKey())) {
            handler.removeCallbacks(runnable);
            System.out.println("disconnect");
            this.finish();
        }
    }

    /**
     * When the device is still connected, asks for confirmation first. Confirming disconnects and
     * finishes, and cancelling keeps the screen. Otherwise it finishes at once without calling the
     * superclass.
     */
    @Override
    public void onBackPressed() {
        if (BleManager.getInstance().isConnected(device)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            //设置对话框标题
            builder.setTitle(getString(R.string.jing_gao));
            //设置提示消息
            builder.setMessage(getString(R.string.fhs_duan));
            //设置确定取消按钮
            builder.setPositiveButton(getString(R.string.tc_queding), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BleManager.getInstance().disconnect(device);
                    Bt24Activity.this.finish();
                }
            });

            builder.setNegativeButton(getString(R.string.tc_quxiao), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            //显示提示框
            builder.create().show();
        } else {
            this.finish();
        }
    }

    /**
     * Starts a BLE scan and connects to each scanned device whose MAC matches targetMac, ignoring
     * case. Nothing else filters the scan, so the match test is the only selection.
     */
    private void scanAndConnectDevice(String targetMac) {
        BleScanCallback scanCallback = new BleScanCallback() {
            @Override
            public void onScanning(BleDevice device) {
                if (device.getMac().equalsIgnoreCase(targetMac)) {
                    connectToDevice(device);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> allConnectedDevice) {
                // Checks the manager's global list of connected devices rather than the list
                // passed in, so the "scan over" toast appears only when no device at all is
                // connected.
                if (BleManager.getInstance().getAllConnectedDevice().isEmpty()) {
                    Toast.makeText(Bt24Activity.this, getString(R.string.scan_over), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onScanStarted(boolean success) {
                // 扫描开始回调
            }
        };
        BleManager.getInstance().scan(scanCallback);
    }

    /**
     * Connects through BleManager. On success the scan is cancelled, the device stored, views,
     * chart and notifications set up, and the timer (re)started.
     */
    private void connectToDevice(BleDevice device) {
        BleGattCallback gattCallback = new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException e) {
                Toast.makeText(Bt24Activity.this, getString(R.string.connect_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // 连接成功回调
                Toast.makeText(Bt24Activity.this, getString(R.string.connectsucceed), Toast.LENGTH_SHORT).show();
                // Stops scanning once a matching device has connected, so later scan hits do not
                // start further connections.
                BleManager.getInstance().cancelScan();

                // Must come before the calls below, because initView, readcevicedata and the timer
                // all read this.device.
                Bt24Activity.this.device = bleDevice;
//                初始化组件、数据并加载数据到组件上
                Log.d("TAG", "跳转页面");
                initView(Bt24Activity.this.device);
                initData(Bt24Activity.this.device);
                // Only logs. The printed value is the byte array object returned by the helper.
                System.out.println("SUM1：" + HexUtil.hexStringToBytes("6267657476610d0a"));
                // The chart must exist before the first timer tick, which calls setData on
                // mLineChart.
                MPchartLine();

//                开启数据接收通知
                readcevicedata();
                // 在连接成功后启动定时器，每秒执行一次
                handler.removeCallbacks(runnable);
                // The first tick runs 2 s after connecting and later ticks every second. The
                // removeCallbacks just before stops a repeated success, for example a second
                // reconnect, from running two loops.
                handler.postDelayed(runnable, 2000);

            }

            @Override
            public void onDisConnected(boolean isActive, BleDevice device, BluetoothGatt gatt, int status) {// 连接断开回调

                // Only shows a toast. The timer notices the drop on its next tick through
                // isConnected and stops itself.
                Toast.makeText(Bt24Activity.this, getString(R.string.duan_lian), Toast.LENGTH_SHORT).show();
            }
        };
        // The connection result arrives through gattCallback. Nothing here waits for it.
        BleManager.getInstance().connect(device, gattCallback);
    }

    /**
     * For the home item: while frames have been decoded (action_connect), asks before finishing.
     * Otherwise it finishes only if commitQuit_Flag is set, and does nothing else on this path.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                if (action_connect) {
                    //设置对话框标题与图标
                    builder.setTitle(getString(R.string.Warning));
                    builder.setIcon(R.drawable.warning);
                    //设置提示消息
                    builder.setMessage(getString(R.string.quit_message));
                    //设置确定取消按钮
                    builder.setPositiveButton(getString(R.string.esp_confirm), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Bt24Activity.this.finish();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), null);
                    //显示提示框
                    builder.create().show();
                } else {
                    // With no frame decoded and commitQuit_Flag still false, pressing home leaves
                    // the screen open.
                    if (commitQuit_Flag) {
                        Bt24Activity.this.finish();
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Intercepts only the back key, using the same confirmation rule as the home item, and falls
     * through to onBackPressed when neither condition applies. It returns false for every key and
     * never calls the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (action_connect) {
                //设置对话框标题与图标
                builder.setTitle(getString(R.string.Warning));
                builder.setIcon(R.drawable.warning);
                //设置提示消息
                builder.setMessage(getString(R.string.quit_message));
                //设置确定取消按钮
                builder.setPositiveButton(getString(R.string.esp_confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bt24Activity.this.finish();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), null);
                //显示提示框
                builder.create().show();

            } else {
                // With no frame yet, the screen closes at once when commitQuit_Flag is set, and
                // otherwise goes through onBackPressed.
                if (commitQuit_Flag) {
                    Bt24Activity.this.finish();
                } else {
                    onBackPressed();
                }
            }
        }
        // The superclass is never consulted, so no key is marked as consumed here.
        return false;
    }


    /**
     * Shows the app name and icon with a confirm button that opens a web page in an external
     * viewer. Which of two addresses opens depends on the UI language.
     */
    public void dialog_1() {
        //页面跳转
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //设置图标与标题
        builder.setIcon(R.drawable.logo);
        builder.setTitle(getString(R.string.app_name));
        // getLanguage yields a language code such as "zh" for any Chinese locale regardless of
        // region, which selects the first address.
        String lan = getResources().getConfiguration().locale.getLanguage();
        //中文显示
        if (lan.equals("zh")) {
            //设置确定按钮
            builder.setPositiveButton(getString(R.string.esp_confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Implicit ACTION_VIEW intent, so the system picks the browser or other
                    // handler.
                    Intent intent = new Intent();
                    Uri uri;
                    intent.setAction(Intent.ACTION_VIEW);
                    uri = Uri.parse("https://shop-cn.example/");
                    intent.setData(uri);
                    startActivity(intent);
                }
            });
        } else {//非中文显示
            //设置确定按钮
            builder.setPositiveButton(getString(R.string.esp_confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    Uri uri;
                    intent.setAction(Intent.ACTION_VIEW);
                    uri = Uri.parse("https://shop-global.example/");
                    intent.setData(uri);
                    startActivity(intent);
                }
            });
        }
        //设置否定按钮
        builder.setNegativeButton(getString(R.string.cancel), null);
        //创建对话框
        AlertDialog dialog = builder.create();//创建AlertDialog对象
        //显示对话框
        dialog.show();
    }


    /**
     * Sends the fixed 8-byte poll command to the write characteristic ffe2 under service ffe0 of
     * the connected device. The reply comes back as notifications handled in readcevicedata.
     */
    private void showDeviceNotifyData() {
        // 写入“bgetva\r\n”请求数据
        BleWriteCallback writeCallback = new BleWriteCallback() {
            @Override
            public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("duqu", "xieruduqusuccess");
                    }
                });
            }

            @Override
            public void onWriteFailure(final BleException exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed poll write marks the screen as quittable, so the back and home
                        // keys can close it directly.
                        commitQuit_Flag = true;
                        Log.d("duqu", "run: xieruduqufail");
                        handler.removeCallbacks(null);

                    }
                });
            }
        };
        // The write runs asynchronously. Success only logs, and the data itself arrives through
        // notifications.
        BleManager.getInstance().write(
                device,
                "0000ffe0-0000-1000-8000-00805f9b34fb",
                "0000ffe2-0000-1000-8000-00805f9b34fb",
                HexUtil.hexStringToBytes("6267657476610d0a"),
                writeCallback);
    }

    /**
     * Subscribes to characteristic ffe1 under service ffe0. Each notification chunk is appended on
     * the UI thread, and once 192 bytes are held the frame is decrypted, validated and decoded
     * into the display fields.
     */
    private void readcevicedata() {
        BleNotifyCallback mNotifyCallback = new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A working subscription also lets back and home close the screen
                        // directly.
                        commitQuit_Flag = true;
                    }
                });
            }

            @Override
            public void onNotifyFailure(final BleException exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed subscription likewise allows a direct quit, since no frames
                        // will arrive.
                        commitQuit_Flag = true;
                        handler.removeCallbacks(null);

                    }
                });
            }

            @Override
            public void onCharacteristicChanged(final byte[] data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
//                        数据接收并读取

                        int copyLength = Math.min(data.length, readBuffer.length - lengthTemp);
                        // copyLength caps the copy at the space left in the 384-byte buffer, so
                        // excess bytes of an oversized chunk are dropped instead of overflowing.
                        // For example, with 20-byte chunks the tenth chunk brings the total to
                        // 200.
                        for (int ii = 0; ii < copyLength; ii++) {
                            readBuffer[lengthTemp + ii] = data[ii];
                        }
//                        lengthTemp不为0说明有之前一部分数据
                        lengthTemp = lengthTemp + copyLength;
//                       收满192字节后解析一帧

                        if (lengthTemp >= 192) {
                            // Reaching 192 bytes counts as "connected" for the back and home
                            // dialogs, even if the frame is then rejected.
                            action_connect = true;
                            commitQuit_Flag = true;
                            // Resetting to 0 starts the next frame at the next chunk. Bytes past
                            // offset 192 in the chunk that completed this frame are discarded.
                            lengthTemp = 0;
                            // 以第48~63字节生成密钥
                            String KeyData = "";
                            // The key string is built from the 16 bytes at offsets 48–63 of the
                            // still-encrypted buffer. Each byte is appended as lowercase hex with
                            // no zero padding, so the string length can vary.
                            for (int keyi = 48; keyi < 64; keyi++) {
                                String value = Integer.toHexString(readBuffer[keyi]&0xff);
                                KeyData = KeyData + value;
                            }

                            try {
                                // The whole 384-byte buffer is passed to AES.Decrypt. A thrown
                                // exception or a null result drops the frame and leaves all
                                // displayed values as they were.
                                readResult = AES.Decrypt(readBuffer, KeyData);
                            } catch (Exception e) {
                                e.printStackTrace();
                                readResult = null;
                            }

                            if (readResult == null) {
                                return;
                            }

                                // Every field is a little-endian 32-bit int. For example, bytes
                                // 0x22, 0xC8, 0x00, 0x00 at offsets 48–51 give 0x0000C822 = 51234,
                                // displayed as 5.1234 V.
                                DataTemp4 = readResult[48] & 0xFF;
                                DataTemp3 = readResult[49] & 0xFF;
                                DataTemp2 = readResult[50] & 0xFF;
                                DataTemp1 = readResult[51] & 0xFF;

                                Udata = DataTemp1 << 24 | DataTemp2 << 16 | DataTemp3 << 8 | DataTemp4;
                                // Accepts the frame only if the decrypted data starts with
                                // 'p','a','c','1' and the voltage is below 3,100,000 raw (310 V).
                                // A rejected frame changes no field after this point.
                                if ((readResult[0] != 'p') || (readResult[1] != 'a') ||
                                        (readResult[2] != 'c') || (readResult[3] != '1') || (Udata >= (310 * 10000)))
                                    return;


                                DataTemp4 = readResult[8] & 0xFF;
                                DataTemp3 = readResult[9] & 0xFF;
                                DataTemp2 = readResult[10] & 0xFF;
                                DataTemp1 = readResult[11] & 0xFF;
//                            获取FrimwareVersion
                                FirmwareVersion = DataTemp1 << 24 | DataTemp2 << 16 | DataTemp3 << 8 | DataTemp4;

                                DataTemp4 = readResult[12] & 0xFF;
                                DataTemp3 = readResult[13] & 0xFF;
                                DataTemp2 = readResult[14] & 0xFF;
                                DataTemp1 = readResult[15] & 0xFF;
//                            获取product SN
                                productSnData = DataTemp1 << 24 | DataTemp2 << 16 | DataTemp3 << 8 | DataTemp4;

                                DataTemp4 = readResult[44] & 0xFF;
                                DataTemp3 = readResult[45] & 0xFF;
                                DataTemp2 = readResult[46] & 0xFF;
                                DataTemp1 = readResult[47] & 0xFF;
//                            获取product run
                                productRunData = DataTemp1 << 24 | DataTemp2 << 16 | DataTemp3 << 8 | DataTemp4;
                                // Decodes the same voltage bytes again, giving the value already
                                // validated above.
                                DataTemp4 = readResult[48] & 0xFF;
                                DataTemp3 = readResult[49] & 0xFF;
                                DataTemp2 = readResult[50] & 0xFF;
                                DataTemp1 = readResult[51] & 0xFF;
                                Udata = DataTemp1 << 24 | DataTemp2 << 16 | DataTemp3 << 8 | DataTemp4;

                                Udata_temp = Udata;

                                // Pads the volts to two integer digits. Raw 51234 gives "%.3f" =
                                // "5.123" (length 5), so the text becomes "05.1234V". Raw 123456
                                // gives "12.346" (length 6), so the text stays "12.3456V".
                                if (String.format("%.3f", (double) Udata_temp / (double) 10000).length() > 5) {
                                    Udis.setText(String.format("%.4f", (double) Udata_temp / (double) 10000) + "V");
                                } else {
                                    Udis.setText("0" + String.format("%.4f", (double) Udata_temp / (double) 10000) + "V");
                                }
                                //circleprogress
                                U_crp.setValue((float) ((double) Udata_temp / (double) 10000));
                                // The gauge takes the value in volts, the same scale as the text.
                                U_crp.invalidate();

                                DataTemp4 = readResult[52] & 0xFF;
                                DataTemp3 = readResult[53] & 0xFF;
                                DataTemp2 = readResult[54] & 0xFF;
                                DataTemp1 = readResult[55] & 0xFF;
                                Idata = DataTemp1 << 24 | DataTemp2 << 16 | DataTemp3 << 8 | DataTemp4;

                                Idata_temp = Idata;
//                                保留小数的位数  5表示小数点后五位
                                Idis.setText(String.format("%.5f", (double) Idata_temp / (double) 100000) +"A");
                                // With raw 123456 the text above reads "1.23456A", and the gauge
                                // gets 1.23456.
                                I_crp.setValue((float) ((double) Idata_temp / (double) 100000));
                                I_crp.invalidate();

                                DataTemp4 = readResult[56] & 0xFF;
                                DataTemp3 = readResult[57] & 0xFF;
                                DataTemp2 = readResult[58] & 0xFF;
                                DataTemp1 = readResult[59] & 0xFF;
                                Pdata = DataTemp1 << 24 | DataTemp2 << 16 | DataTemp3 << 8 | DataTemp4;
                                Pdata_temp = Pdata;
                                // Pads the watts to two integer digits. Raw 95000 formats as
                                // "9.5000" (length 6), so the text becomes "09.5000W". Raw 125000
                                // gives "12.5000" (length 7), shown as is.
                                int lengthP = String.format("%.4f", (double) Pdata_temp / (double) 10000).length();
                                if (lengthP > 6) {
                                    Pdis.setText(String.format("%.4f", (double) Pdata_temp / (double) 10000) + "W");
                                } else {
                                    Pdis.setText("0" + String.format("%.4f", (double) Pdata_temp / (double) 10000) + "W");
                                }

                                // The gauge takes the value in watts, the same scale as the text.
                                P_crp.setValue((float) ((double) Pdata_temp / (double) 10000));
                                P_crp.invalidate();

                                DataTemp4 = readResult[68] & 0xFF;
                                DataTemp3 = readResult[69] & 0xFF;
                                DataTemp2 = readResult[70] & 0xFF;
                                DataTemp1 = readResult[71] & 0xFF;
                                Rdata = DataTemp1 << 24 | DataTemp2 << 16 | DataTemp3 << 8 | DataTemp4;

                                // Pads the ohms to four integer digits. Raw 1234 gives "123.4"
                                // (length 5), so the text becomes "0123.4Ω", and raw 5 gives
                                // "0.5", so it becomes "0000.5Ω". A length of 7 or more matches no
                                // case and leaves the previous text.
                                int lengthR = String.format("%.1f", (double) Rdata / 10).length();
                                switch (lengthR) {
                                    case 6:
                                        Rdis.setText(String.format("%.1f", (double) Rdata / 10) + "Ω");
                                        break;
                                    case 5:
                                        Rdis.setText("0" + String.format("%.1f", (double) Rdata / 10) + "Ω");
                                        break;
                                    case 4:
                                        Rdis.setText("00" + String.format("%.1f", (double) Rdata / 10) + "Ω");
                                        break;
                                    case 3:
                                        Rdis.setText("000" + String.format("%.1f", (double) Rdata / 10) + "Ω");
                                        break;
                                }

                                DataTemp4 = readResult[72] & 0xFF;
                                DataTemp3 = readResult[73] & 0xFF;
                                DataTemp2 = readResult[74] & 0xFF;
                                DataTemp1 = readResult[75] & 0xFF;
                                mAHdata0 = DataTemp1 << 24 | DataTemp2 << 16 | DataTemp3 << 8 | DataTemp4;
                                // "%05d" pads to five digits, for example 42 shown as "00042mAh".
                                // Larger values print in full.
                                recordmAH0.setText(String.format("%05d", mAHdata0) + "mAh");

                                DataTemp4 = readResult[76] & 0xFF;
                                DataTemp3 = readResult[77] & 0xFF;
                                DataTemp2 = readResult[78] & 0xFF;
                                DataTemp1 = readResult[79] & 0xFF;
                                mWHdata0 = DataTemp1 << 24 | DataTemp2 << 16 | DataTemp3 << 8 | DataTemp4;
                                // Above 99999 mWh the unit switches to Wh with two decimals, for
                                // example 123456 shown as "123.46Wh". Otherwise five padded digits
                                // with mWh are shown.
                                if (mWHdata0 > 99999) {
                                    recordmWH0.setText(String.format("%.2f", (double) mWHdata0 / 1000.0) + "Wh");
                                } else recordmWH0.setText(String.format("%05d", mWHdata0) + "mWh");

                                DataTemp4 = readResult[80] & 0xFF;
                                DataTemp3 = readResult[81] & 0xFF;
                                DataTemp2 = readResult[82] & 0xFF;
                                DataTemp1 = readResult[83] & 0xFF;
                                mAHdata1 = DataTemp1 << 24 | DataTemp2 << 16 | DataTemp3 << 8 | DataTemp4;

                                // Same five-digit format as the first group's charge counter.
                                recordmAH1.setText(String.format("%05d", mAHdata1) + "mAh");

                                DataTemp4 = readResult[84] & 0xFF;
                                DataTemp3 = readResult[85] & 0xFF;
                                DataTemp2 = readResult[86] & 0xFF;
                                DataTemp1 = readResult[87] & 0xFF;
                                mWHdata1 = DataTemp1 << 24 | DataTemp2 << 16 | DataTemp3 << 8 | DataTemp4;
                                if (mWHdata1 > 99999) {
                                    recordmWH1.setText(String.format("%.2f", (double) mWHdata1 / 1000.0) + "Wh");
                                } else recordmWH1.setText(String.format("%05d", mWHdata1) + "mWh");

                                DataTemp4 = readResult[88] & 0xFF;
                                DataTemp3 = readResult[89] & 0xFF;
                                DataTemp2 = readResult[90] & 0xFF;
                                DataTemp1 = readResult[91] & 0xFF;
                                // Read as a 32-bit value, but only 0 and 1 change the temperature
                                // text.
                                tempFlag = DataTemp1 << 24 | DataTemp2 << 16 | DataTemp3 << 8 | DataTemp4;

                                DataTemp4 = readResult[92] & 0xFF;
                                DataTemp3 = readResult[93] & 0xFF;
                                DataTemp2 = readResult[94] & 0xFF;
                                DataTemp1 = readResult[95] & 0xFF;
                                tempdata = DataTemp1 << 24 | DataTemp2 << 16 | DataTemp3 << 8 | DataTemp4;
                                // Shows at least two digits, for example tempdata 5 gives "05", or
                                // "-05" when tempFlag is 1. Any other flag leaves the previous
                                // text.
                                if (tempFlag == 0) {
                                    distemper.setText(String.format("%02d", tempdata));
                                } else if (tempFlag == 1) {
                                    distemper.setText("-" + String.format("%02d", tempdata));
                                }

                                DataTemp4 = readResult[96] & 0xFF;
                                DataTemp3 = readResult[97] & 0xFF;
                                DataTemp2 = readResult[98] & 0xFF;
                                DataTemp1 = readResult[99] & 0xFF;
                                Usb1data = DataTemp1 << 24 | DataTemp2 << 16 | DataTemp3 << 8 | DataTemp4;

                                // Raw hundredths, for example 512 shown as "5.12V". The raw value
                                // is also what the timer samples into Usb1arr.
                                Usb1dis.setText(String.format("%.2f", (double) Usb1data / 100.0) + "V");

                                DataTemp4 = readResult[100] & 0xFF;
                                DataTemp3 = readResult[101] & 0xFF;
                                DataTemp2 = readResult[102] & 0xFF;
                                DataTemp1 = readResult[103] & 0xFF;
                                Usb2data = DataTemp1 << 24 | DataTemp2 << 16 | DataTemp3 << 8 | DataTemp4;

                                Usb2dis.setText(String.format("%.2f", (double) Usb2data / 100.0) + "V");

                            }
                        }
                });
            }

        };
        // Notifications flow only after this subscription succeeds. Chunks then arrive in
        // onCharacteristicChanged.
        BleManager.getInstance().notify(
                device,
                "0000ffe0-0000-1000-8000-00805f9b34fb",
                "0000ffe1-0000-1000-8000-00805f9b34fb",
                mNotifyCallback);
    }


    /**
     * Appends content and a newline, then scrolls so the last line stays visible. With 10 lines of
     * height 40 (offset 400) in a 300-pixel view, it scrolls to y = 100.
     */
    private void addText(TextView textView, String content) {
        textView.append(content);
        textView.append("\n");
        int offset = textView.getLineCount() * textView.getLineHeight();
        if (offset > textView.getHeight()) {
            textView.scrollTo(0, offset - textView.getHeight());
        }
    }

    /**
     * Converts each byte to two uppercase hex digits with no separators, for example {0x0A, (byte)
     * 0xFF} gives "0AFF". An empty array gives "".
     */
    public static String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }


    /**
     * 新建文件夹
     */
    private void createFolder() {
        // Creates the fixed directory if it is missing. If it already exists, only shows its path
        // in a toast.
        File Path = new File("/mnt/sdcard");
        if (!Path.exists()) {
            Path.mkdirs();
        } else {
            Toast.makeText(getApplicationContext(), "/mnt/sdcard", Toast.LENGTH_LONG).show();
        }
    }

    //新建Excel文件
    public void Btn_createExcel(View view) {
        // Writes all six full 86400-slot arrays regardless of count, so rows past the last sample
        // hold zeros and nulls. Any exception shows the storage error toast and stops before the
        // file is opened.
        try {
            //路径+文件名
            MyExcel ec = new MyExcel(this.getExternalFilesDir(null) + "/TC66C.xls");
            //打开文件
            ec.open();
            ec.WriteData(Uarr, Iarr, Timearr, Datearr, Usb1arr, Usb2arr);
            //关闭文件
            ec.close();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.Storage_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // Opens the same path that was just written. If the file exists, it offers it to other
        // apps as a spreadsheet through a chooser.
        File file = new File(this.getExternalFilesDir(null) + "/TC66C.xls");
        if (file.exists()) {
            //调用系统打开
            Intent intent_ = new Intent();
            intent_.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent_.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // FileProvider turns the file into a content URI that the chosen app can read, given
            // the read-permission flag.
            Uri uri = FileProvider.getUriForFile(this, "com.ruideng.control.provider", file);
            //有专门的文件Intent载体 申请读权限
            intent_.setDataAndType(uri, "application/vnd.ms-excel");
            try {
                intent_.setAction(Intent.ACTION_VIEW);
                intent_.addCategory(Intent.CATEGORY_DEFAULT);
                intent_.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent_, null));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.Storage_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the value views, applies the custom font to the V, A and W readouts, sets
     * placeholder texts, and wires three buttons. Each button writes its own fixed 8-byte command
     * to characteristic ffe2.
     */
    private void initView(BleDevice device) {

        //新字体
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "UNIVERSANS570_PP-NORMAL.TTF");//定义字体
//        查找V，A，W
        Udis = findViewById(R.id.V);
        // Only the three main readouts get the custom typeface.
        Udis.setTypeface(myTypeface);
        Idis = findViewById(R.id.A);
        Idis.setTypeface(myTypeface);
        Pdis = findViewById(R.id.W);
        Pdis.setTypeface(myTypeface);
//动态圆环显示
        U_crp = findViewById(R.id.progV);
        I_crp = findViewById(R.id.progA);
        P_crp = findViewById(R.id.progW);

        // Initial placeholder text shown until the first accepted frame replaces it.
        Rdis = findViewById(R.id.resView);
        Rdis.setText("9999.9Ω");

        recordmAH0 = findViewById(R.id.mAh);
        recordmAH0.setText("00000mAh");

        recordmWH0 = findViewById(R.id.mWh);
        recordmWH0.setText("00000mWh");

        recordmAH1 = findViewById(R.id.mAh1);
        recordmAH1.setText("00000mAh");

        recordmWH1 = findViewById(R.id.mWh1);
        recordmWH1.setText("00000mWh");

        Usb1dis = findViewById(R.id.USB1);
        Usb2dis = findViewById(R.id.USB2);

        distemper = findViewById(R.id.cenView);
        distemper.setText("00");



        // 翻页与旋转按钮，向设备写入对应指令
        findViewById(R.id.nextLine).setOnClickListener(new View.OnClickListener() {
            // Inside these listeners, device is the initView parameter, captured when the listener
            // is created, which shadows the field.
            @Override
            public void onClick(View view) {

                // Both write results are ignored, so a failed page command gives no feedback.
                BleWriteCallback writeCallback1 = new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                };
                // Reuses the same service and write characteristic as the polling request, only
                // with a different fixed payload.
                BleManager.getInstance().write(
                                device,
                                "0000ffe0-0000-1000-8000-00805f9b34fb",
                                "0000ffe2-0000-1000-8000-00805f9b34fb",
                                HexUtil.hexStringToBytes("626e657874700d0a"),
                                writeCallback1);

            }
        });

        // Same write pattern as the button above, with its own fixed command bytes.
        findViewById(R.id.previousLine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BleWriteCallback writeCallback1 = new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                };
                BleManager.getInstance().write(device,
                                "0000ffe0-0000-1000-8000-00805f9b34fb",
                                "0000ffe2-0000-1000-8000-00805f9b34fb",
                                HexUtil.hexStringToBytes("626c617374700d0a"),
                                writeCallback1);
            }
        });

        // Same write pattern again, with a third fixed command.
        findViewById(R.id.rotateLine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BleWriteCallback writeCallback1 = new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                };
                BleManager.getInstance().write(device,
                                "0000ffe0-0000-1000-8000-00805f9b34fb",
                                "0000ffe2-0000-1000-8000-00805f9b34fb",
                                HexUtil.hexStringToBytes("62726f7461740d0a"),
                                writeCallback1);
            }
        });


    }

    /**
     * Closes the screen when no device is given. With a device it does nothing.
     */
    private void initData(BleDevice device) {

        if (device == null) {
            finish();
            return;
        }


    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public BluetoothGattService getBluetoothGattService() {
        return bluetoothGattService;
    }

    public void setBluetoothGattService(BluetoothGattService bluetoothGattService) {
        this.bluetoothGattService = bluetoothGattService;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public void setCharacteristic(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
    }

    public int getCharaProp() {
        return charaProp;
    }

    public void setCharaProp(int charaProp) {
        this.charaProp = charaProp;
    }

    /**
     * Stops the timer before disconnecting, so no further tick polls or checks the device after
     * teardown.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);
        BleManager.getInstance().disconnect(device);
        super.onDestroy();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void initPage() {
    }

    /**
     * Hex digit lookup: the index of a character in this string is its value, for example 'a'
     * gives 10.
     */
    private static String hexString = "0123456789abcdef";

    /**
     * Turns four bytes into hex and back into the same four bytes, then decodes them with the
     * platform default charset. For example, 0x41, 0x42, 0x43, 0x44 gives "ABCD". A null argument
     * throws on unboxing.
     */
    public static String byte2HexStr(Byte b1, Byte b2, Byte b3, Byte b4) {

        byte[] bytes = {b1, b2, b3, b4};
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex);
            sb.append("");
        }

        // Each pair of hex characters is rebuilt into one byte: high digit shifted left 4, OR'd
        // with the low digit.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(sb.length() / 2);
        // 将每2位16进制整数组装成一个字节
        for (int i = 0; i < sb.length(); i += 2)
            baos.write((hexString.indexOf(sb.charAt(i)) << 4 | hexString.indexOf(sb.charAt(i + 1))));
        return new String(baos.toByteArray());
    }

    /**
     * Configures chart interaction, legend, axes and label formatters, then seeds both lines with
     * six zero points at x = 0..5, so the chart shows axes before the first timer tick replaces
     * the data.
     */
    private void MPchartLine() {

        mLineChart = findViewById(R.id.chart);
        mLineChart.animateX(1000);
        mLineChart.setScaleYEnabled(true);// 启用/禁用Y轴上的缩放。
        mLineChart.setScaleXEnabled(true);// 启用/禁用X轴上的缩放。
        mLineChart.setPinchZoom(true);// 启用/禁用两个轴上同时缩放。
        mLineChart.setMaxVisibleValueCount(60);  // 设置数值最大可见个数
        // This later call overrides the setPinchZoom(true) above, so pinch zooming scales each
        // axis separately.
        mLineChart.setPinchZoom(false);// 关闭两个轴同时缩放，x轴和y轴分别缩放。
        mLineChart.setDoubleTapToZoomEnabled(false);// 启用/禁用双击缩放。
        mLineChart.invalidate();//刷新图表
        mLineChart.setDescription(null);//设置图表的描述
        mLineChart.setExtraOffsets(0, 18, 0, 0);
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// 设置x轴刻度在底部

        Legend xl = mLineChart.getLegend();
        xl.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);//设置图例位置
        xl.setTextColor(Color.parseColor("#91A1BD"));//设置图例颜色
        xl.setYOffset(0);
        xl.setXOffset(-20);
        xl.setTextSize(13);
        xl.setXEntrySpace(33);//设置图例之间的距离
        xl.setFormToTextSpace(4);//设置图例文字与图形间的距离
        // A granularity of 1 keeps x labels on whole sample indices, which the formatter shows as
        // seconds.
        xAxis.setGranularity(1f);//设置最小的间隔，防止出现重复标签

        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setTextColor(Color.parseColor("#A6A6A6"));
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.enableGridDashedLine(5f, 5f, 0f);
        // Each x index is one timer tick, roughly one second, so indices are labelled as whole
        // seconds, for example 12.0 shown as "12s".
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return new DecimalFormat("0").format(value) + "s";
            }
        });


        YAxis leftAxis = mLineChart.getAxisLeft();
        // Starts the left (voltage) axis at zero.
        leftAxis.setAxisMinValue(0f);
        leftAxis.setLabelCount(5);
        // Overrides the earlier count of 5 and forces exactly 6 evenly spaced labels.
        leftAxis.setLabelCount(6, true);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextColor(Color.parseColor("#A6A6A6"));//左侧电压

        // Left-axis labels use three decimals and "V", for example 5.1234 shown as "5.123V".
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return new DecimalFormat("0.000").format(value) + "V";
            }
        });

        // The right axis carries the current line, which the timer assigns to
        // AxisDependency.RIGHT.
        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setTextColor(Color.parseColor("#A6A6A6"));//右侧电流
        rightAxis.setAxisMinValue(00f);
        rightAxis.setLabelCount(5);
        rightAxis.setLabelCount(6, true);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        // 设置右边电流格式
        rightAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return new DecimalFormat("0.000").format(value) + "A";
            }
        });

        //定义点
        ArrayList<Entry> values = new ArrayList<>();
        // Six zero entries at x = 0..5 give each line a flat placeholder.
        for (int i = 0; i <= 5; i++) {
            values.add(new Entry(i, 0));
        }
        LineDataSet set1 = new LineDataSet(values, "电压显示");
        set1.setColor(Color.parseColor("#01FF45"));//设置线段颜色
        set1.setValueTextColor(Color.RED);// 颜色 文字
        set1.setDrawCircleHole(false);//是否绘制圆孔
        set1.setDrawCircles(false);//设置是否绘制点
        set1.setDrawCircleHole(false);
        /******************* 新建一个线段*********************/
        ArrayList<Entry> values2 = new ArrayList<>();
        for (int i = 0; i <= 5; i++) {
            values2.add(new Entry(i, 0));
        }
        LineDataSet set2 = new LineDataSet(values2, "电流显示");
        set2.setColor(Color.parseColor("#00F7FF"));//设置线段颜色
        set2.setDrawCircleHole(false);//是否绘制圆孔
        set2.setDrawCircles(false);//设置是否绘制点
        /******************* 设置数据并显示*********************/
        LineData data = new LineData();
        data.addDataSet(set1);
        data.addDataSet(set2);

        // 不显示数值
        data.setDrawValues(false);
        // This placeholder data stays until the first timer tick with a non-zero voltage calls
        // setData again.
        mLineChart.setData(data);
    }
}
