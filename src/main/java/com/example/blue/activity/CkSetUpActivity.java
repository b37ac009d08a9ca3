/*
 * Shows a device's settings screen and sends each change to the device as a CRLF-terminated text
 * command through a BlufiClient shared by key via BlufiClientManager. Starting values come from
 * the "allsetdata" extra, or from custom data handed to the nested callback, and are parsed by
 * showSetUpData into string fields and toggle images. The language, theme and page screens receive
 * those fields as extras and return updated values through onActivityResult under the matching
 * request code. Backlight, logo and buzzer changes are posted directly from here. Each setting
 * action first checks the static CompositeBlufiCallback.isCkConnected flag and shows a toast
 * instead when it is false.
 */
package com.example.blue.activity;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.example.blue.ui.CustomLightDialog;
import com.example.blue.utils.BlufiClientManager;
import com.example.blue.utils.CompositeBlufiCallback;
import com.example.blue.utils.ToastUtils;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import java.util.List;
import java.util.Locale;

public class CkSetUpActivity extends BaseActivity {

    /**
     * Complete commands carry their value and CRLF already; the two prefix constants below get the
     * value and "\r\n" appended where they are sent.
     */
    private final static String logoOnStr = "RD=Logo:1\r\n";
    private final static String logoOffStr = "RD=Logo:0\r\n";
    private final static String bkLightAutoStr = "RD=BackLightAuto:";
    private final static String backLightStr = "RD=BackLight:";
    private final static String buzzerOnStr = "RD=Buzzer:1\r\n";
    private final static String buzzerOffStr = "RD=Buzzer:0\r\n";
    /**
     * Request codes let onActivityResult tell which child screen answered, and so which field to
     * overwrite.
     */
    private final static int REQUEST_CODE_LANG = 1;
    private final static int REQUEST_CODE_THEME = 2;
    private final static int REQUEST_CODE_PAGE = 3;
    /**
     * Looked up once in onCreate by key; the same key is forwarded to every child screen so they
     * post through the same client.
     */
    private BlufiClient mBlufiClient;
    private String key;

    private View ckSetUpBack;

    private LinearLayout langLine;
    private LinearLayout backlLine;
    private LinearLayout buzzerLine;
    private ImageView buzzer;
    /**
     * Mirrors the buzzer state last parsed or last sent, and decides which of the two buzzer
     * commands the next click posts.
     */
    private boolean isBuzzerOn;
    private ImageView logoImg;
    private LinearLayout logoLine;
    /**
     * Same role as isBuzzerOn, for the logo toggle.
     */
    private boolean isLogoOn;
    private LinearLayout themeLine;
    private LinearLayout pageLine;
    private LinearLayout cityLine;

    /**
     * Raw settings string from the launching Intent; may be null, in which case showSetUpData is
     * not called from onCreate.
     */
    private String setData;
    /**
     * Raw values taken from the settings string (for example "60" or "1"); they stay null until
     * parsed and are passed on unchanged to the dialog and the child screens.
     */
    private String langStr, backlDataStr, backlAutoStr, themeStr, pageStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_ck_set_up);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // The key must match one registered in BlufiClientManager; the returned client is used
        // directly with no null check before setGattWriteTimeout.
        key = getIntent().getStringExtra("bluficlient_key");
        setData = getIntent().getStringExtra("allsetdata");
        mBlufiClient = BlufiClientManager.getClient(key);
        // The client object is shared by key, so this timeout is set on the same instance other
        // screens use.
        mBlufiClient.setGattWriteTimeout(5000);

        ckSetUpBack = this.findViewById(R.id.ckSetUpBack);
        buzzer = this.findViewById(R.id.buzzer_on_off);
        logoImg = findViewById(R.id.logoImg);
        langLine = this.findViewById(R.id.langLine);
        backlLine = this.findViewById(R.id.backlLine);
        buzzerLine = this.findViewById(R.id.buzzerLine);
        logoLine = this.findViewById(R.id.logoLine);
        themeLine = this.findViewById(R.id.themeLine);
        pageLine = this.findViewById(R.id.pageLine);
        cityLine = this.findViewById(R.id.cityLine);
        // Parsing here, after the views are bound, matters because showSetUpData sets images on
        // buzzer and logoImg.
        if (setData != null) showSetUpData(setData);

        ckSetUpBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        langLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current langStr so the language screen can show it; the answer
                // arrives in onActivityResult under REQUEST_CODE_LANG.
                if (CompositeBlufiCallback.isCkConnected){
                    Intent intent=new Intent(CkSetUpActivity.this,CkLangActivity.class);
                    intent.putExtra("bluficlient_key",key);
                    intent.putExtra("langstr",langStr);
                    startActivityForResult(intent,REQUEST_CODE_LANG);
                }else {
                    ToastUtils.showCustomToast(CkSetUpActivity.this,getString(R.string.duan_lian));
                }
            }
        });

        backlLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CompositeBlufiCallback.isCkConnected){
                    // The dialog opens with the current backlight level and auto flag, which the
                    // listener below keeps updated so a reopened dialog starts from the last sent
                    // values.
                    CustomLightDialog myDialog = new CustomLightDialog(CkSetUpActivity.this, backlDataStr, backlAutoStr);
                    myDialog.setRangeListener(new OnRangeChangedListener() {
                        @Override
                        public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                            // Connection is checked again on every change, since the flag can
                            // change while the dialog stays open.
                            if (CompositeBlufiCallback.isCkConnected){
                                Log.d("onRangeChanged", "leftvalue: " + leftValue);
                                Log.d("onRangeChanged", "rightvalue: " + rightValue);
                                Log.d("onRangeChanged", "isfromuser: " + isFromUser);
                                // The float is truncated, and only the exact values 0, 20, 40, 60,
                                // 80 and 100 send anything; for example 40.0 becomes 40 and posts
                                // "RD=BackLight:40\r\n" then "RD=BackLightAuto:0\r\n", while 39.9
                                // becomes 39 and matches no branch.
                                int lValue = (int) leftValue;
                                // Zero stands for automatic: only the auto command is sent and
                                // backlDataStr keeps its previous level.
                                if (lValue == 0) {
                                    mBlufiClient.postCustomData((bkLightAutoStr + "1\r\n").getBytes());
                                    CustomLightDialog.setLightText(getString(R.string.ckblight_auto));
                                    backlAutoStr = "1";
                                } else if (lValue == 20) {
                                    // The level is posted before auto is turned off, and both
                                    // fields are updated so the dialog text and the next dialog
                                    // agree with what was sent.
                                    mBlufiClient.postCustomData((backLightStr + "20\r\n").getBytes());
                                    mBlufiClient.postCustomData((bkLightAutoStr + "0\r\n").getBytes());
                                    CustomLightDialog.setLightText("20%");
                                    backlDataStr = "20";
                                    backlAutoStr = "0";
                                } else if (lValue == 40) {
                                    mBlufiClient.postCustomData((backLightStr + "40\r\n").getBytes());
                                    mBlufiClient.postCustomData((bkLightAutoStr + "0\r\n").getBytes());
                                    CustomLightDialog.setLightText("40%");
                                    backlDataStr = "40";
                                    backlAutoStr = "0";
                                } else if (lValue == 60) {
                                    mBlufiClient.postCustomData((backLightStr + "60\r\n").getBytes());
                                    mBlufiClient.postCustomData((bkLightAutoStr + "0\r\n").getBytes());
                                    CustomLightDialog.setLightText("60%");
                                    backlDataStr = "60";
                                    backlAutoStr = "0";
                                } else if (lValue == 80) {
                                    mBlufiClient.postCustomData((backLightStr + "80\r\n").getBytes());
                                    mBlufiClient.postCustomData((bkLightAutoStr + "0\r\n").getBytes());
                                    CustomLightDialog.setLightText("80%");
                                    backlDataStr = "80";
                                    backlAutoStr = "0";
                                } else if (lValue == 100) {
                                    mBlufiClient.postCustomData((backLightStr + "100\r\n").getBytes());
                                    mBlufiClient.postCustomData((bkLightAutoStr + "0\r\n").getBytes());
                                    CustomLightDialog.setLightText("100%");
                                    backlDataStr = "100";
                                    backlAutoStr = "0";
                                }
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                        }

                        @Override
                        public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

                        }
                    });
                    myDialog.show();
                }else {
                    ToastUtils.showCustomToast(CkSetUpActivity.this,getString(R.string.duan_lian));
                }

            }
        });

        logoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
    // Unlike the other rows this also requires a non-null client; the command sent is the opposite
    // of isLogoOn, then the flag and image flip to match.
    if (mBlufiClient!=null&&CompositeBlufiCallback.isCkConnected){
        if (isLogoOn) {
            mBlufiClient.postCustomData((logoOffStr).getBytes());
            isLogoOn = false;
            logoImg.setImageResource(R.drawable.nlightoff);
        } else {
            mBlufiClient.postCustomData((logoOnStr).getBytes());
            isLogoOn = true;
            logoImg.setImageResource(R.drawable.nlighton);
        }
    }else {
        ToastUtils.showCustomToast(CkSetUpActivity.this,getString(R.string.duan_lian));
    }
            }
        });

        themeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the current themeStr; CkThemesActivity always answers RESULT_OK, so
                // themeStr is rewritten even when the user only backs out.
                if (CompositeBlufiCallback.isCkConnected){
                    Intent intent=new Intent(CkSetUpActivity.this,CkThemesActivity.class);
                    intent.putExtra("bluficlient_key",key);
                    intent.putExtra("themestr",themeStr);
                    startActivityForResult(intent,REQUEST_CODE_THEME);
                }else {
                    ToastUtils.showCustomToast(CkSetUpActivity.this,getString(R.string.duan_lian));
                }
            }
        });

        pageLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the language row, with the page value under "pagesstr" and
                // REQUEST_CODE_PAGE.
                if (CompositeBlufiCallback.isCkConnected){
                    Intent intent = new Intent(CkSetUpActivity.this, CkPagesActivity.class);
                    intent.putExtra("bluficlient_key", key);
                    intent.putExtra("pagesstr", pageStr);
                    startActivityForResult(intent, REQUEST_CODE_PAGE);
                }else {
                    ToastUtils.showCustomToast(CkSetUpActivity.this,getString(R.string.duan_lian));
                }

            }
        });

        cityLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city screen gets only the key and is started without a result, so nothing
                // here is updated when it closes.
                if (CompositeBlufiCallback.isCkConnected){
                    Intent intent=new Intent(CkSetUpActivity.this,CkCityActivity.class);
                    intent.putExtra("bluficlient_key",key);
                    startActivity(intent);
                }else {
                    ToastUtils.showCustomToast(CkSetUpActivity.this,getString(R.string.duan_lian));
                }
            }
        });

        buzzer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles like the logo row: the command posted is the opposite of isBuzzerOn,
                // then the flag and image follow.
                if (mBlufiClient != null && CompositeBlufiCallback.isCkConnected) {
                    if (isBuzzerOn) {
                        mBlufiClient.postCustomData((buzzerOffStr).getBytes());
                        isBuzzerOn = false;
                        buzzer.setImageResource(R.drawable.nlightoff);
                    } else {
                        mBlufiClient.postCustomData((buzzerOnStr).getBytes());
                        isBuzzerOn = true;
                        buzzer.setImageResource(R.drawable.nlighton);
                    }
                } else {
                    ToastUtils.showCustomToast(CkSetUpActivity.this, getString(R.string.duan_lian));
                }
            }
        });

    }

    /**
     * Each case stores the returned string only on RESULT_OK, reading data only then; a cancelled
     * child leaves the field as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUEST_CODE_LANG:
                if (resultCode==RESULT_OK){
                   langStr= data.getStringExtra("langresponse");
                }
                break;
            case REQUEST_CODE_THEME:
                if (resultCode==RESULT_OK){
                    themeStr=data.getStringExtra("themeresponse");
                }
                break;
            case REQUEST_CODE_PAGE:
                if (resultCode==RESULT_OK){
                    pageStr=data.getStringExtra("pagesresponse");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles BluFi client events: it checks the GATT setup, logs send results and feeds received
     * custom data into showSetUpData.
     */
    private class BlufiCallbackMain extends BlufiCallback {
        @Override
        public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service,
                                   BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
            // Any of the service, write characteristic or notify characteristic being absent ends
            // the connection before an MTU is requested.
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
            // The outcome arrives in GattCallback.onMtuChanged, which on failure limits the post
            // package length to 20.
            gatt.requestMtu(512);
        }

        @Override
        public void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results) {
            if (status == STATUS_SUCCESS) {
                StringBuilder msg = new StringBuilder();
                msg.append("Receive device scan result:\n");
                for (BlufiScanResult scanResult : results) {
                    msg.append(scanResult.toString()).append("\n");
                }
            }
        }

        @Override
        public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
            // generateValidInfo is computed twice, once for the log and once into a local.
            if (status == STATUS_SUCCESS) {
                Log.d("peiwangwanchengle", response.generateValidInfo());
                String responseInfo = response.generateValidInfo();
            }
        }

        @Override
        public void onPostCustomDataResult(BlufiClient client, int status, byte[] data) {
            // Bytes are decoded with the platform default charset.
            String dataStr = new String(data);
            // Only logs whether each postCustomData send succeeded.
            if (status == STATUS_SUCCESS) {
                Log.d("postCustomData", "postsuccess");
            } else Log.d("postCustomData", "postfail");
        }

        @Override
        public void onPostConfigureParams(BlufiClient client, int status) {
            if (status == STATUS_SUCCESS) {
                Log.d("fasongpeiwang", "onPostConfigureParams: success");
            } else {
                Log.d("fasongpeiwang", "onPostConfigureParams: failed");
            }

        }

        @Override
        public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
            // A successful custom-data reply is decoded and parsed; showSetUpData switches to the
            // UI thread itself, so this can run on a callback thread.
            if (status == STATUS_SUCCESS) {
                String customStr = new String(data);
                Log.d("allsetData", "onReceiveCustomData: " + customStr);
                showSetUpData(customStr);
            }
        }

        @Override
        public void onDeviceVersionResponse(BlufiClient client, int status, BlufiVersionResponse response) {

        }

        @Override
        public void onNegotiateSecurityResult(BlufiClient client, int status) {
        }


        @Override
        public void onError(BlufiClient client, int errCode) {
            // Only a GATT write timeout, the limit set in onCreate, closes the client; other error
            // codes are ignored.
            if (errCode == CODE_GATT_WRITE_TIMEOUT) {
                client.close();
            }
        }
    }

    /**
     * Reacts to raw GATT events: closes the GATT on disconnect or on any failed connection status,
     * and disconnects when service discovery or a characteristic write fails.
     */
    private class GattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String devAddr = gatt.getDevice().getAddress();
            // A non-success status closes the GATT whatever newState reports.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        ToastUtils.showCustomToast(CkSetUpActivity.this, getString(R.string.connectsucceed));
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        gatt.close();
                        break;
                }
            } else {
                gatt.close();
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // When the MTU request fails, packages are capped at 20 bytes of post length.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mBlufiClient.setPostPackageLengthLimit(20);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Only the BluFi notification descriptor on the BluFi notification characteristic is
            // considered; other descriptor writes are ignored.
            if (descriptor.getUuid().equals(BlufiParameter.UUID_NOTIFICATION_DESCRIPTOR)
                    && descriptor.getCharacteristic().getUuid().equals(BlufiParameter.UUID_NOTIFICATION_CHARACTERISTIC)) {
                String msg = String.format(Locale.ENGLISH, "Set notification enable %s",
                        (status == BluetoothGatt.GATT_SUCCESS ? " complete" : " failed"));

            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
            }
        }
    }

    /**
     * Expects exactly nine comma-separated "Name:value" entries in the fixed order Light,
     * LightTemp, Language, BackLight, BackLightAuto, Buzzer, Logo, Themes, OpenPage; any other
     * count is ignored entirely, and an entry whose prefix does not match at its position is
     * skipped.
     */
    public void showSetUpData(String dataString) {
        // Runs on the UI thread because callers may be on a Bluetooth callback thread while this
        // sets images on views.
        runOnUiThread(() -> {
            Log.d("showSetUpData", "showSetUpData: " + dataString);
            // trim strips the trailing CRLF, so the last value is "2" rather than "2\r\n"; for
            // example
            // "Light:50,LightTemp:3,Language:1,BackLight:60,BackLightAuto:0,Buzzer:1,Logo:0,Themes:1,OpenPage:2"
            // sets langStr "1", backlDataStr "60", backlAutoStr "0", buzzer on, logo off, themeStr
            // "1" and pageStr "2".
            String tempStr = dataString.trim();
            String[] parts = tempStr.split(",");
            if (parts.length == 9) {
                if (parts[0].startsWith("Light:")) {

                }
                if (parts[1].startsWith("LightTemp:")) {

                }
                if (parts[2].startsWith("Language:")) {
                    // The -1 limit keeps an empty value, so "Language:" yields ["Language", ""]
                    // and index 1 exists; without it the trailing empty string is dropped and
                    // light[1] would throw.
                    String[] light = parts[2].split(":", -1);
                    langStr = light[1];
                }
                if (parts[3].startsWith("BackLight:")) {
                    String[] backlight = parts[3].split(":", -1);
                    backlDataStr = backlight[1];
                    if (!backlight[1].equals("")) {

                    }
                }
                if (parts[4].startsWith("BackLightAuto:")) {
                    String[] bklAutoStr = parts[4].split(":", -1);
                    backlAutoStr = bklAutoStr[1];
                }
                if (parts[5].startsWith("Buzzer:")) {
                    String[] buzzerStr = parts[5].split(":", -1);
                    // Only "0" and "1" change the flag and image; any other value leaves both as
                    // they were.
                    if (buzzerStr[1].equals("0")) {
                        isBuzzerOn = false;
                        buzzer.setImageResource(R.drawable.nlightoff);
                    } else if (buzzerStr[1].equals("1")) {
                        isBuzzerOn = true;
                        buzzer.setImageResource(R.drawable.nlighton);
                        Log.d("buzzertest", "kaiqitupian");
                    }
                }
                if (parts[6].startsWith("Logo:")) {
                    String[] logoStr = parts[6].split(":", -1);
                    // Same rule as the buzzer entry: only "0" and "1" are acted on.
                    if (logoStr[1].equals("0")) {
                        isLogoOn = false;
                        logoImg.setImageResource(R.drawable.nlightoff);
                    } else if (logoStr[1].equals("1")) {
                        isLogoOn = true;
                        logoImg.setImageResource(R.drawable.nlighton);
                    }
                }
                if (parts[7].startsWith("Themes:")) {
                    String[] themesStr = parts[7].split(":", -1);
                    themeStr = themesStr[1];
                }
                if (parts[8].startsWith("OpenPage:")) {
                    // The local array has the field's name, so this.pageStr is needed to reach the
                    // field; inside the lambda, this is the activity.
                    String[] pageStr = parts[8].split(":", -1);
                    this.pageStr = pageStr[1];
                }

            }
        });
    }

}
