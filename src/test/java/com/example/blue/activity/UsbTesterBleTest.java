/*
 * Tests drive the TC66C and BT24-M BLE screens against UsbMeterBle fakes. They cover the add flow
 * from the choice card through the scan list to the saved device and its home card. On each screen
 * they then cover connect and polling, page commands, export, split and rejected frames, the back
 * key and a negative temperature. Helpers keep the order the screens need: advertise the fake,
 * build the screen, click btn_reconnect, then advance the main looper, where polls come once a
 * second. assertShows, assertPageCommands and assertExport hold the checks both screens share, and
 * radioQuiet clears the BleManager singleton after each test.
 */
package com.example.blue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import com.example.blue.FileProviderCache;
import com.example.blue.R;
import com.example.blue.adapter.BleListAdapter;
import com.example.blue.bean.DeviceInfo;
import com.example.blue.database.DeviceDatabaseHelper;
import com.example.blue.ui.SuperCircleView;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.rdtc.fastble.BleManager;
import com.rdtc.fastble.data.BleDevice;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import devices.UsbMeterBle;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** TC66C and BT24-M over BLE: add one, then each job on its screen, against the meter stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UsbTesterBleTest {
    /**
     * Two distinct addresses let the scan list rows and saved devices be told apart by MAC.
     */
    private static final String TC_MAC = "A4:C1:38:66:0C:01";
    private static final String BT_MAC = "A4:C1:38:24:0B:02";

    @Before
    public void bluetoothOn() throws Exception {
        // The shadow adapter starts off; enabling it lets the screens scan and connect.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        FileProviderCache.clear();
    }

    @After
    public void radioQuiet() {
        // BleManager is a singleton that outlives the test: no scan or link may carry over.
        BleManager.getInstance().cancelScan();
        // Each link still open on the singleton is closed here, so the next test starts with no
        // connected device.
        for (BleDevice device : BleManager.getInstance().getAllConnectedDevice()) {
            BleManager.getInstance().disconnect(device);
        }
    }

    /**
     * idle(0) runs only what is due now, while idle(n) also runs everything scheduled over the
     * next n seconds of main-looper time.
     */
    private static void idle(int seconds) {
        // Tasks due now run at this time first; idleFor alone could run them at its first later task's time.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Intent nextStarted() {
        // Each call takes the next intent from the application's started-activity queue, so
        // successive calls see successive starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The home page's first USB card, tapped: the intent it starts. */
    private static Intent tapFirstUsbCard() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets tasks posted during setup run before the USB table is read.
        idle(0);
        ViewGroup table = home.findViewById(R.id.homeUSBTable);
        ((ViewGroup) table.getChildAt(0)).getChildAt(0).performClick();
        return nextStarted();
    }

    /** Opens the screen with the intent the card gave, connects with btn_reconnect and lets two polls run. */
    private static <T extends Activity> T connected(Class<T> screen, Intent intent, UsbMeterBle meter) {
        // The fake advertises before the screen exists, so the screen can find it when it
        // connects.
        meter.advertise();
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        activity.findViewById(R.id.btn_reconnect).performClick();
        // Three seconds of looper time; the assertion below pins this at exactly two readings from
        // the fake.
        idle(3);
        assertEquals(2, meter.readings);
        return activity;
    }

    private static Intent opened(Class<?> screen, String mac) {
        // The "address" extra is the key the home card also fills, as the first test checks.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("address", mac);
    }

    private static void assertShows(Activity a, UsbMeterBle meter) {
        // The fake's default voltage reads 05.1234V, and 60000 gives 06.0000V elsewhere, so
        // voltage is kept in units of 0.0001 V.
        assertEquals("05.1234V", text(a, R.id.V));
        // Current is in units of 0.00001 A and shown with five decimals, so 12345 would read
        // 0.12345A.
        assertEquals(String.format("%.5fA", meter.current / 100000.0), text(a, R.id.A));
        assertEquals(String.format("0%.4fW", meter.power() / 10000.0), text(a, R.id.W));
        // Resistance is in tenths of an ohm and shown with one decimal after a literal "00".
        assertEquals(String.format("00%.1fΩ", meter.resistance() / 10.0), text(a, R.id.resView));
        // Group 0 charge and energy are zero-padded to five digits, so 56 would read 00056mAh.
        assertEquals(String.format("%05dmAh", meter.mAh(0)), text(a, R.id.mAh));
        assertEquals(String.format("%05dmWh", meter.mWh(0)), text(a, R.id.mWh));
        assertEquals("00056mAh", text(a, R.id.mAh1));
        assertEquals("00280mWh", text(a, R.id.mWh1));
        assertEquals("27", text(a, R.id.cenView));
        assertEquals("0.60V", text(a, R.id.USB1));
        assertEquals("2.70V", text(a, R.id.USB2));
        SuperCircleView gauge = a.findViewById(R.id.progV);
        int max = ReflectionHelpers.getField(gauge, "mMaxValue");
        // The gauge sweep is volts over its maximum times 270 degrees, capped at the maximum; a
        // maximum of 30 gives about 46.1 degrees.
        assertEquals(Math.min(5.1234f, max) / max * 270f, (float) ReflectionHelpers.getField(gauge, "mSelectRing"), 0.01f);
        // One sample per poll, from the frame before it: the first poll has none yet.
        LineData chart = ReflectionHelpers.getField(a.findViewById(R.id.chart), "mData");
        ILineDataSet volts = chart.getDataSetByIndex(0);
        // After two polls the chart holds one entry, and its last point is the 5.1234 V reading.
        assertEquals(meter.readings - 1, volts.getEntryCount());
        assertEquals(5.1234f, volts.getEntryForIndex(volts.getEntryCount() - 1).getY(), 1e-4f);
    }

    private static void assertPageCommands(Activity a, UsbMeterBle meter) {
        // Next twice and previous once leave the meter one page on, and one rotate gives rotation
        // 1.
        a.findViewById(R.id.nextLine).performClick();
        a.findViewById(R.id.nextLine).performClick();
        a.findViewById(R.id.previousLine).performClick();
        a.findViewById(R.id.rotateLine).performClick();
        // Lets the queued command writes reach the fake before its page and rotation are read.
        idle(0);
        assertEquals(1, meter.page);
        assertEquals(1, meter.rotation);
    }

    private static void assertExport(Activity a, int samples) throws Exception {
        a.findViewById(R.id.btn_search).performClick();
        // Both screens are expected to export to TC66C.xls, since
        // bt24ScreenDoesEveryJobForASavedBt24 uses this same check.
        File file = new File(a.getExternalFilesDir(null), "TC66C.xls");
        Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
        // Two rows come before the samples, so three samples mean five rows.
        assertEquals(2 + samples, sheet.getRows());
        // Column 1 of the first sample row is volts, 5.1234.
        assertEquals(5.1234, ((NumberCell) sheet.getCell(1, 2)).getValue(), 1e-9);
        // Column 4 of the last sample row holds 2.7, the value the screen shows as USB2.
        assertEquals(2.7, ((NumberCell) sheet.getCell(4, 2 + samples - 1)).getValue(), 1e-9);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is shared through the app's content provider authority, not as a file path.
        assertEquals("com.ruideng.control.provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/TC66C.xls"));
        assertEquals("application/vnd.ms-excel", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void findAndAddMeterThenItsCardOpensItsScreen() {
        UsbMeterBle tc = new UsbMeterBle("TC66C-0A1B", TC_MAC);
        UsbMeterBle bt = new UsbMeterBle("BT24-M", BT_MAC);
        // A named device that is not a meter shows the scan list filters: only the TC66C appears
        // after both are seen.
        BluetoothDevice band = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66");
        shadowOf(band).setName("Mi Band 4");
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(band, null, -70, 0));
        tc.advertise();

        Activity choice = Robolectric.buildActivity(ChoiceActivity.class).setup().get();
        choice.findViewById(R.id.tc66cCard).performClick();
        BleDeviceActivity scan = Robolectric.buildActivity(BleDeviceActivity.class, nextStarted()).setup().get();
        idle(0);
        // A second advertisement from the same meter still leaves one row, so repeats do not add
        // rows.
        tc.advertise();
        idle(0);
        ListView list = scan.findViewById(R.id.deviceList);
        assertEquals(1, list.getCount());

        // Rescan after the scan's 10 s: the list starts empty and fills again.
        idle(10);
        bt.advertise();
        // The rescan control clears the list, and it fills with both meters once they advertise
        // again.
        scan.findViewById(R.id.chongsour).performClick();
        idle(0);
        BleListAdapter adapter = (BleListAdapter) list.getAdapter();
        assertEquals(2, adapter.getCount());
        // The adapter's order is not fixed, so the TC66C row is found by its MAC.
        int tcRow = adapter.getItem(0).getMac().equals(TC_MAC) ? 0 : 1;

        list.performItemClick(null, tcRow, tcRow);
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        List<DeviceInfo> saved = new DeviceDatabaseHelper(scan).getDevices();
        assertEquals(1, saved.size());
        // The saved name is TC66C although the fake advertised TC66C-0A1B.
        assertEquals(Arrays.asList("TC66C", TC_MAC), Arrays.asList(saved.get(0).getName(), saved.get(0).getAddress()));

        // Tapping the same meter again gives the toast and leaves one saved row.
        list.performItemClick(null, tcRow, tcRow);
        assertEquals("This device has already been added", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new DeviceDatabaseHelper(scan).getDevices().size());

        Intent card = tapFirstUsbCard();
        // The home card for the saved TC66C starts Tc66cActivity with its address as the extra.
        assertEquals(Tc66cActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(TC_MAC, card.getStringExtra("address"));
    }

    @Test
    public void connectPollsAndShowsEachReading() {
        UsbMeterBle meter = new UsbMeterBle("TC66C", TC_MAC);
        Activity a = connected(Tc66cActivity.class, opened(Tc66cActivity.class, TC_MAC), meter);
        assertShows(a, meter);
    }

    @Test
    public void reconnectWhileConnectedKeepsOnePollASecond() {
        UsbMeterBle meter = new UsbMeterBle("TC66C", TC_MAC);
        Activity a = connected(Tc66cActivity.class, opened(Tc66cActivity.class, TC_MAC), meter);
        // A second reconnect on a live link must not start a second poll loop.
        a.findViewById(R.id.btn_reconnect).performClick();
        idle(3);
        int readings = meter.readings;
        idle(5);
        // Five seconds must give exactly five more readings, one poll a second; a doubled loop
        // would give ten.
        assertEquals(readings + 5, meter.readings);
    }

    @Test
    public void nextPreviousAndRotateReachTheMeter() {
        UsbMeterBle meter = new UsbMeterBle("TC66C", TC_MAC);
        assertPageCommands(connected(Tc66cActivity.class, opened(Tc66cActivity.class, TC_MAC), meter), meter);
    }

    @Test
    public void exportWritesTheSamplesAndOpensTheFile() throws Exception {
        UsbMeterBle meter = new UsbMeterBle("TC66C", TC_MAC);
        Activity a = connected(Tc66cActivity.class, opened(Tc66cActivity.class, TC_MAC), meter);
        // Two more seconds bring four readings, so three samples are on the chart and in the
        // export.
        idle(2);
        assertExport(a, meter.readings - 1);
    }

    @Test
    public void bt24ScreenDoesEveryJobForASavedBt24() throws Exception {
        // Saved with name BT24-M and a third argument of TC66C, the first card still starts
        // Bt24Activity.
        new DeviceDatabaseHelper(RuntimeEnvironment.getApplication()).addDevice("BT24-M", BT_MAC, "TC66C");
        Intent card = tapFirstUsbCard();
        assertEquals(Bt24Activity.class.getName(), card.getComponent().getClassName());
        UsbMeterBle meter = new UsbMeterBle("BT24-M", BT_MAC);
        Activity a = connected(Bt24Activity.class, card, meter);
        assertShows(a, meter);
        assertPageCommands(a, meter);
        // The export check is the same as on the TC66C screen, file name included.
        assertExport(a, meter.readings - 1);
    }

    @Test
    public void frameSplitOverNotificationsIsDecodedWhenComplete() {
        UsbMeterBle meter = new UsbMeterBle("TC66C", TC_MAC);
        Activity a = connected(Tc66cActivity.class, opened(Tc66cActivity.class, TC_MAC), meter);
        meter.voltage = 60000;
        // The whole frame is 192 bytes, sent as 100 bytes and then 92.
        byte[] frame = meter.frame();
        meter.send(Arrays.copyOfRange(frame, 0, 100));
        idle(0);
        // After the first part alone the screen still shows the previous voltage.
        assertEquals("05.1234V", text(a, R.id.V));
        meter.send(Arrays.copyOfRange(frame, 100, 192));
        idle(0);
        // Once the rest arrives, the joined frame decodes to 60000, which is 06.0000V.
        assertEquals("06.0000V", text(a, R.id.V));
    }

    @Test
    public void framesWithoutPac1OrOutOfRangeAreIgnored() {
        UsbMeterBle tc = new UsbMeterBle("TC66C", TC_MAC);
        UsbMeterBle bt = new UsbMeterBle("BT24-M", BT_MAC);
        Activity tcScreen = connected(Tc66cActivity.class, opened(Tc66cActivity.class, TC_MAC), tc);
        Activity btScreen = connected(Bt24Activity.class, opened(Bt24Activity.class, BT_MAC), bt);
        // With the pac0 header the frames are dropped even though 6 V is in range, so both screens
        // keep 05.1234V.
        tc.header = bt.header = "pac0";
        tc.voltage = bt.voltage = 60000;
        idle(1);
        assertEquals("05.1234V", text(tcScreen, R.id.V));
        assertEquals("05.1234V", text(btScreen, R.id.V));
        tc.header = bt.header = "pac1";
        // With the header back to pac1, 3_100_000 is 310 V at 0.0001 V a unit, and both screens
        // drop it.
        tc.voltage = bt.voltage = 3_100_000;
        idle(1);
        assertEquals("05.1234V", text(tcScreen, R.id.V));
        assertEquals("05.1234V", text(btScreen, R.id.V));
        // The TC66C screen also drops a current of 31 A or more.
        tc.voltage = 60000;
        // 3_200_000 at 0.00001 A a unit is 32 A, so this frame is dropped even with a valid
        // voltage.
        tc.current = 3_200_000;
        idle(1);
        assertEquals("05.1234V", text(tcScreen, R.id.V));
        // A current of 0.12345 A lets the frame through, and the held 60000 shows as 06.0000V.
        tc.current = 12345;
        idle(1);
        assertEquals("06.0000V", text(tcScreen, R.id.V));
    }

    @Test
    public void bt24BackKeyLeavesWhenTheMeterWasNeverReached() {
        Activity a = Robolectric.buildActivity(Bt24Activity.class, opened(Bt24Activity.class, BT_MAC)).setup().get();
        // Back is pressed without btn_reconnect ever being clicked, and the screen finishes.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void negativeTemperatureShowsWithMinus() {
        UsbMeterBle meter = new UsbMeterBle("TC66C", TC_MAC);
        Activity a = connected(Tc66cActivity.class, opened(Tc66cActivity.class, TC_MAC), meter);
        meter.temperature = -5;
        idle(1);
        // -5 is shown with its sign and padded to two digits, as "-05".
        assertEquals("-05", text(a, R.id.cenView));
    }
}
