/*
 * Exercises the CK01 desk clock against Ck01Device through Robolectric's Bluetooth shadows:
 * scanning, adding over Wi-Fi, connecting from home, the sensor poll, controls, settings screens,
 * the firmware check, export and reply parsing. Screens opened through open() and openFromHome()
 * have their controllers recorded in screens, and tearDown closes them newest first. next() reads
 * started activities from the application, so it sees intents from any screen. Work on real
 * threads is awaited with waitFor(), and the poll held in polling is cancelled before the screens
 * close. Before each test, Bluetooth and location are switched on and the firmware check is
 * switched off.
 */
package com.example.blue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.blue.FileProviderCache;
import com.example.blue.R;
import com.example.blue.bean.CkDevice;
import com.example.blue.database.DeviceDatabaseHelper;
import com.example.blue.utils.BlufiClientManager;
import com.jaygoo.widget.RangeSeekBar;
import com.zendatix.http.QuietOkHttp;

import devices.Ck01Device;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The CK01 desk clock (BLE, BluFi custom data): found, added, opened from home, every job on its screens. */
@RunWith(RobolectricTestRunner.class)
public class Ck01Test {
    /**
     * The address of the clock the tests save, open and connect; other scan entries use
     * neighbouring addresses.
     */
    private static final String MAC = "24:0A:C4:00:00:01";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller a test opened, oldest first, so tearDown can close them in reverse.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Controller of the last CkActivity opened from home; openSettings pauses and stops it through
     * this field.
     */
    private ActivityController<CkActivity> clockScreen;
    /** The clock screen whose 1 s sensor poll still runs. */
    private CkActivity polling;
    /**
     * The device the connected screens talk to. connectedClock reuses it when a test has already
     * created and configured it.
     */
    private Ck01Device ck;

    @Before
    public void setUp() {
        // Bluetooth and location are both on for every test, as a BLE scan on a phone needs.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // Off by default, so connecting does not start the firmware check; only the firmware test
        // turns it back on.
        settings().edit().putBoolean("ckCheckUpdate", false).commit();
    }

    @After
    public void tearDown() {
        // The poll runs on a real timer, so it is cancelled before the screens close; otherwise it
        // could still post to a closed screen.
        if (polling != null) {
            polling.cancel();
        }
        // Closed newest first, the reverse of the order they were opened in.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).close();
        }
        // Cleared so a server URL set by the firmware test does not reach later tests.
        System.clearProperty(QuietOkHttp.BASE_PROPERTY);
    }

    // ChoiceActivity's desk-clock card -> 4 s scan: CK01 advertisers ("OK" maker data when present) by signal.
    @Test
    public void scanListsCk01sBySignalRefusesSavedOnesAndConnectsTheTappedOne() throws Exception {
        // far has a weaker signal than both ck and the saved clock, so it is listed last.
        Ck01Device far = new Ck01Device("24:0A:C4:00:00:02", -70);
        ck = new Ck01Device(MAC, -40);
        // Named CK01 but with maker data "NO", so it must not be listed even though its -30 beats
        // every listed clock.
        new Ck01Device("24:0A:C4:00:00:03", "CK01", "NO", -30);
        // The strongest signal of all, but named ESP32, so it is filtered out.
        new Ck01Device("24:0A:C4:00:00:04", "ESP32", null, -20);
        // A CK01 already saved in the database: it is listed, but tapping it is refused.
        Ck01Device saved = new Ck01Device("24:0A:C4:00:00:05", "CK01", null, -50);
        saveClock(saved.address);

        CloDeviceActivity scan = openScan();
        ListView list = scan.findViewById(R.id.clockList);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            listed.add(((android.bluetooth.le.ScanResult) list.getAdapter().getItem(i)).getDevice().getAddress());
        }
        // Strongest signal first: -40, -50, then -70. The -30 and -20 advertisers are absent.
        assertEquals(Arrays.asList(MAC, saved.address, far.address), listed);

        // Row 1 is the saved clock; tapping it shows a toast and leaves it unlinked.
        tap(list, 1);
        assertEquals(app.getString(R.string.add_bkchong), toast());
        assertFalse(saved.isLinked());

        tap(list, 0);
        assertTrue(ck.isLinked());
        Intent add = next();
        assertEquals(BlufiActivity.class.getName(), add.getComponent().getClassName());
        // The same BluetoothDevice object is passed on, and a BluFi client is registered under the
        // key carried in the intent.
        assertSame(ck.device, add.getParcelableExtra("bleclock"));
        assertTrue(BlufiClientManager.getClient(add.getStringExtra("bluficlient_key")) != null);
    }

    // BlufiActivity: Wi-Fi name and password to the clock, the CK row saved, home; its card opens CkActivity.
    @Test
    public void addingSendsTheWifiSavesTheClockAndHomeOpensIt() throws Exception {
        ck = new Ck01Device(MAC, -40);
        CloDeviceActivity scan = openScan();
        tap(scan.findViewById(R.id.clockList), 0);
        BlufiActivity add = open(BlufiActivity.class, next());
        ((EditText) add.findViewById(R.id.station_ssid)).setText("HomeNet");
        ((EditText) add.findViewById(R.id.station_wifi_password)).setText("secret");
        // Confirm sends the typed name and password to the clock and saves the row; idle lets the
        // replies and the save run.
        add.findViewById(R.id.confirm_button).performClick();
        idle();

        assertEquals("HomeNet", ck.ssid);
        assertEquals("secret", ck.password);
        List<CkDevice> rows;
        try (DeviceDatabaseHelper db = new DeviceDatabaseHelper(app)) {
            rows = db.getCkDevices();
        }
        assertEquals(1, rows.size());
        assertEquals("CK01", rows.get(0).getName());
        assertEquals(MAC, rows.get(0).getAddress());

        Intent home = next();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The saved row's card on the new home screen opens CkActivity, and connecting there shows
        // the linked label.
        CkActivity clock = openFromHome(home);
        clock.findViewById(R.id.btn_connect).performClick();
        idle();
        assertEquals("CK01(" + app.getString(R.string.yi_lian) + ")", text(clock, R.id.bttext));
    }

    // Connect, sensor every second on gauges and chart, legend taps, device information, disconnect.
    @Test
    public void connectShowsSensorAndInformationThenDisconnects() throws Exception {
        CkActivity clock = connectedClock();
        assertEquals("CK01(" + app.getString(R.string.yi_lian) + ")", text(clock, R.id.bttext));
        // Two samples mean the 1 s poll has run at least twice, so the gauges and the chart hold
        // device readings.
        waitFor(() -> clock.timeList.size() >= 2);
        // The gauges format with Locale.US and two decimals, so a decimal point is expected
        // whatever the default locale.
        assertEquals(String.format(Locale.US, "%.2fV", ck.voltage), text(clock, R.id.V));
        assertEquals(String.format(Locale.US, "%.2fA", ck.current), text(clock, R.id.A));
        assertEquals(String.format(Locale.US, "%.2fW", ck.power), text(clock, R.id.W));
        // Temperature has one decimal and ℃, humidity one decimal and %.
        assertEquals("24.5℃", text(clock, R.id.temValue));
        assertEquals("45.0%", text(clock, R.id.humValue));
        // The voltage chart holds one entry per timestamp.
        assertEquals(clock.timeList.size(), clock.voltageDataSet.getEntryCount());

        // Each legend tap appends that data set and drops the oldest one, so the chart keeps the
        // two most recently chosen: current and power, then power and humidity.
        clock.findViewById(R.id.powerLine).performClick();
        assertSame(clock.currentDataSet, clock.lineData.getDataSetByIndex(0));
        assertSame(clock.powerDataSet, clock.lineData.getDataSetByIndex(1));
        clock.findViewById(R.id.humLine).performClick();
        assertSame(clock.powerDataSet, clock.lineData.getDataSetByIndex(0));
        assertSame(clock.humDataSet, clock.lineData.getDataSetByIndex(1));

        // These information fields come from the device's reply; wifiName shows the network joined
        // in connectedClock.
        assertEquals("HomeNet", text(clock, R.id.wifiName));
        assertEquals("CK01", text(clock, R.id.productModel));
        assertEquals("CK0100001", text(clock, R.id.productSN));
        assertEquals("V1.25", text(clock, R.id.productFirmware));
        assertEquals(MAC, text(clock, R.id.macAddress));
        assertEquals("192.168.1.50", text(clock, R.id.ipAddress));

        // Disconnecting asks for confirmation; the positive button of the AppCompat dialog
        // confirms it.
        clock.findViewById(R.id.btn_connect).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The disconnect stops the poll, so tearDown has nothing left to cancel.
        polling = null;
        assertFalse(ck.isLinked());
        assertEquals("CK01(" + app.getString(R.string.duan_lian) + ")", text(clock, R.id.bttext));
    }

    // Screen on/off, pages, night light (lit at connect), brightness, colour temperature, weather city (province, then city).
    @Test
    public void controlsSetTheClock() throws Exception {
        ck = new Ck01Device(MAC, -40);
        // Set before connectedClock, which keeps this device, so the screen must show the night
        // light as lit once connected.
        ck.nightLight = 1;
        CkActivity clock = connectedClock();
        // The values read at connect: brightness 50% and 5000K.
        assertEquals("50%", text(clock, R.id.lightValue));
        assertEquals("5000K", text(clock, R.id.lightTempValue));

        // The screen toggle sends backlight 0, and a second tap restores it to 20.
        click(clock, R.id.screenoffon);
        assertEquals(0, ck.backLight);
        click(clock, R.id.screenoffon);
        assertEquals(20, ck.backLight);
        // The page buttons step the clock's page up to 2 and back to 1.
        click(clock, R.id.nextLine);
        assertEquals(2, ck.page);
        click(clock, R.id.previousLine);
        assertEquals(1, ck.page);
        // Each tap flips the night light, from 1 to 0 and back.
        click(clock, R.id.nlight_on_off);
        assertEquals(0, ck.nightLight);
        click(clock, R.id.nlight_on_off);
        assertEquals(1, ck.nightLight);

        ((RangeSeekBar) clock.findViewById(R.id.brightSeekBar)).setProgress(70);
        idle();
        // Brightness progress 70 becomes level 7 on the clock and 70% on screen, one level per ten
        // points of progress.
        assertEquals(7, ck.light);
        assertEquals("70%", text(clock, R.id.lightValue));
        ((RangeSeekBar) clock.findViewById(R.id.tempSeekBar)).setProgress(75);
        idle();
        // Colour-temperature progress 75 becomes level 3, shown as 6000K, one step above the 5000K
        // start.
        assertEquals(3, ck.colorTemp);
        assertEquals("6000K", text(clock, R.id.lightTempValue));

        // No area chosen: nothing is sent.
        click(clock, R.id.fasong);
        assertTrue(ck.commands.stream().noneMatch(c -> c.startsWith("RD=Province:")));
        assertTrue(cityCommands().isEmpty());
        // A province typed without a city: no empty city command.
        ((EditText) clock.findViewById(R.id.sheng)).setText("北京");
        click(clock, R.id.fasong);
        // Typing only into sheng still sends no City command.
        assertTrue(cityCommands().isEmpty());

        // The picker takes three taps: row 0 in the first list, row 0 in the second and row 2 in
        // the third.
        click(clock, R.id.chooseArea);
        pick(0, 0, 2);
        click(clock, R.id.fasong);
        assertEquals("北京", ck.province);
        assertEquals("朝阳", ck.city);
        // Exactly one City command is sent during the whole test, and it carries the picked value.
        assertEquals(Arrays.asList("RD=City:朝阳"), cityCommands());
        // fasong stays enabled after sending, so the area can be sent again.
        assertTrue(clock.findViewById(R.id.fasong).isEnabled());
    }

    // set_up asks RD=AllSet:? and opens the settings: backlight, buzzer, logo, language, theme, pages, city.
    @Test
    public void settingsSendEachSetting() throws Exception {
        CkActivity clock = connectedClock();
        // Opens CkSetUpActivity with the clock screen stopped behind it.
        CkSetUpActivity setUp = openSettings(clock);

        click(setUp, R.id.backlLine);
        Dialog light = ShadowDialog.getLatestDialog();
        // The dialog starts from the clock's current backlight of 60%.
        assertEquals("60%", ((TextView) light.findViewById(R.id.lightValue)).getText().toString());
        ((RangeSeekBar) light.findViewById(R.id.lightSeekbar)).setProgress(80);
        idle();
        // Progress 80 sends backlight 80 with auto backlight off; progress 0 below turns auto
        // backlight on instead.
        assertEquals(80, ck.backLight);
        assertEquals(0, ck.backLightAuto);
        ((RangeSeekBar) light.findViewById(R.id.lightSeekbar)).setProgress(0);
        idle();
        assertEquals(1, ck.backLightAuto);
        light.dismiss();

        // One tap each turns the buzzer and the logo off, to 0.
        click(setUp, R.id.buzzer_on_off);
        assertEquals(0, ck.buzzer);
        click(setUp, R.id.logoImg);
        assertEquals(0, ck.logo);

        click(setUp, R.id.langLine);
        CkLangActivity lang = open(CkLangActivity.class, next());
        // Choosing English and saving sends language 0 and closes the language screen.
        click(lang, R.id.EnglishView);
        click(lang, R.id.baocun);
        assertEquals(0, ck.language);
        assertTrue(lang.isFinishing());

        click(setUp, R.id.themeLine);
        CkThemesActivity themes = open(CkThemesActivity.class, next());
        // Choosing the dark theme and saving sends themes 0.
        click(themes, R.id.darkView);
        click(themes, R.id.baocun);
        assertEquals(0, ck.themes);

        click(setUp, R.id.pageLine);
        CkPagesActivity pages = open(CkPagesActivity.class, next());
        click(pages, R.id.pageTwoView);
        click(pages, R.id.baocun);
        // 13 is the page mask 1 + 4 + 8, meaning pages 1, 3 and 4; page two is not in it after the
        // tap.
        assertEquals(13, ck.openPage);

        // Only the city screen answers RD=Province:OK while it is in front: one City command.
        click(setUp, R.id.cityLine);
        CkCityActivity city = open(CkCityActivity.class, next());
        click(city, R.id.chooseArea);
        // Province row 5, city row 1, district row 2 of the picker.
        pick(5, 1, 2);
        click(city, R.id.fasong);
        assertEquals("广东", ck.province);
        assertEquals("南山", ck.city);
        // The stopped clock screen does not also answer RD=Province:OK, so only one City command
        // goes out.
        assertEquals(Arrays.asList("RD=City:南山"), cityCommands());
    }

    // Firmware JSON from the local server, one hundredth above the device's version; "don't remind" is kept.
    @Test
    public void firmwareCheckOffersANewerVersionAndRemembersNotToRemind() throws Exception {
        // A local HTTP server answers the firmware request; QuietOkHttp.BASE_PROPERTY sends the
        // app's requests to it.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"version\":\"2.51\",\"cn\":\"Alarm fixes\"}"));
        server.start();
        try {
            System.setProperty(QuietOkHttp.BASE_PROPERTY, "http://127.0.0.1:" + server.getPort());
            // Turned back on after setUp cleared it, so this connect runs the check.
            settings().edit().putBoolean("ckCheckUpdate", true).commit();
            ck = new Ck01Device(MAC, -40);
            // 2.50 against the server's 2.51 is newer by one hundredth, so the update dialog must
            // appear with the "cn" text as its message.
            ck.firmware = "2.50";
            connectedClock();
            // The dialog follows an HTTP response on another thread, so the test waits for it
            // instead of idling once.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "Alarm fixes".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            // The request path names the model both as the folder and as the file name.
            assertEquals("/update/firmware/CK01/CK01.json", server.takeRequest(1, TimeUnit.SECONDS).getPath());

            // The neutral button is the "don't remind" choice; it clears ckCheckUpdate in the
            // preferences.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            idle();
            assertFalse(settings().getBoolean("ckCheckUpdate", true));
        } finally {
            // In finally, so the server stops even when an assertion fails.
            server.shutdown();
        }
    }

    // Samples to CK01.xls (first one and rows after an invalid temperature included), chart screenshot, clear.
    @Test
    public void exportsSamplesSavesAScreenshotAndClearsTheChart() throws Exception {
        CkActivity clock = connectedClock();
        waitFor(() -> clock.timeList.size() >= 1);
        // 85 is out of range, so the next sample stores "--℃" in temArray instead of a number.
        ck.temperature = 85f;
        waitFor(() -> clock.temArray.contains("--℃"));
        // Back in range. Waiting for "23.0" as the last entry guarantees a valid sample after the
        // invalid one.
        ck.temperature = 23f;
        waitFor(() -> clock.temArray.get(clock.temArray.size() - 1).equals("23.0"));
        // The poll is stopped so the sample count cannot change during the export.
        stopPolling(clock);
        int samples = clock.timeList.size();

        FileProviderCache.clear();
        chartMenu(clock, R.id.dcexecel);
        Sheet sheet = Workbook.getWorkbook(new File(clock.getExternalFilesDir(null), "CK01.xls")).getSheet(0);
        // Two header rows, then one row per sample: sample i sits in row i + 2, so the last sample
        // is in row samples + 1.
        assertEquals(samples + 2, sheet.getRows());
        // Column 1 holds voltage as a number cell; the first sample is in row 2.
        assertEquals(Double.parseDouble(clock.voltageArray.get(0)), ((NumberCell) sheet.getCell(1, 2)).getValue(), 1e-9);
        // The invalid temperature is written as the text "--℃" in column 4, in its sample's row.
        assertEquals("--℃", sheet.getCell(4, 2 + clock.temArray.indexOf("--℃")).getContents());
        assertEquals(23.0, ((NumberCell) sheet.getCell(4, samples + 1)).getValue(), 1e-9);
        // The export ends by starting a share chooser.
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());

        chartMenu(clock, R.id.dcjietu);
        File charts = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCharts");
        // Exactly one non-empty screenshot file appears in Pictures/MyCharts.
        assertEquals(1, charts.listFiles().length);
        assertTrue(charts.listFiles()[0].length() > 0);

        chartMenu(clock, R.id.qcquxian);
        // Clearing asks for confirmation. After confirming, the time list is empty while the
        // voltage chart keeps one entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmbtn).performClick();
        assertEquals(0, clock.timeList.size());
        assertEquals(1, clock.voltageDataSet.getEntryCount());
    }

    // Parsing: out-of-range temperature shown as --, replies with the wrong field count ignored, empty values, the page mask.
    @Test
    public void repliesAreParsedByTheirFields() throws Exception {
        CkActivity clock = connectedClock();
        waitFor(() -> clock.timeList.size() >= 1);
        // 70.5 shows "--", -20.0 is still shown and -20.5 shows "--", so the lower bound is -20
        // inclusive.
        ck.temperature = 70.5f;
        waitFor(() -> "--℃".equals(text(clock, R.id.temValue)));
        ck.temperature = -20f;
        waitFor(() -> "-20.0℃".equals(text(clock, R.id.temValue)));
        ck.temperature = -20.5f;
        waitFor(() -> "--℃".equals(text(clock, R.id.temValue)));

        stopPolling(clock);
        String volts = text(clock, R.id.V);
        int samples = clock.timeList.size();
        // Neither line has the field count the screen expects, so the gauges, the sample count and
        // wifiName keep their values.
        ck.sendCustomData("Current:1.00,Voltage:9.99,Power:9.99,Temperature:20.0,Humidity:50\r\n");
        ck.sendCustomData("WiFi:Other,Version:V9.99,SerialNumber:X\r\n");
        idle();
        assertEquals(volts, text(clock, R.id.V));
        assertEquals(samples, clock.timeList.size());
        assertEquals("HomeNet", text(clock, R.id.wifiName));
        // With IP added, this information line has four fields and is accepted; its empty WiFi
        // value clears wifiName.
        ck.sendCustomData("WiFi:,Version:V1.25,SerialNumber:CK0100001,IP:0.0.0.0\r\n");
        idle();
        assertEquals("", text(clock, R.id.wifiName));

        // The mask 5 is 1 + 4, so only pages 1 and 3 are set.
        ck.openPage = 5; // pages 1 and 3
        CkSetUpActivity setUp = openSettings(clock);
        click(setUp, R.id.pageLine);
        CkPagesActivity pages = open(CkPagesActivity.class, next());
        assertEquals(View.VISIBLE, pages.findViewById(R.id.pageOneImg).getVisibility());
        assertEquals(View.GONE, pages.findViewById(R.id.pageTwoImg).getVisibility());
        assertEquals(View.VISIBLE, pages.findViewById(R.id.pageThreeImg).getVisibility());
        assertEquals(View.GONE, pages.findViewById(R.id.pageFourImg).getVisibility());
        // Turning page four on and page one off leaves pages 3 and 4, which is 4 + 8 = 12.
        click(pages, R.id.pageFourView);
        click(pages, R.id.pageOneView);
        click(pages, R.id.baocun);
        assertEquals(12, ck.openPage);

        // A settings line with an empty value opens the settings; the pages screen starts with none open.
        ck.sendCustomData("Light:5,LightTemp:2,Language:1,BackLight:60,BackLightAuto:0,Buzzer:1,Logo:1,Themes:1,OpenPage:\r\n");
        idle();
        // The settings screen this reply started is taken from the application's queue by next().
        click(open(CkSetUpActivity.class, next()), R.id.pageLine);
        pages = open(CkPagesActivity.class, next());
        assertEquals(View.GONE, pages.findViewById(R.id.pageOneImg).getVisibility());
        assertEquals(View.GONE, pages.findViewById(R.id.pageThreeImg).getVisibility());
    }

    private SharedPreferences settings() {
        return app.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /** The saved clock on Wi-Fi, opened from its card on the home screen and connected. */
    private CkActivity connectedClock() {
        // Keeps a device a test has already set up (night light, firmware) and creates the default
        // one otherwise.
        ck = ck != null ? ck : new Ck01Device(MAC, -40);
        // The clock joins the network before the screen connects, so information replies carry
        // "HomeNet".
        ck.joinWifi("HomeNet", "secret");
        saveClock(MAC);
        CkActivity clock = openFromHome(new Intent(app, HomeActivity.class));
        // polling is set only after the connect, since the connect is what starts the 1 s poll.
        click(clock, R.id.btn_connect);
        polling = clock;
        return clock;
    }

    /**
     * try-with-resources closes the helper once the row is inserted.
     */
    private void saveClock(String address) {
        try (DeviceDatabaseHelper db = new DeviceDatabaseHelper(app)) {
            db.addCkDevice("CK01", address);
        }
    }

    private CkActivity openFromHome(Intent home) {
        HomeActivity homeScreen = open(HomeActivity.class, home);
        TableLayout table = homeScreen.findViewById(R.id.homeCKTable);
        ((TableRow) table.getChildAt(0)).getChildAt(0).performClick();
        Intent intent = next();
        // The home card passes the clock's address as "macaddress".
        assertEquals(MAC, intent.getStringExtra("macaddress"));
        // Built here instead of through open() so that the controller is kept in clockScreen; it
        // is still added to screens for tearDown.
        clockScreen = Robolectric.buildActivity(CkActivity.class, intent).setup();
        screens.add(clockScreen);
        idle();
        return clockScreen.get();
    }

    private CkSetUpActivity openSettings(CkActivity clock) {
        click(clock, R.id.set_up);
        Intent intent = next();
        // The settings screen gets the key of the BluFi client the clock screen uses, "client_2"
        // in this flow.
        assertEquals("client_2", intent.getStringExtra("bluficlient_key"));
        // Pausing and stopping the clock screen puts the settings screen in front, as on a phone;
        // the city test relies on the clock screen no longer answering replies.
        clockScreen.pause().stop();
        return open(CkSetUpActivity.class, intent);
    }

    private CloDeviceActivity openScan() throws InterruptedException {
        ChoiceActivity choice = open(ChoiceActivity.class, null);
        click(choice, R.id.deskClock);
        CloDeviceActivity scan = open(CloDeviceActivity.class, next());
        // Advances the main looper's clock by 5 s, past the 4 s scan, so the scan's end callback
        // is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The scan ends either with results (chongsour) or with the empty text (noneText).
        waitFor(() -> scan.findViewById(R.id.chongsour).getVisibility() == View.VISIBLE
                || scan.findViewById(R.id.noneText).getVisibility() == View.VISIBLE);
        idle();
        return scan;
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the screen through create, start and resume before the controller is
        // recorded.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    private static Intent next() {
        // Reads from the application's shadow, so it sees activities started by any screen, in
        // order, and consumes each intent it returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void tap(ListView list, int position) {
        // getView supplies the row view that performItemClick hands to the list's listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        idle();
    }

    /** Picks province, city and district in the city picker's three lists. */
    private static void pick(int... rows) {
        for (int row : rows) {
            // Each tap picks a row in whichever dialog is showing at that moment; idle lets the
            // next list replace it.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
            idle();
        }
    }

    private static void chartMenu(CkActivity clock, int row) {
        // btn_excel opens a menu dialog, and the given id picks one of its rows.
        click(clock, R.id.btn_excel);
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        idle();
    }

    private List<String> cityCommands() {
        // Only City commands, in the order they were sent, out of every command the device
        // received.
        List<String> cities = new ArrayList<>();
        for (String c : ck.commands) {
            if (c.startsWith("RD=City:")) {
                cities.add(c);
            }
        }
        return cities;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Toasts use a custom layout, so the text is read from its toast_text view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Stops the 1 s sensor poll (as leaving the screen does) and lets a poll already under way finish. */
    private void stopPolling(CkActivity clock) throws InterruptedException {
        clock.cancel();
        polling = null;
        // About 100 ms of idles and sleeps lets a reply already in flight land now, not after the
        // caller has read timeList.
        for (int i = 0; i < 5; i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Bounded wait for work on real threads (the scan timer, the sensor poll, HTTP). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds with 10 ms sleeps, about 10 s; the final assert fails the test on
        // timeout.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            // Skips the sleep once the idle alone has met the condition.
            if (!done.getAsBoolean()) {
                Thread.sleep(10);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
