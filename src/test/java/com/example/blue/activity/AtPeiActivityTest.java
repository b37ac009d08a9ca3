package com.example.blue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.blue.R;
import com.example.blue.bean.DeviceInfo;
import com.example.blue.database.DeviceDatabaseHelper;

import java.util.List;

import devices.At25Device;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Adding an AT25: ChoiceActivity's card, the two steps against the stand-in's access point, then its card on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AtPeiActivityTest {
    private At25Device device;

    @Before
    public void setUp() throws Exception {
        // Both constructor arguments are null; later the test only asks the device for its port
        // and for the SSID and password it was given.
        device = new At25Device(null, null);
    }

    @After
    public void tearDown() throws Exception {
        // Closed after every test, pass or fail, so no device outlives its test.
        device.close();
    }

    @Test
    public void provisionsTheRouterWifiSavesTheReportedAddressAndOpensFromHome() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so AtPeiActivity can already read the host and port when
        // it is built below.
        ctx.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putString("at25_ap_host", "127.0.0.1").putInt("at25_ap_port", device.apPort()).commit();
        ChoiceActivity choice = Robolectric.buildActivity(ChoiceActivity.class).setup().get();
        choice.findViewById(R.id.at25card).performClick();
        Intent intent = shadowOf(choice).getNextStartedActivity();
        assertEquals(AtPeiActivity.class.getName(), intent.getComponent().getClassName());

        AtPeiActivity pei = Robolectric.buildActivity(AtPeiActivity.class, intent).setup().get();
        ((EditText) pei.findViewById(R.id.station_ssid)).setText("HomeNet");
        ((EditText) pei.findViewById(R.id.station_wifi_password)).setText("secret");
        // The button is tapped once for each of the two steps, so it is tapped twice in a row; the
        // checks below need both steps to have run.
        pei.findViewById(R.id.peiwang).performClick();
        pei.findViewById(R.id.peiwang).performClick();
        // Waits up to 15 s (15_000_000_000 ns), draining the main looper every 10 ms so callbacks
        // posted from background work run; peek leaves the started intent queued for
        // getNextStartedActivity further down.
        for (long end = System.nanoTime() + 15_000_000_000L; shadowOf(pei).peekNextStartedActivity() == null; Thread.sleep(10)) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The device must have received exactly the name and password typed above.
        assertEquals("HomeNet", device.ssid());
        assertEquals("secret", device.password());
        // Exactly one row, carrying the model name and the loopback address the device reported,
        // proves the device was saved once.
        List<DeviceInfo> rows = new DeviceDatabaseHelper(ctx).getDevices();
        assertEquals(1, rows.size());
        assertEquals("AT25", rows.get(0).getName());
        assertEquals("127.0.0.1", rows.get(0).getAddress());

        Intent home = shadowOf(pei).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first child of the first row in homeUSBTable is the cell for the only saved device.
        ViewGroup row = (ViewGroup) ((ViewGroup) homeActivity.findViewById(R.id.homeUSBTable)).getChildAt(0);
        row.getChildAt(0).performClick();
        Intent open = shadowOf(homeActivity).getNextStartedActivity();
        assertEquals(AtActivity.class.getName(), open.getComponent().getClassName());
        // The home screen passes the model and the address on as the "Device" and "ipAddress"
        // extras.
        assertEquals("AT25", open.getStringExtra("Device"));
        assertEquals("127.0.0.1", open.getStringExtra("ipAddress"));
    }
}
