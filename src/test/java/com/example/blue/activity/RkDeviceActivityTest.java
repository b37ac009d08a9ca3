/*
 * Tests the search-and-pair flow: a card on ChoiceActivity starts DeviceActivity, which scans,
 * lists matching devices, pairs a tapped one, saves it in DeviceDatabaseHelper and starts
 * HomeActivity. UM meters are made visible by repeated radio calls, and RK supplies by step calls
 * inside until or the tests' own loops, each followed by main-looper idling. The tests also cover
 * rejecting an already-saved device, unregistering receivers when the screen leaves during a scan,
 * and ignoring bond broadcasts for other devices. The last test follows a saved RK supply from its
 * home card into RKActivity's intent.
 */
package com.example.blue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.blue.R;
import com.example.blue.bean.DeviceInfo;
import com.example.blue.database.DeviceDatabaseHelper;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import devices.RkSupply;
import devices.UmMeter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The UM and RK cards of the model choice open DeviceActivity, which finds, pairs and saves the device. */
@RunWith(RobolectricTestRunner.class)
public class RkDeviceActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both are stepped by until, so a test that calls until must set both; the UM test points both
     * names at one supply.
     */
    private RkSupply first, second;

    /**
     * At most 500 rounds of 50 ms looper time, each stepping both supplies, then asserts the
     * condition.
     */
    private void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            first.step();
            second.step();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    private DeviceActivity scan() {
        return scan(R.id.rk6006card);
    }

    private DeviceActivity scan(int card) {
        return scanning(card).get();
    }

    private ActivityController<DeviceActivity> scanning(int card) {
        // The card click only starts an intent; building DeviceActivity from the next started
        // intent reproduces the extras the card set.
        ChoiceActivity choice = Robolectric.buildActivity(ChoiceActivity.class).setup().get();
        choice.findViewById(card).performClick();
        return Robolectric.buildActivity(DeviceActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    @Test
    public void aUmSearchListsOnlyItsModelAndATapPairsAndSavesTheMeterOnce() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        UmMeter meter = new UmMeter("UM25C", "00:11:22:33:44:55");
        UmMeter other = new UmMeter("UM34C", "00:11:22:33:44:56");
        // An RK supply is present during the UM search so that the single listed row shows other
        // models are left out, including the UM34C.
        first = second = new RkSupply("98:D3:31:00:00:01", "RK6006", 60066);
        DeviceActivity a = scan(R.id.um25ccard);
        ListView list = a.findViewById(R.id.deviceList);
        TextView state = a.findViewById(R.id.saomiao);
        // Meters are visible only while radio is called, so the loop keeps both advertising until
        // the list has a row, for up to 500 rounds.
        for (int i = 0; i < 500 && list.getCount() == 0; i++) {
            meter.radio(app);
            other.radio(app);
            first.step();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The scan-finished text must appear before counting, so the count reflects the whole
        // scan.
        until(() -> state.getText().toString().equals(a.getString(R.string.sou_jie)));
        assertEquals(1, list.getCount());
        assertEquals(meter.device, list.getItemAtPosition(0));

        list.performItemClick(null, 0, 0);
        // Pairing completes only while the meter keeps advertising, so radio is called until an
        // activity start is queued.
        for (int i = 0; i < 500 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            meter.radio(app);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(HomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        List<DeviceInfo> saved = new DeviceDatabaseHelper(app).getDevices();
        assertEquals(1, saved.size());
        assertEquals(Arrays.asList("UM25C", "00:11:22:33:44:55"),
                Arrays.asList(saved.get(0).getName(), saved.get(0).getAddress()));

        // The saved meter is refused.
        list.performItemClick(null, 0, 0);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(a.getString(R.string.add_bkchong), toast.getText().toString());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void leavingDuringTheScanReleasesTheReceiverAndOutlivesTheTimeout() {
        scanning(R.id.um25ccard).pause().stop().destroy();
        // Destroying the screen mid-scan must leave no registered receivers. Idling 8 s afterwards
        // runs any pending scan timeout against the destroyed screen.
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
    }

    @Test
    public void anUnnamedDeviceBondingMeanwhileIsNotSaved() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        UmMeter meter = new UmMeter("UM25C", "00:11:22:33:44:55");
        ListView list = scan(R.id.um25ccard).findViewById(R.id.deviceList);
        for (int i = 0; i < 500 && list.getCount() == 0; i++) {
            meter.radio(app);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        list.performItemClick(null, 0, 0);
        // The bond broadcast names a device with a different address from the tapped meter, so
        // nothing may be saved.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:77"))
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new DeviceDatabaseHelper(app).getDevices().isEmpty());
    }

    @Test
    public void findsPairsAndSavesAnRkSupplyOnce() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        first = new RkSupply("00:11:22:33:44:01", "RK6006", 60066);
        second = new RkSupply("00:11:22:33:44:02", "RK6006", 60066);
        DeviceActivity a = scan();
        ListView list = a.findViewById(R.id.deviceList);
        until(() -> list.getCount() == 2);
        // The first one's link drops while scanning: its row goes, the rows left still match the devices.
        first.disconnect();
        until(() -> list.getCount() == 1);
        TextView state = a.findViewById(R.id.saomiao);
        until(() -> state.getText().toString().equals(a.getString(R.string.sou_jie)));
        // Rescan: it shows up again after the one still listed.
        a.findViewById(R.id.chongsour).performClick();
        until(() -> list.getCount() == 2);
        // After the rescan, the first supply is listed after the one still shown, so position 1 is
        // the first supply. Its address goes to HomeActivity.
        list.performItemClick(null, 1, 1);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(first.device.getAddress(), home.getStringExtra("selectedDeviceAddress"));
        assertEquals(1, new DeviceDatabaseHelper(app).getRkDevices().size());
        assertEquals("RK6006", new DeviceDatabaseHelper(app).getRkDevices().get(0).getName());

        // Its card on the home screen opens RKActivity for it.
        HomeActivity homeScreen = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // The first child of the first row in the RK table is the card for the saved supply.
        ViewGroup rkRow = (ViewGroup) ((ViewGroup) homeScreen.findViewById(R.id.homeRKTable)).getChildAt(0);
        rkRow.getChildAt(0).performClick();
        Intent device = shadowOf(app).getNextStartedActivity();
        assertEquals(RKActivity.class.getName(), device.getComponent().getClassName());
        assertEquals("RK6006", device.getStringExtra("submodel"));
        assertEquals(first.device, device.getParcelableExtra("Device"));

        // Once the first screen's scan is over, a new one refuses the saved supply.
        until(() -> state.getText().toString().equals(a.getString(R.string.sou_jie)));
        DeviceActivity again = scan();
        ListView list2 = again.findViewById(R.id.deviceList);
        until(() -> list2.getCount() == 2);
        list2.performItemClick(null, 0, 0);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(a.getString(R.string.add_bkchong), toast.getText().toString());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
