/*
 * Drives the RK power-supply screen end to end under Robolectric, against an RkSupply that answers
 * on a shadowed insecure RFCOMM socket and a MockWebServer that serves the firmware manifest. Each
 * test opens RKActivity the way a home card does, connects through the reconnect button, and then
 * advances time with tick. Each tick steps the supply, idles the main looper 50 ms and sleeps
 * briefly in real time, so replies and UI updates interleave. Assertions read the supply's
 * registers and request log on one side and the screen's text, images, dialogs and toasts on the
 * other. The firmware base URL is a system property that setUp sets and tearDown clears.
 */
package com.example.blue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.blue.FileProviderCache;
import com.example.blue.R;
import com.example.blue.internet.InterAlertActivity;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.zendatix.http.QuietOkHttp;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import devices.InsecureRfcommShadow;
import devices.RkSupply;
import jxl.NumberCell;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** An RK supply on RKActivity, opened as a home card opens it, against the supply stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InsecureRfcommShadow.class)
public class RKActivityTest {
    /**
     * Bluetooth address shared by the supply and the device rebuilt in open, so both refer to the
     * same remote device.
     */
    private static final String MAC = "00:11:22:33:44:55";
    /**
     * Request text counted by statusReads to measure the polling rate; it must match the supply's
     * request log entry exactly.
     */
    private static final String STATUS_READ = "01 03 00 00 00 30 45 DE";
    private final Application app = RuntimeEnvironment.getApplication();
    private RkSupply supply;
    /**
     * Started fresh for each test; its request count shows whether a reopened screen asks for
     * firmware again.
     */
    private MockWebServer firmwareServer;
    /** What the firmware server offers for RK60066 (the supply runs 1.23). */
    private volatile String latest = "1.23";

    /**
     * Runs before each test, so every test starts with a bonded supply, granted permissions and a
     * firmware server already listening.
     */
    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        supply = new RkSupply(MAC, "RK6006", 60066);
        shadowOf(supply.device).setBondState(BluetoothDevice.BOND_BONDED);
        firmwareServer = new MockWebServer();
        firmwareServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the RK60066 manifest path gets a body, with Version read from latest at
                // request time, so a test can raise it before connecting. Any other path gets 404.
                return request.getPath().equals("/rdupdate/firmware/RK60066/RK60066.json")
                        ? new MockResponse().setBody("{\"Version\":\"" + latest + "\",\"UpdateContent\":\"Smoother knob\"}")
                        : new MockResponse().setResponseCode(404);
            }
        });
        firmwareServer.start();
        // Points QuietOkHttp at the local server; tearDown clears the property again so it cannot
        // leak into later tests.
        System.setProperty(QuietOkHttp.BASE_PROPERTY, "http://127.0.0.1:" + firmwareServer.getPort());
    }

    @After
    public void tearDown() throws Exception {
        // Powers the supply off before the server stops.
        supply.powerOff();
        firmwareServer.shutdown();
        System.clearProperty(QuietOkHttp.BASE_PROPERTY);
    }

    /** As a home card opens it (DeviceglFragment): the device rebuilt from the saved address, and the model. */
    private ActivityController<RKActivity> open() {
        // The extras are a BluetoothDevice rebuilt from MAC and the current device name as
        // submodel, so a test that renames the supply to RK8009 before open gets that model.
        Intent intent = new Intent(app, RKActivity.class)
                .putExtra("Device", BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC))
                .putExtra("submodel", supply.device.getName());
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be clicked at once.
        return Robolectric.buildActivity(RKActivity.class, intent).setup();
    }

    /**
     * Ticks until the condition holds, for at most 600 ticks (about 30 s of looper time), then
     * asserts it. On failure the message lists up to the last six requests sent to the supply.
     */
    private void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            tick();
        }
        int last = supply.requests.size();
        assertTrue("last requests " + supply.requests.subList(Math.max(0, last - 6), last), done.getAsBoolean());
    }

    /** Taps a button of the dialog showing; its listener runs on the main looper. */
    private static void press(int which) {
        // Clicks the button on the most recent AlertDialog, then drains the main looper so that
        // button's listener has run before the caller asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One simulated step. The supply answers what it has received, then 50 ms of main-looper time
     * pass. The 5 ms real sleep gives threads outside the main looper time to deliver bytes.
     */
    private void tick() throws Exception {
        supply.step();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(5);
    }

    /**
     * Runs whole 50 ms ticks, so for example 5 s is 100 ticks; any remainder below 50 ms is
     * dropped.
     */
    private void run(Duration time) throws Exception {
        for (long i = 0; i < time.toMillis() / 50; i++) {
            tick();
        }
    }

    /**
     * Taps reconnect and waits until the serial number shown is 00012345, which is taken as proof
     * that the connection and identification round trip finished.
     */
    private RKActivity connect(ActivityController<RKActivity> controller) throws Exception {
        RKActivity a = controller.get();
        a.findViewById(R.id.btn_reconnect).performClick();
        until(() -> text(a, R.id.ProductSN).equals("00012345"));
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The four set-voltage digit views joined in order, for example "0520" for 5.20 V.
     */
    private static String digits(Activity a) {
        return text(a, R.id.textViewUdata_1) + text(a, R.id.textViewUdata_2) + text(a, R.id.textViewUdata_3)
                + text(a, R.id.textViewUdata_4);
    }

    private static int image(Activity a, int id) {
        // Resource id the ImageView's drawable was created from, so state icons can be compared
        // with R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A button of the screen found by its label. */
    private static View labelled(Activity a, String label) {
        // findViewsWithText can also match non-button views, so only the first Button is kept;
        // get() throws if no button carries the label.
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.stream().filter(v -> v instanceof Button).findFirst().get();
    }

    /**
     * A tap at x with y fixed at 1: a down event and an up event sharing one timestamp.
     */
    private static void touch(View v, float x) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
    }

    /** One step of the 10-state knob: a tap on its right half turns it clockwise, on its left half back. */
    private static void turn(Activity a, int steps) {
        // Taps one pixel inside the right edge for clockwise steps and at x = 1 for
        // counter-clockwise ones, once per step.
        View knob = a.findViewById(R.id.knob1);
        for (int i = 0; i < Math.abs(steps); i++) {
            touch(knob, steps > 0 ? knob.getWidth() - 1 : 1);
        }
    }

    /** Types on the number pad that is showing, then confirms. */
    private static void type(String keys) {
        // Maps '.' to the point key and each digit to digit[c - '0']; any other character would
        // index outside the array. An empty string presses only confirm.
        Dialog pad = ShadowDialog.getLatestDialog();
        int[] digit = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven,
                R.id.eight, R.id.nine};
        for (char c : keys.toCharArray()) {
            pad.findViewById(c == '.' ? R.id.point : digit[c - '0']).performClick();
        }
        pad.findViewById(R.id.confirmBtn).performClick();
    }

    /** From the call-out table that is showing, writes M5 through its write dialog. */
    private static void writeM5(String vset, String iset, String ovp, String ocp) {
        // Opens the write dialog from the call-out table, then fills the latest dialog, which is
        // now the write dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.write_five).performClick();
        Dialog write = ShadowDialog.getLatestDialog();
        ((TextView) write.findViewById(R.id.vsetEdittext)).setText(vset);
        ((TextView) write.findViewById(R.id.isetEdittext)).setText(iset);
        ((TextView) write.findViewById(R.id.sovpEdittext)).setText(ovp);
        ((TextView) write.findViewById(R.id.socpEdittext)).setText(ocp);
        write.findViewById(R.id.submit).performClick();
    }

    private long statusReads() {
        // Counts every matching request since the supply was created; callers take a difference to
        // measure an interval.
        return supply.requests.stream().filter(STATUS_READ::equals).count();
    }

    @Test
    public void connectsIdentifiesPollsOnceASecondAndDisconnects() throws Exception {
        ActivityController<RKActivity> controller = open();
        RKActivity a = controller.get();
        // Before connecting, the title pairs the model with the not-linked string; after
        // connecting it shows the linked string.
        assertEquals("RK6006(" + a.getString(R.string.wei_lian) + ")", text(a, R.id.bttext));
        connect(controller);
        assertEquals("RK6006(" + a.getString(R.string.yi_lian) + ")", text(a, R.id.bttext));
        assertEquals("RK6006", text(a, R.id.ProductModel));
        long before = statusReads();
        // Five seconds at one poll a second should give five reads; the range 4 to 6 allows for
        // where the interval starts and ends.
        run(Duration.ofSeconds(5));
        long polls = statusReads() - before;
        assertTrue("status reads in 5 s: " + polls, polls >= 4 && polls <= 6);

        // Disconnect, then Cancel: still linked, and the button still usable.
        a.findViewById(R.id.btn_reconnect).performClick();
        // Cancel leaves the link and the title unchanged, and the reconnect button stays enabled.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.findViewById(R.id.btn_reconnect).isEnabled());
        assertEquals("RK6006(" + a.getString(R.string.yi_lian) + ")", text(a, R.id.bttext));

        a.findViewById(R.id.btn_reconnect).performClick();
        // Confirming disconnects, and the title switches to the disconnected string.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("RK6006(" + a.getString(R.string.duan_lian) + ")", text(a, R.id.bttext));
        // The first second lets any request already in flight finish; after that, three seconds
        // must add nothing to the request log.
        run(Duration.ofSeconds(1));
        int sent = supply.requests.size();
        run(Duration.ofSeconds(3));
        assertEquals(sent, supply.requests.size());
    }

    @Test
    public void showsTheLiveReadout() throws Exception {
        // Registers 8 and 9 hold the set voltage in hundredths of a volt and the current in
        // thousandths of an amp, so 1234 and 1500 show as 12.34V and 1.500A. Their product gives
        // 18.51W.
        supply.regs[8] = 1234;
        supply.regs[9] = 1500;
        supply.regs[18] = 1;
        supply.regs[15] = 1;
        supply.regs[16] = 1;
        supply.regs[17] = 1;
        ActivityController<RKActivity> first = open();
        RKActivity a = connect(first);
        // The readout appears only after polls are answered, so the test waits for the voltage
        // before checking the other fields.
        until(() -> text(a, R.id.textViewUdata).equals("12.34V"));
        assertEquals("1.500A", text(a, R.id.textViewIdata));
        assertEquals("18.51W", text(a, R.id.textViewWdata));
        assertEquals("24.00V", text(a, R.id.textViewInV));
        assertEquals("1234", digits(a));
        // The fifth-digit views, which this screen never fills, show nothing.
        assertEquals("", text(a, R.id.textViewUdata_5) + text(a, R.id.textViewIdata_5));
        assertEquals("V1.23", text(a, R.id.ProductFirmware));
        assertEquals(R.drawable.lock_on, image(a, R.id.image_lock));
        assertEquals(R.drawable.ovp_on, image(a, R.id.image_ovp));
        assertEquals(R.drawable.cc_on, image(a, R.id.image_ocp));
        // 31 °C converts to 87.8 °F, which shows rounded as 88℉ after the unit toggle.
        assertEquals("31℃", text(a, R.id.systemTemper));
        a.findViewById(R.id.temperMode).performClick();
        until(() -> text(a, R.id.systemTemper).equals("88℉"));

        // Opened again, it keeps °F.
        first.pause().stop().destroy();
        RKActivity again = connect(open());
        run(Duration.ofSeconds(2));
        assertEquals("88℉", text(again, R.id.systemTemper));
    }

    @Test
    public void setsVoltageAndCurrentByKnobAndKeypadWithinTheLimits() throws Exception {
        RKActivity a = connect(open());
        // Input 24 V: the voltage limit is 23.00 V.
        a.findViewById(R.id.textViewUdata_3).performClick();
        turn(a, 2);
        assertEquals("0520", digits(a));
        touch(a.findViewById(R.id.setButton), 1);
        until(() -> supply.regs[8] == 520);

        a.findViewById(R.id.v_set_jianpan).performClick();
        // 30 is above the 23.00 V limit that follows from the 24 V input, so the pad shows the
        // out-of-range toast and register 8 keeps its value.
        type("30");
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(a.getString(R.string.fanwei_over), toast.getText().toString());
        // Confirming an empty pad keeps the set voltage.
        a.findViewById(R.id.v_set_jianpan).performClick();
        type("");
        assertEquals("0520", digits(a));
        a.findViewById(R.id.v_set_jianpan).performClick();
        // 12.5 V is written as 1250 in register 8, and 2.5 A as 2500 in register 9, which the
        // current digit views then show.
        type("12.5");
        until(() -> supply.regs[8] == 1250);
        a.findViewById(R.id.i_set_jianpan).performClick();
        type("2.5");
        until(() -> supply.regs[9] == 2500);
        assertEquals("2500", text(a, R.id.textViewIdata_1) + text(a, R.id.textViewIdata_2) + text(a, R.id.textViewIdata_3)
                + text(a, R.id.textViewIdata_4));
    }

    @Test
    public void anRk8009RefusesSetPointsWithMoreDecimalsThanItShows() throws Exception {
        // The model register and the device name are both set for an RK8009 before opening, so the
        // screen treats the supply as that model.
        supply.regs[0] = 61091;
        shadowOf(supply.device).setName("RK8009");
        RKActivity a = connect(open());
        a.findViewById(R.id.v_set_jianpan).performClick();
        // More decimals than this model shows are rejected: after two seconds, register 8 still
        // holds its starting 500, and register 9 still holds 1000 after 1.2345.
        type("5.1234");
        run(Duration.ofSeconds(2));
        assertEquals(500, supply.regs[8]);
        a.findViewById(R.id.i_set_jianpan).performClick();
        type("1.2345");
        run(Duration.ofSeconds(2));
        assertEquals(1000, supply.regs[9]);
    }

    @Test
    public void anRk8009WritesAPresetAboveTheRk6006Range() throws Exception {
        supply.regs[0] = 61091;
        // Register 14 is set before connecting. The preset of 70 V, 8.5 A, 75 V and 9 A is written
        // in hundredths of a volt and thousandths of an amp, landing at 0x64 to 0x67 as 7000,
        // 8500, 7500 and 9000.
        supply.regs[14] = 9000;
        shadowOf(supply.device).setName("RK8009");
        RKActivity a = connect(open());
        labelled(a, "Memory table").performClick();
        writeM5("70", "8.5", "75", "9");
        until(() -> supply.regs[0x64] == 7000 && supply.regs[0x65] == 8500 && supply.regs[0x66] == 7500
                && supply.regs[0x67] == 9000);
    }

    @Test
    public void switchesOutputSetsBacklightAndKeepsTheSlaveAddress() throws Exception {
        // The supply answers only at address 7, so nothing after this connects unless the address
        // pad sets 7.
        supply.address = 7;
        ActivityController<RKActivity> first = open();
        first.get().findViewById(R.id.sbdizhi).performClick();
        Dialog board = ShadowDialog.getLatestDialog();
        // Three deletes clear the three-digit address field before 7 is typed.
        for (int i = 0; i < 3; i++) {
            board.findViewById(R.id.delete).performClick();
        }
        board.findViewById(R.id.numbtn_7).performClick();
        board.findViewById(R.id.confirmBtn).performClick();
        RKActivity a = connect(first);

        a.findViewById(R.id.on_off_line).performClick();
        // With the output on, the readout follows the 5.00 V set point; with it off, the readout
        // drops to 00.00V.
        until(() -> supply.regs[18] == 1 && text(a, R.id.textViewUdata).equals("05.00V"));
        a.findViewById(R.id.on_off_line).performClick();
        until(() -> supply.regs[18] == 0 && text(a, R.id.textViewUdata).equals("00.00V"));

        labelled(a, "Backlight").performClick();
        // The sixth entry of the backlight list writes 5 to register 0x48, and the screen shows 5.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        until(() -> supply.regs[0x48] == 5 && text(a, R.id.systemLight).equals("5"));

        // Opened again, it shows and still talks to address 7; the pad opens on it, so confirming
        // it untouched keeps it.
        first.pause().stop().destroy();
        RKActivity again = connect(open());
        assertEquals("007", text(again, R.id.sbdizhi));
        again.findViewById(R.id.sbdizhi).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        assertEquals("007", text(again, R.id.sbdizhi));
    }

    @Test
    public void readsWritesAndRecallsMemoryGroups() throws Exception {
        RKActivity a = connect(open());
        // The call-out table first, before the group panel was ever opened: it stays open while its group read
        // (M1, registers 0x54-0x57) is answered.
        labelled(a, "Memory table").performClick();
        // Waits until the read of the group's four registers has gone out, then gives it two
        // seconds to be answered while the table stays open.
        until(() -> supply.requests.stream().anyMatch(r -> r.startsWith("01 03 00 54 00 04")));
        run(Duration.ofSeconds(2));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Write M5, then call it out.
        writeM5("10", "2", "20", "3");
        // M5's 10 V, 2 A and 3 A over-current land in registers 0x64, 0x65 and 0x67 as 1000, 2000
        // and 3000. Calling it out makes the set digits read 1000.
        until(() -> supply.regs[0x64] == 1000 && supply.regs[0x65] == 2000 && supply.regs[0x67] == 3000);
        labelled(a, "Memory table").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.callout_five).performClick();
        until(() -> digits(a).equals("1000"));

        labelled(a, "Memory group").performClick();
        // The third list item opens the group panel for registers 0x5C to 0x5F. That fits four
        // registers per group, with M1 at 0x54 and M5 at 0x64.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        TextView vRead = panel.findViewById(R.id.arr_VoltageRead);
        until(() -> vRead.getText().toString().equals("03.00V"));
        assertEquals("0.100A", ((TextView) panel.findViewById(R.id.arr_CurrentRead)).getText().toString());
        ((TextView) panel.findViewById(R.id.arr_VoltageWrite)).setText("12.5");
        ((TextView) panel.findViewById(R.id.arr_CurrentWrite)).setText("1.25");
        ((TextView) panel.findViewById(R.id.arr_OvpWrite)).setText("13");
        ((TextView) panel.findViewById(R.id.arr_OcpWrite)).setText("1.5");
        panel.findViewById(R.id.Write_Commend_Button).performClick();
        // After the write, the panel reads the group back, so its voltage shows 12.50V. OVP 13 V
        // and OCP 1.5 A are stored as 1300 and 1500.
        until(() -> vRead.getText().toString().equals("12.50V"));
        assertEquals(1300, supply.regs[0x5E]);
        assertEquals(1500, supply.regs[0x5F]);
        // Calling the group out makes its 12.50 V the set voltage, shown as 1250.
        panel.findViewById(R.id.CallOut_Commend_Button).performClick();
        until(() -> digits(a).equals("1250"));
    }

    @Test
    public void anRk6012KeepsItsHundredthsOfAnAmpInTheChartAndTheGroupPanel() throws Exception {
        // Model register and name are set for an RK6012, whose current register counts hundredths
        // of an amp: 150 is 1.50 A, and with 12.00 V that gives 18.00W.
        supply.regs[0] = 60122;
        shadowOf(supply.device).setName("RK6012");
        supply.regs[8] = 1200;
        supply.regs[9] = 150;
        supply.regs[18] = 1;
        RKActivity a = connect(open());
        // The chart's power series in the readout's watts.
        until(() -> text(a, R.id.textViewWdata).equals("18.00W"));
        a.findViewById(R.id.powerView).performClick();
        run(Duration.ofSeconds(2));
        // The chart's data is read through its mData field, and its first data set is taken as the
        // power series. The newest point must equal the readout's 18.00 W.
        ILineDataSet power = ((LineData) ReflectionHelpers.getField(a.findViewById(R.id.lineChart), "mData"))
                .getDataSetByIndex(0);
        assertEquals(18.0, power.getEntryForIndex(power.getEntryCount() - 1).getY(), 0.001);

        // The group panel writes and shows currents in hundredths of an amp.
        labelled(a, "Memory group").performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) panel.findViewById(R.id.arr_VoltageWrite)).setText("12.5");
        ((TextView) panel.findViewById(R.id.arr_CurrentWrite)).setText("2.25");
        ((TextView) panel.findViewById(R.id.arr_OvpWrite)).setText("13");
        ((TextView) panel.findViewById(R.id.arr_OcpWrite)).setText("3");
        panel.findViewById(R.id.Write_Commend_Button).performClick();
        // Currents go in hundredths here: 2.25 A is stored as 225 and 3 A as 300, and they are
        // read back as 02.25A and 03.00A.
        until(() -> supply.regs[0x5C] == 1250);
        assertEquals(225, supply.regs[0x5D]);
        assertEquals(300, supply.regs[0x5F]);
        TextView iRead = panel.findViewById(R.id.arr_CurrentRead);
        until(() -> iRead.getText().toString().equals("02.25A"));
        assertEquals("03.00A", ((TextView) panel.findViewById(R.id.arr_OcpRead)).getText().toString());
        panel.findViewById(R.id.CallOut_Commend_Button).performClick();
        // The call-out puts 2.25 A into the current digits, with the decimal point view between
        // the first and second digit.
        until(() -> (text(a, R.id.textViewIdata_1) + text(a, R.id.point2) + text(a, R.id.textViewIdata_2)
                + text(a, R.id.textViewIdata_3) + text(a, R.id.textViewIdata_4)).equals("02.25"));
    }

    @Test
    public void exportsScreenshotsAndClearsTheChart() throws Exception {
        // With output on for three seconds, the chart has samples before export.
        supply.regs[18] = 1;
        RKActivity a = connect(open());
        run(Duration.ofSeconds(3));
        FileProviderCache.clear();
        a.findViewById(R.id.btn_excel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dcexecel).performClick();
        // The workbook is written to the app's external files directory under the model name.
        File xls = new File(a.getExternalFilesDir(null), "RK6006.xls");
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        // Rows 0 and 1 are the heading, so column 1 of rows 2 and 4 holds sampled values. With
        // output on at the default set point, these are 5.0.
        assertTrue(sheet.getRows() > 4);
        // The first sample is on the first row under the header.
        assertEquals(5.0, ((NumberCell) sheet.getCell(1, 2)).getValue(), 0);
        assertEquals(5.0, ((NumberCell) sheet.getCell(1, 4)).getValue(), 0);
        // The export ends by offering the file through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());

        a.findViewById(R.id.btn_excel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dcjietu).performClick();
        // Exactly one non-empty PNG named rkchart_… must be in MyCharts under the public Pictures
        // directory.
        File[] shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCharts")
                .listFiles((dir, name) -> name.startsWith("rkchart_") && name.endsWith(".png"));
        assertEquals(1, shots.length);
        assertTrue(shots[0].length() > 0);

        a.findViewById(R.id.btn_excel).performClick();
        // Clearing needs a confirm. Exporting afterwards leaves only the two heading rows.
        ShadowDialog.getLatestDialog().findViewById(R.id.qcquxian).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmbtn).performClick();
        a.findViewById(R.id.btn_excel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dcexecel).performClick();
        assertEquals(2, Workbook.getWorkbook(xls).getSheet(0).getRows());
    }

    @Test
    public void offersNewFirmwareUntilToldNotToShowsHelpAndConfirmsLeaving() throws Exception {
        // Offering 1.50 while the supply runs 1.23 makes the screen show the update dialog, with
        // the manifest's UpdateContent as its message.
        latest = "1.50";
        ActivityController<RKActivity> first = open();
        RKActivity a = connect(first);
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Smoother knob".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The neutral button is the one that is taken as "don't show again": after reopening and
        // connecting, the server has still had only the first request.
        press(AlertDialog.BUTTON_NEUTRAL);

        a.findViewById(R.id.interStatus).performClick();
        assertEquals(InterAlertActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Back does not finish at once but asks with the quit message; only the positive button
        // finishes the activity.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.quit_message), shadowOf(leave).getMessage().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        first.pause().stop().destroy();

        connect(open());
        run(Duration.ofSeconds(2));
        assertEquals(1, firmwareServer.getRequestCount());
    }

    @Test
    public void knobStepsTheChosenDigitBothWaysAcrossNineToZeroWithinTheLimits() throws Exception {
        RKActivity a = connect(open());
        // Works on the last digit. One step back from 0500 borrows across digits to 0499, and one
        // step forward returns to 0500.
        a.findViewById(R.id.textViewUdata_4).performClick();
        turn(a, -1);
        assertEquals("0499", digits(a));
        turn(a, 1);
        assertEquals("0500", digits(a));
        // Each leftButton tap moves the chosen digit one place left: first to 0.10 V steps (0510),
        // then to 1 V steps (0610).
        touch(a.findViewById(R.id.leftButton), 1);
        turn(a, 1);
        assertEquals("0510", digits(a));
        touch(a.findViewById(R.id.leftButton), 1);
        turn(a, 1);
        assertEquals("0610", digits(a));
        // Twenty 1 V steps from 6.10 V would pass the 23.00 V limit, so the value stops at 2300.
        // Thirty steps back stop at 0000.
        turn(a, 20);
        assertEquals("2300", digits(a));
        turn(a, -30);
        assertEquals("0000", digits(a));
    }

    @Test
    public void switchesTheTemperatureUnitWhileDisconnected() {
        // Never connected, so no temperature has been read; toggling the unit shows 00℉.
        RKActivity a = open().get();
        a.findViewById(R.id.temperMode).performClick();
        assertEquals("00℉", text(a, R.id.systemTemper));
    }

    @Test
    public void leavingRightAfterTappingConnectDoesNotCrash() throws Exception {
        ActivityController<RKActivity> controller = open();
        // The connect attempt is left running while the screen is destroyed. Four more seconds of
        // ticks must pass without an exception.
        controller.get().findViewById(R.id.btn_reconnect).performClick();
        controller.pause().stop().destroy();
        run(Duration.ofSeconds(4));
    }

    @Test
    public void ignoresAReplyShorterThanFiveBytes() throws Exception {
        ActivityController<RKActivity> controller = open();
        // A broken-off piece of a frame is the first thing on the line.
        ShadowBluetoothSocket port = Shadow.extract(supply.device.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
        port.getInputStreamFeeder().write(new byte[]{1, 3, 0x60});
        // Still connecting and identifying shows the short fragment was dropped and not taken as a
        // reply.
        connect(controller);
    }
}
