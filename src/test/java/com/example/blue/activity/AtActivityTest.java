/*
 * Robolectric tests that drive AtActivity through its views and check the outcome on At25Device,
 * whose received and sent lists and setting getters the assertions read. setUp fixes the default
 * time zone, gives WifiManager a connection to HomeNet and starts the activity for an AT25 at
 * 127.0.0.1. tearDown stops the shared TCP client's polling and heartbeat, releases the client,
 * closes the device and restores the zone. The link runs on other threads, so the tests wait with
 * waitFor, which keeps draining the main looper until a condition holds or fifteen seconds pass.
 */
package com.example.blue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.blue.FileProviderCache;
import com.example.blue.R;
import com.example.blue.connection.TcpClientTool;
import com.example.blue.ui.AtLightDialog;
import com.example.blue.ui.ClearChartDialog;
import com.example.blue.ui.CustomChartDialog;
import com.example.blue.ui.ResetWifiDialog;
import com.example.blue.utils.TcpClientToolManager;
import com.jaygoo.widget.RangeSeekBar;

import java.io.File;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import devices.At25Device;
import jxl.Sheet;
import jxl.Workbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/** Every job on the AT25 screen, opened as DeviceglFragment opens it, against the AT25 stand-in on 127.0.0.1:8080. */
@RunWith(RobolectricTestRunner.class)
public class AtActivityTest {
    /**
     * Saved so that tearDown can restore the JVM-wide default, which setUp and the time-zone test
     * both change.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Replaced in aRefusedConnectCanBeTriedAgain, so tearDown closes whichever instance is
     * current.
     */
    private At25Device device;
    private AtActivity at;

    @Before
    public void setUp() throws Exception {
        // A fixed zone makes the time-zone message predictable: Shanghai is UTC+8, which the
        // activity sends as GMT-8.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        device = new At25Device("HomeNet", "secret");
        Context ctx = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        // This connection gives the info row and the Wi-Fi screen their network name, HomeNet, as
        // asserted below.
        shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        Intent intent = new Intent(ctx, AtActivity.class);
        intent.putExtra("Device", "AT25");
        intent.putExtra("ipAddress", "127.0.0.1");
        // The tests open the link themselves by clicking connectBtn.
        at = Robolectric.buildActivity(AtActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TcpClientTool client = TcpClientToolManager.getClient("at25TcpClient");
        // Null-checked because a test can end before any client was registered under this key.
        if (client != null) {
            client.stopSendSensorData();
            client.stopHeartCheck();
            client.release();
        }
        device.close();
        TimeZone.setDefault(zone);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is fifteen seconds of wall-clock time. Each round drains the main looper
        // first, so results posted by background threads are applied before the condition is
        // checked.
        for (long end = System.nanoTime() + 15_000_000_000L; System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The short sleep gives the socket threads time to run between rounds.
            Thread.sleep(10);
        }
        // fail throws, so a timeout ends the test rather than letting it go on.
        fail("timed out");
    }

    private String text(int id) {
        return ((TextView) at.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        at.findViewById(id).performClick();
    }

    private boolean lit(int color) {
        // The connect icon's state is read from its tint: the icon's filter must equal an SRC_ATOP
        // filter of the given colour, green when linked and white when not.
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                .equals(((ImageView) at.findViewById(R.id.connectBtn)).getColorFilter());
    }

    private void connect() throws InterruptedException {
        click(R.id.connectBtn);
        // The serial number label is filled from the device's reply, so a match shows the exchange
        // has finished and not just that the socket is open.
        waitFor(() -> device.serialNumber().equals(text(R.id.productSn)));
    }

    private Intent nextStarted(Activity from) throws InterruptedException {
        // peek leaves the intent queued and get removes it, so each intent is returned once.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Picks a row by its text in the city picker's list dialog. */
    private static void pick(String name) {
        // Each pick opens the next level's list, so successive calls read the province, city and
        // district lists in turn.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter rows = dialog.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i).toString().equals(name)) {
                shadowOf(dialog).clickOnItem(i);
                // Idling runs the work the item click posted before the next list is looked up.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no " + name);
    }

    private long readings() {
        // Counts only lines with "Current:" and exactly two fields. "Current:1.750,Voltage:9.50"
        // counts; "Current:0.900" and the three-field line do not. malformedReadingsAreIgnored
        // compares this count with the chart's sample count.
        return device.sent().stream().filter(s -> s.startsWith("Current:") && s.split(",").length == 2).count();
    }

    @Test
    public void connectSendsTimeZoneAndInformationRequestThenPollsAndDisconnects() throws Exception {
        connect();
        // Once polling has begun, the time zone and the information request must already have been
        // received.
        waitFor(() -> device.received().contains("RD=Sensor:?"));
        assertEquals("GMT-8", device.timeZone());
        assertTrue(device.received().contains("RD=Information:?"));
        assertTrue(lit(Color.GREEN));

        click(R.id.connectBtn);
        // Tapping connect while linked asks for confirmation; the positive button drops the link.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> device.linkCount() == 0);
        assertTrue(lit(Color.WHITE));
    }

    @Test
    public void aSecondTapWhileConnectingOpensNoSecondLink() throws Exception {
        // The first tap starts a connect, and connect() taps again while it is under way; the
        // device must still see only one link.
        click(R.id.connectBtn);
        connect();
        waitFor(() -> device.received().contains("RD=Sensor:?"));
        assertEquals(1, device.linkCount());
        assertTrue(lit(Color.GREEN));
    }

    @Test
    public void aRefusedConnectCanBeTriedAgain() throws Exception {
        device.close();
        click(R.id.connectBtn);
        // The refusal comes back as a message on the main looper.
        for (int i = 0; i < 1500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        device = new At25Device("HomeNet", "secret");
        connect();
        assertTrue(lit(Color.GREEN));
    }

    @Test
    public void readingsReachGaugesChartAndDeviceInfoIsShown() throws Exception {
        connect();
        waitFor(() -> {
            // Done when two or more samples are charted and both gauges show the latest line.
            // substring(8) drops the 8-character "Current:" or "Voltage:" label, so
            // "Current:1.750,Voltage:9.50" must show as 1.750A and 9.50V.
            String last = device.sent().get(device.sent().size() - 1);
            return at.timeList.size() >= 2 && last.startsWith("Current:")
                    && text(R.id.A).equals(last.split(",")[0].substring(8) + "A")
                    && text(R.id.V).equals(last.split(",")[1].substring(8) + "V");
        });
        String v = text(R.id.V).replace("V", "");
        // The gauge text and the newest voltage entry must parse to the same float.
        assertEquals(Float.parseFloat(v), at.voltageEntries.get(at.voltageEntries.size() - 1).getY(), 0f);
        // Each data set holds one entry per timestamp.
        assertEquals(at.timeList.size(), at.voltageDataSet.getEntryCount());
        assertEquals(at.timeList.size(), at.currentDataSet.getEntryCount());
        assertEquals("V" + device.version(), text(R.id.firmwareVersion));
        assertEquals("AT25", text(R.id.productModel));
        assertEquals("127.0.0.1", text(R.id.ipAddress));
        assertEquals("HomeNet", text(R.id.wifiName));
    }

    @Test
    public void backlightShowsTheDeviceLevelAndSendsTheChosenOne() throws Exception {
        connect();
        click(R.id.brightLine);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AtLightDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The device reports 60, which AtLightDialog places at stop 50. Stop 75 is 80 percent: the
        // label changes at once, and the value reaches the device later.
        assertEquals("60%", ((TextView) dialog.findViewById(R.id.lightValue)).getText().toString());
        ((RangeSeekBar) dialog.findViewById(R.id.lightSeekbar)).setProgress(75);
        assertEquals("80%", ((TextView) dialog.findViewById(R.id.lightValue)).getText().toString());
        waitFor(() -> "80".equals(device.backLight()));
        dialog.dismiss();

        click(R.id.brightLine);
        // Reopening builds a new dialog, which must start from the level the device now holds.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals("80%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lightValue)).getText().toString());
    }

    @Test
    public void rotateAndNextPageWaitForTheDeviceOk() throws Exception {
        connect();
        click(R.id.rotateLine);
        // The second tap comes before the device's OK and is dropped, so rotation ends at 1.
        click(R.id.rotateLine);
        click(R.id.nextLine);
        // Locked until the device's OK: keep tapping "next page" until one gets through.
        waitFor(() -> {
            if (device.page() >= 1) {
                return true;
            }
            // Each failed check taps again; taps made while locked send nothing, as the single
            // FilpPage count below shows.
            click(R.id.nextLine);
            return false;
        });
        // Two OKs in all: one for the rotation and one for the page.
        waitFor(() -> device.sent().stream().filter("OK"::equals).count() == 2);
        assertEquals(1, device.rotation());
        assertEquals(1, device.page());
        assertEquals(1, device.received().stream().filter("RD=FilpPage:"::equals).count());
    }

    @Test
    public void languageAsksTheDeviceAndAtLangActivitySendsTheChoice() throws Exception {
        connect();
        click(R.id.langLine);
        Intent intent = nextStarted(at);
        assertEquals(AtLangActivity.class.getName(), intent.getComponent().getClassName());
        // The device's current code, 0, goes to AtLangActivity; choosing English and saving sends
        // 1.
        assertEquals("0", intent.getStringExtra("langStr"));
        AtLangActivity lang = Robolectric.buildActivity(AtLangActivity.class, intent).setup().get();
        lang.findViewById(R.id.EnglishView).performClick();
        lang.findViewById(R.id.baocun).performClick();
        waitFor(() -> "1".equals(device.language()));
        assertTrue(lang.isFinishing());
    }

    @Test
    public void atCityActivitySendsProvinceThenCityOnTheDeviceOk() throws Exception {
        connect();
        click(R.id.cityLine);
        Intent intent = nextStarted(at);
        assertEquals(AtCityActivity.class.getName(), intent.getComponent().getClassName());
        AtCityActivity city = Robolectric.buildActivity(AtCityActivity.class, intent).setup().get();
        city.findViewById(R.id.chooseArea).performClick();
        // The province goes to the device without the 省 suffix, and the district fills the city
        // slot without the 区 suffix: 湖南省 gives 湖南 and 岳麓区 gives 岳麓.
        pick("湖南省");
        pick("长沙市");
        pick("岳麓区");
        city.findViewById(R.id.sendBtn).performClick();
        waitFor(() -> device.city() != null);
        assertEquals("湖南", device.province());
        assertEquals("岳麓", device.city());
    }

    @Test
    public void inlinePickerSendsItsOwnDistrictAndSendBeforeConnectIsIgnored() throws Exception {
        click(R.id.chooseArea);
        pick("广东省");
        pick("深圳市");
        pick("南山区");
        // Sending before connect reaches nothing. After connect, the same choice, still held by
        // the inline picker, is sent.
        click(R.id.sendBtn);
        connect();
        click(R.id.sendBtn);
        waitFor(() -> device.city() != null);
        assertEquals("广东", device.province());
        assertEquals("南山", device.city());
    }

    @Test
    public void wifiScreenShowsTheNetworkAndResetDropsTheLink() throws Exception {
        connect();
        click(R.id.wifiLine);
        Intent intent = nextStarted(at);
        assertEquals(AtWifiActivity.class.getName(), intent.getComponent().getClassName());
        AtWifiActivity wifi = Robolectric.buildActivity(AtWifiActivity.class, intent).setup().get();
        assertEquals("HomeNet", ((TextView) wifi.findViewById(R.id.wifiInfo)).getText().toString());
        wifi.findViewById(R.id.resetWifiBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ResetWifiDialog);
        // Confirming makes the device clear its SSID and password, reply RD=ResetWiFi:OK and drop
        // the link; the icon turns white and the Wi-Fi screen finishes.
        dialog.findViewById(R.id.confirmbtn).performClick();
        waitFor(() -> device.linkCount() == 0 && lit(Color.WHITE));
        assertNull(device.ssid());
        assertNull(device.password());
        assertTrue(device.sent().contains("RD=ResetWiFi:OK"));
        assertTrue(wifi.isFinishing());
    }

    @Test
    public void exportScreenshotAndClearFromTheChartMenu() throws Exception {
        connect();
        waitFor(() -> at.timeList.size() >= 2);
        int samples = at.timeList.size();
        FileProviderCache.clear();
        click(R.id.btn_excel);
        ShadowDialog.getLatestDialog().findViewById(R.id.dcexecel).performClick();
        Sheet sheet = Workbook.getWorkbook(new File(at.getExternalFilesDir(null), "AT25.xls")).getSheet(0);
        assertEquals("AT25", sheet.getName());
        // Two rows come before the data, so the first sample is on row 2. Column 1 holds its
        // voltage, which is compared with the voltage field of the first reading.
        assertEquals(2 + samples, sheet.getRows());
        String first = device.sent().stream().filter(s -> s.startsWith("Current:")).findFirst().get();
        assertEquals(Double.parseDouble(first.split(",")[1].substring(8)), Double.parseDouble(sheet.getCell(1, 2).getContents()), 1e-9);
        // After writing the file, the export starts a chooser to share it.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(at).getNextStartedActivity().getAction());

        click(R.id.btn_excel);
        ShadowDialog.getLatestDialog().findViewById(R.id.dcjietu).performClick();
        // The screenshot is saved under Pictures/MyCharts with the at25chart_ prefix.
        File[] shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCharts").listFiles();
        assertNotNull(shots);
        assertTrue(shots.length > 0 && shots[0].getName().startsWith("at25chart_") && shots[0].length() > 0);

        click(R.id.btn_excel);
        CustomChartDialog menu = (CustomChartDialog) ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.qcquxian).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ClearChartDialog);
        // Confirming empties the time and voltage lists, and voltageEntries keeps exactly one
        // entry.
        confirm.findViewById(R.id.confirmbtn).performClick();
        assertTrue(at.timeList.isEmpty() && at.voltageArray.isEmpty());
        assertEquals(1, at.voltageEntries.size());
    }

    @Test
    public void sixSecondsOfSilenceDropTheLink() throws Exception {
        connect();
        assertTrue(lit(Color.GREEN));
        // The device stops answering; the link must drop, and only after more than five seconds.
        device.setSilent(true);
        long start = System.nanoTime();
        // The watchdog runs on its own executor against the wall clock, so this waits in real time.
        waitFor(() -> device.linkCount() == 0 && lit(Color.WHITE));
        assertTrue(System.nanoTime() - start > 5_000_000_000L);
    }

    @Test
    public void malformedReadingsAreIgnored() throws Exception {
        connect();
        device.setSilent(true);
        int heard = device.received().size();
        waitFor(() -> device.received().size() > heard); // any reply under way has gone out
        // Only the last of these four lines has exactly two fields. Waiting for its 9.50V shows
        // that the lines before it changed neither gauge, added no samples and left the link up.
        device.sendRaw("Current:0.900");
        device.sendRaw("Current:0.9,Voltage:5,Power:4.5");
        device.sendRaw("noise");
        device.sendRaw("Current:1.750,Voltage:9.50");
        waitFor(() -> "9.50V".equals(text(R.id.V)));
        assertEquals("1.750A", text(R.id.A));
        assertEquals(readings(), at.timeList.size());
        assertTrue(lit(Color.GREEN));
    }

    @Test
    public void timeZoneIsTheNegatedWholeHourOffset() {
        // The whole-hour offset with the sign flipped: Kolkata, UTC+5:30, gives GMT-5 because the
        // half hour is dropped, and Caracas, UTC-4, gives GMT+4.
        String[][] cases = {{"Asia/Shanghai", "GMT-8"}, {"UTC", "GMT+0"}, {"Asia/Kolkata", "GMT-5"}, {"America/Caracas", "GMT+4"}};
        for (String[] c : cases) {
            TimeZone.setDefault(TimeZone.getTimeZone(c[0]));
            // The zone id is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], AtActivity.convertAndroidTimeZoneToPosix());
        }
    }
}
