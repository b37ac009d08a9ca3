package com.example.blue.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.blue.bean.CkDevice;
import com.example.blue.bean.DeviceInfo;
import com.example.blue.bean.RdDevice;
import com.example.blue.bean.RkDevice;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device page pairs list positions with cards and edits rows by id; these are the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDatabaseHelperTest {
    private DeviceDatabaseHelper helper;

    @Before
    public void setUp() {
        helper = new DeviceDatabaseHelper(RuntimeEnvironment.getApplication());
        helper.addDevice("UM25C", "00:11:22:33:44:55", "UM25C");
        helper.addDevice("AT25", "192.168.1.20", "AT25");
        helper.addRdDevice("RD6006", "192.168.1.30", "AA:BB:CC:DD:EE:01");
        helper.addRdDevice("RD6012", "192.168.1.31", "AA:BB:CC:DD:EE:02");
        helper.addRkDevice("RK6006", "00:11:22:33:44:66", "RK6006");
        helper.addRkDevice("RK6012", "00:11:22:33:44:77", "RK6012");
        helper.addCkDevice("CK01", "00:11:22:33:44:88");
        helper.addCkDevice("CK01", "00:11:22:33:44:99");
    }

    @After
    public void tearDown() {
        helper.close();
    }

    @Test
    public void addsComeBackInOrderWithTheirFieldsAndAddressLists() {
        List<DeviceInfo> meters = helper.getDevices();
        assertEquals(2, meters.size());
        assertEquals("UM25C", meters.get(0).getName());
        assertEquals("AT25", meters.get(1).getName());
        assertEquals("192.168.1.20", meters.get(1).getAddress());
        assertEquals("AT25", meters.get(1).getModel());
        assertNull(meters.get(1).getNotes());
        assertEquals(Arrays.asList("00:11:22:33:44:55", "192.168.1.20"), helper.getAllAddress());

        List<RdDevice> rd = helper.getRdDevices();
        assertEquals(2, rd.size());
        assertEquals("RD6006", rd.get(0).getName());
        assertEquals("RD6012", rd.get(1).getName());
        assertEquals("192.168.1.31", rd.get(1).getIpaddress());
        assertEquals("AA:BB:CC:DD:EE:02", rd.get(1).getWkad());

        List<RkDevice> rk = helper.getRkDevices();
        assertEquals(Arrays.asList("RK6006", "RK6012"), Arrays.asList(rk.get(0).getName(), rk.get(1).getName()));
        assertEquals("RK6012", rk.get(1).getModel());
        assertEquals(Arrays.asList("00:11:22:33:44:66", "00:11:22:33:44:77"), helper.getAllRkAddress());

        List<CkDevice> ck = helper.getCkDevices();
        assertEquals(2, ck.size());
        assertEquals("CK01", ck.get(1).getName());
        assertEquals(Arrays.asList("00:11:22:33:44:88", "00:11:22:33:44:99"), helper.getAllCkAddress());

        // A second helper (another screen) sees the same rows.
        DeviceDatabaseHelper other = new DeviceDatabaseHelper(RuntimeEnvironment.getApplication());
        assertEquals(2, other.getAllDevices().size());
        other.close();
    }

    @Test
    public void noteUpdateAndDeleteHitOnlyTheRowWithThatId() {
        int m0 = helper.getDevices().get(0).getId(), m1 = helper.getDevices().get(1).getId();
        helper.updateNotes(m1, "bench");
        assertNull(helper.getNotesById(m0));
        assertEquals("bench", helper.getNotesById(m1));
        helper.deleteDevice(m0);
        assertEquals(1, helper.getDevices().size());
        assertEquals(m1, helper.getDevices().get(0).getId());
        assertEquals(Arrays.asList("192.168.1.20"), helper.getAllAddress());

        int r0 = helper.getRdDevices().get(0).getId(), r1 = helper.getRdDevices().get(1).getId();
        helper.updateRdNotes(r0, "left");
        assertEquals("left", helper.getRdNotesById(r0));
        assertNull(helper.getRdNotesById(r1));
        helper.deleteRdDevice(r1);
        assertEquals(1, helper.getRdDevices().size());
        assertEquals(r0, helper.getRdDevices().get(0).getId());

        int k0 = helper.getRkDevices().get(0).getId(), k1 = helper.getRkDevices().get(1).getId();
        helper.updateRkNotes(k1, "lab");
        assertNull(helper.getRkNotesById(k0));
        assertEquals("lab", helper.getRkNotesById(k1));
        helper.deleteRkDevice(k0);
        assertEquals(Arrays.asList("00:11:22:33:44:77"), helper.getAllRkAddress());

        int c0 = helper.getCkDevices().get(0).getId(), c1 = helper.getCkDevices().get(1).getId();
        helper.updateCkNotes(c0, "desk");
        assertEquals("desk", helper.getCkNotesById(c0));
        assertNull(helper.getCkNotesById(c1));
        helper.deleteCkDevice(c0);
        assertEquals(Arrays.asList("00:11:22:33:44:99"), helper.getAllCkAddress());

        // Ids are not reused: a new row after a delete goes to the end with a fresh id.
        helper.addDevice("UM34C", "00:11:22:33:44:AA", "UM34C");
        List<DeviceInfo> meters = helper.getDevices();
        assertEquals("UM34C", meters.get(1).getName());
        assertEquals(true, meters.get(1).getId() > m1);
    }

    @Test
    public void atIpSlaveAddressAndRdInfoChangeTheNamedRow() {
        int m1 = helper.getDevices().get(1).getId();
        helper.updateAtIp(m1, "192.168.1.99");
        assertEquals(Arrays.asList("00:11:22:33:44:55", "192.168.1.99"), helper.getAllAddress());

        int r1 = helper.getRdDevices().get(1).getId();
        helper.updateRdSheAd(r1, "005");
        helper.updateRdInfo(r1, "00012345", "V1.32");
        RdDevice first = helper.getRdDevices().get(0);
        RdDevice second = helper.getRdDevices().get(1);
        assertEquals("005", second.getShead());
        assertEquals("00012345", second.getXulie());
        assertEquals("V1.32", second.getGujian());
        assertEquals("192.168.1.31", second.getIpaddress());
        assertEquals("", first.getShead());
        assertEquals("", first.getXulie());
        assertEquals("", first.getGujian());
    }
}
