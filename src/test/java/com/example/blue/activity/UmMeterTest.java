package com.example.blue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;


import com.example.blue.FileProviderCache;
import com.example.blue.R;
import com.example.blue.bean.DeviceInfo;
import com.example.blue.database.DeviceDatabaseHelper;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import devices.InsecureRfcommShadow;
import devices.UmMeter;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** UM24C, UM25C and UM34C: find and add one, read it every second, export the readings; each in its own units. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = InsecureRfcommShadow.class)
public class UmMeterTest {
    private static final String ADDRESS = "00:11:22:33:44:55";

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> models() {
        return Arrays.asList(new Object[][] {
                {"UM24C", R.id.um24ccard, Um24cActivity.class, "UM25C"},
                {"UM25C", R.id.um25ccard, MainActivity.class, "UM34C"},
                {"UM34C", R.id.um34ccard, MainActivityUm34c.class, "UM24C"}});
    }

    private final String model;
    private final int card;
    private final Class<? extends Activity> screen;
    private final String otherModel;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> controller;

    public UmMeterTest(String model, int card, Class<? extends Activity> screen, String otherModel) {
        this.model = model;
        this.card = card;
        this.screen = screen;
        this.otherModel = otherModel;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void discoveryListsTheModelAndATapPairsAndSavesIt() throws Exception {
        UmMeter meter = new UmMeter(model, ADDRESS);
        UmMeter other = new UmMeter(otherModel, "00:11:22:33:44:66");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity choice = Robolectric.buildActivity(ChoiceActivity.class).setup().get();
        choice.findViewById(card).performClick();
        Activity scan = Robolectric.buildActivity(DeviceActivity.class,
                shadowOf(choice).getNextStartedActivity()).setup().get();
        ListView list = scan.findViewById(R.id.deviceList);

        waitFor(() -> list.getAdapter() != null, meter, other);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(meter.device, list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null, meter);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        List<DeviceInfo> saved = new DeviceDatabaseHelper(app).getDevices();
        assertEquals(1, saved.size());
        assertEquals(model, saved.get(0).getName());
        assertEquals(ADDRESS, saved.get(0).getAddress());

        // The saved meter is refused.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(app.getString(R.string.add_bkchong), toast.getText().toString());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void connectsPollsEverySecondAndShowsTheReadings() throws Exception {
        UmMeter meter = new UmMeter(model, ADDRESS);
        Activity meterScreen = open();

        waitFor(() -> meter.answers == 1 && shows(meterScreen, meter), meter);
        assertEquals(readings(meter), screen(meterScreen));
        meter.millivolts = 12340;
        meter.tenthMilliamps = 21230;
        meter.milliwatts = 26198;
        meter.celsius = 31;
        meter.dPlusMillivolts = 1200;
        meter.dMinusMillivolts = 30;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> meter.answers == 2 && shows(meterScreen, meter), meter);
        assertEquals("12.340V 2.1230A 26.198W 31℃ D+ 1.20V D- 0.03V", screen(meterScreen));
    }

    @Test
    public void exportsTheReadingsAndOpensTheSheet() throws Exception {
        UmMeter meter = new UmMeter(model, ADDRESS);
        Activity meterScreen = open();
        int[] millivolts = new int[2];
        int[] tenthMilliamps = new int[2];
        for (int i = 0; i < 2; i++) {
            int answers = i + 1;
            waitFor(() -> meter.answers == answers && shows(meterScreen, meter), meter);
            millivolts[i] = meter.millivolts;
            tenthMilliamps[i] = meter.tenthMilliamps;
            meter.millivolts += 10;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        FileProviderCache.clear();
        meterScreen.findViewById(R.id.btn_search).performClick();

        File file = new File(meterScreen.getExternalFilesDir(null), model + ".xls");
        Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
        assertEquals(4, sheet.getRows());
        for (int i = 0; i < 2; i++) {
            assertEquals(millivolts[i] / 1000.0, ((NumberCell) sheet.getCell(1, i + 2)).getValue(), 1e-9);
            assertEquals(tenthMilliamps[i] / 10000.0, ((NumberCell) sheet.getCell(2, i + 2)).getValue(), 1e-9);
        }
        Intent chooser = shadowOf(meterScreen).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.ruideng.control.provider/external_files/" + model + ".xls",
                view.getData().toString());
        assertEquals("application/vnd.ms-excel", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** The model's screen as a card on the device list opens it. */
    private Activity open() {
        Intent intent = new Intent(app, screen);
        intent.putExtra("Device", BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
        controller = Robolectric.buildActivity(screen, intent).setup();
        return controller.get();
    }

    private static String readings(UmMeter meter) {
        return String.format("%.3fV %.4fA %.3fW %d℃ D+ %.2fV D- %.2fV", meter.millivolts / 1000.0,
                meter.tenthMilliamps / 10000.0, meter.milliwatts / 1000.0, meter.celsius,
                meter.dPlusMillivolts / 1000.0, meter.dMinusMillivolts / 1000.0);
    }

    private static String screen(Activity activity) {
        StringBuilder text = new StringBuilder();
        for (int id : new int[] {R.id.V, R.id.A, R.id.W, R.id.cenView, R.id.USB1, R.id.USB2}) {
            text.append(text.length() == 0 ? "" : " ").append(((TextView) activity.findViewById(id)).getText());
        }
        return text.toString();
    }

    private static boolean shows(Activity activity, UmMeter meter) {
        return screen(activity).equals(readings(meter));
    }

    /** Runs the meters' radio and the main looper until done, for up to 10 s. */
    private void waitFor(BooleanSupplier done, UmMeter... meters) throws Exception {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            for (UmMeter meter : meters) {
                meter.radio(app);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
