/*
 * Provisions an RD supply through EsptouchActivity. The shadowed WifiManager reports a connected
 * network, and RdSupply listens on a local port that the "setting" preferences name as the target.
 * After confirm, the activity sends the provisioning message, saves an RdDevice row and returns
 * home. The test checks the exact message the supply received and the saved row, and closes the
 * supply in finally.
 */
package com.example.blue.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.example.blue.R;
import com.example.blue.bean.RdDevice;
import com.example.blue.database.DeviceDatabaseHelper;

import devices.RdSupply;
import java.net.InetAddress;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** Adding an RD supply: EsptouchActivity as ChoiceActivity's RD card opens it, against RdSupply's module. */
@RunWith(RobolectricTestRunner.class)
public class EsptouchActivityTest {

    @Test
    public void provisioningSavesTheRdRowAndReturnsHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted because Android reveals the connected network's SSID and BSSID
        // only with it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // WifiInfo reports SSIDs wrapped in quotes, while the screen shows "lab" without them.
        shadowOf(info).setSSID("\"lab\"");
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        // 2412 MHz lies in the 2.4 GHz band.
        shadowOf(info).setFrequency(2412);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        RdSupply supply = new RdSupply(60062, 1);
        try {
            // The port comes from the supply at run time. It is written to the preferences before
            // the activity is built, so the activity reads it at setup.
            int port = supply.listenForProvisioning();
            app.getSharedPreferences("setting", 0).edit().putString("esptouch_target", "127.0.0.1")
                    .putString("esptouch_port", String.valueOf(port)).commit();
            // selectedDeviceName is set as ChoiceActivity's RD card would set it; it becomes the
            // saved row's name.
            Intent intent = new Intent(app, EsptouchActivity.class).putExtra("selectedDeviceName", "RD6006");
            EsptouchActivity activity = Robolectric.buildActivity(EsptouchActivity.class, intent).setup().get();
            assertEquals("lab", ((TextView) activity.findViewById(R.id.esp_ssid)).getText().toString());
            assertEquals("127.0.0.1", ((TextView) activity.findViewById(R.id.serverIPDisplay)).getText().toString());

            ((EditText) activity.findViewById(R.id.esp_password)).setText("secret");
            activity.findViewById(R.id.esp_confirm).performClick();
            // Up to 1000 rounds of 10 ms, about 10 s. If no screen starts, the next line gets null
            // and the test fails there.
            for (int i = 0; i < 1000 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            Intent home = shadowOf(activity).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
            // The message is newline-separated: a marker line, then SSID, BSSID, password and the
            // target IP.
            assertEquals("ESPTOUCH\nlab\naa:bb:cc:dd:ee:ff\nsecret\n127.0.0.1", supply.provisioning());
            List<RdDevice> rows = new DeviceDatabaseHelper(app).getRdDevices();
            assertEquals(1, rows.size());
            assertEquals("RD6006", rows.get(0).getName());
            assertEquals("127.0.0.1", rows.get(0).getIpaddress());
            // getWkad holds RdSupply.BSSID, not the BSSID given to WifiInfo above.
            assertEquals(RdSupply.BSSID, rows.get(0).getWkad());
        } finally {
            // Closed in finally, so the listener stops even when an assertion fails.
            supply.close();
        }
    }
}
