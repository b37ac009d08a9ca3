/*
 * Robolectric tests that seed DeviceDatabaseHelper with rows of four kinds, start HomeActivity,
 * and check three things: the cards it builds in four TableLayout grids, the Intent each card
 * starts, and the dialogs behind the card menu. Each test reads cards through cards(), which walks
 * a table's rows in order, so a card's index is its position in the grid. Steps that post work to
 * the main looper are followed by idle(). tap() and menu() return what the activity started or
 * showed last, so a test reads each result before the next tap.
 */
package com.example.blue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.blue.R;
import com.example.blue.bean.DeviceInfo;
import com.example.blue.bean.RdDevice;
import com.example.blue.database.DeviceDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home screen as the app starts it: saved devices as cards, a card's screen, the card menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The meter, RK and CK cards must start intents carrying these addresses, which the tests read
     * back from the parcelable BluetoothDevice extra.
     */
    private static final String UM25C_MAC = "00:11:22:33:44:55";
    private static final String UM34C_MAC = "00:11:22:33:44:56";
    private static final String RK_MAC = "00:11:22:33:44:66";
    private static final String CK_MAC = "00:11:22:33:44:88";

    /**
     * The application context Robolectric runs the activity under; the helper opened on it holds
     * the rows the activity shows, as the card counts in the tests require.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private DeviceDatabaseHelper db;
    private HomeActivity home;

    /** What the add screens save: meters UM25C, AT25, UM34C; RD6012 (id 2, its RD6006 row deleted) and
     *  a fresh RD6018; RK6006; CK01. */
    @Before
    public void seed() {
        // Rows are written before buildActivity(...).setup(), because the tests expect the cards
        // on first display with no refresh step.
        db = new DeviceDatabaseHelper(app);
        db.addDevice("UM25C", UM25C_MAC, "UM25C");
        db.addDevice("AT25", "192.168.1.20", "AT25");
        db.addDevice("UM34C", UM34C_MAC, "UM34C");
        // Row id 1 is the first meter added, UM25C, so its card, first in the meter grid, shows
        // the note "desk".
        db.updateNotes(1, "desk");
        db.addRdDevice("RD6006", "192.168.1.30", "AA:BB:CC:DD:EE:01");
        db.addRdDevice("RD6012", "192.168.1.31", "AA:BB:CC:DD:EE:02");
        db.addRdDevice("RD6018", "192.168.1.32", "AA:BB:CC:DD:EE:03");
        // Deleting id 1 leaves RD rows 2 and 3, so a test can tell a row id from a card position:
        // card 0 must pass rdid 2.
        db.deleteRdDevice(1);
        // Row 2 gets slave address "1", a serial and a firmware string for the info dialog; row 3
        // keeps none of them, for the never-connected case.
        db.updateRdSheAd(2, "1");
        db.updateRdInfo(2, "00012345", "V1.20");
        db.addRkDevice("RK6006", RK_MAC, "RK6006");
        db.addCkDevice("CK01", CK_MAC);
        // setup() drives create, start and resume; idle() then runs whatever those steps posted to
        // the main looper.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
    }

    @After
    public void close() {
        // Closes the helper opened in seed, since each test builds a new one.
        db.close();
    }

    @Test
    public void savedDevicesShowAsCardsInTheirGroups() {
        // Three meters share the USB grid (UM25C and UM34C by MAC, AT25 by IP); the RD grid holds
        // only ids 2 and 3.
        assertEquals(3, cards(R.id.homeUSBTable).size());
        assertEquals(2, cards(R.id.homeRDTable).size());
        assertEquals(1, cards(R.id.homeRKTable).size());
        assertEquals(1, cards(R.id.homeCKTable).size());
        for (int id : new int[]{R.id.usbText, R.id.rdText, R.id.rkText, R.id.ckText}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        // With saved devices present, the second add button stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.add_device_button2).getVisibility());
        assertEquals("desk", note(cards(R.id.homeUSBTable).get(0)));
    }

    @Test
    public void aCardOpensItsScreenWithTheExtrasOfItsRow() {
        // The target depends on the row's model: MainActivity gets a BluetoothDevice extra, while
        // AtActivity gets the name and IP as plain strings.
        Intent um25c = tap(cards(R.id.homeUSBTable).get(0));
        assertEquals(MainActivity.class.getName(), um25c.getComponent().getClassName());
        assertEquals(UM25C_MAC, um25c.<BluetoothDevice>getParcelableExtra("Device").getAddress());

        Intent at25 = tap(cards(R.id.homeUSBTable).get(1));
        assertEquals(AtActivity.class.getName(), at25.getComponent().getClassName());
        assertEquals("AT25", at25.getStringExtra("Device"));
        assertEquals("192.168.1.20", at25.getStringExtra("ipAddress"));

        // The first RD card is the row with id 2: RDActivity edits the row rdid names.
        Intent rd = tap(cards(R.id.homeRDTable).get(0));
        assertEquals(RDActivity.class.getName(), rd.getComponent().getClassName());
        assertEquals(2, rd.getIntExtra("rdid", -1));
        assertEquals("RD6012", rd.getStringExtra("rdname"));

        Intent rk = tap(cards(R.id.homeRKTable).get(0));
        assertEquals(RKActivity.class.getName(), rk.getComponent().getClassName());
        assertEquals("RK6006", rk.getStringExtra("submodel"));
        assertEquals(RK_MAC, rk.<BluetoothDevice>getParcelableExtra("Device").getAddress());

        Intent ck = tap(cards(R.id.homeCKTable).get(0));
        assertEquals(CkActivity.class.getName(), ck.getComponent().getClassName());
        assertEquals(CK_MAC, ck.getStringExtra("macaddress"));
        assertEquals(CK_MAC, ck.<BluetoothDevice>getParcelableExtra("Device").getAddress());
    }

    @Test
    public void noteEditChangesTheCardAndTheRow() {
        // The notes dialog of RD row 2 starts empty because seed set no RD note; after confirm,
        // both the card text and row 2 change, and row 3 keeps a null note.
        Dialog dialog = menu(cards(R.id.homeRDTable).get(0), R.id.notesLine);
        EditText text = dialog.findViewById(R.id.noteText);
        assertEquals("", text.getText().toString());
        text.setText("bench 2");
        dialog.findViewById(R.id.confirmbtn).performClick();
        idle();
        assertEquals("bench 2", note(cards(R.id.homeRDTable).get(0)));
        assertEquals("bench 2", db.getRdNotesById(2));
        assertNull(db.getRdNotesById(3));
    }

    @Test
    public void aNotePastTheLimitIsCut() {
        // 16 "bytes": ASCII counts 1, other characters 2.
        Dialog dialog = menu(cards(R.id.homeUSBTable).get(0), R.id.notesLine);
        EditText text = dialog.findViewById(R.id.noteText);
        assertEquals("desk", text.getText().toString());
        // Counting toward the 16-byte limit: the first three CJK characters make 6, ab makes 8,
        // the next three make 14 and cd makes 16; e would make 17, so it and everything after it
        // are dropped.
        text.setText("工作台ab工作台cdefgh");
        assertEquals("工作台ab工作台cd", text.getText().toString());
        // At the limit, a replacement as long as the text it replaces still fits.
        text.getText().replace(8, 10, "xy");
        dialog.findViewById(R.id.confirmbtn).performClick();
        idle();
        // The confirmed note is stored under meter row 1 and shown on that same card.
        assertEquals("工作台ab工作台xy", db.getNotesById(1));
        assertEquals("工作台ab工作台xy", note(cards(R.id.homeUSBTable).get(0)));
    }

    @Test
    public void deleteRemovesTheCardAndRowAndPacksTheGrid() {
        // The card views are held before the delete; assertEquals on a View compares identity, so
        // the checks below prove that the remaining cards were moved, not rebuilt.
        View um25c = cards(R.id.homeUSBTable).get(0);
        View at25 = cards(R.id.homeUSBTable).get(1);
        View um34c = cards(R.id.homeUSBTable).get(2);
        menu(um25c, R.id.deleteLine).findViewById(R.id.confirmbtn).performClick();
        idle();
        TableLayout usb = home.findViewById(R.id.homeUSBTable);
        // After UM25C goes, AT25 and UM34C pack into the first row, and the second row stays in
        // the table with no cards.
        assertEquals(at25, ((TableRow) usb.getChildAt(0)).getChildAt(0));
        assertEquals(um34c, ((TableRow) usb.getChildAt(0)).getChildAt(1));
        assertEquals(0, ((TableRow) usb.getChildAt(1)).getChildCount());
        List<String> names = new ArrayList<>();
        for (DeviceInfo d : db.getDevices()) {
            names.add(d.getName());
        }
        assertEquals(List.of("AT25", "UM34C"), names);
        // The remaining cards still open their own devices.
        assertEquals(UM34C_MAC, tap(um34c).<BluetoothDevice>getParcelableExtra("Device").getAddress());

        // The last CK01 goes: the group disappears.
        menu(cards(R.id.homeCKTable).get(0), R.id.deleteLine).findViewById(R.id.confirmbtn).performClick();
        idle();
        // Deleting the only CK row hides both the group heading and its grid.
        assertEquals(0, db.getCkDevices().size());
        assertEquals(View.GONE, home.findViewById(R.id.ckText).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.homeCKTable).getVisibility());
    }

    @Test
    public void infoShowsTheStoredDetails() {
        // The meter info dialog shows the row's name, with its MAC as the address.
        Dialog meter = menu(cards(R.id.homeUSBTable).get(0), R.id.infoLine);
        assertEquals("UM25C", ((TextView) meter.findViewById(R.id.nameText)).getText().toString());
        assertEquals(UM25C_MAC, ((TextView) meter.findViewById(R.id.addressText)).getText().toString());
        meter.dismiss();

        // For RD row 2, the address field shows the slave address "1" set in seed, next to the
        // serial and firmware from updateRdInfo.
        Dialog rd = menu(cards(R.id.homeRDTable).get(0), R.id.infoLine);
        assertEquals("RD6012", ((TextView) rd.findViewById(R.id.nameText)).getText().toString());
        assertEquals("1", ((TextView) rd.findViewById(R.id.addressText)).getText().toString());
        assertEquals("00012345", ((TextView) rd.findViewById(R.id.xuLieText)).getText().toString());
        assertEquals("V1.20", ((TextView) rd.findViewById(R.id.guJianText)).getText().toString());
        rd.dismiss();

        // A fresh RD row, never connected: only the name shows.
        Dialog fresh = menu(cards(R.id.homeRDTable).get(1), R.id.infoLine);
        assertEquals("RD6018", ((TextView) fresh.findViewById(R.id.nameText)).getText().toString());
        // The three lower lines are hidden rather than shown empty.
        assertEquals(View.GONE, fresh.findViewById(R.id.secondLinear).getVisibility());
        assertEquals(View.GONE, fresh.findViewById(R.id.thirdLinear).getVisibility());
        assertEquals(View.GONE, fresh.findViewById(R.id.forthLinear).getVisibility());
    }

    @Test
    public void theManualOpensTheModelsPdfInTheBrowser() {
        // Confirming the manual line starts a browser ACTION_VIEW whose PDF name is the RK row's
        // model.
        menu(cards(R.id.homeRKTable).get(0), R.id.instrLine).findViewById(R.id.confirmbtn).performClick();
        idle();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.vendor.example/inst/RK6006.pdf", browser.getDataString());
    }

    @Test
    public void ipEditAfterADeleteChangesTheAt25Address() {
        // Deleting UM25C first moves AT25 to index 0, so the IP edit must reach the AT25 row and
        // not whichever row sat at its old position.
        menu(cards(R.id.homeUSBTable).get(0), R.id.deleteLine).findViewById(R.id.confirmbtn).performClick();
        idle();
        View at25 = cards(R.id.homeUSBTable).get(0);
        Dialog dialog = menu(at25, R.id.updateIpLine);
        EditText ip = dialog.findViewById(R.id.ipText);
        assertEquals("192.168.1.20", ip.getText().toString());
        ip.setText("192.168.1.50");
        dialog.findViewById(R.id.confirmbtn).performClick();
        idle();
        // The new address reaches the row, the card's intent extra and the info dialog alike.
        assertEquals("192.168.1.50", db.getDevices().get(0).getAddress());
        assertEquals("192.168.1.50", tap(at25).getStringExtra("ipAddress"));
        Dialog info = menu(at25, R.id.infoLine);
        assertEquals("192.168.1.50", ((TextView) info.findViewById(R.id.addressText)).getText().toString());
        // The card after it still opens its own device.
        assertEquals(UM34C_MAC, tap(cards(R.id.homeUSBTable).get(1))
                .<BluetoothDevice>getParcelableExtra("Device").getAddress());
    }

    /** The group's cards in grid order. */
    private List<View> cards(int tableId) {
        // Each child of the table is a TableRow; rows are read top to bottom and cards left to
        // right, so an empty row adds nothing.
        TableLayout table = home.findViewById(tableId);
        List<View> cards = new ArrayList<>();
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                cards.add(row.getChildAt(c));
            }
        }
        return cards;
    }

    private static String note(View card) {
        // textView7 is the view on the card that holds the row's note.
        return ((TextView) card.findViewById(R.id.textView7)).getText().toString();
    }

    private Intent tap(View card) {
        card.performClick();
        idle();
        // getNextStartedActivity removes the intent it returns from the queue, so each tap's
        // intent can be read only once.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Opens the card's menu, taps one line and returns the dialog it shows. */
    private Dialog menu(View card, int line) {
        // cardbtnArea opens the card's popup menu, which is then found as the application's latest
        // popup window.
        card.findViewById(R.id.cardbtnArea).performClick();
        idle();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(line).performClick();
        idle();
        // getLatestDialog gives the last dialog shown in this test, so a line that opens no dialog
        // would hand back an earlier one.
        return ShadowDialog.getLatestDialog();
    }

    private static void idle() {
        // Runs every task due on the paused main looper, where Robolectric queues posted work.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
