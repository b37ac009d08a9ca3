/*
 * Runs a timed Bluetooth LE scan for devices named CK01, lists them strongest signal first, and
 * opens a BluFi connection to the one the user taps. scan() starts the platform scanner and
 * submits a task to a single-thread executor; that task refreshes the list about once a second
 * and, after TIMEOUT_SCAN, stops the scanner and switches the screen to an empty or results
 * layout. ScanCallback writes results into the concurrent mDeviceMap keyed by address, and
 * onIntervalScanUpdate copies and sorts that map, then hands the copy to the UI thread, where
 * mBleList backs BleAdapter. A tap stops the scan and refuses addresses already stored in the
 * database; otherwise it connects, and once the BluFi service and both characteristics are found,
 * BlufiActivity is started with the client key.
 */
package com.example.blue.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.Insets;
import androidx.core.location.LocationManagerCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClient;
import blufi.espressif.params.BlufiParameter;
import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.response.BlufiVersionResponse;

import com.example.blue.R;
import com.example.blue.database.DeviceDatabaseHelper;
import com.example.blue.ui.RadarScanView;
import com.example.blue.utils.BlufiClientManager;
import com.example.blue.utils.EspUtils;
import com.example.blue.utils.ToastUtils;
import com.google.android.gms.location.FusedLocationProviderClient;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CloDeviceActivity extends BaseActivity {

    private static final int MENU_SETTINGS = 1;
    /**
     * Scan length in milliseconds, measured from mScanStartTime. With one-second sleeps the loop
     * passes its check at about 1, 2, 3 and 4 seconds (4000 > 4000 is false) and breaks at about 5
     * seconds, giving roughly four interim list updates before the final one.
     */
    private static final long TIMEOUT_SCAN = 4000L;
    private TextView saoMiao;
    private TextView tieJin;
    /**
     * Handle to the most recently submitted scan task; stopScan cancels it with interruption so
     * the task runs its finishing steps early.
     */
    private Future<Boolean> mUpdateFuture;
    /**
     * Written on the UI thread in scan() and read by the executor thread in the timeout check,
     * hence volatile.
     */
    private volatile long mScanStartTime;
    /**
     * A single worker thread, so the scan tasks never run at once; a task submitted while another
     * is still running waits behind it.
     */
    private ExecutorService mThreadPool;
    private ScanCallback mScanCallback;
    private BlufiClient mBlufiClient;
    private ProgressDialog mProgressDialog;
    private View cloback;
    /**
     * Keyed by device address, so repeated advertisements from one device replace its earlier
     * result instead of adding a row. Concurrent because scan callbacks write to it while the
     * worker thread copies it.
     */
    private Map<String, ScanResult> mDeviceMap;
    /**
     * Rows shown by BleAdapter. It is refilled only from the runnable posted by
     * onIntervalScanUpdate and cleared at the start of a scan and when a connection becomes ready.
     */
    private List<ScanResult> mBleList;
    private ListView clocklist;
    private BleAdapter mBleAdapter;
    private Button chongSour;
    private Button huiShoul;
    private Button huiShou;
    private Button chongSou;
    private TextView noneText;
    private ImageView noneDevice;
    private DeviceDatabaseHelper deviceHelper = new DeviceDatabaseHelper(this);
    /**
     * Addresses read from the database once in onCreate; tapping a device whose address is in this
     * list shows a toast instead of connecting.
     */
    private List<String> ckAddress;
    private String selectedAddress;
    private RadarScanView customLoadingView;
    /**
     * The tapped device, kept so onGattPrepared can pass it to BlufiActivity.
     */
    private BluetoothDevice device;
    private static final int REQUEST_BLUFI = 16;
    private FusedLocationProviderClient fusedLocationClient;
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 1;
    private static final int REQUEST_PERMISSION = 1;
    private String xianqu;
    private String jing;
    private String wei;
    private String cityName;
    private String mBlufiFilter = "BLUFI";
    /**
     * Key under which connect() registers the client with BlufiClientManager; the same key goes to
     * BlufiActivity as an extra so that screen can look up this connection.
     */
    private String clientKey="client_123";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_clo_device);
        // Edge-to-edge drawing puts content behind the system bars, so the root view is padded by
        // their insets.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Must exist before scan() at the end of onCreate, which submits its timer task here.
        mThreadPool = Executors.newSingleThreadExecutor();
        mBleList = new ArrayList<>();
        mDeviceMap = new ConcurrentHashMap<>();
        mScanCallback = new ScanCallback();
        cloback = findViewById(R.id.cloback);
        saoMiao = findViewById(R.id.saomiao);
        tieJin = findViewById(R.id.tiejin);
        customLoadingView = findViewById(R.id.custom_loading_view);
        noneDevice = findViewById(R.id.noneDevice);
        noneText = findViewById(R.id.noneText);
        chongSou = findViewById(R.id.chongsou);
        chongSour = findViewById(R.id.chongsour);
        huiShou = findViewById(R.id.huishou);
        huiShoul = findViewById(R.id.huishoul);
        //底部三个的显示与隐藏和显示不同文字
        noneDevice.setVisibility(View.GONE);
        noneText.setVisibility(View.GONE);
        chongSou.setVisibility(View.GONE);
        saoMiao.setText(getString(R.string.searching));
        // The radar animates from the start even if scan() returns early because Bluetooth or
        // location is off.
        customLoadingView.startAnimation();
        cloback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloDeviceActivity.this.finish();
            }
        });
        clocklist = findViewById(R.id.clockList);
        mBleAdapter = new BleAdapter(CloDeviceActivity.this);
        clocklist.setAdapter(mBleAdapter);
        // Loaded only once, so addresses saved after this point are not checked until the activity
        // is created again.
        ckAddress = deviceHelper.getAllCkAddress();
        clocklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stopping first also interrupts the timer task, which then stops updating the
                // list and shows the finished layout.
                stopScan();
                device = mBleList.get(position).getDevice();
                selectedAddress = device.getAddress();
                // Devices whose address is already in the database are not connected; the user
                // only gets a toast.
                if (ckAddress.contains(selectedAddress)) {
                    ToastUtils.showCustomToast(CloDeviceActivity.this, getString(R.string.add_bkchong));
                } else {
                    // The dialog opens after connect() has started; cancelling it closes this
                    // client.
                    connect(device);
                    showConnectingDialog();
                }
            }
        });
        // huiShou is shown while scanning and huiShoul after results appear. Both start
        // HomeActivity in a new cleared task, so Back does not return here.
        huiShou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CloDeviceActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        huiShoul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CloDeviceActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        // chongSou appears in the empty-result layout and chongSour in the results layout; both
        // start a fresh scan.
        chongSou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });
        chongSour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });
        scan();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The scanner is stopped before shutdownNow, which interrupts a running timer task so it
        // cannot post updates to a destroyed screen for long.
        stopScan();
        mThreadPool.shutdownNow();

        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }
        Log.d("destroy", "onDestroy: ");
    }


    /**
     * ProgressDialog is cancelable by default, so Back or an outside tap runs the cancel listener,
     * which closes the client and drops the reference.
     */
    private void showConnectingDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.zheng_lian) + "...");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                if (mBlufiClient != null) {
                    mBlufiClient.close();
                    mBlufiClient = null;
                }
                ToastUtils.showCustomToast(CloDeviceActivity.this, getString(R.string.qu_lian));

            }
        });
        mProgressDialog.show();
    }

    /**
     * Does nothing when no dialog was created or it is already closed, so GATT callbacks can call
     * it after a cancel.
     */
    private void dismissConnectingDialog() {

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

    }


    /**
     * These helpers post their toasts to the UI thread because they are called from Bluetooth
     * callbacks that run on other threads.
     */
    public void showConnectSuc() {
        runOnUiThread(() -> {
            ToastUtils.showCustomToast(CloDeviceActivity.this, getString(R.string.connectsucceed));
        });

    }

    public void showDisconnect() {
        runOnUiThread(() -> {
            ToastUtils.showCustomToast(CloDeviceActivity.this, getString(R.string.duan_lian));
        });
    }

    public void showConnectFail() {
        runOnUiThread(() -> {
            ToastUtils.showCustomToast(CloDeviceActivity.this, getString(R.string.connect_fail));
        });

    }


    private void scan() {
        // With Bluetooth off or no LE scanner this returns without touching the list or the
        // layout.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner bluetoothLeScanner = adapter.getBluetoothLeScanner();
        if (!adapter.isEnabled() || bluetoothLeScanner == null) {
            return;
        }

        // Location services must be on as well; the check again returns silently.
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager == null || !LocationManagerCompat.isLocationEnabled(locationManager)) {
            return;
        }


        // Results from the previous scan are dropped before the new one starts, so the list begins
        // empty.
        mDeviceMap.clear();
        mBleList.clear();
        mBleAdapter.notifyDataSetChanged();

        // Recorded before startScan so the timeout counts from the moment the scan is requested.
        mScanStartTime = SystemClock.elapsedRealtime();

        // Low-latency mode reports advertisements as quickly as possible during the short
        // four-second window.
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();

        // No filter is passed, so every advertisement reaches ScanCallback, which keeps only
        // devices named CK01.
        bluetoothLeScanner.startScan(null, settings, mScanCallback);
        //开始扫描时候的显示样式
        noneDevice.setVisibility(View.GONE);
        noneText.setVisibility(View.GONE);
        chongSou.setVisibility(View.GONE);
        saoMiao.setVisibility(View.VISIBLE);
        saoMiao.setText(getString(R.string.searching));
        tieJin.setVisibility(View.VISIBLE);
        customLoadingView.setVisibility(View.VISIBLE);
        customLoadingView.startAnimation();
        clocklist.setVisibility(View.VISIBLE);
        huiShou.setVisibility(View.VISIBLE);
        // Results-layout buttons stay hidden until the timer task decides whether anything was
        // found.
        huiShoul.setVisibility(View.GONE);
        chongSour.setVisibility(View.GONE);


        // Each pass sleeps one second, checks the timeout, and posts an interim list. An interrupt
        // from stopScan or shutdownNow ends the loop early, but the code after the loop still
        // runs, so a tap on a device also stops the scanner and shows the finished layout.
        mUpdateFuture = mThreadPool.submit(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                long nowTime = SystemClock.elapsedRealtime();
                if (nowTime - mScanStartTime > TIMEOUT_SCAN) {
                    break;
                }
                onIntervalScanUpdate(false);


            }
            // The scanner is fetched again because Bluetooth may have been switched off during the
            // scan, in which case this is null and the layout is left unchanged.
            BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(mScanCallback);
            }
            // This posts its list update before the layout runnable below, and both go through the
            // UI thread in order, so getCount() there sees the final sorted list.
            onIntervalScanUpdate(true);
            if (scanner != null) {
                runOnUiThread(() -> {
                    saoMiao.setText(getString(R.string.sou_jie));
                    tieJin.setVisibility(View.GONE);
                    huiShou.setVisibility(View.GONE);
                    // No devices means the empty layout with chongSou. Otherwise the list stays
                    // and huiShoul and chongSour appear.
                    if (mBleAdapter.getCount() == 0) {
                        noneDevice.setVisibility(View.VISIBLE);
                        noneText.setVisibility(View.VISIBLE);
                        chongSou.setVisibility(View.VISIBLE);
                        customLoadingView.setVisibility(View.GONE);
                        saoMiao.setVisibility(View.GONE);
                        tieJin.setVisibility(View.GONE);
                        clocklist.setVisibility(View.GONE);
                        huiShou.setVisibility(View.GONE);
                    } else {
                        //扫到时候的样式
                        noneDevice.setVisibility(View.GONE);
                        noneText.setVisibility(View.GONE);
                        chongSou.setVisibility(View.GONE);
                        huiShoul.setVisibility(View.VISIBLE);
                        chongSour.setVisibility(View.VISIBLE);

                    }
                    customLoadingView.stopAnimation();
                });
            }
            return true;
        });
    }

    private void stopScan() {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(mScanCallback);
        }

        if (mUpdateFuture != null) {
            // cancel(true) interrupts the worker, which breaks out of its sleep and runs the
            // finishing steps in the task.
            mUpdateFuture.cancel(true);
        }
    }

    /**
     * The map is copied into a snapshot on the calling thread and sorted strongest first. Only the
     * UI thread swaps that snapshot into mBleList, because the adapter reads mBleList there.
     */
    private void onIntervalScanUpdate(boolean isFinish) {
        List<ScanResult> devices = new ArrayList<>(mDeviceMap.values());
        // Comparing rssi2 to rssi1 reverses the natural order. For readings of -40 and -70,
        // (-70).compareTo(-40) is negative, so the -40 device comes first.
        Collections.sort(devices, (dev1, dev2) -> {
            Integer rssi1 = dev1.getRssi();
            Integer rssi2 = dev2.getRssi();
            return rssi2.compareTo(rssi1);
        });

        runOnUiThread(() -> {
            mBleList.clear();
            mBleList.addAll(devices);
            mBleAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Walks the advertisement's length-type-value structures. The result depends on the first
     * structure of type 0xFF: true only if its entire value decodes as ASCII to exactly "OK". If
     * no such structure appears before the data ends, a zero length byte is met, or a length would
     * run past the end, the result is true.
     */
    public boolean isparseScanOk(byte[] data) {
        int index = 0;
        while (index < data.length) {
            // Masking with 0xFF turns the signed byte into a length from 0 to 255.
            int length = data[index++] & 0xFF;
            if (length == 0) break;
            // Stops when the value would not fit in the bytes left after the type byte. For a
            // 5-byte array whose first byte is 4, index is 1 and 4 - 1 > 5 - 1 - 1 is false, so
            // the three value bytes are read.
            if (index >= data.length || length - 1 > data.length - index - 1) break;
            int type = data[index++] & 0xFF;
            byte[] value = new byte[length - 1];
            System.arraycopy(data, index, value, 0, length - 1);
            index += length - 1;
            if (type == 0xFF) {
                // 制造商自定义数据
                String Str = new String(value, StandardCharsets.US_ASCII); // 转换为字符串
                // The whole value is compared, so any byte before or after the two letters makes
                // this structure return false.
                return Str.equals("OK");
            }
        }
        return true;
    }

    private void parseCustomData(byte[] customData) {
        String cityName = EspUtils.bytes2String(customData);
    }

    /**
     * Any earlier client is closed first, so this screen keeps only one BluFi connection.
     */
    private void connect(BluetoothDevice device) {
        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }

        mBlufiClient = new BlufiClient(getApplicationContext(), device);
        mBlufiClient.setGattCallback(new GattCallback());
        mBlufiClient.setBlufiCallback(new BlufiCallbackMain());

        // Writes that take longer than 5000 ms are reported to onError as CODE_GATT_WRITE_TIMEOUT,
        // which closes the client.
        mBlufiClient.setGattWriteTimeout(5000);
        mBlufiClient.connect();
        // Registered as soon as the connection is requested, before onGattPrepared confirms the
        // service.
        BlufiClientManager.addClient(clientKey, mBlufiClient);
    }

    // 弹窗输入城市名并作为自定义数据发送
    private void postCustomData() {
        runOnUiThread(() -> new AlertDialog.Builder(this)
                .setTitle("请输入城市名")
                .setView(R.layout.blufi_custom_data_dialog)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    EditText nameInput = ((AlertDialog) dialog).findViewById(R.id.city_text);
                    String name = "RD=city:" + nameInput.getText().toString() + '\0';

                    if (!TextUtils.isEmpty(name)) {
                        mBlufiClient.postCustomData(name.getBytes());
                    }
                })
                .show());
    }

    private void postResetData() {
        String name = "RD?wifireset:" + '\0';

        if (!TextUtils.isEmpty(name)) {
            mBlufiClient.postCustomData(name.getBytes());
        }
    }

    /**
     * Receives BluFi client events. Here it only checks the GATT setup, opens BlufiActivity, and
     * closes the client on a write timeout; the other events need no action on this screen.
     */
    private class BlufiCallbackMain extends BlufiCallback {
        @Override
        public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service,
                                   BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
            // Each of the three null checks means the device lacks the BluFi service or a
            // characteristic; disconnecting leads to onConnectionStateChange, which closes the
            // GATT and removes the dialog.
            if (service == null) {
                gatt.disconnect();
                return;
            }
            if (writeChar == null) {
                gatt.disconnect();
                return;
            }
            if (notifyChar == null) {
                gatt.disconnect();
                return;
            }

            // The MTU result arrives later in onMtuChanged. A false return here is only logged,
            // and the flow continues to BlufiActivity.
            boolean requestMtu = gatt.requestMtu(512);
            if (!requestMtu) {
                Log.d("bttest", "onGattPrepared: fasong");
            }
            dismissConnectingDialog();
            showConnectSuc();

            Intent intent = new Intent(CloDeviceActivity.this, BlufiActivity.class);
            // BluetoothDevice is Parcelable, so it can be sent as an intent extra.
            intent.putExtra("bleclock", device);
            intent.putExtra("bluficlient_key",clientKey);
            // The list is emptied before leaving, so this screen shows no rows if the user comes
            // back without scanning again.
            mDeviceMap.clear();
            mBleList.clear();
            mBleAdapter.notifyDataSetChanged();
            startActivity(intent);


        }

        @Override
        public void onPostConfigureParams(BlufiClient client, int status) {
        }

        @Override
        public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
        }

        @Override
        public void onDeviceVersionResponse(BlufiClient client, int status, BlufiVersionResponse response) {
        }


        @Override
        public void onError(BlufiClient client, int errCode) {
            // Only a write timeout closes the client here; other error codes are ignored.
            if (errCode == CODE_GATT_WRITE_TIMEOUT) {
                client.close();
            }
        }

        @Override
        public void onNegotiateSecurityResult(BlufiClient client, int status) {
        }

        @Override
        public void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results) {
            if (status == STATUS_SUCCESS) {
                StringBuilder msg = new StringBuilder("Receive device scan result:\n");
                for (BlufiScanResult scanResult : results) {
                    msg.append(scanResult.toString()).append("\n");

                }
            }
        }

        @Override
        public void onPostCustomDataResult(BlufiClient client, int status, byte[] data) {
            String dataStr = new String(data);
            if (status == STATUS_SUCCESS) {
                Log.d("post", "postsuccess");
            } else {
                Log.d("post", "postfailed");
            }
        }

        @Override
        public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
            if (status == STATUS_SUCCESS) {
                String customStr = new String(data);
                Log.d("jieshou", customStr);

            }
        }
    }

    /**
     * Reads mBleList directly from the enclosing activity, so it must be notified after every
     * change to that list.
     */
    private class BleAdapter extends BaseAdapter {
        private Context context;

        public BleAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return mBleList.size();
        }

        @Override
        public ScanResult getItem(int position) {
            return position >= mBleList.size() ? null : mBleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles convertView when given one. Each row shows the connect label and hides
         * yiaddtext, whatever the address.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.device_item_layout, parent, false);
            }
            // 获取控件
            TextView deviceInfo = convertView.findViewById(R.id.device_info);
            TextView adddevice = convertView.findViewById(R.id.adddevice);
            TextView yiaddtext = convertView.findViewById(R.id.yiaddtext);
            adddevice.setText(getString(R.string.connect));
            yiaddtext.setVisibility(View.GONE);
            // 设置数据
            BluetoothDevice device = mBleList.get(position).getDevice();
            // The name shown is always CK01, because onLeScan stores only devices with that name.
            deviceInfo.setText(device.getName() + "   " + device.getAddress());
            return convertView;

        }
    }

    /**
     * Both result callbacks feed onLeScan. A scan failure takes no action here, so the timer task
     * still ends the scan and shows the empty layout.
     */
    private class ScanCallback extends android.bluetooth.le.ScanCallback {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onLeScan(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onLeScan(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }

        private void onLeScan(ScanResult result) {

            String deviceName = result.getDevice().getName();
            // The advertised name must be exactly CK01. Devices without a name are skipped, as are
            // names in any other case or with extra characters.
            if (deviceName == null || !deviceName.equals("CK01")) {
                return;
            }

            byte[] scanRecord = result.getScanRecord().getBytes();
            Log.e("CloDeviceScanResult", "ScanResult:" + result.toString());
            Log.e("CloDeviceScanRecord", "scanRecord:" + result.getScanRecord().toString());
            Log.e("RecordBytes2HexStr", "onScanResult :" + EspUtils.bytes2String(scanRecord));
            Log.e("changshangdatastr", "scanRecord getManufacturerSpecificData:" + result.getScanRecord().getManufacturerSpecificData().toString());
            Log.e("CloDeviceScanRecordBytes", "scanRecord:" + scanRecord.toString());
            // Only records accepted by isparseScanOk enter the map. A later result from the same
            // address overwrites the earlier one, updating its RSSI before the next sort.
            if (isparseScanOk(scanRecord)) {
                mDeviceMap.put(result.getDevice().getAddress(), result);
            }
            String hexString = EspUtils.bytes2String(scanRecord);
            // 解析原始数据
            ScanRecord scanRecords = result.getScanRecord();
            if (scanRecords != null) {
                SparseArray<byte[]> manufacturerData = scanRecords.getManufacturerSpecificData();
                if (manufacturerData != null) {
                    for (int i = 0; i < manufacturerData.size(); i++) {
                        int manufacturerId = manufacturerData.keyAt(i);
                        byte[] data = manufacturerData.valueAt(i);
                        byte[] origData = manufacturerData.valueAt(i);
                        String hexString2 = EspUtils.bytes2String(origData);
                        Log.d("ManufacturerData", "ID: " + manufacturerId + ", Data: " + Arrays.toString(data) +", " + hexString2 + ", " + origData.length);
                    }
                }
            }
        }


    }


    /**
     * Watches the raw GATT link. Failed connections, service discovery or writes end in disconnect
     * and close, and the dialog is removed along the way.
     */
    private class GattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String devAddr = gatt.getDevice().getAddress();

            // Any non-success status closes the GATT, removes the connecting dialog and reports
            // failure. A clean disconnect closes it, removes the dialog and shows a toast.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // A successful connect needs no action here, because readiness is reported later
                // through onGattPrepared.
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        gatt.close();
                        dismissConnectingDialog();
                        showDisconnect();
                        break;
                }
            } else {
                gatt.close();
                dismissConnectingDialog();
                showConnectFail();
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // A failed MTU exchange keeps the default ATT MTU of 23 bytes. That leaves 20
                // bytes of payload after the 3-byte header, so BluFi packets are limited to 20.
                mBlufiClient.setPostPackageLengthLimit(20);

            }
            Log.d("bttest", "onMtuChanged: fasong");
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Disconnecting on a failed discovery routes cleanup through onConnectionStateChange.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            UUID descriptorUUID = descriptor.getUuid();
            UUID charUUID = descriptor.getCharacteristic().getUuid();

            if (descriptorUUID.equals(BlufiParameter.UUID_NOTIFICATION_DESCRIPTOR) && charUUID.equals(BlufiParameter.UUID_NOTIFICATION_CHARACTERISTIC)) {
                String msg = String.format(Locale.ENGLISH, "Set notification enable %s", (status == BluetoothGatt.GATT_SUCCESS ? " complete" : " failed"));

            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed characteristic write ends the connection the same way.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
            }
        }
    }
}
