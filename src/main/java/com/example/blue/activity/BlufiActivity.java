/*
 * Looks up the BluFi client that the previous screen opened, using the key in "bluficlient_key",
 * puts a CompositeBlufiCallback holding this screen's own callback on it, and fills the SSID field
 * with the phone's network. The confirm button sends station-mode parameters and stays disabled
 * while the device works. onPostConfigureParams only reports whether the parameters were posted;
 * onDeviceStatusResponse decides the outcome, either saving the device or re-enabling the button.
 * Back closes the BluFi link, and onDestroy takes this screen's callback off the composite.
 */
package com.example.blue.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClient;
import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.params.BlufiParameter;
import blufi.espressif.response.BlufiStatusResponse;

import com.example.blue.R;
import com.example.blue.database.DeviceDatabaseHelper;
import com.example.blue.utils.BlufiClientManager;
import com.example.blue.utils.CompositeBlufiCallback;
import com.example.blue.utils.ToastUtils;

import java.nio.charset.StandardCharsets;

/**
 * Adds a CK01: sends the Wi-Fi name and password over the BluFi link CloDeviceActivity opened.
 * When the device reports it joined the Wi-Fi, the CK row is saved and HomeActivity opens.
 */
public class BlufiActivity extends BaseActivity {
    private BluetoothDevice device;
    private BlufiClient mBlufiClient;
    private CompositeBlufiCallback compositeCallback;
    private BlufiCallback blufiCallback;
    private EditText ssidEdit;
    private EditText passwordEdit;
    private Button confirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_blufi);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Only the device's address is used, as the address of the saved CK row.
        device = getIntent().getParcelableExtra("bleclock");
        mBlufiClient = BlufiClientManager.getClient(getIntent().getStringExtra("bluficlient_key"));
        // This screen's callback replaces CloDeviceActivity's on the client.
        compositeCallback = new CompositeBlufiCallback();
        blufiCallback = new BlufiCallbackMain();
        compositeCallback.addCallback(blufiCallback);
        // The composite stays on the client after this screen ends; onDestroy only removes this
        // screen's callback from it.
        mBlufiClient.setBlufiCallback(compositeCallback);

        ssidEdit = (EditText) findViewById(R.id.station_ssid);
        passwordEdit = (EditText) findViewById(R.id.station_wifi_password);
        confirmBtn = (Button) findViewById(R.id.confirm_button);
        // The phone's current network is filled in here; the user may edit it before confirming.
        ssidEdit.setText(currentSsid());

        findViewById(R.id.clopeiback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlufiConfigureParams params = new BlufiConfigureParams();
                // Station mode: the device joins the given network as a client.
                params.setOpMode(BlufiParameter.OP_MODE_STA);
                // The SSID is sent as UTF-8 bytes, so a name with non-ASCII characters reaches the
                // device byte for byte.
                params.setStaSSIDBytes(ssidEdit.getText().toString().getBytes(StandardCharsets.UTF_8));
                params.setStaPassword(passwordEdit.getText().toString());
                // Disabled until the device answers, so one configuration is under way at a time.
                confirmBtn.setEnabled(false);
                mBlufiClient.configure(params);
            }
        });
    }

    /** The SSID the phone is on, without the quotes WifiManager adds; "" when it gives none. */
    private String currentSsid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // A null connection info and the system's unknown-SSID placeholder both end in an empty
        // field.
        String ssid = wifiManager.getConnectionInfo() == null ? null : wifiManager.getConnectionInfo().getSSID();
        if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
            return "";
        }
        // The length check keeps a lone quote from being cut to a negative range. For example,
        // "\"Home\"" becomes Home, while an unquoted name is returned as is.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Both callbacks call this; re-enabling the button is what lets the user retry with changed
     * input.
     */
    private void configureFailed() {
        ToastUtils.showCustomToast(this, getString(R.string.pei_again));
        confirmBtn.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Leaving from here closes the BluFi link to the device before the screen ends.
        mBlufiClient.close();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeCallback.removeCallback(blufiCallback);
    }

    private class BlufiCallbackMain extends BlufiCallback {
        @Override
        public void onPostConfigureParams(BlufiClient client, int status) {
            // Success means only that the parameters were posted; the button stays disabled until
            // the status response arrives.
            if (status == STATUS_SUCCESS) {
                ToastUtils.showCustomToast(BlufiActivity.this, getString(R.string.zheng_peick));
            } else {
                configureFailed();
            }
        }

        @Override
        public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
            // A failed status and a device that is not connected to the Wi-Fi as a station both
            // count as failure.
            if (status != STATUS_SUCCESS || !response.isStaConnectWifi()) {
                configureFailed();
                return;
            }
            // The row is saved with the fixed name CK01 and the Bluetooth address from the
            // "bleclock" extra.
            new DeviceDatabaseHelper(BlufiActivity.this).addCkDevice("CK01", device.getAddress());
            ToastUtils.showCustomToast(BlufiActivity.this, getString(R.string.peick_suc));
            Intent intent = new Intent(BlufiActivity.this, HomeActivity.class);
            // Clearing the task ends this screen, whose onDestroy then removes its callback, and
            // HomeActivity rebuilds the list with the new row.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
}
