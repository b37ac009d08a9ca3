/*
 * Scans for nearby Bluetooth LE devices through BleManager, lists those whose names match two
 * model substrings, and lets the user pick one to save and hand to HomeActivity. onCreate finds
 * the views, sets the title from the model name passed in, and starts the scan. The scan callbacks
 * then switch the screen between a searching state, an empty state and a results state. A tapped
 * device whose MAC is not yet stored is written to DeviceDatabaseHelper and sent to HomeActivity
 * in a fresh task. A registered broadcast receiver keeps two separate lists of classic-discovery
 * devices, filtered by the model-name prefix, and drops devices on ACL disconnect.
 */
package com.example.blue.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.blue.R;
import com.example.blue.adapter.BleListAdapter;
import com.example.blue.database.DeviceDatabaseHelper;
import com.example.blue.ui.RadarScanView;
import com.rdtc.fastble.BleManager;
import com.rdtc.fastble.callback.BleScanCallback;
import com.rdtc.fastble.data.BleDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleDeviceActivity extends BaseActivity {

    private static final long SEARCH_TIMEOUT = 7500;
    private RadarScanView customLoadingView;
    private ListView deviceList;
    private ArrayAdapter<String> mArrayAdapter;
    private Handler handler = new Handler();
    private BluetoothGatt mBluetoothGatt;

    private BluetoothSocket socket;

    private TextView toolBarTitle;
    /**
     * Built with the activity as its context when the instance is created, so it exists before
     * onCreate runs.
     */
    private DeviceDatabaseHelper deviceHelper = new DeviceDatabaseHelper(this);

    /**
     * Model name from the launching intent. It picks the toolbar title, filters receiver results
     * by prefix, and is passed on to HomeActivity.
     */
    private String selectedDeviceName;

    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BleListAdapter mDeviceAdapter;

    private TextView saoMiao;
    private TextView tieJin;
    private ImageView noneDevice;
    private TextView noneText;
    private Button chongSou;
    private Button chongSour;
    private Button huiShou;
    private Button huiShoul;
    private View bledevback;
    private boolean isFresh = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView researchText;
    /**
     * Filled only by the broadcast receiver. It is the list that the duplicate check scans.
     */
    private ArrayList<BluetoothDevice> dataList;
    /**
     * Gets the same devices as dataList, but entries are also removed from it when an ACL
     * disconnect broadcast arrives.
     */
    private ArrayList<BluetoothDevice> mLeDevices;
    private ProgressBar loadingSpinner;

    private SingBroadcastReceiver mReceiver;
    /**
     * Set right after registerReceiver, so onDestroy unregisters only a receiver that was
     * registered, and only once.
     */
    private boolean isRegister;

    private String selectedDeviceAddress;
    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_ble_device);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        //检测是否有权限
        if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 请求所需权限
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            }, 1);
            Log.d("TAG", "qingqiuquanxian");
        }
        //接收传入的设备型号
        selectedDeviceName = getIntent().getStringExtra("selectedDeviceName");
        mArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        dataList = new ArrayList<>();
        mDeviceAdapter = new BleListAdapter(this);
        Log.d("TAG", "onCreate: "+isFresh);
        mLeDevices = new ArrayList<>();
        bledevback = findViewById(R.id.bledevback);
        toolBarTitle = findViewById(R.id.biaotitext);
        // UM and TC names are matched by prefix, RK names by exact equality. So "UM25C" gets
        // souUM25C, while "RK6006H" skips the "RK6006" branch and reaches its own. A name matching
        // no branch leaves the title set by the layout.
        if (selectedDeviceName.startsWith("UM24")){
            toolBarTitle.setText(getString(R.string.souUM24C));
        }else if (selectedDeviceName.startsWith("UM25")){
            toolBarTitle.setText(getString(R.string.souUM25C));
        } else if (selectedDeviceName.startsWith("UM34")){
            toolBarTitle.setText(getString(R.string.souUM34C));
        } else if (selectedDeviceName.startsWith("TC66")){
            toolBarTitle.setText(getString(R.string.souTC66C));
        } else if (selectedDeviceName.equals("RK6006")){
            toolBarTitle.setText(getString(R.string.souRK6006));
        } else if (selectedDeviceName.equals("RK6012")){
            toolBarTitle.setText(getString(R.string.souRK6012));
        } else if (selectedDeviceName.equals("RK6018")){
            toolBarTitle.setText(getString(R.string.souRK6018));
        } else if (selectedDeviceName.equals("RK6006H")){
            toolBarTitle.setText(getString(R.string.souRK6006H));
        } else if (selectedDeviceName.equals("RK8009")){
            toolBarTitle.setText(getString(R.string.souRK8009));
        }

        saoMiao   = findViewById(R.id.saomiao);
        tieJin    = findViewById(R.id.tiejin);
        customLoadingView = findViewById(R.id.custom_loading_view);
        deviceList = findViewById(R.id.deviceList);
        noneDevice = findViewById(R.id.noneDevice);
        noneText   = findViewById(R.id.noneText);
        chongSou   = findViewById(R.id.chongsou);
        chongSour  = findViewById(R.id.chongsour);
        huiShou    = findViewById(R.id.huishou);
        huiShoul   = findViewById(R.id.huishoul);
        // Hides the empty-state views before the first scan. startScan repeats this so that a
        // rescan also starts from the searching layout.
        noneDevice.setVisibility(View.GONE);
        noneText.setVisibility(View.GONE);
        chongSou.setVisibility(View.GONE);
        deviceList.setAdapter(mDeviceAdapter);
        saoMiao.setText(getString(R.string.searching));
        customLoadingView.startAnimation();
        Log.d("deviceactivity","chuangjianreceive");
        //扫描
        startScan();
        //检查蓝牙是否开启
        BluetoothAdapter.getDefaultAdapter();
        BluetoothManager bluetoothManager = (BluetoothManager) this.getSystemService(BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        // With no adapter, or with Bluetooth disabled, the system enable dialog is opened with
        // request code 1.
        if (adapter == null || !adapter.isEnabled()) {
            // 如果蓝牙适配器不存在或未启用，提示用户启用蓝牙
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        }
        //注册广播接收器
        mReceiver = new SingBroadcastReceiver();
        // Listens for classic discovery results and ACL disconnects. Both are handled in
        // SingBroadcastReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED); // 设备断开连接广播动作
        registerReceiver(mReceiver, filter);
        isRegister = true;
        Log.d("deviceactivity","zhucereceive");
        try {
            Log.d("TAG", "yaokaishile");
            Log.d("TAG", "kaishiguole");
        } catch (Exception e) {
            Log.d("TAG", "kaishichucuole");
            System.out.println(e.toString());
        }
        //返回按钮
        bledevback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the running BleManager scan before leaving the screen.
                BleManager.getInstance().cancelScan();
                onBackPressed();
            }
        });
        huiShou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BleManager.getInstance().cancelScan();
                Intent intent = new Intent(BleDeviceActivity.this, HomeActivity.class);
                // NEW_TASK with CLEAR_TASK makes HomeActivity the root of a fresh task and
                // finishes this activity and everything beneath it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        huiShoul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BleManager.getInstance().cancelScan();
                Intent intent = new Intent(BleDeviceActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        // chongSou appears only in the empty state and chongSour only in the results state. Both
        // run the same full rescan.
        chongSou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });
        chongSour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });
        //设备选择回到首页
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取选中的设备
                BleDevice connectDevice = mDeviceAdapter.getItem(position);
                // MAC strings already saved. The check below is an exact string match, so a MAC
                // stored in different letter case would not count as a duplicate.
                List<String> allFrist = deviceHelper.getAllAddress();
                String mac = connectDevice.getMac();
                Log.d("lianjie", "onItemClick: kaishilianjie");
                //提示消息
                if (allFrist.contains(mac)) {
                    Toast.makeText(BleDeviceActivity.this, getString(R.string.add_bkchong), Toast.LENGTH_SHORT).show();
                }else {
                    if (connectDevice.getName() != null) {
                        Toast.makeText(BleDeviceActivity.this, connectDevice.getName()+"/+"+connectDevice.getKey(), Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(BleDeviceActivity.this, "未命名设备", Toast.LENGTH_SHORT).show();
                    }
                    Toast.makeText(BleDeviceActivity.this, getString(R.string.add_chengg)+connectDevice.getName(), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(BleDeviceActivity.this, HomeActivity.class);
                    selectedDeviceAddress = connectDevice.getMac();
                    intent.putExtra("selectedDeviceName",selectedDeviceName);
                    intent.putExtra("selectedDeviceAddress", selectedDeviceAddress);
                    // Carries the BleDevice object itself, alongside its MAC and the selected
                    // model name.
                    intent.putExtra("Device", connectDevice);
                    // The list holds only names containing BT24-M or TC66C; the device is saved
                    // under that model, the name the home page opens its screen by.
                    String name = connectDevice.getName().contains("BT24-M") ? "BT24-M" : "TC66C";
                    // Stores the derived model, the MAC and the passed-in model name. The contains
                    // check above stops a later tap on the same MAC from adding it again.
                    deviceHelper.addDevice(name,selectedDeviceAddress,selectedDeviceName);

                    // 序列化一个空对象作为套接字数据传给首页
                    ByteArrayOutputStream boas = new ByteArrayOutputStream();
                    ObjectOutputStream oos = null;
                    try {
                        oos = new ObjectOutputStream(boas);
                        oos.writeObject(null);
                        byte[] byteArray = boas.toByteArray();
                        Log.d("DeviceActivity", "taojiezi ");
                        intent.putExtra("bluetoothSocket", byteArray);
                        Log.d("DeviceActivity", "socket");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (oos != null) {
                            try {
                                oos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Because this sits in finally, the scan is cancelled and HomeActivity is
                        // started even if serialization threw. In that case the intent simply
                        // lacks the "bluetoothSocket" extra.
                        BleManager.getInstance().cancelScan();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }
            }
        });
    }
    /**
     * Resets every view to the searching layout, then starts a BleManager scan. Its callbacks move
     * the screen to the empty or results layout.
     */
    private void startScan() {
        noneDevice.setVisibility(View.GONE);
        noneText.setVisibility(View.GONE);
        chongSou.setVisibility(View.GONE);
        saoMiao.setVisibility(View.VISIBLE);
        saoMiao.setText(getString(R.string.searching));
        tieJin.setVisibility(View.VISIBLE);
        customLoadingView.setVisibility(View.VISIBLE);
        customLoadingView.startAnimation();
        deviceList.setVisibility(View.VISIBLE);
        huiShou.setVisibility(View.VISIBLE);
        huiShoul.setVisibility(View.GONE);
        chongSour.setVisibility(View.GONE);
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                // Clears results from any earlier scan so a rescan does not show stale entries.
                // This happens whether or not success is true.
                mDeviceAdapter.clearScanDevice();
                mDeviceAdapter.notifyDataSetChanged();
            }
            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }
            @Override
            public void onScanning(BleDevice result) {
                // Devices without a name are skipped, yet the adapter is still refreshed for every
                // result.
                if (result.getName() != null) {
                    BleManager.getInstance().getAllConnectedDevice();
                    // Only names containing one of the two model substrings are listed, and each
                    // is added with the same "TC66C" key argument.
                    if (result.getName().contains("BT24-M") || result.getName().contains("TC66C")){
                        mDeviceAdapter.addDevice("TC66C",result);
                    }
                }
                mDeviceAdapter.notifyDataSetChanged();
            }
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // huiShou is hidden in both outcomes. An empty adapter shows the empty state with
                // chongSou; otherwise the list stays visible with huiShoul and chongSour.
                saoMiao.setText(getString(R.string.sou_jie));
                tieJin.setVisibility(View.GONE);
                huiShou.setVisibility(View.GONE);
                if ((mDeviceAdapter.getCount() == 0)) {
                    noneDevice.setVisibility(View.VISIBLE);
                    noneText.setVisibility(View.VISIBLE);
                    chongSou.setVisibility(View.VISIBLE);
                    customLoadingView.setVisibility(View.GONE);
                    saoMiao.setVisibility(View.GONE);
                    tieJin.setVisibility(View.GONE);
                    deviceList.setVisibility(View.GONE);
                    huiShou.setVisibility(View.GONE);
                }else {
                    noneDevice.setVisibility(View.GONE);
                    noneText.setVisibility(View.GONE);
                    chongSou.setVisibility(View.GONE);
                    huiShoul.setVisibility(View.VISIBLE);
                    chongSour.setVisibility(View.VISIBLE);
                }
                // The radar animation stops in both branches. It restarts only when startScan runs
                // again.
                customLoadingView.stopAnimation();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps the receiver from firing on a destroyed
        // activity.
        if (isRegister) {
            unregisterReceiver(mReceiver);
            isRegister = false;
        }
        super.onDestroy();
    }
    /**
     * Inner class, so it reads and changes the activity's lists, adapters and selectedDeviceName
     * directly.
     */
    class SingBroadcastReceiver extends BroadcastReceiver {

        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 获取找到的设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                boolean isExpression = false;

                Log.d("receive",mDeviceAdapter.getCount()+"");
                Log.d("receive",mDeviceAdapter+"");

                //遍历查重
                for (int i = 0;i < dataList.size();i++){
                    // 检查我们是否还没有 BLUETOOTH_CONNECT 权限
                    if (checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        // 请求 BLUETOOTH_CONNECT 权限
                        requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1);
                    }
                    String selectedBTAddress = device.getName() + "   " + device.getAddress();
                    String dataAddress = dataList.get(i).getName() + "   "+ dataList.get(i).getAddress();
                    if (selectedBTAddress.equals(dataAddress)){
                        isExpression = true;
                    }
                }

                // Only a new device whose name starts with selectedDeviceName is kept. With
                // "RK6006" selected, a device named "RK6006H" also passes the prefix test.
                if (!isExpression) {
                    if (device.getName() != null) {
                        if (device.getName().startsWith(selectedDeviceName)) {
                            Log.d("receive", "onReceive: 到这了");
                            dataList.add(device);
                            mLeDevices.add(device);
                        }
                    }
                }
            }
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                // 设备断开连接时从列表中移除
                Log.d("bluedisconnected","lanyaduankailianjie");
                BluetoothDevice disconnectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Removes an entry by the same "name   address" text. ArrayAdapter.remove leaves
                // the list unchanged when no such entry exists.
                mArrayAdapter.remove(disconnectedDevice.getName() + "   " + disconnectedDevice.getAddress());
                // BluetoothDevice equality compares hardware addresses, so this removes the stored
                // device even though the broadcast carries a different object.
                mLeDevices.remove(disconnectedDevice);
                Log.d("bluedisconnected2","lanyaduankailianjie2");
                mArrayAdapter.notifyDataSetChanged();
                Log.d("bluedisconnected3","lanyaduankailianjie3");
            }
        }
    }

}
