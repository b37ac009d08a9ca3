/*
 * Shows live readings from a Bluetooth LE meter and logs them for export. The reconnect button
 * scans for the MAC address passed in the intent. On success, connectToDevice binds the views,
 * builds the chart, subscribes to indications and starts a one-second polling runnable. Each tick
 * writes a fixed request. Indicated packets are gathered in readBuffer until 192 bytes arrive,
 * then decrypted and decoded into voltage, current, power, resistance, charge, energy, temperature
 * and two USB voltages. The runnable copies the latest values into 86400-slot history arrays,
 * which Btn_createExcel writes to a spreadsheet and offers to a viewer app.
 */
package com.example.blue.activity;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.fragment.app.Fragment;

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
import com.rdtc.fastble.callback.BleIndicateCallback;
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

public class Tc66cActivity extends BaseActivity {
    public static final String KEY_DATA = "key_data";
    private BluetoothGatt mBluetoothGatt;
    private String address;
    private BleDevice bleDevice;
    private BluetoothGattService bluetoothGattService;
    private BluetoothGattCharacteristic characteristic;
    private int charaProp = 0;
    /**
     * Scratch bytes shared by every four-byte decode in the indication handler. DataTemp4 holds
     * the lowest byte and DataTemp1 the highest, so each field is read little-endian.
     */
    private int DataTemp1 = 0x00;
    private int DataTemp2 = 0x00;
    private int DataTemp3 = 0x00;
    private int DataTemp4 = 0x00;
    /**
     * Raw voltage in units of 1/10000 V, so 51234 is shown as 5.1234V.
     */
    private int Udata = 0x00;
    /**
     * Last voltage from a frame that passed the header and range check. The poll tick records a
     * sample only while this is non-zero.
     */
    private int Udata_temp = 0x00;
    /**
     * Raw current in units of 1/100000 A, so 12345 is shown as 0.12345A.
     */
    private int Idata = 0x00;
    private int Idata_temp = 0x00;
    /**
     * Raw power in units of 1/10000 W, decoded the same way as voltage.
     */
    private int Pdata = 0x00;
    private int Pdata_temp = 0x00;
    /**
     * Raw resistance in tenths of an ohm, so 52 is shown as 5.2Ω before padding.
     */
    private int Rdata = 0x00;
    private int Tdata = 0x00;
    /**
     * Firmware, serial and run counters are decoded from each valid frame and only stored in these
     * fields.
     */
    private int FirmwareVersion = 0x00;
    private int productSnData = 0x00;
    private int productRunData = 0x00;
    /**
     * Temperature sign from the frame: 0 shows the value as is, 1 adds a minus sign, and any other
     * value leaves the previous text.
     */
    private int tempFlag = 0x00;
    private int tempdata = 0x00;
    /**
     * USB voltages in hundredths of a volt (512 shows as 5.12V). They are also copied into the
     * history on each tick.
     */
    private int Usb1data = 0x00;
    private int Usb2data = 0x00;
    /**
     * Charge and energy counters for two groups, 0 and 1, shown as mAh and as mWh or Wh.
     */
    private int mAHdata0 = 0x00;
    private int mWHdata0 = 0x00;
    private int mAHdata1 = 0x00;
    private int mWHdata1 = 0x00;
    private List<Fragment> fragments = new ArrayList<>();
    private int currentPage = 0;
    /**
     * Replaced by initData with three fixed labels once a connection succeeds.
     */
    private String[] titles = new String[3];
    /**
     * Reassembly buffer for indicated packets, filled from index lengthTemp. Copies are clamped to
     * the space left, so a packet can never write past the end. The whole array is passed to
     * AES.Decrypt.
     */
    private byte[] readBuffer = new byte[0x180];
    /**
     * Decrypted frame. It is replaced on each complete frame, or set to null when decryption
     * throws.
     */
    private byte[] readResult = new byte[0xC0];
    /**
     * Bytes gathered for the current frame. It is reset to 0 as soon as it reaches 192, before
     * decryption is tried.
     */
    private int lengthTemp = 0x00;
    /**
     * History of one sample per poll tick. At one tick per 1000 ms, 86400 slots cover 24 hours
     * before count wraps to 0 and older slots are overwritten.
     */
    private int[] Uarr = new int[86400];
    private int[] Iarr = new int[86400];
    /**
     * Time and date strings for each history slot, filled in step with Uarr and Iarr so index i
     * describes one sample.
     */
    private String[] Timearr = new String[86400];
    private String[] Datearr = new String[86400];
    private int[] Usb1arr = new int[86400];
    private int[] Usb2arr = new int[86400];
    /**
     * Next history slot to write. It is also the x value of that sample on the chart.
     */
    private int count = 0x00;
    /**
     * Gauge views for voltage, current and power. They are bound in initView and redrawn on each
     * valid frame.
     */
    SuperCircleView U_crp;
    SuperCircleView I_crp;
    SuperCircleView P_crp;
    private TextView Udis;
    private TextView Idis;
    private TextView Pdis;
    private TextView Rdis;
    private TextView recordmAH0;
    private TextView recordmWH0;
    private TextView recordmAH1;
    private TextView recordmWH1;
    private TextView Usb1dis;
    private TextView Usb2dis;
    private TextView distemper;
    private TextView textViewTime;
    private TextView txt;
    private ImageView search;
    private ImageView reconnect;
    private Toolbar toolbar;
    private LineChart mLineChart;
    private String result;
    private int i;
    private Context mContext;
    private File mPrivateRootDir;
    /**
     * Lowercase hex digit table: the index of a character is its nibble value, which byte2HexStr
     * uses to turn hex pairs back into bytes.
     */
    private static String hexString = "0123456789abcdef";
    /**
     * Refreshed from BleManager on every poll tick. A false value stops the polling loop.
     */
    boolean isConnected=true;
    /**
     * Device that connected successfully. Polling writes, indications, the leave dialogs and
     * onDestroy all use it. It stays null until the first successful connection.
     */
    private BleDevice device;
    private TextView productSN;
    private TextView productFrimware;
    private TextView productRun;
    private String temper;
    private int Aes_temp;
    /**
     * Set when a full frame has arrived and cleared when a tick finds the link down. While it is
     * set, leaving through the toolbar or the back key asks for confirmation first.
     */
    private boolean action_connect = false;
    private boolean action_runnableStart = false;
    /**
     * Set with action_connect on the first full frame and never cleared in this class. After a
     * disconnect it lets the toolbar home item close the screen without a dialog.
     */
    private boolean commitQuit_Flag = false;


    /**
     * Platform GATT callback whose methods only log or read values; none of them touch the
     * activity's views or readings.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i("TAG", "Connected to GATT server.");
                // Attempts to discover services after successful connection.
                Log.i("TAG", "Attempting to start service discovery:" + mBluetoothGatt.discoverServices());

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i("TAG", "Disconnected from GATT server.");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i("TAG", "--onServicesDiscovered called--");

            } else {
                Log.w("TAG", "onServicesDiscovered received: " + status);
                System.out.println("onServicesDiscovered received: " + status);
            }

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i("TAG", "--onCharacteristicRead called--");
                byte[] paramArrayOfByte = characteristic.getValue();
                final String s = new String(paramArrayOfByte);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            System.out.println("++++++++++++++++");
        }

        // 当往Characteristic写数据时调用此回调函数。
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {

            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d("AppRun" + getClass().getSimpleName(), "发送完成");
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor, int status) {
            Log.w("TAG", "----onDescriptorRead status: " + status);
            byte[] value = descriptor.getValue();
            if (value != null) {
                Log.w("TAG", "----onDescriptorRead value: " + new String(value));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            Log.w("TAG", "--onDescriptorWrite--" + ": " + status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            Log.w("TAG", "--onReadRemoteRssi--" + ": " + status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            Log.w("TAG", "--onReliableWriteCompleted--" + ": " + status);
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so every runnable it posts
     * runs on the UI thread and may update views.
     */
    Handler handler = new Handler();
    /**
     * Poll tick. It reschedules itself, sends the read request, checks the link, then logs one
     * sample and redraws the chart from the whole history.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Reposting before the work means an exception caught below does not stop polling.
                // Only the disconnect branch ends the loop.
                handler.postDelayed(this, 1000);
                showDeviceNotifyData();
                isConnected=BleManager.getInstance().isConnected(device);
                if (!isConnected) {
                    // The removal comes after the postDelayed above, so it cancels the tick just
                    // queued. The rest of this run still executes once.
                    handler.removeCallbacks(runnable);
                    System.out.println("disconnect");
                    action_connect = false;
                }
                // While Udata_temp is zero, no valid frame has been decoded yet, so nothing is
                // logged and count stays put.
                if (Udata_temp != 0) {
                    // The values stored here are the ones last written by the indication handler,
                    // so a slow frame makes two ticks record the same reading.
                    Uarr[count] = Udata_temp;
                    Iarr[count] = Idata_temp;
                    Usb1arr[count] = Usb1data;
                    Usb2arr[count] = Usb2data;
                    // Both strings come from one timestamp, so the time and date of a slot always
                    // match, even near midnight.
                    long currentTime = System.currentTimeMillis();
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                    Date curDate = new Date(currentTime);
                    String str = formatter.format(curDate);    //时间,格式 HH:mm:ss
                    Timearr[count] = str;
                    SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
                    String str2 = formatter2.format(curDate);    //日期,格式 yyyy-MM-dd
                    Datearr[count] = str2;
                    ArrayList<Entry> entries = new ArrayList<>();
                    ArrayList<Entry> entries2 = new ArrayList<>();
                    // The series are rebuilt from slot 0 to count on every tick, so at count 99
                    // each series gets 100 points. Values are scaled like the text readouts: Uarr
                    // 51234 becomes 5.1234 and Iarr 12345 becomes 0.12345.
                    for (int i = 0; i <= count; i++) {
                        float x = (float) i;
                        entries.add(new Entry(x, Uarr[i] / 10000.0F));
                        entries2.add(new Entry(x, Iarr[i] / 100000.0F));
                    }
                    LineDataSet dataSet = new LineDataSet(entries, "电压曲线"); // add entries to dataset
                    dataSet.setColor(Color.parseColor("#01FF45"));
                    dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                    dataSet.setCubicIntensity(0.2f);
                    dataSet.setDrawCircleHole(false);
                    dataSet.setDrawCircles(false);
                    dataSet.setValueTextColor(0xFFFF00FF);
                    LineDataSet dataSet2 = new LineDataSet(entries2, "电流曲线");
                    dataSet2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                    dataSet2.setCubicIntensity(0.2f);
                    dataSet2.setColor(Color.parseColor("#00F7FF"));
                    dataSet2.setValueTextColor(0xFF00FF00);
                    // Current is plotted against the right axis, whose labels end in A, while
                    // voltage uses the left axis labelled in V.
                    dataSet2.setAxisDependency(YAxis.AxisDependency.RIGHT);
                    dataSet2.setDrawCircleHole(false);
                    dataSet2.setDrawCircles(false);
                    LineData lineData = new LineData();
                    lineData.addDataSet(dataSet);
                    lineData.addDataSet(dataSet2);
                    lineData.setDrawValues(false);
                    // Keeps at least five x units visible when the user zooms in.
                    mLineChart.setVisibleXRangeMinimum(5);//设置x轴
                    mLineChart.setScaleXEnabled(true);
                    mLineChart.setData(lineData);
                    // Moves the left edge of the view to two samples before the newest. With count
                    // 20 it goes to x=18, which keeps the latest samples in view.
                    mLineChart.moveViewToX(count - 2);
                    mLineChart.invalidate();
                    count++;
                    // Applies a one-time 1.5x horizontal zoom, anchored at the origin, when the
                    // fifteenth sample has been logged.
                    if(count == 15){
                        mLineChart.zoom(1.5F,1.0F,0.0F,0.0F);
                    }
                    // Wraps to the first slot after the last one. The next tick then plots a
                    // single point, because the loop above runs only up to count.
                    if (count >= Uarr.length) {
                        count = 0;
                    }
                }
                System.out.println("do...");
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception...");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_tc66c);
        // Pads the root view by the system bar insets so edge-to-edge content is not drawn under
        // the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // MAC address supplied by the starting intent. It is used for the connection check below
        // and by the reconnect button.
        address = getIntent().getStringExtra("address");
        // Asks for all six permissions if any one is missing. onCreate goes on without waiting for
        // the user's answer.
        if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PERMISSION_GRANTED
        ) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
        toolbar = findViewById(R.id.toolbar);
        reconnect = findViewById(R.id.btn_reconnect);
        search = findViewById(R.id.btn_search);
        // The only place a scan is started. Views are bound and polling begins only after a
        // connection succeeds, so until then the screen shows its layout defaults.
        reconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanAndConnectDevice(address);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The result is only logged.
        boolean b = BleManager.getInstance().isConnected(address);
        Log.d("isconnect",""+b);
        // The search icon exports the logged history rather than scanning.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Btn_createExcel(null);
            }
        });
        BleManager.getInstance().isConnected(bleDevice);
    }

    /**
     * If the polled device is still connected, asks before disconnecting and closing. Otherwise
     * the activity finishes at once.
     */
    @Override
    public void onBackPressed() {
        if(BleManager.getInstance().isConnected(device)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.jing_gao));
            builder.setMessage(getString(R.string.fhs_duan));
            builder.setPositiveButton(getString(R.string.tc_queding), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Disconnects before finish, so the link is closed before onDestroy
                    // disconnects again.
                    BleManager.getInstance().disconnect(device);
                    finish();
                }
            });
            builder.setNegativeButton(getString(R.string.tc_quxiao), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            AlertDialog ad = builder.create();
            ad.show();
        }
        else{
            finish();
        }

    }

    /**
     * Scans and connects to any device whose MAC matches macAddress, compared without regard to
     * case. The scan is cancelled only inside onConnectSuccess.
     */
    private void scanAndConnectDevice(String macAddress) {
        BleScanCallback bleScanCallback = new BleScanCallback() {
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // A scan end is announced only when no device is connected, so a successful
                // connect hides this toast.
                if(BleManager.getInstance().getAllConnectedDevice().isEmpty()){
                    Toast.makeText(Tc66cActivity.this, "扫描结束", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onScanStarted(boolean success) {

            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                if (bleDevice.getMac().equalsIgnoreCase(macAddress)) {
                    connectToDevice(bleDevice);
                }
            }
        };

        BleManager.getInstance().scan(bleScanCallback);
    }

    private void connectToDevice(BleDevice bleDevice) {
        // The success callback below fixes the startup order for a session.
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                // 开始连接
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // 连接失败
                Toast.makeText(Tc66cActivity.this,"连接失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // 连接成功
                Toast.makeText(Tc66cActivity.this,"连接成功",Toast.LENGTH_SHORT).show();
                // Stops the scan so later matches for the same MAC do not start more connections.
                BleManager.getInstance().cancelScan();
                // device must be set before polling, because showDeviceNotifyData, readcevicedata
                // and the tick all address it.
                device = bleDevice;
                Log.d("TAG", "跳转页面");
                // initView must run before indications start, because the indication handler
                // writes to the views it binds.
                initView(device);
                initData(device);
                System.out.println("SUM1：" + HexUtil.hexStringToBytes("6267657476610d0a"));
                // The chart is built before the runnable is posted, because every tick calls
                // setData on mLineChart.
                MPchartLine();
                readcevicedata();
                // Clearing any queued tick first keeps a reconnect from running two polling loops.
                // The 2000 ms delay gives the indication subscription time to settle before the
                // first request.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 2000);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // 断开连接
                Toast.makeText(Tc66cActivity.this, "连接断开", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Stops polling only when the given device has the same key as the bleDevice field. If either
     * one is null, nothing is done.
     */
    public void disConnected(BleDevice bleDevice) {
        if ((bleDevice != null) && (this.bleDevice != null) && (bleDevice.getKey().equals(this.bleDevice.getKey()))) {
            handler.removeCallbacks(runnable);
            System.out.println("disconnect");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            android.app.AlertDialog.Builder adBuilder = new android.app.AlertDialog.Builder(Tc66cActivity.this);
            // Unlike onKeyDown, the positive button here leaves the disconnect to onDestroy.
            if (action_connect) {
                // Asks only while frames are arriving. After a disconnect commitQuit_Flag closes
                // the screen directly, and before any frame it shows an empty toast and stays.
                adBuilder.setTitle("MenuWarning");
                adBuilder.setMessage("确定返回时断开蓝牙连接");
                adBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                adBuilder.setNegativeButton("取消", null);
                adBuilder.create().show();

            } else if (commitQuit_Flag) {
                finish();
            } else {
                showToast("");
            }
        }
        // The dialog is shown without consuming the event; the superclass still receives the item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//Activity获取物理按键(当keyCode返回4：返回键)
        // Back either asks for confirmation while frames are arriving, disconnecting in the
        // positive branch, or finishes at once in both other branches.
        if (keyCode == 4) {//退出操作
            android.app.AlertDialog.Builder adBuilder = new android.app.AlertDialog.Builder(Tc66cActivity.this);
            if (action_connect) {
                adBuilder.setTitle("警告");
                adBuilder.setMessage("确定返回时断开蓝牙连接");
                adBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        BleManager.getInstance().disconnect(device);
                        finish();
                    }
                });
                adBuilder.setNegativeButton("取消", null);
                adBuilder.create().show();
            } else if (commitQuit_Flag) {
                finish();
            } else {
                finish();
            }
        }
        // Every key, back included, is reported as not handled.
        return false;
    }

    /**
     * Builds an app dialog whose positive button opens a web page in a viewer app. The address
     * depends on whether the device language is Chinese.
     */
    public void dialog_1() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Tc66cActivity.this);
        builder.setIcon(R.drawable.logo);
        builder.setTitle(getString(R.string.app_name));

        // Only the language code is compared, so any Chinese region variant takes this branch.
        if (getResources().getConfiguration().locale.getLanguage().equals("zh")) {
            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("https://shop.example/");
                    intent.setData(content_url);
                    startActivity(intent);
                }
            });
        } else {
            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("https://store.example/");
                    intent.setData(content_url);
                    startActivity(intent);
                }
            });
        }
        builder.setNegativeButton("", null);
        builder.create().show();
    }

    /**
     * Writes the fixed poll request to the write characteristic of one service. The reply does not
     * come back through this callback, whose handlers do nothing. It arrives as indications on the
     * characteristic subscribed in readcevicedata.
     */
    private void showDeviceNotifyData() {
        BleManager.getInstance().write(
                device,
                "0000ffe5-0000-1000-8000-00805f9b34fb",
                "0000ffe9-0000-1000-8000-00805f9b34fb",
                HexUtil.hexStringToBytes("6267657476610d0a"),
                new BleWriteCallback() {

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
                });
    }

    /**
     * Subscribes to indications on the notify characteristic. Each packet is posted to the UI
     * thread and appended to readBuffer, and every 192 gathered bytes are decrypted and decoded
     * into the readouts.
     */
    private void readcevicedata() {
        BleManager.getInstance().indicate(
                device,
                "0000ffe0-0000-1000-8000-00805f9b34fb",
                "0000ffe4-0000-1000-8000-00805f9b34fb",
                new BleIndicateCallback() {

                    @Override
                    public void onIndicateSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }

                    @Override
                    public void onIndicateFailure(final BleException exception) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                    @Override
                    public void onCharacteristicChanged(final byte[] data) {
                        //收到指令
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Copies as much of the packet as fits. For example, with
                                // lengthTemp 180 and a 20-byte packet, all 20 bytes are copied and
                                // lengthTemp becomes 200, which completes a frame.
                                int copyLength = Math.min(data.length, readBuffer.length - lengthTemp);
                                for (int i = 0; i < copyLength; i++) {
                                    readBuffer[lengthTemp + i] = data[i];
                                }
                                lengthTemp = lengthTemp + copyLength;

                                // The frame is taken as complete once 192 bytes are gathered. The
                                // counter is reset before decryption, so a failed or rejected
                                // frame still lets the next one start from index 0.
                                if (lengthTemp >= 192) {
                                    action_connect = true;
                                    commitQuit_Flag = true;
                                    lengthTemp = 0;
                                    String keyName = "";
                                    // The key string is built from raw bytes 48 to 63. Each byte
                                    // is written as hex without zero padding (0x0A gives "a", 0xFF
                                    // gives "ff"), so the key is 16 to 32 characters long.
                                    for (int zm = 48; zm < 64; zm++) { //AES
                                        keyName = keyName + Integer.toHexString(readBuffer[zm] & 0xFF);
                                    }
                                    // A decryption failure is printed and the frame is dropped.
                                    try {
                                        readResult = AES.Decrypt(readBuffer, keyName);//AES解密
                                    } catch (Exception e) {
                                        e.printStackTrace();//捕获异常并在控制台输出
                                        readResult = null;
                                    }

                                    // Index 103 is the highest byte read below, so a result
                                    // shorter than 104 bytes is dropped. The return only leaves
                                    // this Runnable; gathering continues with the next packet.
                                    if (readResult == null || readResult.length < 104) return;
                                    // Little-endian decode: bytes 0x22, 0xC8, 0x00, 0x00 at 48..51
                                    // give 0x0000C822, which is 51234, or 5.1234 V. Voltage and
                                    // current are decoded here only for the range check.
                                    DataTemp4 = readResult[48] & 0xFF;
                                    DataTemp3 = readResult[49] & 0xFF;
                                    DataTemp2 = readResult[50] & 0xFF;
                                    DataTemp1 = readResult[51] & 0xFF;
                                    Udata = (DataTemp1 << 24) | (DataTemp2 << 16) | (DataTemp3 << 8) | DataTemp4;
                                    DataTemp4 = readResult[52] & 0xFF;
                                    DataTemp3 = readResult[53] & 0xFF;
                                    DataTemp2 = readResult[54] & 0xFF;
                                    DataTemp1 = readResult[55] & 0xFF;
                                    Idata = (DataTemp1 << 24) | (DataTemp2 << 16) | (DataTemp3 << 8) | DataTemp4;

                                    // The frame is accepted only when its first four bytes match a
                                    // fixed header and both raw values are below 3100000, which is
                                    // 310 V and 31 A at these scales. A rejected frame leaves
                                    // every readout and Udata_temp unchanged, though Udata and
                                    // Idata keep the rejected values.
                                    if (readResult[0] == 0x70 && readResult[1] == 0x61 && readResult[2] == 0x63 && readResult[3] == 0x31
                                            && Udata < 3100000
                                            && Idata < 3100000) { //获取实时电压和电流

                                        DataTemp4 = readResult[8] & 0xFF;
                                        DataTemp3 = readResult[9] & 0xFF;
                                        DataTemp2 = readResult[10] & 0xFF;
                                        DataTemp1 = readResult[11] & 0xFF;
                                        // Offsets 8, 12 and 44 hold firmware, serial and run
                                        // counters, which are stored but not displayed.
                                        FirmwareVersion = (DataTemp1 << 24) | (DataTemp2 << 16) | (DataTemp3 << 8) | DataTemp4;
                                        DataTemp4 = readResult[12] & 0xFF;
                                        DataTemp3 = readResult[13] & 0xFF;
                                        DataTemp2 = readResult[14] & 0xFF;
                                        DataTemp1 = readResult[15] & 0xFF;
                                        productSnData = (DataTemp1 << 24) | (DataTemp2 << 16) | (DataTemp3 << 8) | DataTemp4;
                                        DataTemp4 = readResult[44] & 0xFF;
                                        DataTemp3 = readResult[45] & 0xFF;
                                        DataTemp2 = readResult[46] & 0xFF;
                                        DataTemp1 = readResult[47] & 0xFF;
                                        productRunData = (DataTemp1 << 24) | (DataTemp2 << 16) | (DataTemp3 << 8) | DataTemp4;

                                        DataTemp4 = readResult[48] & 0xFF;
                                        DataTemp3 = readResult[49] & 0xFF;
                                        DataTemp2 = readResult[50] & 0xFF;
                                        DataTemp1 = readResult[51] & 0xFF;
                                        Udata = (DataTemp1 << 24) | (DataTemp2 << 16) | (DataTemp3 << 8) | DataTemp4;
                                        // Udata_temp changes only here, which is what the poll
                                        // tick checks before logging a sample.
                                        Udata_temp = Udata;

                                        // The width test uses three decimals but the text uses
                                        // four. At 5.1234 V, "5.123" is five characters, so the
                                        // text becomes "05.1234V"; at 12.3456 V, "12.346" is six
                                        // characters, so it stays "12.3456V".
                                        if (String.format("%.3f", (Udata_temp / 10000.00)).length() > 5)
                                            Udis.setText(String.format("%.4f", (Udata_temp / 10000.00)) + "V");
                                        else
                                            Udis.setText("0" + String.format("%.4f", (Udata_temp / 10000.00)) + "V");

                                        U_crp.setValue((float) (Udata_temp / 10000.00)); //电压
                                        U_crp.invalidate();
                                        DataTemp4 = readResult[52] & 0xFF;
                                        DataTemp3 = readResult[53] & 0xFF;
                                        DataTemp2 = readResult[54] & 0xFF;
                                        DataTemp1 = readResult[55] & 0xFF;
                                        Idata = (DataTemp1 << 24) | (DataTemp2 << 16) | (DataTemp3 << 8) | DataTemp4;
                                        Idata_temp = Idata;
                                        // Current always shows five decimals with no leading pad,
                                        // so 12345 gives "0.12345A".
                                        Idis.setText(String.format("%.5f", (Idata_temp / 100000.00)) + "A");

                                        I_crp.setValue((float) (Idata_temp / 100000.00)); //电流
                                        I_crp.invalidate();

                                        DataTemp4 = readResult[56] & 0xFF;
                                        DataTemp3 = readResult[57] & 0xFF;
                                        DataTemp2 = readResult[58] & 0xFF;
                                        DataTemp1 = readResult[59] & 0xFF;
                                        Pdata = (DataTemp1 << 24) | (DataTemp2 << 16) | (DataTemp3 << 8) | DataTemp4;
                                        Pdata_temp = Pdata;
                                        // Pads power below 10 W to a two-digit integer part: 50000
                                        // gives "5.0000", six characters, so the text becomes
                                        // "05.0000W".
                                        if (String.format("%.4f", (Pdata_temp / 10000.00)).length() > 6)
                                            Pdis.setText(String.format("%.4f", (Pdata_temp / 10000.00)) + "W");
                                        else
                                            Pdis.setText("0" + String.format("%.4f", (Pdata_temp / 10000.00)) + "W");

                                        P_crp.setValue((float) (Pdata_temp / 10000.00)); //功率
                                        P_crp.invalidate();

                                        DataTemp4 = readResult[68] & 0xFF;
                                        DataTemp3 = readResult[69] & 0xFF;
                                        DataTemp2 = readResult[70] & 0xFF;
                                        DataTemp1 = readResult[71] & 0xFF;
                                        Rdata = (DataTemp1 << 24) | (DataTemp2 << 16) | (DataTemp3 << 8) | DataTemp4;
                                        // Sets the unpadded text first; the switch below then pads
                                        // it to six characters. Any length of 7 or more matches no
                                        // case, so the text set here is kept.
                                        Rdis.setText(String.format("%.1f", (Rdata / 10.00)) + "Ω");

                                        // Left-pads with zeros by string length: Rdata 52 gives
                                        // "5.2", so the text becomes "0005.2Ω"; 99999 gives
                                        // "9999.9" and is left as is.
                                        switch (String.format("%.1f", (Rdata / 10.00)).length()) {
                                            case 3:
                                                Rdis.setText("000" + String.format("%.1f", (Rdata / 10.00)) + "Ω");
                                                break;
                                            case 4:
                                                Rdis.setText("00" + String.format("%.1f", (Rdata / 10.00)) + "Ω");
                                                break;
                                            case 5:
                                                Rdis.setText("0" + String.format("%.1f", (Rdata / 10.00)) + "Ω");
                                                break;
                                            case 6:
                                                Rdis.setText(String.format("%.1f", (Rdata / 10.00)) + "Ω");
                                                break;
                                        }

                                        DataTemp4 = readResult[72] & 0xFF;
                                        DataTemp3 = readResult[73] & 0xFF;
                                        DataTemp2 = readResult[74] & 0xFF;
                                        DataTemp1 = readResult[75] & 0xFF;
                                        mAHdata0 = (DataTemp1 << 24) | (DataTemp2 << 16) | (DataTemp3 << 8) | DataTemp4;
                                        // Charge is shown as a five-digit zero-padded integer, so
                                        // 123 gives "00123mAh". Larger values just grow wider.
                                        recordmAH0.setText(String.format("%05d", mAHdata0) + "mAh");

                                        DataTemp4 = readResult[76] & 0xFF;
                                        DataTemp3 = readResult[77] & 0xFF;
                                        DataTemp2 = readResult[78] & 0xFF;
                                        DataTemp1 = readResult[79] & 0xFF;
                                        mWHdata0 = (DataTemp1 << 24) | (DataTemp2 << 16) | (DataTemp3 << 8) | DataTemp4;
                                        // Above 99999 mWh the unit switches to Wh with two
                                        // decimals, so 123456 gives "123.46Wh". Values up to 99999
                                        // stay zero-padded, so 42 gives "00042mWh".
                                        if (mWHdata0 > 99999)
                                            recordmWH0.setText(String.format("%.2f", (mWHdata0 / 1000.0)) + "Wh");
                                        else
                                            recordmWH0.setText(String.format("%05d", mWHdata0) + "mWh");

                                        DataTemp4 = readResult[80] & 0xFF;
                                        DataTemp3 = readResult[81] & 0xFF;
                                        DataTemp2 = readResult[82] & 0xFF;
                                        DataTemp1 = readResult[83] & 0xFF;
                                        mAHdata1 = (DataTemp1 << 24) | (DataTemp2 << 16) | (DataTemp3 << 8) | DataTemp4;
                                        recordmAH1.setText(String.format("%05d", mAHdata1) + "mAh");

                                        DataTemp4 = readResult[84] & 0xFF;
                                        DataTemp3 = readResult[85] & 0xFF;
                                        DataTemp2 = readResult[86] & 0xFF;
                                        DataTemp1 = readResult[87] & 0xFF;
                                        mWHdata1 = (DataTemp1 << 24) | (DataTemp2 << 16) | (DataTemp3 << 8) | DataTemp4;
                                        if (mWHdata1 > 99999)
                                            recordmWH1.setText(String.format("%.2f", (mWHdata1 / 1000.0)) + "Wh");
                                        else
                                            recordmWH1.setText(String.format("%05d", mWHdata1) + "mWh");


                                        DataTemp4 = readResult[88] & 0xFF;
                                        DataTemp3 = readResult[89] & 0xFF;
                                        DataTemp2 = readResult[90] & 0xFF;
                                        DataTemp1 = readResult[91] & 0xFF;
                                        tempFlag = (DataTemp1 << 24) | (DataTemp2 << 16) | (DataTemp3 << 8) | DataTemp4;
                                        DataTemp4 = readResult[92] & 0xFF;
                                        DataTemp3 = readResult[93] & 0xFF;
                                        DataTemp2 = readResult[94] & 0xFF;
                                        DataTemp1 = readResult[95] & 0xFF;
                                        tempdata = (DataTemp1 << 24) | (DataTemp2 << 16) | (DataTemp3 << 8) | DataTemp4;
                                        // tempdata is shown as at least two digits: 5 gives "05",
                                        // or "-05" when the flag is 1.
                                        if (tempFlag == 0x00)
                                            distemper.setText(String.format("%02d", tempdata));
                                        else if (tempFlag == 0x01)
                                            distemper.setText("-" + String.format("%02d", tempdata));


                                        DataTemp4 = readResult[96] & 0xFF;
                                        DataTemp3 = readResult[97] & 0xFF;
                                        DataTemp2 = readResult[98] & 0xFF;
                                        DataTemp1 = readResult[99] & 0xFF;
                                        Usb1data = (DataTemp1 << 24) | (DataTemp2 << 16) | (DataTemp3 << 8) | DataTemp4;
                                        // USB voltage in hundredths: 512 gives "5.12V".
                                        Usb1dis.setText(String.format("%.2f", (Usb1data / 100.0)) + "V");

                                        DataTemp4 = readResult[100] & 0xFF;
                                        DataTemp3 = readResult[101] & 0xFF;
                                        DataTemp2 = readResult[102] & 0xFF;
                                        DataTemp1 = readResult[103] & 0xFF;
                                        Usb2data = (DataTemp1 << 24) | (DataTemp2 << 16) | (DataTemp3 << 8) | DataTemp4;
                                        Usb2dis.setText(String.format("%.2f", (Usb2data / 100.0)) + "V");
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Appends a line and scrolls so the newest line stays visible. With 20 lines of 30 px in a 400
     * px view, the offset of 600 exceeds the height, so the view scrolls to y=200.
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
     * Renders each byte as two uppercase hex digits, padding single digits with a zero: {0x0A,
     * 0xFF} gives "0AFF", and an empty array gives an empty string.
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
     * Creates the fixed folder if it is missing. If it already exists, its path is only shown in a
     * toast.
     */
    private void createFolder() {
        File f = new File("/mnt/sdcard");
        if (!f.exists()) {
            f.mkdirs();
        } else {
            Toast.makeText(getApplicationContext(), "/mnt/sdcard", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the six history arrays to TC66C.xls in the app's external files folder, then offers
     * it to a spreadsheet viewer. The arrays are passed whole, including slots past count.
     */
    public void Btn_createExcel(View view) {
        Log.d("muluming", "Btn_createExcel: "+getExternalFilesDir(null));
        try {
            MyExcel myExcel = new MyExcel(getExternalFilesDir(null)+"/" + "TC66C" + ".xls");
            myExcel.open();
            myExcel.WriteData(Uarr, Iarr, Timearr, Datearr, Usb1arr, Usb2arr);
            myExcel.close();
        } catch (Exception e) {
            // Export failures are shown as a toast, and no file is opened.
            Toast.makeText(getApplicationContext(), "存储权限不可用", Toast.LENGTH_LONG).show();
            return;
        }
        // The file is checked again after writing. Only an existing file is shared, otherwise a
        // storage error toast is shown.
        File file = new File(getExternalFilesDir(null) + "/" + "TC66C" + ".xls");
        if (file.exists()) {
            Intent intent = new Intent();
            // NEW_TASK lets the viewer start in its own task. The read grant lets it open the
            // content URI without file permissions.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a FileProvider declared in the manifest; otherwise
            // getUriForFile throws instead of returning a URI.
            Uri apkUri = FileProvider.getUriForFile(this, "com.ruideng.control.provider", file);
            intent.setDataAndType(apkUri, "application/vnd.ms-excel");
            try {
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser is shown even when only one app can handle the type. If none can,
                // the exception is only printed.
                startActivity(Intent.createChooser(intent, null));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        }else{
            Toast.makeText(getApplicationContext(),"Storage error",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the readout views, applies the asset font to the three main readouts, and sets
     * placeholder text. It also wires three buttons that each write one fixed command to the same
     * write characteristic used for polling, addressed to the bleDevice argument.
     */
    private void initView(BleDevice bleDevice) {
        Typeface mtypeface = Typeface.createFromAsset(getAssets(), "UNIVERSANS570_PP-NORMAL.TTF");
        Udis = findViewById(R.id.V);
        Udis.setTypeface(mtypeface);
        Idis = findViewById(R.id.A);
        Idis.setTypeface(mtypeface);
        Pdis = findViewById(R.id.W);
        Pdis.setTypeface(mtypeface);
        U_crp = findViewById(R.id.progV);
        I_crp = findViewById(R.id.progA);
        P_crp = findViewById(R.id.progW);
        Rdis = findViewById(R.id.resView);
        // Placeholders stay until the first accepted frame overwrites them.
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

        // Button write results are ignored. Any visible effect arrives only through the normal
        // polling and indication path.
        findViewById(R.id.nextLine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BleManager.getInstance().write(
                        bleDevice,
                        "0000ffe5-0000-1000-8000-00805f9b34fb",
                        "0000ffe9-0000-1000-8000-00805f9b34fb",
                        HexUtil.hexStringToBytes("626e657874700d0a"),
                        new BleWriteCallback() {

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
                        });
            }
        });

        findViewById(R.id.previousLine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BleManager.getInstance().write(
                        bleDevice,
                        "0000ffe5-0000-1000-8000-00805f9b34fb",
                        "0000ffe9-0000-1000-8000-00805f9b34fb",
                        HexUtil.hexStringToBytes("626c617374700d0a"),
                        new BleWriteCallback() {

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
                        });
            }
        });

        findViewById(R.id.rotateLine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BleManager.getInstance().write(
                        bleDevice,
                        "0000ffe5-0000-1000-8000-00805f9b34fb",
                        "0000ffe9-0000-1000-8000-00805f9b34fb",
                        HexUtil.hexStringToBytes("62726f7461740d0a"),
                        new BleWriteCallback() {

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
                        });
            }
        });
    }

    /**
     * finish() does not return from this method, so titles is still assigned when bleDevice is
     * null.
     */
    private void initData(BleDevice bleDevice) {
        if (bleDevice == null) {
            finish();
        }
        titles = new String[]{"Service list", "Characteristic list", "Console"};
    }

    /**
     * Turns four bytes into a hex string and back into bytes, then builds a String from them with
     * the platform default charset. A null argument throws NullPointerException while unboxing.
     */
    public static String byte2HexStr(Byte b1, Byte b2, Byte b3, Byte b4) {

        byte[] b = new byte[4];//声明一个长度为4的byte数组

        b[0] = b1; //元素赋值
        b[1] = b2;
        b[2] = b3;
        b[3] = b4;

        String hs = "";  //申请一个空的字符串
        String stmp = ""; //申请一个空的字符串
        for (byte value : b) {    //循环不断地取出byte[]里的值
            // Masking with 0xFF keeps negative bytes to two hex digits: (byte) -1 gives "ff", not
            // a sign-extended value.
            stmp = (java.lang.Integer.toHexString(value & 0XFF)); //其实就是保留16进制的后两位
            if (stmp.length() == 1) {
                stmp = "0" + stmp;
            }
            hs = hs +  stmp + "";  //取出值之后不断在字符串后面拼加起来
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream(hs.length() / 2);
        // Each pair is rebuilt from the nibble table: "0a" gives index 0 shifted left by 4, OR 10,
        // which is 0x0A. This works because toHexString and hexString both use lowercase digits.
        for (int i = 0; i < hs.length(); i += 2) {
            baos.write((hexString.indexOf(hs.charAt(i)) << 4 | hexString
                    .indexOf(hs.charAt(i + 1))));
        }
        return new String(baos.toByteArray());
    }

    /**
     * Configures the chart once per connection: legend, zoom rules, axis formatters and six
     * placeholder points per series. The placeholder data stays until the first poll tick calls
     * setData.
     */
    private void MPchartLine() {
        mLineChart = findViewById(R.id.chart);

        Legend mLegend = mLineChart.getLegend();
        mLegend.setTextColor(Color.parseColor("#91A1BD"));
        mLegend.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
        mLegend.setYOffset(0f);//y轴方向上的偏移量
        mLegend.setXOffset(-20f);//x轴方向上的偏移量
        mLegend.setTextSize(13f);//标签字体大小
        mLegend.setXEntrySpace(33f);//每一个标签之间x轴方向上的间隔
        mLegend.setFormToTextSpace(4f);//图标图形和文字之间的间隔
        mLineChart.animateX(1000);
        mLineChart.setScaleYEnabled(true);//y轴方向缩放
        mLineChart.setScaleXEnabled(true);//x轴方向缩放
        // The later setPinchZoom(false) is the setting in effect, so X and Y can be zoomed
        // separately.
        mLineChart.setPinchZoom(true);
        mLineChart.setMaxVisibleValueCount(60);//最多显示数值的个数
        mLineChart.setPinchZoom(false);
        mLineChart.setDoubleTapToZoomEnabled(false);//设置双击以缩放视图,默认值是true
        mLineChart.invalidate();//刷新重画图表
        mLineChart.setDescription(null);//不显示描述信息
        mLineChart.setExtraOffsets(0f, 18f, 0f, 0f);//设置屏幕的上下左右偏移量

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1.0f);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setTextColor(Color.parseColor("#A6A6A6"));
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.enableGridDashedLine(5f, 5f, 0f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Each x step is one poll tick, so the label is the sample index rounded to a
                // whole number followed by "s".
                return new DecimalFormat("0").format(value) + "s";
            }
        });

        YAxis yLeft = mLineChart.getAxisLeft();
        // Both axes start at zero; setLabelCount with force true keeps exactly six evenly spaced
        // labels.
        yLeft.setAxisMinValue(0f);
        yLeft.setLabelCount(6, true);//设置y轴显示的数据个数
        yLeft.enableGridDashedLine(10f, 10f, 0f);
        yLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yLeft.setTextColor(Color.parseColor("#A6A6A6"));
        yLeft.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return new DecimalFormat("0.000").format(value) + "V";
            }
        });

        YAxis yRight = mLineChart.getAxisRight();
        yRight.setTextColor(Color.parseColor("#A6A6A6"));
        yRight.setAxisMinValue(0f);
        yRight.setLabelCount(6, true);
        yRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        yRight.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return new DecimalFormat("0.000").format(value) + "A";
            }
        });
        // Placeholder series: voltage flat at 0 and current flat at 1 over x from 0 to 5.
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i <= 5; i++) {
            float x = (float) i;
            entries.add(new Entry(x, 0));
        }
        LineDataSet dataSet = new LineDataSet(entries, "电压曲线"); // add entries to dataset
        dataSet.setColor(Color.parseColor("#01FF45"));
        dataSet.setValueTextColor(0xFFFF0000);
        dataSet.setDrawCircleHole(false);
        dataSet.setDrawCircles(false);//false只显示线
        dataSet.setDrawCircleHole(false);
        ArrayList<Entry> entries2 = new ArrayList<>();
        for (int i = 0; i <= 5; i++) {
            float x = (float) i;
            entries2.add(new Entry(x, 1));
        }
        LineDataSet dataSet2 = new LineDataSet(entries2, "电流曲线");
        dataSet2.setColor(Color.parseColor("#00F7FF"));
        dataSet2.setDrawCircleHole(false);
        dataSet2.setDrawCircles(false);
        LineData lineData = new LineData();
        lineData.addDataSet(dataSet);
        lineData.addDataSet(dataSet2);
        lineData.setDrawValues(false);
        mLineChart.setData(lineData);
    }

    @Override
    protected void onDestroy() {
        // Stops polling before disconnecting, so no queued tick writes to a closed device.
        handler.removeCallbacks(runnable);
        BleManager.getInstance().disconnect(device);
        super.onDestroy();
    }

    /**
     * Short toast on this activity.
     */
    private void showToast(String msg) {
        Toast.makeText(Tc66cActivity.this, msg, Toast.LENGTH_SHORT).show();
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
     * Empty method.
     */
    private void initHandler() {

    }
}
