/*
 * Parameterized Robolectric tests run each of three USB tester models against a UmMeter fake, with
 * InsecureRfcommShadow in place. Each test opens the model's screen with a Bluetooth device extra,
 * then steps the fake's radio and the main looper until the screen's six text views match the
 * fake's values. Advancing the main clock by a second brings the next poll. readings() formats
 * what the fake holds in the units the screen should show and screen() joins what the views show,
 * so shows() compares the two. Export is checked by reading the written .xls with jxl and
 * inspecting the chooser intent.
 */
package com.example.blue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;


import com.example.blue.FileProviderCache;
import com.example.blue.R;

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

/** UM24C, UM25C and UM34C: read one every second, export the readings; each in its own units. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = InsecureRfcommShadow.class)
public class UmMeterTest {
    /**
     * The fake and the device extra in open() get this same address, so both name one remote
     * device.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    /**
     * The "{0}" pattern names each run by its model string, such as UM25C.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> models() {
        // Each row is passed to the constructor in order, as model and then screen class; UM25C is
        // served by MainActivity.
        return Arrays.asList(new Object[][] {
                {"UM24C", Um24cActivity.class},
                {"UM25C", MainActivity.class},
                {"UM34C", MainActivityUm34c.class}});
    }

    private final String model;
    private final Class<? extends Activity> screen;
    /**
     * Used both to build the intent in open() and as the context handed to meter.radio() in
     * waitFor().
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until open() runs, so tearDown skips the teardown when a test fails before
     * opening a screen.
     */
    private ActivityController<? extends Activity> controller;

    public UmMeterTest(String model, Class<? extends Activity> screen) {
        this.model = model;
        this.screen = screen;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void connectsPollsEverySecondAndShowsTheReadings() throws Exception {
        UmMeter meter = new UmMeter(model, ADDRESS);
        Activity meterScreen = open();

        // Waiting on both the answer count and the matching text keeps the screen from being
        // compared while it still shows an earlier or partial state.
        waitFor(() -> meter.answers == 1 && shows(meterScreen, meter), meter);
        assertEquals(readings(meter), screen(meterScreen));
        // These values only take effect at the next answer, so the screen still shows the first
        // readings until the clock is advanced.
        meter.millivolts = 12340;
        meter.tenthMilliamps = 21230;
        meter.milliwatts = 26198;
        meter.celsius = 31;
        meter.dPlusMillivolts = 1200;
        meter.dMinusMillivolts = 30;
        // Moving the main clock on by one second is what lets the screen send its second poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> meter.answers == 2 && shows(meterScreen, meter), meter);
        // A literal string pins the units and digits: 12340 mV becomes 12.340V, 21230 tenth-mA
        // 2.1230A, 26198 mW 26.198W, and 1200 and 30 mV become 1.20V and 0.03V.
        assertEquals("12.340V 2.1230A 26.198W 31℃ D+ 1.20V D- 0.03V", screen(meterScreen));
    }

    /**
     * The de-rDE qualifier runs the screen under a German configuration, and the expected text
     * still comes from readings().
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void showsASmallCurrentWhereTheDecimalPointIsAComma() throws Exception {
        UmMeter meter = new UmMeter(model, ADDRESS);
        // 200 tenth-milliamps is 0.0200 A, which keeps the leading zero and the fraction digits in
        // view.
        meter.tenthMilliamps = 200;
        Activity meterScreen = open();
        waitFor(() -> meter.answers == 1 && shows(meterScreen, meter), meter);
        assertEquals(readings(meter), screen(meterScreen));
    }

    @Test
    public void exportsTheReadingsAndOpensTheSheet() throws Exception {
        UmMeter meter = new UmMeter(model, ADDRESS);
        Activity meterScreen = open();
        int[] millivolts = new int[2];
        int[] tenthMilliamps = new int[2];
        // Each pass records the values the screen showed for that answer, then raises the voltage
        // by 10 mV so the two exported rows differ.
        for (int i = 0; i < 2; i++) {
            // Copied into a local because the lambda can only capture an effectively final
            // variable.
            int answers = i + 1;
            waitFor(() -> meter.answers == answers && shows(meterScreen, meter), meter);
            millivolts[i] = meter.millivolts;
            tenthMilliamps[i] = meter.tenthMilliamps;
            meter.millivolts += 10;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        FileProviderCache.clear();
        meterScreen.findViewById(R.id.btn_search).performClick();

        // The workbook is named after the model and written to the app's external files directory.
        File file = new File(meterScreen.getExternalFilesDir(null), model + ".xls");
        Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
        // The two samples are expected at rows 2 and 3, so two rows come before them and four in
        // all.
        assertEquals(4, sheet.getRows());
        for (int i = 0; i < 2; i++) {
            // Column 1 holds volts and column 2 amps, so 12340 mV would read 12.34 and 21230
            // tenth-mA 2.123.
            assertEquals(millivolts[i] / 1000.0, ((NumberCell) sheet.getCell(1, i + 2)).getValue(), 1e-9);
            assertEquals(tenthMilliamps[i] / 10000.0, ((NumberCell) sheet.getCell(2, i + 2)).getValue(), 1e-9);
        }
        // The started intent is a chooser that wraps the VIEW intent in EXTRA_INTENT.
        Intent chooser = shadowOf(meterScreen).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.ruideng.control.provider/external_files/" + model + ".xls",
                view.getData().toString());
        assertEquals("application/vnd.ms-excel", view.getType());
        // Without the read grant, the app chosen to open the content URI could not read the file.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** The model's screen as a card on the device list opens it. */
    private Activity open() {
        Intent intent = new Intent(app, screen);
        intent.putExtra("Device", BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
        // setup() takes the activity through create, start and resume, so the screen can start
        // connecting before the first wait.
        controller = Robolectric.buildActivity(screen, intent).setup();
        return controller.get();
    }

    private static String readings(UmMeter meter) {
        // Both D+ and D- are shown as volts with two decimals, so 1200 mV gives "1.20" and 30 mV
        // gives "0.03".
        return String.format("%.3fV %.4fA %.3fW %d℃ D+ %.2fV D- %.2fV", meter.millivolts / 1000.0,
                meter.tenthMilliamps / 10000.0, meter.milliwatts / 1000.0, meter.celsius,
                meter.dPlusMillivolts / 1000.0, meter.dMinusMillivolts / 1000.0);
    }

    private static String screen(Activity activity) {
        StringBuilder text = new StringBuilder();
        // The view ids are listed in the same order as the fields in readings(), so both strings
        // line up.
        for (int id : new int[] {R.id.V, R.id.A, R.id.W, R.id.cenView, R.id.USB1, R.id.USB2}) {
            // A space goes before every value except the first, matching the single spaces in the
            // readings() format.
            text.append(text.length() == 0 ? "" : " ").append(((TextView) activity.findViewById(id)).getText());
        }
        return text.toString();
    }

    private static boolean shows(Activity activity, UmMeter meter) {
        return screen(activity).equals(readings(meter));
    }

    /** Runs the meters' radio and the main looper until done, for up to 10 s. */
    private void waitFor(BooleanSupplier done, UmMeter... meters) throws Exception {
        // 1000 passes of about 10 ms give roughly 10 s; on timeout the loop simply ends and the
        // next assertion reports the mismatch.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            for (UmMeter meter : meters) {
                // The radios run before the looper idles, so whatever the app was handed in this
                // pass is processed in the same pass.
                meter.radio(app);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
