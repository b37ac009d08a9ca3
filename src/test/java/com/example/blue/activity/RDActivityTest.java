/*
 * Robolectric tests of RDActivity opened from a saved RD row, talking to an RdSupply from the
 * devices package while a MockWebServer answers the firmware-version check. open() saves a row,
 * starts the activity and connects the supply to port 8080; connectWith() or connect() then taps
 * until the supply answers. Replies arrive on other threads, so tick(), until() and await()
 * advance looper time and real time together. Tests drive the screen through click, keypad and
 * dialog helpers. They check both the displayed text and the values the supply holds through
 * supply.get. setUp passes the server's base URL through a system property, and tearDown clears
 * it.
 */
package com.example.blue.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.example.blue.FileProviderCache;
import com.example.blue.R;
import com.example.blue.bean.RdDevice;
import com.example.blue.database.DeviceDatabaseHelper;
import com.example.blue.internet.InterAlertActivity;
import com.github.mikephil.charting.data.LineData;
import com.zendatix.http.QuietOkHttp;

import devices.RdSupply;
import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import jxl.Sheet;
import jxl.Workbook;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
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
import org.robolectric.util.ReflectionHelpers;

/** RDActivity as the device list opens it, against an RdSupply stand-in on 127.0.0.1:8080. */
@RunWith(RobolectricTestRunner.class)
public class RDActivityTest {
    /**
     * Opened on the same application context, so row() sees what the activity writes into the row,
     * such as the serial and firmware after the first status frame.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final DeviceDatabaseHelper db = new DeviceDatabaseHelper(app);
    private MockWebServer firmware;
    /**
     * Read by the dispatcher on MockWebServer's own thread; volatile makes a change made before
     * open() visible there. The default 1.50 matches the firmware the screen shows ("V1.50"),
     * while the firmware test sets 1.60 to get an update dialog.
     */
    private volatile String version = "1.50";
    private RdSupply supply;
    private ActivityController<RDActivity> controller;
    private RDActivity activity;
    /**
     * Id of the row open() saved; row() looks it up again because the activity updates it.
     */
    private int rowId;

    @Before
    public void setUp() throws Exception {
        firmware = new MockWebServer();
        // Every request gets the same JSON body whatever its path; the firmware test checks the
        // path separately through takeRequest.
        firmware.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"Version\":\"" + version + "\",\"UpdateContent\":\"Fixes\"}");
            }
        });
        firmware.start();
        // QuietOkHttp takes its base URL from this property, so the activity's version request
        // reaches the port the mock server picked.
        System.setProperty(QuietOkHttp.BASE_PROPERTY, "http://127.0.0.1:" + firmware.getPort());
    }

    @After
    public void tearDown() throws Exception {
        // controller is null when a test has already destroyed the activity itself.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (supply != null) {
            supply.close();
        }
        db.close();
        // Cleared so this server's URL does not carry over into later tests.
        System.clearProperty(QuietOkHttp.BASE_PROPERTY);
        firmware.shutdown();
    }

    /** Saves an RD row (address shead, or none) and opens it as DeviceglFragment does; the supply connects. */
    private void open(int model, int address, String shead) {
        db.addRdDevice("RD6006", "127.0.0.1", RdSupply.BSSID);
        List<RdDevice> rows = db.getRdDevices();
        // The last row returned is taken as the one just added.
        rowId = rows.get(rows.size() - 1).getId();
        // With shead null the row keeps no address, and the screen shows the default 001, as the
        // first test checks.
        if (shead != null) {
            db.updateRdSheAd(rowId, shead);
        }
        Intent intent = new Intent(app, RDActivity.class).putExtra("rdid", rowId).putExtra("rdname", "RD6006");
        // The activity is set up before the supply connects to port 8080; await then waits up to
        // about ten seconds of real time for the connection.
        controller = Robolectric.buildActivity(RDActivity.class, intent).setup();
        activity = controller.get();
        supply = new RdSupply(model, address);
        supply.connect(8080);
        await(supply::connected);
    }

    /** Taps the view until the supply answered the first read (the server may not have accepted yet). */
    private void connectWith(Runnable tap) {
        // Up to ten taps, each followed by about a second of idling and 10 ms sleeps, stopping
        // once one read was answered.
        for (int i = 0; i < 10 && supply.answered() == 0; i++) {
            tap.run();
            for (int j = 0; j < 100 && supply.answered() == 0; j++) {
                idle();
                sleep(10);
            }
        }
        // Two answers plus a title without its parenthesised suffix, such as "(Not connected)",
        // mean the activity accepted the replies.
        await(() -> supply.answered() >= 2 && !title().contains("("));
    }

    /** Connects with the connect button and waits for the first status frame. */
    private void connect() {
        connectWith(() -> click(R.id.btn_reconnect));
        // The serial 00020250 appears only once a status frame was parsed, so later reads of the
        // readout see values from the supply.
        until(() -> text(R.id.ProductSN).equals("00020250"));
    }

    /** Lets frames in flight reach the main thread. */
    private static void settle() {
        // About 100 ms of real time with the looper idled between sleeps, for steps that expect
        // nothing to change.
        for (int i = 0; i < 10; i++) {
            idle();
            sleep(10);
        }
    }

    private RdDevice row() {
        for (RdDevice device : db.getRdDevices()) {
            if (device.getId() == rowId) {
                return device;
            }
        }
        throw new AssertionError("no row " + rowId);
    }

    /** One 500 ms tick of the polling loop, until the supply has handled what it sent. */
    private void tick() {
        // Advances looper time 50 ms at a step, for at most 400 steps (20 s), until the answer
        // count moves; this lets the 500 ms poll fire while the sleeps give socket threads time to
        // work.
        int before = supply.answered();
        for (int i = 0; i < 400 && supply.answered() == before; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
        }
        // A last sleep and idle let the reply posted back to the main thread be applied before the
        // caller reads the screen.
        sleep(10);
        idle();
    }

    private void until(BooleanSupplier done) {
        // At most 40 ticks; the assertion fails the test when the condition never held.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            tick();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void await(BooleanSupplier done) {
        // Real time only, up to 1000 rounds of 10 ms, for events that need no poll tick, such as
        // connecting.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Turns an interrupt into a test failure rather than swallowing it.
            throw new AssertionError(e);
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String title() {
        return text(R.id.bttext);
    }

    private String vset() {
        // Joins the four set-point digit views around a point; digits 0, 5, 0, 0 read back as
        // "05.00".
        return text(R.id.textViewUdata_1) + text(R.id.textViewUdata_2) + "." + text(R.id.textViewUdata_3)
                + text(R.id.textViewUdata_4);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Clicks the view whose text is label (the layout's XML onClick buttons have no id). */
    private void clickText(String label) {
        assertTrue(clickText(activity.getWindow().getDecorView(), label));
        idle();
    }

    private static boolean clickText(View v, String label) {
        // contentEquals compares characters, so a styled or editable text still matches; the
        // search is depth first and clicks the first match in view order.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Types on the latest number pad (CustNumKeyboard / CustVNumKeyboard) and confirms. */
    private void keypad(String value) {
        Dialog pad = ShadowDialog.getLatestDialog();
        int[] keys = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven,
                R.id.eight, R.id.nine};
        for (char c : value.toCharArray()) {
            // c - '0' indexes the digit keys and '.' goes to the point key; an empty value presses
            // only confirm.
            pad.findViewById(c == '.' ? R.id.point : keys[c - '0']).performClick();
        }
        pad.findViewById(R.id.confirmBtn).performClick();
        idle();
    }

    private static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    private static String dialogText(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void fill(Dialog d, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) {
            ((EditText) d.findViewById(ids[i])).setText(values[i]);
        }
    }

    private static String customToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static int image(ImageView v) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so icons compare
        // against R.drawable constants.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** The power series' first point (sample 0), once the chart was switched to power. */
    private float firstPowerPoint() {
        // Two ticks after switching let new samples be drawn; the chart's data sits in the private
        // field mData, read by reflection. With 5 V and 0.5 A the first point is 2.5 W.
        click(R.id.powerView);
        tick();
        tick();
        LineData chart = ReflectionHelpers.getField(activity.findViewById(R.id.lineChart), "mData");
        return chart.getDataSetByIndex(0).getEntryForIndex(0).getY();
    }

    /** Exports the samples as the chart menu does and returns the file's sheet. */
    private Sheet export(File xls) throws Exception {
        FileProviderCache.clear();
        click(R.id.btn_excel);
        ShadowDialog.getLatestDialog().findViewById(R.id.dcexecel).performClick();
        return Workbook.getWorkbook(xls).getSheet(0);
    }

    /** Picks group n in the group panel and waits until it shows the group's stored voltage. */
    private AlertDialog groupPanel(int n, String volts) {
        clickText("Memory group");
        // Dialog items count from 0, so group n is item n-1 (M4 is item 3).
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(n - 1);
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        until(() -> dialogText(panel, R.id.arr_VoltageRead).equals(volts));
        return panel;
    }

    @Test
    public void startsWithItsRowAndServerAndConnectsFromTheToolbarMenu() {
        open(60062, 1, null);
        // Before connecting, the title carries the "(Not connected)" suffix.
        assertEquals("RD6006(Not connected)", title());
        assertEquals("001", text(R.id.sbdizhi));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(2, toolbar.getMenu().size());

        connectWith(() -> toolbar.getMenu().performIdentifierAction(R.id.action_connect_adress, 0));
        assertEquals("RD6006", title());
        until(() -> text(R.id.ProductSN).equals("00020250"));

        // Destroying the activity must end its connection, which await sees as the supply
        // disconnecting; nulling controller keeps tearDown from destroying it again.
        controller.pause().stop().destroy();
        controller = null;
        await(() -> !supply.connected());
    }

    @Test
    public void setsTheSlaveAddressByKeypadConnectsAndDisconnects() {
        // The supply is built for address 9 while the row stores 007, so connecting needs the
        // keypad edit below.
        open(60062, 9, "007");
        assertEquals("007", text(R.id.sbdizhi));

        click(R.id.sbdizhi);
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Three delete presses clear the digits of 007 before 9 is typed; the view pads the entry
        // to 009 and the row stores it.
        for (int i = 0; i < 3; i++) {
            keys.findViewById(R.id.delete).performClick();
        }
        keys.findViewById(R.id.numbtn_9).performClick();
        keys.findViewById(R.id.confirmBtn).performClick();
        assertEquals("009", text(R.id.sbdizhi));
        assertEquals("009", row().getShead());

        connect();
        assertEquals("RD6006", title());

        click(R.id.btn_reconnect);
        // The reconnect button asks first while connected; confirming disconnects.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("RD6006(Disconnected)", title());
        int answered = supply.answered();
        // Three seconds of looper time span six 500 ms polls; an unchanged answer count means
        // polling stopped.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(answered, supply.answered());
    }

    @Test
    public void showsTheLiveReadout() {
        open(60062, 1, null);
        // Values set before connecting are carried in the first status frame.
        supply.set(18, 1);
        supply.set(15, 1);
        supply.set(16, 1);
        supply.set(32, 1);
        supply.set(33, 1260);
        supply.set(35, 31);
        connect();
        until(() -> text(R.id.textViewUdata).equals("05.00V"));
        assertEquals("0.500A", text(R.id.textViewIdata));
        assertEquals("02.50W", text(R.id.textViewWdata));
        assertEquals("30.00V", text(R.id.textViewInV));
        assertEquals("05.00", vset());
        assertEquals("1", text(R.id.textViewIdata_1));
        assertEquals(R.drawable.cv_on, image(activity.findViewById(R.id.image_ocp)));
        assertEquals(R.drawable.ovp_on, image(activity.findViewById(R.id.image_ovp)));
        assertEquals(R.drawable.lock_on, image(activity.findViewById(R.id.image_lock)));
        assertEquals("25℃", text(R.id.systemTemper));
        assertEquals("12.60V", text(R.id.batteryVoltage));
        assertEquals("31℃", text(R.id.batteryTemper));
        assertEquals("001.234Ah", text(R.id.mAh));
        assertEquals("006.170Wh", text(R.id.mWh));
        assertEquals("00020250", text(R.id.ProductSN));
        assertEquals("V1.50", text(R.id.ProductFirmware));
        assertEquals("00020250", row().getXulie());
        assertEquals("V1.50", row().getGujian());

        click(R.id.temperMode);
        // After temperMode the readout switches unit: 25 × 9 / 5 + 32 = 77℉.
        until(() -> text(R.id.systemTemper).equals("77℉"));
        supply.set(9, 300);
        // Once the supply's value at 9 becomes 300, the polls show 0.300A and the mode icon turns
        // from CV to CC.
        until(() -> text(R.id.textViewIdata).equals("0.300A"));
        assertEquals(R.drawable.cc_on, image(activity.findViewById(R.id.image_ocp)));
    }

    @Test
    public void switchesTheOutputAndSetsVoltageAndCurrentByKeypad() {
        open(60062, 1, null);
        connect();

        click(R.id.on_off_line);
        // The toggle's write shows in supply.get(18), and the voltage readout moves from 00.00V to
        // 05.00V.
        until(() -> supply.get(18) == 1 && text(R.id.textViewUdata).equals("05.00V"));

        click(R.id.v_set_jianpan);
        keypad("12.5");
        // On this model 12.5 V is written as 1250 (hundredths of a volt) and 2 A as 2000
        // (thousandths of an amp).
        until(() -> supply.get(8) == 1250);
        click(R.id.i_set_jianpan);
        keypad("2");
        until(() -> supply.get(9) == 2000 && text(R.id.textViewUdata).equals("12.50V"));
        assertEquals("12.50", vset());

        click(R.id.i_set_jianpan);
        keypad("7");
        // 7 A is past this model's range: the custom toast appears, and two ticks later the stored
        // value is still 2000.
        assertEquals(activity.getString(R.string.fanwei_over), customToast());
        tick();
        tick();
        assertEquals(2000, supply.get(9));

        click(R.id.on_off_line);
        until(() -> supply.get(18) == 0 && text(R.id.textViewUdata).equals("00.00V"));
    }

    @Test
    public void keypadRefusesFourDecimalsAndAnEmptyEntry() {
        open(60062, 1, null);
        connect();
        click(R.id.v_set_jianpan);
        EditText typed = ShadowDialog.getLatestDialog().findViewById(R.id.v_edittext);
        // With 1234 typed and the cursor moved to 0, the point makes .1234, four decimals, which
        // the keypad refuses with jingdu_over.
        typed.setText("1234");
        typed.setSelection(0);
        keypad(".");
        assertEquals(activity.getString(R.string.jingdu_over), customToast());
        click(R.id.v_set_jianpan);
        // An empty entry is refused as out of range, and the set voltage stays 500.
        keypad("");
        assertEquals(activity.getString(R.string.fanwei_over), customToast());
        tick();
        tick();
        assertEquals(500, supply.get(8));
    }

    @Test
    public void anRd6006pSetsACurrentBelowOneMilliamp() {
        open(60065, 1, null);
        connect();
        click(R.id.i_set_jianpan);
        // On model 60065 0.0005 A is stored as 5, so one unit is 0.1 mA.
        keypad("0.0005");
        until(() -> supply.get(9) == 5);
    }

    @Test
    public void setsBacklightCurrentRangeAndClock() {
        open(60125, 1, null);
        connect();
        // Model 60125 shows as RD6012P, with a fifth digit on voltage and current and a range
        // button.
        assertEquals("RD6012P", text(R.id.ProductModel));
        assertEquals(View.VISIBLE, visibility(R.id.textViewUdata_5));
        assertEquals(View.VISIBLE, visibility(R.id.textViewIdata_5));
        assertEquals(View.VISIBLE, visibility(R.id.button_rangeselection));

        clickText("Backlight");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        // Backlight item 5 is written as 5 and read back into systemLight.
        until(() -> supply.get(0x48) == 5 && text(R.id.systemLight).equals("5"));

        click(R.id.button_rangeselection);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        until(() -> supply.get(20) == 0);
        // Range item 0 gives a current readout with four decimals.
        until(() -> text(R.id.textViewIdata).matches("\\d\\.\\d{4}A"));

        clickText("Sync time");
        until(() -> ShadowToast.showedToast(activity.getString(R.string.Time_synchronization_succeeded)));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), supply.get(0x30));
        // Calendar.MONTH counts from 0, hence the +1 when compared with the month the supply
        // stored.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, supply.get(0x31));
    }

    @Test
    public void readsRecallsAndWritesTheMemoryGroups() {
        open(60062, 1, null);
        connect();
        int[] panel = {R.id.arr_VoltageWrite, R.id.arr_CurrentWrite, R.id.arr_OvpWrite, R.id.arr_OcpWrite};

        // The set_arry_view panel before any table: write M4, then recall it.
        AlertDialog m4 = groupPanel(4, "04.00V");
        assertEquals("M4", dialogText(m4, R.id.array_index));
        assertEquals("0.400A", dialogText(m4, R.id.arr_CurrentRead));
        assertEquals("62.00V", dialogText(m4, R.id.arr_OvpRead));
        assertEquals("6.200A", dialogText(m4, R.id.arr_OcpRead));
        // The fields are written as 900, 2000 and 3000 (volts in hundredths, amps in thousandths);
        // the OVP value is not checked.
        fill(m4, panel, "9", "2", "10", "3");
        m4.findViewById(R.id.Write_Commend_Button).performClick();
        until(() -> supply.get(0x60) == 900 && supply.get(0x61) == 2000 && supply.get(0x63) == 3000);
        // Call out loads M4 into the set point, which reads back as 09.00.
        m4.findViewById(R.id.CallOut_Commend_Button).performClick();
        until(() -> vset().equals("09.00"));

        // The call-out table: read all groups, recall M2, write M3.
        clickText("Memory table");
        Dialog table = ShadowDialog.getLatestDialog();
        // The table reads every group, and M4 shows what was just written.
        until(() -> dialogText(table, R.id.vset_four).equals("09.00V"));
        assertEquals("02.00V", dialogText(table, R.id.vset_two));
        table.findViewById(R.id.callout_two).performClick();
        until(() -> vset().equals("02.00"));

        clickText("Memory table");
        ShadowDialog.getLatestDialog().findViewById(R.id.write_three).performClick();
        Dialog write = ShadowDialog.getLatestDialog();
        fill(write, new int[]{R.id.vsetEdittext, R.id.isetEdittext, R.id.sovpEdittext, R.id.socpEdittext},
                "12.5", "1.5", "13", "2");
        write.findViewById(R.id.submit).performClick();
        // Writing M3 from the table stores 12.5 V as 1250 and the 2 A OCP as 2000.
        until(() -> supply.get(0x5C) == 1250 && supply.get(0x5F) == 2000);
        // The set point is moved to 07.00 so that the 12.50V shown in the reopened table differs
        // from the current set point.
        supply.set(8, 700);
        until(() -> vset().equals("07.00"));
        clickText("Memory table");
        Dialog again = ShadowDialog.getLatestDialog();
        until(() -> dialogText(again, R.id.vset_three).equals("12.50V"));
        assertEquals("1.500A", dialogText(again, R.id.iset_three));
        again.dismiss();

        // The panel opens again after a table read.
        clickText("Memory group");
        // Item 4 opens group M5, showing the panel still works after a table read.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals("M5", dialogText(ShadowAlertDialog.getLatestAlertDialog(), R.id.array_index));
    }

    @Test
    public void aGroupWriteWithAnEmptyFieldIsRefused() {
        open(60062, 1, null);
        connect();
        AlertDialog m4 = groupPanel(4, "04.00V");
        // An empty current field stops the write: the toast shows, and two ticks later the group's
        // voltage is still 400.
        fill(m4, new int[]{R.id.arr_VoltageWrite, R.id.arr_CurrentWrite}, "9", "");
        m4.findViewById(R.id.Write_Commend_Button).performClick();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.massage_InputError)));
        tick();
        tick();
        assertEquals(400, supply.get(0x60));
    }

    @Test
    public void chartsExportsScreenshotsAndClearsTheSamples() throws Exception {
        // Model 60181 shows as RD6018, whose current readout has two decimals (00.50A).
        open(60181, 1, null);
        supply.set(18, 1);
        connect();
        until(() -> text(R.id.textViewUdata).equals("05.00V"));
        assertEquals("00.50A", text(R.id.textViewIdata));
        // Eight ticks, about four seconds of poll cycles, collect samples for the chart and the
        // export.
        for (int i = 0; i < 8; i++) {
            tick();
        }
        File xls = new File(activity.getExternalFilesDir(null), "RD6018.xls");
        assertEquals(2.5, firstPowerPoint(), 0.001);

        Sheet sheet = export(xls);
        // Row index 2 is the first sample row: an hh:mm:ss time, then volts, then amps.
        assertTrue(sheet.getCell(0, 2).getContents().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(5.0, Double.parseDouble(sheet.getCell(1, 2).getContents()), 0.001);
        assertEquals(0.5, Double.parseDouble(sheet.getCell(2, 2).getContents()), 0.001);
        // After writing the file, the activity offers it through a chooser Intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        click(R.id.btn_excel);
        ShadowDialog.getLatestDialog().findViewById(R.id.dcjietu).performClick();
        // The screenshot goes to MyCharts under the public Pictures directory.
        File[] pngs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MyCharts").listFiles();
        assertTrue(pngs.length > 0 && pngs[0].length() > 0);

        click(R.id.btn_excel);
        // Clearing asks for confirmation; afterwards an export holds only the two rows above the
        // samples.
        ShadowDialog.getLatestDialog().findViewById(R.id.qcquxian).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmbtn).performClick();
        click(R.id.btn_excel);
        ShadowDialog.getLatestDialog().findViewById(R.id.dcexecel).performClick();
        assertEquals(2, Workbook.getWorkbook(xls).getSheet(0).getRows());
    }

    @Test
    public void anRd6012pChartsExportsAndShowsItsGroupsInItsOwnUnits() throws Exception {
        // On this model values are thousandths: 5000 is 5.000 V, 12340 for M2's voltage is 12.340
        // V, and 2250 is 2.250 A.
        open(60125, 1, null);
        supply.set(8, 5000);
        supply.set(18, 1);
        supply.set(0x58, 12340);
        supply.set(0x59, 2250);
        connect();
        until(() -> text(R.id.textViewUdata).equals("05.000V"));
        assertEquals("00.500A", text(R.id.textViewIdata));
        assertEquals(2.5, firstPowerPoint(), 0.001);

        Sheet sheet = export(new File(activity.getExternalFilesDir(null), "RD6012P.xls"));
        assertEquals(5.0, Double.parseDouble(sheet.getCell(1, 2).getContents()), 0.001);
        assertEquals(0.5, Double.parseDouble(sheet.getCell(2, 2).getContents()), 0.001);

        AlertDialog m2 = groupPanel(2, "12.340V");
        assertEquals("02.250A", dialogText(m2, R.id.arr_CurrentRead));
    }

    @Test
    public void checksFirmwareOpensHelpAndConfirmsLeaving() throws Exception {
        // 1.60 is newer than the V1.50 the screen shows, so an update dialog appears with the
        // server's UpdateContent as its message.
        version = "1.60";
        open(60062, 1, null);
        connect();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Fixes", shadowOf(update).getMessage().toString());
        assertEquals("/rdupdate/firmware/RD60062/RD60062.json", firmware.takeRequest().getPath());
        // The neutral button stores checkUpdate false in the "setting" preferences, the value the
        // last test sets to skip the check.
        press(update, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(app.getSharedPreferences("setting", 0).getBoolean("checkUpdate", true));

        click(R.id.interStatus);
        assertEquals(InterAlertActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(R.id.backquyu);
        // Leaving asks first; the activity finishes only after the positive button.
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.quit_WiFimessage), shadowOf(leave).getMessage().toString());
        assertFalse(activity.isFinishing());
        press(leave, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void framesCarryTheCrcAndShortOrUnknownRepliesAreIgnored() throws Exception {
        // With model 12345 the supply answers the first read, yet a short frame sent afterwards
        // leaves the title unconnected and the answer count at 1.
        open(12345, 1, null);
        for (int i = 0; i < 10 && supply.answered() == 0; i++) {
            click(R.id.btn_reconnect);
            settle();
        }
        supply.send(new byte[]{1, 3, 0});
        settle();
        assertEquals("RD6006(Not connected)", title());
        assertEquals(1, supply.answered());

        // Once the model reads 60062, a reconnect succeeds after three answers.
        supply.set(0, 60062);
        click(R.id.btn_reconnect);
        await(() -> title().equals("RD6006") && supply.answered() == 3);
        // Two frames the activity must ignore; polling carries on, and the readout still follows
        // the output switch.
        supply.send(new byte[]{1, 3, 0});
        supply.send(new byte[]{1, 5, 0, 0x12, 0, 1});
        supply.set(18, 1);
        until(() -> text(R.id.textViewUdata).equals("05.00V"));
    }

    @Test
    public void silenceTripsTheWatchdogAndADroppedLinkStopsPolling() throws Exception {
        open(60062, 1, null);
        connect();
        // A silent supply makes the watchdog mark the link lost with a toast; three seconds of
        // looper time then bring no new answer.
        supply.setSilent(true);
        until(() -> title().equals("RD6006(Not connected)"));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.WiFi_disconnect)));
        int answered = supply.answered();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        sleep(50);
        assertEquals(answered, supply.answered());

        supply.setSilent(false);
        click(R.id.btn_reconnect);
        await(() -> title().equals("RD6006"));
        tick();
        // After drop() the supply reports connected again, yet three seconds of looper time bring
        // no further answer.
        supply.drop();
        await(supply::connected);
        answered = supply.answered();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        sleep(50);
        assertEquals(answered, supply.answered());
    }

    @Test
    public void limitsFollowTheModel() {
        open(60181, 1, null);
        connect();
        assertEquals("RD6018", text(R.id.ProductModel));
        assertEquals(View.GONE, visibility(R.id.textViewUdata_5));
        assertEquals(View.GONE, visibility(R.id.textViewIdata_5));
        assertEquals(View.GONE, visibility(R.id.button_rangeselection));
        click(R.id.i_set_jianpan);
        // On the RD6018, 12.5 A is accepted as 1250, while 19 A and 61 V are refused, leaving 1250
        // and 500.
        keypad("12.5");
        until(() -> supply.get(9) == 1250);
        click(R.id.i_set_jianpan);
        keypad("19");
        assertEquals(activity.getString(R.string.fanwei_over), customToast());
        click(R.id.v_set_jianpan);
        keypad("61");
        assertEquals(activity.getString(R.string.fanwei_over), customToast());
        tick();
        tick();
        assertEquals(1250, supply.get(9));
        assertEquals(500, supply.get(8));
    }

    @Test
    public void theSavedUnitAndDontRemindAreReadBack() {
        // commit() writes before open(), so the activity starts in Fahrenheit and makes no request
        // to the firmware server.
        app.getSharedPreferences("setting", 0).edit().putBoolean("checkUpdate", false)
                .putBoolean("temperatureFlag", true).commit();
        open(60062, 1, null);
        connect();
        until(() -> text(R.id.systemTemper).equals("77℉"));
        assertEquals(0, firmware.getRequestCount());
    }
}
