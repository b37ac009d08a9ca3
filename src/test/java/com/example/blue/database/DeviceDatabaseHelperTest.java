/*
 * Builds the helper on the Robolectric application context and seeds two RK rows and two CK rows
 * before each test, then closes it after. The test reads the ids the database assigned and checks
 * that a note update or a delete given one id changes that row and leaves its neighbour alone.
 */
package com.example.blue.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device page edits rows by id; the RK and CK note edits and the RK delete, which no screen test makes. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDatabaseHelperTest {
    private DeviceDatabaseHelper helper;

    @Before
    public void setUp() {
        helper = new DeviceDatabaseHelper(RuntimeEnvironment.getApplication());
        helper.addRkDevice("RK6006", "00:11:22:33:44:66", "RK6006");
        helper.addRkDevice("RK6012", "00:11:22:33:44:77", "RK6012");
        // Both CK rows carry the name CK01 and differ only by address, so only the row id tells
        // them apart.
        helper.addCkDevice("CK01", "00:11:22:33:44:88");
        helper.addCkDevice("CK01", "00:11:22:33:44:99");
    }

    @After
    public void tearDown() {
        helper.close();
    }

    @Test
    public void noteUpdateAndDeleteHitOnlyTheRowWithThatId() {
        // The ids are read back from the lists rather than assumed, so the test holds whatever ids
        // the database assigns.
        int k0 = helper.getRkDevices().get(0).getId(), k1 = helper.getRkDevices().get(1).getId();
        helper.updateRkNotes(k1, "lab");
        // A row whose notes were never set reads back as null, not as an empty string.
        assertNull(helper.getRkNotesById(k0));
        assertEquals("lab", helper.getRkNotesById(k1));
        helper.deleteRkDevice(k0);
        // Only the RK6012 address is left, which shows the delete removed exactly one row.
        assertEquals(Arrays.asList("00:11:22:33:44:77"), helper.getAllRkAddress());

        int c0 = helper.getCkDevices().get(0).getId(), c1 = helper.getCkDevices().get(1).getId();
        helper.updateCkNotes(c0, "desk");
        assertEquals("desk", helper.getCkNotesById(c0));
        assertNull(helper.getCkNotesById(c1));
    }
}
