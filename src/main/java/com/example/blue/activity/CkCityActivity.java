/*
 * Lets the user pick a province, city and district with a wheel picker, trims the names into short
 * forms, and sends them to a CK01 device over the Blufi custom-data channel. The send button posts
 * RD=Province first. The device's RD=Province:OK reply makes postCityStr send RD=City from the
 * city field, RD=City:OK disables the button, and a later Weather reply enables it again. The
 * shared BlufiClient and the inner BlufiCallbackMain drive this exchange, and UI changes go
 * through runOnUiThread. A separate connect path builds a new BlufiClient for mdevice and shows a
 * progress dialog until onGattPrepared or a failure closes it.
 */
package com.example.blue.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClient;
import blufi.espressif.params.BlufiParameter;
import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.response.BlufiVersionResponse;

import com.example.blue.R;
import com.example.blue.utils.BlufiClientManager;
import com.example.blue.utils.CompositeBlufiCallback;
import com.example.blue.utils.ToastUtils;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.rdtc.fastble.BleManager;
import com.rdtc.fastble.callback.BleGattCallback;
import com.rdtc.fastble.data.BleDevice;
import com.rdtc.fastble.exception.BleException;

import java.util.List;
import java.util.Locale;

public class CkCityActivity extends BaseActivity {
    private BluetoothDevice mdevice;
    private String provinceStr;
    private String quStr;
    private String cityStr;
    /**
     * Configured once in onCreate. Its item listener is set again on every tap of the area field.
     */
    CityPickerView mPicker = new CityPickerView();
    private BlufiClient mBlufiClient;
    private CompositeBlufiCallback callback;
    private BlufiCallbackMain cityCallBack;
    private String macAddress;
    /**
     * Tracks the GATT link for the connect button. Sending instead checks the static
     * CompositeBlufiCallback.isCkConnected flag.
     */
    private boolean isConnected;
    /**
     * Created for each connect attempt. It stays null until the first attempt, which is why
     * dismissConnectingDialog checks for null.
     */
    private ProgressDialog mProgressDialog;
    private String clientKey = "client_123";
    private String key;
    private TextView bttext;
    private View backquyu;
    private ImageView connectBtn;
    private EditText provinceIn;
    private EditText cityIn;
    private EditText quIn;
    private Button tiaoShiBtn;
    private EditText tiaoShiInput;
    private EditText chooseArea;
    private Button sendBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_ck_city);
        // Pads the root view by the system bar insets so edge-to-edge content is not drawn under
        // the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // The client is shared through BlufiClientManager under the intent key. Its callback
        // becomes a fresh composite, but all composites share one list, so CkActivity's handler
        // stays on it and answers RD=Province:OK only while in front. onDestroy detaches this
        // screen's handler again.
        key = getIntent().getStringExtra("bluficlient_key");
        mBlufiClient = BlufiClientManager.getClient(key);
        callback = new CompositeBlufiCallback();
        cityCallBack = new BlufiCallbackMain();
        callback.addCallback(cityCallBack);
        // Must run before anything is sent, so that replies such as RD=Province:OK reach
        // cityCallBack.
        mBlufiClient.setBlufiCallback(callback);
        mPicker.init(this);
        // The picker opens on Beijing / Chaoyang district with five visible rows and no
        // wrap-around on any wheel.
        CityConfig cityConfig = new CityConfig.Builder()
                .visibleItemsCount(5)
                .province("北京市")
                .city("北京市")
                .district("朝阳区")
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .setCustomItemLayout(R.layout.item_city)
                .setCustomItemTextViewId(R.id.item_city_name_tv)
                .setShowGAT(true).build();
        mPicker.setConfig(cityConfig);



        backquyu = findViewById(R.id.backquyu);
        backquyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        connectBtn = (ImageView) findViewById(R.id.btn_connect);
        // Starts hidden and black. showConnectSuc turns it blue and the failure paths turn it
        // black again.
        connectBtn.setColorFilter(Color.BLACK);
        connectBtn.setVisibility(View.GONE);
        connectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh connection only when none is up; otherwise it just tells the user
                // the device is already connected.
                if (!isConnected) {
                    connect(mdevice);
                    showConnectingDialog();
                } else {
                    ToastUtils.showCustomToast(CkCityActivity.this, getString(R.string.yi_lian));
                }
            }
        });
        bttext = (TextView) findViewById(R.id.bttext);
        bttext.setText("CK01");
        provinceIn=(EditText) findViewById(R.id.sheng);
        cityIn= (EditText) findViewById(R.id.shi);
        quIn=(EditText) findViewById(R.id.qu);
        tiaoShiInput=(EditText)findViewById(R.id.bleTiaoShi);
        tiaoShiBtn=(Button) findViewById(R.id.sendTiaoShi);
        chooseArea=(EditText)findViewById(R.id.chooseArea);
        chooseArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is installed on each tap, so the latest selection always overwrites
                // the fields.
                mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                    @Override
                    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                        ToastUtils.showCustomToast(CkCityActivity.this, province + " " + city + " " + district);
                        String choosedString=province + " " + city + " " + district;
                        chooseArea.setText(choosedString);
                        // Fills the province field with the short form, e.g. 广东省 becomes 广东.
                        provinceStr=getTrimmedProvinceName(province.toString());
                        provinceIn.setText(provinceStr);
                        // The trimmed district goes into the city field. postCityStr reads that
                        // field after the province is acknowledged, so this value is what RD=City
                        // carries.
                        quStr=getTrimmedQuName(province.toString(),city.toString(),district.toString());
                        cityIn.setText(quStr);
                    }
                    @Override
                    public void onCancel() {

                    }
                });
                mPicker.showCityPicker();
            }
        });
        sendBtn=(Button) findViewById(R.id.fasong);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text field rather than the picker result, so a hand-edited province is
                // what gets sent. For example, 广东 gives RD=Province:广东 followed by CR LF.
                provinceStr=provinceIn.getText().toString();
                if (!TextUtils.isEmpty(provinceStr)){
                    String command="RD=Province:"+provinceStr+"\r\n";
                    Log.d("SendBtnClickData","onClick: "+command);
                    Log.d("SendBtnClickData","onClick: "+provinceStr);
                    // Sending needs both the static CK link flag and a client; if either is
                    // missing, the user sees the disconnected toast.
                    if (!TextUtils.isEmpty(command) && CompositeBlufiCallback.isCkConnected&& mBlufiClient != null) {
                        // On Android, getBytes uses UTF-8 by default, so Chinese names go out as
                        // multi-byte sequences.
                        mBlufiClient.postCustomData(command.getBytes());
                    } else {
                        ToastUtils.showCustomToast(CkCityActivity.this, getString(R.string.duan_lian));
                    }
                }else {
                    ToastUtils.showCustomToast(CkCityActivity.this, getString(R.string.choose_area));
                }
            }
        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches only this screen's handler and leaves the shared composite on the client.
        callback.removeCallback(cityCallBack);
    }
    /**
     * Closes and drops any current client, then builds a new BlufiClient for the device and starts
     * connecting.
     */
    private void connect(BluetoothDevice device) {
        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }
        mBlufiClient = new BlufiClient(getApplicationContext(), device);
        mBlufiClient.connect();
    }
    /**
     * Connects by MAC through the FastBle manager rather than Blufi. Only success is reported,
     * with a toast; the other callbacks do nothing.
     */
    public void connectClock(String macAddress) {
        BleManager.getInstance().connect(macAddress, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }
            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
            }
            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                ToastUtils.showCustomToast(CkCityActivity.this, getString(R.string.connectsucceed));
            }
            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            }
        });
    }
    private void showConnectingDialog() {
        // Cancelling the dialog, e.g. with back, closes and drops the client, so the next connect
        // starts from scratch.
        mProgressDialog=new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.zheng_lian) + "...");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setOnCancelListener(new  DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mBlufiClient != null) {
                    mBlufiClient.close();
                    mBlufiClient = null;
                }
                ToastUtils.showCustomToast(CkCityActivity.this, getString(R.string.qu_lian));
            }
        });
        mProgressDialog.show();
    }
    private void dismissConnectingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

    }
    /**
     * Raw GATT callback that keeps isConnected in step with the link and closes the gatt on a
     * disconnect or any non-success status.
     */
    private class GattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String devAddr = gatt.getDevice().getAddress();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        isConnected = true;
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        // Closes the gatt before updating state so its resources are freed even if
                        // the UI call below fails.
                        gatt.close();
                        isConnected = false;
                        showDisconnect();
                        break;
                    default:
                        break;
                }
            } else {
                // Any non-success status is treated as a failed connect: the link is closed, the
                // dialog is dismissed and the failure is shown.
                gatt.close();
                isConnected=false;
                dismissConnectingDialog();
                showConnectFail();
            }
        }
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // If the MTU request failed, packets are capped at 20 bytes, the payload left by the
            // default 23-byte BLE MTU.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mBlufiClient.setPostPackageLengthLimit(20);
            }
            Log.d("bttest","onMtuChanged: fasong");
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Without discovered services nothing can be exchanged, so the link is dropped.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
                return;
            }

        }
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The notify-descriptor case only builds a status message and returns.
            if (descriptor.getUuid().equals(BlufiParameter.UUID_NOTIFICATION_DESCRIPTOR)
                    && descriptor.getCharacteristic().getUuid().equals(BlufiParameter.UUID_NOTIFICATION_CHARACTERISTIC)) {
                String msg = String.format(Locale.ENGLISH, "Set notification enable %s",
                        status == BluetoothGatt.GATT_SUCCESS ? " complete" : " failed");
                return;
            }
        }
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed characteristic write ends the connection instead of retrying.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
                return;
            }
        }
    }
    /**
     * Blufi event handler for this screen. It is added to the composite in onCreate and removed in
     * onDestroy.
     */
    private class BlufiCallbackMain extends BlufiCallback {
        @Override
        public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service, BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
            // If the service or either characteristic is null, the link is dropped and the success
            // path below is not reached.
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
            // Asks for a 512-byte MTU. A refusal is only logged and setup goes on; the final size
            // arrives through onMtuChanged.
            boolean success = gatt.requestMtu(512);
            if (!success) {
                Log.d("bttest","onGattPrepared: fasong");
            }
            isConnected = true;
            dismissConnectingDialog();
            showConnectSuc();
        }

        @Override
        public void onNegotiateSecurityResult(BlufiClient client, int status) {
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
        public void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results) {
            // Builds a text list of scan results and returns without showing it.
            if (status == STATUS_SUCCESS) {
                StringBuilder msg = new StringBuilder();
                msg.append("Receive device scan result:\n");
                for (BlufiScanResult scanResult : results) {
                    msg.append(scanResult.toString()).append("\n");
                }
                return;
            }
        }
        @Override
        public void onPostCustomDataResult(BlufiClient client, int status, byte[] data) {
            // The reply is decoded and then only the status is logged.
            String dataStr = new String(data);
            if(status==STATUS_SUCCESS){
                Log.d("post","postsuccess");
            }else {
                Log.d("post","postfailed");
            }
        }
        @Override
        public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
            if (status == STATUS_SUCCESS) {
                String customStr = new String(data);
                Log.d("jieshou",customStr);
                // Matches are exact and include the trailing CR LF, so "RD=Province:OK" without a
                // line ending triggers nothing. The province acknowledgement sends the city.
                if(customStr.equals("RD=Province:OK\r\n")){
                   postCityStr();
                }
                if(customStr.equals("RD=City:OK\r\n")){
                    // After the city is accepted, the send button stays disabled until a Weather
                    // reply arrives.
                    setSendBtnEnableFalse();
                }
                if(customStr.equals("RD=Weather:OK\r\n")){
                    setSendBtnEnableTrue();
                }
                // A NO reply enables the button again and also shows the failure toast.
                if(customStr.equals("RD=Weather:NO\r\n")){
                    setSendBtnEnableTrue();
                    showGetWeatherNo();
                }

            } else {
                Log.d("jieshouf","jieshoufailed");
            }
        }
        @Override
        public void onError(BlufiClient client, int errCode) {
            // A GATT write timeout closes the client. Other error codes are ignored.
            if (errCode == CODE_GATT_WRITE_TIMEOUT) {
                client.close();
            }
        }

    }
    /**
     * Posts to the UI thread because it is called from Blufi callbacks. It enables sending, sets
     * the title to CK01 followed by the connected text in brackets, and turns the icon blue.
     */
    public void showConnectSuc(){
        runOnUiThread(() -> {
            ToastUtils.showCustomToast(CkCityActivity.this, getString(R.string.connectsucceed));
            sendBtn.setEnabled(true);
            bttext.setText("CK01"+"("+  getString(R.string.yi_lian)+")");
            connectBtn.setColorFilter(Color.BLUE);
        });
    }
    public void showConnectFail(){
        runOnUiThread(() -> {
            ToastUtils.showCustomToast(CkCityActivity.this, getString(R.string.connect_fail));
            bttext.setText("CK01"+ "("+   getString(R.string.wei_lian)+")");
            connectBtn.setColorFilter(Color.BLACK);
        });

    }
    /**
     * Disables sending until the next successful connect and marks the title as disconnected.
     */
    public void showDisconnect(){
        runOnUiThread(() -> {
            ToastUtils.showCustomToast(CkCityActivity.this, getString(R.string.duan_lian));
            sendBtn.setEnabled(false);
            bttext.setText("CK01"+"("+  getString(R.string.duan_lian)+")");
            connectBtn.setColorFilter(Color.BLACK);
        });
    }
    /**
     * Both send-button helpers post to the UI thread because they are called from
     * onReceiveCustomData.
     */
    public void setSendBtnEnableTrue(){
        runOnUiThread(() -> {
            sendBtn.setEnabled(true);
        });
    }
    public void setSendBtnEnableFalse(){
        runOnUiThread(() -> {
            sendBtn.setEnabled(false);
        });
    }
    public void showGetWeatherNo(){
        runOnUiThread(() -> {
            ToastUtils.showCustomToast(CkCityActivity.this, "get weather failed");
        });
    }
    /**
     * Called from onReceiveCustomData once the province is acknowledged. Unlike the send button,
     * it shows no toast when the link is down. For example, 朝阳 gives RD=City:朝阳 followed by CR LF.
     */
    public void postCityStr(){
        cityStr=cityIn.getText().toString();
        String command="RD=City:"+cityStr+"\r\n";
        // An empty field sends nothing.
        if (!TextUtils.isEmpty(cityStr) && CompositeBlufiCallback.isCkConnected&& mBlufiClient != null) {
            mBlufiClient.postCustomData(command.getBytes());
        }
    }
    //省份只保留名字前2个字，只有黑龙江和内蒙古要保留前三字
    public String getTrimmedProvinceName(String name) {
        // Worked example: 广东省 gives 广东, 黑龙江省 gives 黑龙江 and 内蒙古自治区 gives 内蒙古.
        if (!name.equals("黑龙江省")&&!name.equals("内蒙古自治区")) {
            return name.substring(0, 2);
        }else {
            return name.substring(0, 3);
        }
    }
    //内蒙古：阿拉善盟和兴安盟保留全名，其他盟市去掉最后一个字
    //海南省：海口市和三亚市取区名前两字，三沙市和儋州市取市名前两字，其余县去掉最后一个字，自治县取前两字
    //香港、台湾：市名只保留前两字
    //澳门：澳门半岛取前两字，路环和氹仔加“岛”，其余按普通规则处理
    //中山市和东莞市的最后一个字删除
    //井径矿区全称
    //深圳的四字新区取市名
    //其他普通的区县按字数截取，自治县取前两字
    public String getTrimmedQuName(String province,String city,String qu) {
        // For Inner Mongolia the city, not the district, is returned, e.g. 呼和浩特市 gives 呼和浩特.
        if (province.equals("内蒙古自治区")){
            if (city.equals("阿拉善盟")||city.equals("兴安盟")){
               return city;
            }else {
                return city.substring(0,city.length()-1);
            }
        } else if (province.equals("海南省")) {
            // For Haikou and Sanya the district is used, e.g. 美兰区 gives 美兰. For Sansha and Danzhou
            // the city is used, e.g. 儋州市 gives 儋州.
            if (city.equals("海口市")||city.equals("三亚市")) {
                return qu.substring(0,2);
            }else if (city.equals("三沙市")||city.equals("儋州市")){
                return city.substring(0,2);
            }else {
                if (qu.contains("自治")){
                    return qu.substring(0,2);
                }else {
                    return qu.substring(0,qu.length()-1);
                }
            }
        } else if (province.equals("香港")){
            return city.substring(0,2);
        } else if (province.equals("澳门")) {
            if (city.equals("澳门半岛")) {
                return city.substring(0,2);
            }else if (city.equals("路环")) {
                return city+"岛";
            } else if (city.equals("氹仔")) {
                return city+"岛";
            }
        }
        if (province.equals("台湾")) {
            return city.substring(0,2);
        } else{
            // The exact-name cases come before the length rules so that these names are not cut by
            // character count.
            if (city.equals("中山市") || city.equals("东莞市")) {
                return city.substring(0,city.length()-1);
            }else if (qu.equals("井径矿区")){
               return qu;
            }else if (qu.equals("杜尔伯特蒙古族自治县")){
               // Example: 杜尔伯特蒙古族自治县 gives its first four characters, 杜尔伯特.
               return qu.substring(0,4);
            } else if (qu.contains("梅里斯达")) {
                return qu.substring(0,3);
            } else  {
                // A four-character new district under Shenzhen gives 深圳. Any other four-character
                // new district is kept whole.
                if (qu.length() == 4 && qu.contains("新区") && city.equals("深圳市")) {
                    return city.substring(0,city.length()-1);
                } else if (qu.length() == 4 && qu.contains("新区")) {
                    return qu;
                } else if (qu.length() == 2) {
                    return qu;
                } else if (qu.length() == 3) {
                    return qu.substring(0,2);
                }else if (qu.length() == 4&&!qu.contains("新区")) {
                    return qu.substring(0,3);
                } else if (qu.contains("自治")){
                    return qu.substring(0,2);
                }else {
                    return qu;
                }
            }
        }
    }
}
