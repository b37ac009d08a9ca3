/*
 * showWifi reads the Wi-Fi state into the ssid, bssid and is5g fields; it runs on each resume and
 * after the location-permission answer. startProvisioning checks those fields before it starts. It
 * then builds an EsptouchTask aimed at the configured target, runs executeForResults on a new
 * thread and hands the list back to the UI thread. There, onResults either saves the rows or
 * re-enables the button. The task field is shared with onDestroy, which interrupts a run still
 * under way so that its late results are dropped.
 */
package com.example.blue.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.location.LocationManagerCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.example.blue.R;
import com.example.blue.database.DeviceDatabaseHelper;

import java.util.List;

/**
 * Adds an RD series supply. Shows the phone's Wi-Fi network and its IP address (the supply's Wi-Fi
 * module connects to it as a TCP client on port 8080), hands the network name and password to the
 * module by ESPTouch provisioning, and for each module that answers saves an RD row (name = the
 * model from the extra "selectedDeviceName", ipaddress and wkad = the module's address and BSSID)
 * before returning to HomeActivity.
 * The provisioning datagram goes to the address and port in the "setting" preferences
 * "esptouch_target" and "esptouch_port" (strings), by default R.string.esptouch_target/_port.
 */
public class EsptouchActivity extends BaseActivity {
    private TextView ssidText;
    private TextView bssidText;
    private TextView serverIpText;
    private EditText passwordEdit;
    private EditText deviceCountEdit;
    private Button confirmBtn;
    private TextView messageText;
    private String model;
    /**
     * Null when the system reports no readable network name; provisioning refuses to start then.
     */
    private String ssid;
    private String bssid;
    /**
     * True when the phone is on the 5 GHz band, which blocks provisioning.
     */
    private boolean is5g;
    /**
     * Kept so that onDestroy can interrupt a run that is still going.
     */
    private EsptouchTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_esptouch);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        model = getIntent().getStringExtra("selectedDeviceName");
        ssidText = findViewById(R.id.esp_ssid);
        bssidText = findViewById(R.id.esp_bssiddisplay);
        serverIpText = findViewById(R.id.serverIPDisplay);
        passwordEdit = findViewById(R.id.esp_password);
        deviceCountEdit = findViewById(R.id.esp_device_count);
        confirmBtn = findViewById(R.id.esp_confirm);
        messageText = findViewById(R.id.esp_message);
        findViewById(R.id.peieback).setOnClickListener(v -> onBackPressed());
        confirmBtn.setOnClickListener(v -> startProvisioning());
        // Android 8.1 and later hide the Wi-Fi name without the location permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The result is not inspected: showWifi runs again whatever the user answered, and the
            // SSID shows up only if access was granted.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fields are re-read on every resume, so coming back from the location settings
        // refreshes them.
        showWifi();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        showWifi();
    }

    /** Reads the current Wi-Fi connection into the SSID, BSSID and phone IP views. */
    private void showWifi() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // WifiInfo wraps a readable name in quotes. When the name is hidden it reports "<unknown
        // ssid>", which becomes null here.
        ssid = info.getSSID().replace("\"", "");
        if ("<unknown ssid>".equals(ssid)) {
            ssid = null;
        }
        bssid = info.getBSSID();
        // getFrequency is in MHz: 2412 gives false, 5180 gives true.
        is5g = info.getFrequency() > 4900;
        ssidText.setText(ssid);
        bssidText.setText(bssid);
        // The phone's own address is shown because the module connects back to it as a TCP client.
        serverIpText.setText(Formatter.formatIpAddress(info.getIpAddress()));
        // A 2.4 GHz network clears any earlier message.
        messageText.setText(is5g ? getString(R.string.esp_5g_not_support) : "");
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The dialog appears only when the name is hidden and location is off; it appears again on
        // each resume while both hold.
        if (ssid == null && !LocationManagerCompat.isLocationEnabled(locationManager)) {
            messageText.setText(R.string.esp_location_disable);
            new AlertDialog.Builder(this)
                    .setMessage(R.string.gpsNotifyMsg)
                    .setPositiveButton(R.string.esp_confirm, (d, w) ->
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    private void startProvisioning() {
        if (ssid == null) {
            messageText.setText(R.string.Enter_WIFI_Type);
            return;
        }
        if (is5g) {
            messageText.setText(R.string.esp_5g_not_support);
            return;
        }
        String count = deviceCountEdit.getText().toString();
        // An empty field means one device; "3" waits for up to three modules.
        int deviceCount = TextUtils.isEmpty(count) ? 1 : Integer.parseInt(count);
        SharedPreferences setting = getSharedPreferences("setting", MODE_PRIVATE);
        String host = setting.getString("esptouch_target", getString(R.string.esptouch_target));
        // The port is stored as a string and parsed here.
        int port = Integer.parseInt(setting.getString("esptouch_port", getString(R.string.esptouch_port)));
        task = new EsptouchTask(ssid, bssid, passwordEdit.getText().toString(), this);
        task.setTarget(host, port);
        confirmBtn.setEnabled(false);
        messageText.setText(R.string.Esptouch_configuring);
        // The thread captures this task rather than reading the field later.
        final EsptouchTask running = task;
        new Thread(() -> {
            // Blocks the background thread until the run ends, is interrupted, or the given number
            // of modules have answered.
            List<IEsptouchResult> results = running.executeForResults(deviceCount);
            // Views are touched only on the UI thread.
            runOnUiThread(() -> onResults(results));
        }).start();
    }

    private void onResults(List<IEsptouchResult> results) {
        // The thread can outlive the activity. After onDestroy's interrupt, the first result is
        // marked cancelled and nothing is shown.
        if (isDestroyed() || results.get(0).isCancelled()) {
            return;
        }
        // The first result stands for the whole run; on failure the button becomes usable again
        // for another try.
        if (!results.get(0).isSuc()) {
            confirmBtn.setEnabled(true);
            messageText.setText(R.string.Esptouch_fail);
            return;
        }
        DeviceDatabaseHelper helper = new DeviceDatabaseHelper(this);
        StringBuilder text = new StringBuilder(getString(R.string.Esptouch_success));
        // Each module that answers becomes its own row. The message gets a line for it: its BSSID,
        // two spaces, then an address such as 192.168.1.23.
        for (IEsptouchResult result : results) {
            String ipAddress = result.getInetAddress().getHostAddress();
            helper.addRdDevice(model, ipAddress, result.getBssid());
            text.append('\n').append(result.getBssid()).append("  ").append(ipAddress);
        }
        messageText.setText(text);
        Toast.makeText(this, R.string.Esptouch_done, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(EsptouchActivity.this, HomeActivity.class);
        // Clearing the task ends this screen, and HomeActivity rebuilds the list with the new
        // rows.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (task != null) {
            // Stops a run still in progress when the screen goes away.
            task.interrupt();
        }
    }
}
