/*
 * Runs a timed Bluetooth discovery for one chosen meter model and lets the user add a found device
 * to the local database before returning to HomeActivity. onCreate reads the model name from the
 * launching intent, sets the title, registers SingBroadcastReceiver for found and disconnected
 * devices, starts discovery and posts a timeout that stops it and switches the screen to a
 * finished or empty state. Two retry buttons re-register the receiver and repeat the same cycle;
 * the isFresh flag stops an older timeout from ending a newer refresh early. Tapping a listed
 * device either bonds it first, finishing in pairingReceiver, or stores it at once, then opens
 * HomeActivity on a cleared task.
 */
package com.example.blue.activity;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.blue.R;
import com.example.blue.adapter.DeviceAdapter;
import com.example.blue.database.DeviceDatabaseHelper;
import com.example.blue.ui.RadarScanView;
import com.example.blue.utils.ToastUtils;
import com.vise.basebluetooth.callback.IPairCallback;
import com.vise.basebluetooth.receiver.PairBroadcastReceiver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Receivers are registered and unregistered by hand, so isRegister and isPairRegister must match
 * the real registration state, or onDestroy and the timeouts will unregister the wrong number of
 * times.
 */
public class DeviceActivity extends BaseActivity {
    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord when ConnectThread opens an
     * RFCOMM socket.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
   private DeviceAdapter mDeviceAdapter;
    /**
     * Model name from the launching intent; it picks the title, filters discovery results and is
     * passed on to HomeActivity and the RK database rows.
     */
    private String selectedDeviceName;
    private String selectedDeviceAddress;
    private TextView toolBarTitle;//标题
    private View devback;
    private TextView researchText;
    private ProgressBar loadingSpinner;
    private RadarScanView customLoadingView;
    private ListView deviceList;
    private Button huiShou;
    /**
     * Length of each discovery cycle in milliseconds; every timeout runnable is posted with this
     * delay.
     */
    private static final long SEARCH_TIMEOUT = 7500;
    /**
     * getDefaultAdapter returns null on hardware without Bluetooth, which is why the timeout
     * runnables test it before cancelling discovery.
     */
    final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Built on the thread that creates the activity, so the posted timeouts run on the main thread
     * and may touch views directly.
     */
    private Handler handler = new Handler();
    private Toolbar toolbar;
    /**
     * Backs the list shown for RK searches and is what onItemClick indexes by position; it gets
     * the same additions and removals as dataList.
     */
    private ArrayList<BluetoothDevice> mLeDevices;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the same devices as mLeDevices; its size decides whether a timeout shows the empty
     * state.
     */
    private ArrayList<BluetoothDevice> dataList;
    /**
     * Static copy of the chosen model name so other classes can read it without the intent.
     */
    public static String selectedDeviceNameOut;
    private List<String> rkAdList;
    private ImageView noneDevice;
    private TextView noneText;
    private Button chongSou;
    private ConnectThread mConnectThread;
    private Button huishoul;
    private Button chongsour;
    private BluetoothSocket socket;
    /**
     * True while a chongsour refresh is running; the first scan's timeout and the chongSou timeout
     * skip all their work while it is set.
     */
    private boolean isFresh ;

    /**
     * Only ever gets removals and change notices in the disconnect branch; it is not attached to
     * any view here.
     */
    private ArrayAdapter<String> mArrayAdapter;
    private TextView saoMiao;
    private TextView tieJin;
private DeviceDatabaseHelper deviceHelper;
    private SingBroadcastReceiver mReceiver;
    private PairBroadcastReceiver mPairBroadcastReceiver;
    /**
     * Set right after each registerReceiver of mReceiver and cleared right after each unregister,
     * so onDestroy unregisters only when needed.
     */
    private boolean isRegister;
    private boolean isPairRegister;
    @SuppressLint({"ResourceType", "MissingInflatedId"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Permission checks, view lookups and receiver registration must finish before
        // startDiscovery so no ACTION_FOUND broadcast is missed.
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_device);
        deviceHelper=new DeviceDatabaseHelper(this);
        isFresh =false;
        // Pads the root view by the system bar insets because EdgeToEdge lets content draw under
        // the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // If any one of the six permissions is missing, all six are requested together with
        // request code 1.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED||ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ||ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED||ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ||ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            // The request does not block; discovery below starts at once, and any exception from
            // it is caught and logged.
            requestPermissions(perms, 1);
            Log.d("TAG","qingqiuquanxian");

        }
        // 获取从上一个界面传递的数据
        Intent intent = getIntent();
        // The extra must be present, because startsWith is called on it just below.
        selectedDeviceName = intent.getStringExtra("selectedDeviceName");
        selectedDeviceNameOut=selectedDeviceName;
        mArrayAdapter =new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        dataList = new ArrayList<>();
        mDeviceAdapter = new DeviceAdapter(this, dataList);
        Log.d("TAG", "onCreate: "+isFresh);
        mLeDevices = new ArrayList<BluetoothDevice>();

        devback = findViewById(R.id.devback);
        toolBarTitle = (TextView) findViewById(R.id.biaotitext);
        researchText = (TextView) findViewById(R.id.research_text);
        researchText.setVisibility(View.GONE);
        loadingSpinner = (ProgressBar) findViewById(R.id.freshloading);
        loadingSpinner.setVisibility(View.GONE);
        // UM and TC models match by prefix, so UM24C or UM24B both give the same title; RK models
        // must match exactly, and an unmatched name keeps the layout's title.
        if (selectedDeviceName.startsWith("UM24")) {
            toolBarTitle.setText(getString(R.string.souUM24C));
        } else if (selectedDeviceName.startsWith("UM25")) {
            toolBarTitle.setText(getString(R.string.souUM25C));
        } else if (selectedDeviceName.startsWith("UM34")) {
            toolBarTitle.setText(getString(R.string.souUM34C));
        } else if (selectedDeviceName.startsWith("TC66")) {
            toolBarTitle.setText(getString(R.string.souTC66C));
        } else if (selectedDeviceName.equals("RK6006")) {
            toolBarTitle.setText(getString(R.string.souRK6006));
        } else if (selectedDeviceName.equals("RK6012")) {
            toolBarTitle.setText(getString(R.string.souRK6012));
        } else if (selectedDeviceName.equals("RK6018")) {
            toolBarTitle.setText(getString(R.string.souRK6018));
        }
        else if (selectedDeviceName.equals("RK6006H")) {
            toolBarTitle.setText(getString(R.string.souRK6006H));
        } else if (selectedDeviceName.equals("RK8009")) {
            toolBarTitle.setText(getString(R.string.souRK8009));
        }

        saoMiao = (TextView) findViewById(R.id.saomiao);
        tieJin = (TextView) findViewById(R.id.tiejin);
        customLoadingView = (RadarScanView) findViewById(R.id.custom_loading_view);
        deviceList = (ListView) findViewById(R.id.deviceList);
        noneDevice = (ImageView) findViewById(R.id.noneDevice);
        noneText = (TextView) findViewById(R.id.noneText);
        chongSou = (Button) findViewById(R.id.chongsou);
        huishoul = (Button) findViewById(R.id.huishoul);
        chongsour = (Button) findViewById(R.id.chongsour);
        noneDevice.setVisibility(View.GONE);
        noneText.setVisibility(View.GONE);
        chongSou.setVisibility(View.GONE);
        saoMiao.setText(getString(R.string.searching));
        // The radar animation runs from the start of each scan until a timeout stops it.
        customLoadingView.startAnimation();
        Log.d("deviceactivity" ,"chuangjianreceive");
        // Register for broadcasts when a device is discovered
        mReceiver = new SingBroadcastReceiver();
        // The filter is kept in a local so the two retry buttons can register mReceiver again with
        // the same actions.
        IntentFilter ifilter1 = new IntentFilter();
        ifilter1.addAction(BluetoothDevice.ACTION_FOUND);
        ifilter1.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        this.registerReceiver(mReceiver, ifilter1);
        isRegister = true;
        Log.d("deviceactivity" ,"zhucereceive");
        // startDiscovery can throw, for example without the scan permission; the exception is only
        // logged and the timeout below still runs.
        try {
            Log.d("TAG", "yaokaishile");
            mBluetoothAdapter.startDiscovery();
            Log.d("TAG", "kaishiguole");
        }catch (Exception e){
            Log.d("TAG", "kaishichucuole");
            System.out.println(e.toString());
        }
        // Ends the first scan after SEARCH_TIMEOUT; if a chongsour refresh has started by then,
        // this runnable does nothing and the refresh's own timeout ends the scan.
        handler.postDelayed( new Runnable() {
            public void run() {
                Log.d("bluetooth", ""+(mBluetoothAdapter!= null));
                // Example: scan starts at 0 ms, chongsour is tapped at 5000 ms and sets isFresh,
                // so this check fails at 7500 ms and the refresh's runnable ends the scan at 12500
                // ms.
                if (isFresh !=true && mBluetoothAdapter != null) {
                    mBluetoothAdapter.cancelDiscovery();
                    saoMiao.setText(getString(R.string.sou_jie));
                    tieJin.setVisibility(GONE);
                    loadingSpinner.setVisibility(GONE);
                    chongsour.setVisibility(VISIBLE);
                    huishoul.setVisibility(VISIBLE);
                    huiShou.setVisibility(GONE);
                    // With no results, the finished-state buttons and the list are hidden again
                    // and only the empty image, its text and chongSou stay visible.
                    if (dataList.isEmpty()) {

                        noneDevice.setVisibility(VISIBLE);
                        noneText.setVisibility(VISIBLE);
                        chongSou.setVisibility(VISIBLE);
                        customLoadingView.setVisibility(GONE);


                        chongsour.setVisibility(GONE);
                        saoMiao.setVisibility(GONE);
                        tieJin.setVisibility(GONE);
                        deviceList.setVisibility(GONE);
                        huishoul.setVisibility(GONE);

                    }

                    // The receiver is dropped at the end of every cycle, so a retry has to
                    // register it again first.
                    unregisterReceiver(mReceiver);
                    isRegister = false;
                    customLoadingView.stopAnimation();
                }
            }
        }, SEARCH_TIMEOUT);
        //返回
        devback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discovery is cancelled before leaving because it belongs to the adapter, not the
                // activity, and would otherwise keep running.
                mBluetoothAdapter.cancelDiscovery();
                DeviceActivity.this.onBackPressed();
            }
        });

        // huiShou is looked up only here, after the first timeout is posted; that runnable runs
        // SEARCH_TIMEOUT later, by which point the field is set.
        huiShou = (Button) findViewById(R.id.huishou);
        huiShou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // huiShou and huishoul both cancel discovery and restart HomeActivity on a new
                // task, clearing the back stack.
                mBluetoothAdapter.cancelDiscovery();
                Intent intent = new Intent(DeviceActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        huishoul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBluetoothAdapter.cancelDiscovery();
                Intent intent = new Intent(DeviceActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        chongSou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // chongSou is shown only in the empty state, after a timeout has unregistered
                // mReceiver, so registering here restores the one registration.
                DeviceActivity.this.registerReceiver(mReceiver, ifilter1);
                isRegister = true;
                noneDevice.setVisibility(GONE);
                noneText.setVisibility(GONE);
                chongSou.setVisibility(GONE);
                saoMiao.setVisibility(VISIBLE);
                saoMiao.setText(getString(R.string.searching));
                tieJin.setVisibility(VISIBLE);
                customLoadingView.setVisibility(VISIBLE);
                customLoadingView.startAnimation();
                researchText.setVisibility(View.GONE);
                loadingSpinner.setVisibility(View.GONE);
                deviceList.setVisibility(VISIBLE);

                huiShou.setVisibility(VISIBLE);
                try {
                    mBluetoothAdapter.startDiscovery();
                }catch (Exception e1){
                    System.out.println(e1.toString());
                }
                // This timeout repeats the first scan's logic and also yields to a running
                // chongsour refresh through isFresh.
                handler.postDelayed( new Runnable() {
                    public void run() {
                        if (isFresh != true && mBluetoothAdapter != null) {
                            mBluetoothAdapter.cancelDiscovery();
                            saoMiao.setText(getString(R.string.sou_jie));
                            tieJin.setVisibility(GONE);
                            loadingSpinner.setVisibility(GONE);
                            chongsour.setVisibility(VISIBLE);
                            huishoul.setVisibility(VISIBLE);
                            huiShou.setVisibility(GONE);
                            if (dataList.isEmpty()) {

                                noneDevice.setVisibility(VISIBLE);
                                noneText.setVisibility(VISIBLE);
                                chongSou.setVisibility(VISIBLE);
                                customLoadingView.setVisibility(GONE);
                                researchText.setVisibility(View.GONE);

                                saoMiao.setVisibility(GONE);
                                tieJin.setVisibility(GONE);
                                deviceList.setVisibility(GONE);
                                huishoul.setVisibility(GONE);
                                chongsour.setVisibility(GONE);
                            }

                            unregisterReceiver(mReceiver);
                            isRegister = false;
                            customLoadingView.stopAnimation();

                        }

                    }

                },SEARCH_TIMEOUT);
            }
        });
        // Refresh from the finished state: sets isFresh so older timeouts stand down, then runs a
        // new SEARCH_TIMEOUT cycle.
        chongsour.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                isFresh=true;
                DeviceActivity.this.registerReceiver(mReceiver, ifilter1);
                isRegister = true;
                saoMiao.setText(getString(R.string.searching));
                tieJin.setVisibility(VISIBLE);
                customLoadingView.startAnimation();
                huishoul.setVisibility(GONE);
                chongsour.setVisibility(GONE);
                huiShou.setVisibility(VISIBLE);
                try {
                    mBluetoothAdapter.startDiscovery();
                }catch (Exception e1){
                    System.out.println(e1.toString());
                }
                // Unlike the other timeouts, this one always runs its work when the adapter exists
                // and clears isFresh first, so later cycles behave normally again.
                handler.postDelayed( new Runnable() {
                    public void run() {

                        isFresh=false;
                        if(mBluetoothAdapter != null) {
                            mBluetoothAdapter.cancelDiscovery();
                            saoMiao.setText(getString(R.string.sou_jie));
                            tieJin.setVisibility(GONE);
                            huishoul.setVisibility(VISIBLE);
                            chongsour.setVisibility(VISIBLE);
                            huiShou.setVisibility(GONE);

                            loadingSpinner.setVisibility(GONE);
                            if (dataList.isEmpty()) {

                                noneDevice.setVisibility(VISIBLE);
                                noneText.setVisibility(VISIBLE);
                                chongSou.setVisibility(VISIBLE);
                                customLoadingView.setVisibility(GONE);
                                researchText.setVisibility(View.GONE);

                                saoMiao.setVisibility(GONE);
                                tieJin.setVisibility(GONE);
                                deviceList.setVisibility(GONE);
                                huishoul.setVisibility(GONE);
                                chongsour.setVisibility(GONE);
                            }

                            unregisterReceiver(mReceiver);
                            isRegister = false;
                            customLoadingView.stopAnimation();

                        }

                    }

                },SEARCH_TIMEOUT);

            }
        });
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("MissingPermission")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions map to mLeDevices; every found device is added to and removed from
                // dataList and mLeDevices together, so both stay in step while scanning.
                BluetoothDevice device = mLeDevices.get(position);
                // Both address lists are read fresh on every tap, so devices saved in earlier taps
                // or sessions are caught.
                List<String> adList=deviceHelper.getAllAddress();
                rkAdList=deviceHelper.getAllRkAddress();
                String deviceAddress = device.getAddress();
                Log.d("lianjie", "onItemClick: kaishilianjie");
                // A device already stored in either table is refused with a toast and nothing else
                // happens.
                if (adList.contains(deviceAddress) ||rkAdList.contains(deviceAddress)) {
                    ToastUtils.showCustomToast(DeviceActivity.this, getString(R.string.add_bkchong));
                    Log.d("devicebtnclick", "onClick: devicelistzhongde");
                }else {
                    // For an unbonded device the bond receiver is registered before createBond, so
                    // the later BOND_BONDED broadcast is seen and pairingReceiver finishes the
                    // add.
                    if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                        startPair();
                        mLeDevices.get(position).createBond();
                    }else {
                        // Only the toast differs by whether a name is known; the code after this
                        // uses device.getName() either way.
                        if(device.getName()!=null) {
                            ToastUtils.showCustomToast(DeviceActivity.this, device.getName() + "/+" + device.getUuids());
                        }else {
                            Toast.makeText(DeviceActivity.this, "未命名设备", Toast.LENGTH_SHORT).show();
                        }
                        ToastUtils.showCustomToast(DeviceActivity.this, getString(R.string.add_chengg)+device.getName());

                        // The HomeActivity intent carries the model name twice, under
                        // selectedDeviceName and Device, plus the tapped device's address.
                        Intent newIntent = new Intent(DeviceActivity.this, HomeActivity.class);

                        newIntent.putExtra("selectedDeviceName", selectedDeviceName);
                        newIntent.putExtra("selectedDeviceAddress", device.getAddress());
                        newIntent.putExtra("Device", selectedDeviceName);
                        // UM devices are stored under their own Bluetooth name, RK devices under
                        // the chosen model name; other names are not stored but still open
                        // HomeActivity.
                        String addName=device.getName();
                        if(addName.startsWith("UM")){
                            deviceHelper.addDevice(device.getName(), device.getAddress(),addName);
                        }
                        else if(addName.startsWith("RK")){
                            deviceHelper.addRkDevice(selectedDeviceName, device.getAddress(),selectedDeviceName);
                        }
                        // Writes the socket field into a byte array extra named bluetoothSocket;
                        // if writing throws IOException it is printed and the intent is sent
                        // without that extra.
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        ObjectOutputStream out = null;
                        try {
                            out = new ObjectOutputStream(bos);
                            out.writeObject(socket);
                            byte[] socketBytes = bos.toByteArray();
                            Log.d("DeviceActivity", "taojiezi ");
                            newIntent.putExtra("bluetoothSocket", socketBytes);
                            Log.d("DeviceActivity", "socket");
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Discovery is cancelled before the new task starts so the adapter is not
                        // left scanning.
                        mBluetoothAdapter.cancelDiscovery();
                        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(newIntent);
                    }
                }
            }
        });
    }
    /**
     * Registers pairingReceiver for bond-state broadcasts once; it stays registered until destroy.
     */
    private void startPair(){
        // Guard makes repeated taps on unbonded devices register pairingReceiver only once.
        if (isPairRegister) {
            return;
        }
        // 创建 IntentFilter 对象并添加要接收的广播类型
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // 注册广播接收器
        registerReceiver(pairingReceiver, filter);
        isPairRegister = true;
    }

    @Override
    protected void onDestroy() {
        // Removes every pending timeout so none of them touches views or unregisters mReceiver
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so each
        // unregister depends on its flag.
        if (isRegister) {
            unregisterReceiver(mReceiver);
            isRegister = false;
        }
        if (isPairRegister) {
            unregisterReceiver(pairingReceiver);
            isPairRegister = false;
        }
        super.onDestroy();
    }
    /**
     * bonded and bondFail only show a toast; the other two states do nothing.
     */
    private final IPairCallback pairCallback = new IPairCallback() {
        @Override
        public void bonded() {
            ToastUtils.showCustomToast(DeviceActivity.this, "添加成功");
            Intent intent =new Intent(DeviceActivity.this, HomeActivity.class);
        }

        @Override
        public void bonding() {

        }

        @Override
        public void bondFail() {
            ToastUtils.showCustomToast(DeviceActivity.this, "添加失败");
        }

        @Override
        public void unBonded() {

        }
    };
    /**
     * Finishes an add started by onItemClick once the system reports the device as bonded; other
     * bond states are ignored.
     */
    private final BroadcastReceiver pairingReceiver = new BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A missing state extra defaults to BluetoothDevice.ERROR, which never equals
                // BOND_BONDED.
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                if (bondState == BluetoothDevice.BOND_BONDED) {
                    Intent newIntent = new Intent(DeviceActivity.this, HomeActivity.class);
                    newIntent.putExtra("selectedDeviceName", selectedDeviceName);
                    newIntent.putExtra("selectedDeviceAddress", device.getAddress());
                    newIntent.putExtra("Device", selectedDeviceName);
                    String addName=device.getName();
                    // Same storing rule as the bonded branch of onItemClick, except a null name
                    // stores nothing instead of reaching startsWith.
                    if(addName != null && addName.startsWith("UM")){
                        deviceHelper.addDevice(device.getName(), device.getAddress(),addName);
                    }
                    else if(addName != null && addName.startsWith("RK")){
                        deviceHelper.addRkDevice(selectedDeviceName, device.getAddress(),selectedDeviceName);
                    }

                    mBluetoothAdapter.cancelDiscovery();
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(newIntent);
                }
            }
        }
    };


    /**
     * Synchronized on the activity, the same lock ConnectThread takes to clear mConnectThread when
     * it finishes.
     */
    public synchronized void connect(BluetoothDevice device) {
        mConnectThread = new ConnectThread(device);
        mConnectThread.start();
    }
    /**
     * Opens an RFCOMM client socket to one device on its own thread, since connect blocks until it
     * succeeds or fails.
     */
    private class ConnectThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final BluetoothDevice mmDevice;

        @SuppressLint("MissingPermission")
        public ConnectThread(BluetoothDevice device) {
            mmDevice = device;
            BluetoothSocket tmp = null;
            try {
                // If socket creation throws, the exception is printed and mmSocket stays null.
                tmp = device.createRfcommSocketToServiceRecord(MY_UUID);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Assigned through tmp because a final field must be set exactly once, even when the
            // try fails.
            mmSocket = tmp;
        }

        @SuppressLint("MissingPermission")
        @Override
        public void run() {
            setName("ConnectThread");

            try {
                // The socket is closed in finally whether connect succeeds or throws, so it is
                // never left open after run.
                mmSocket.connect();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // 关闭socket
                try {
                    mmSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

// Clears the shared reference under the activity lock so it cannot interleave with connect.
synchronized (DeviceActivity.this){
    mConnectThread= null;
}
        }

        /**
         * Closing the socket from another thread makes a blocked connect throw, ending run.
         */
        public void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects discovery results that match the chosen model into both lists and drops devices
     * from the lists when their ACL link closes.
     */
    class SingBroadcastReceiver extends BroadcastReceiver {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Check if the device is already in dataList
                Boolean isRepeat=false;
                Log.d("receive", ""+mDeviceAdapter.getCount());
                Log.d("receive", ""+mDeviceAdapter);
                // Duplicates are found by comparing name plus address text, so a null name
                // compares as the text null; the loop checks every entry and does not stop at the
                // first match.
                for (int i = 0; i < dataList.size(); i++) {
                    if (ActivityCompat.checkSelfPermission(DeviceActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1);
                    }
                    // Example: a device named UM25C with address 00:11 gives the text UM25C, three
                    // spaces, 00:11, and a second broadcast for it matches the stored entry.
                    String reTest=device.getName()+"   "+device.getAddress();
                    String reTest2=dataList.get(i).getName()+"   "+dataList.get(i).getAddress();
                    if(reTest.equals(reTest2)){
                        isRepeat=true;
                    }
                }
                // Devices with a null name are never listed, since both filters below need a name.
                if (!isRepeat ) {
                    if (device.getName() != null) {
                        // In an RK search, RK names are kept only when the device is classic,
                        // neither LE nor dual mode; other names must start with the chosen model name.
                        if(selectedDeviceName.startsWith("RK") && device.getName().startsWith("RK")){
                            Log.d("receive", "onReceive: find device");
                        if (device.getType() != BluetoothDevice.DEVICE_TYPE_LE && device.getType() != BluetoothDevice.DEVICE_TYPE_DUAL) {
                            dataList.add(device);
                            mLeDevices.add(device);
                            // A new adapter is built and set on each addition instead of notifying
                            // the old one; both lists hold the same devices, so either list shows
                            // the same rows.
                            mDeviceAdapter = new DeviceAdapter(DeviceActivity.this, mLeDevices);
                            deviceList.setAdapter(mDeviceAdapter);
                        }}else if (device.getName().startsWith(selectedDeviceName)) {
                            dataList.add(device);
                            mLeDevices.add(device);
                            mDeviceAdapter = new DeviceAdapter(DeviceActivity.this, dataList);
                            deviceList.setAdapter(mDeviceAdapter);
                        }


                    }

                }
            }

            // Handled separately from ACTION_FOUND because both actions share one receiver and
            // filter.
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                // 处理设备断开连接的操作
                Log.d("bluedisconnected", "lanyaduankailianjie");
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Removal in the lists uses BluetoothDevice equality, which compares addresses, so
                // a device is removed even when the broadcast carries a new object.
                mArrayAdapter.remove(device.getName() + "   " +  device.getAddress());
                mLeDevices.remove(device);
                dataList.remove(device);
                mDeviceAdapter.notifyDataSetChanged();
                Log.d("bluedisconnected2", "lanyaduankailianjie2");
                mArrayAdapter.notifyDataSetChanged();
                Log.d("bluedisconnected3", "lanyaduankailianjie3");
            }

        }

    }



}
