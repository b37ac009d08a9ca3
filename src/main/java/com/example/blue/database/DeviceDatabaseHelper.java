/*
 * Keeps four SQLite tables, each with an autoincrement id. Each group has methods to add, list,
 * read and set notes, and delete. The shared private helpers at the end build the SQL from the
 * table and column constants and bind the id as a query argument. Each query and update gets its
 * database from getReadableDatabase or getWritableDatabase, and every cursor is closed in a
 * finally block. The DeviceInfoDao methods forward to the meters methods.
 */
package com.example.blue.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.blue.Dao.DeviceInfoDao;
import com.example.blue.bean.CkDevice;
import com.example.blue.bean.DeviceInfo;
import com.example.blue.bean.RdDevice;
import com.example.blue.bean.RkDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved devices, one table per group: meters (USB testers, TC66C, AT25/TC65), RD, RK and CK.
 * The constructor does not touch the context, so the helper can be built in a field initializer
 * before onCreate; the database is opened on the first query. Every list comes back in insertion
 * (id) order, because the device page pairs list positions with card positions. An RD row's slave
 * address, serial number and firmware start empty (not null): the RD info dialog hides empty ones.
 */
public class DeviceDatabaseHelper extends SQLiteOpenHelper implements DeviceInfoDao {

    /**
     * onCreate runs only when this file does not yet exist. A schema change needs DATABASE_VERSION
     * raised, and onUpgrade then receives the old and new numbers.
     */
    private static final String DATABASE_NAME = "devices.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * These names are concatenated straight into SQL text by every query below.
     */
    private static final String TABLE_METERS = "meters";
    private static final String TABLE_RD = "RD";
    private static final String TABLE_RK = "RK";
    private static final String TABLE_CK = "CK";

    public DeviceDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The address column holds either a MAC or an IP, depending on the model (see DeviceInfo).
        db.execSQL("CREATE TABLE " + TABLE_METERS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT, address TEXT, model TEXT, notes TEXT)");
        // Only xulie, shead and gujian have a default of ''. wkad, notes and xuhao start as NULL
        // unless an insert sets them.
        db.execSQL("CREATE TABLE " + TABLE_RD + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT, ipaddress TEXT, notes TEXT, xulie TEXT DEFAULT '', shead TEXT DEFAULT '',"
                + " wkad TEXT, gujian TEXT DEFAULT '', xuhao INTEGER)");
        // The RK table has the same columns as the meters table.
        db.execSQL("CREATE TABLE " + TABLE_RK + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT, address TEXT, model TEXT, notes TEXT)");
        // The CK table has no model column, which is why CkDevice has no model.
        db.execSQL("CREATE TABLE " + TABLE_CK + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT, address TEXT, notes TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---------------------------------------------------------------- meters

    public void addDevice(String name, String address, String model) {
        // notes is not put, so it stays NULL until updateNotes. No check or constraint stops the
        // same address from being stored twice.
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("address", address);
        values.put("model", model);
        getWritableDatabase().insert(TABLE_METERS, null, values);
    }

    public List<DeviceInfo> getDevices() {
        List<DeviceInfo> list = new ArrayList<>();
        // The column order matches the DeviceInfo constructor arguments. ORDER BY id keeps
        // insertion order, because ids only grow.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, name, address, model, notes FROM " + TABLE_METERS + " ORDER BY id", null);
        try {
            while (cursor.moveToNext()) {
                list.add(new DeviceInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * BleListAdapter uses this to mark scanned meters as saved. AT25/TC65 rows contribute their
     * IPs here, since the IP is in the same column.
     */
    public ArrayList<String> getAllAddress() {
        return getColumn(TABLE_METERS, "address");
    }

    public String getNotesById(int id) {
        return getNotes(TABLE_METERS, id);
    }

    public void updateNotes(int id, String notes) {
        setColumn(TABLE_METERS, id, "notes", notes);
    }

    public void deleteDevice(int id) {
        delete(TABLE_METERS, id);
    }

    /** Stores a new IP as the address of an AT25/TC65 row. */
    public void updateAtIp(int id, String ip) {
        // The row is matched by id alone and its model is not checked.
        setColumn(TABLE_METERS, id, "address", ip);
    }

    @Override
    public void insertDevice(DeviceInfo device) {
        // The id and notes of the given object are not used. The row gets a fresh autoincrement id
        // and NULL notes.
        addDevice(device.getName(), device.getAddress(), device.getModel());
    }

    @Override
    public List<DeviceInfo> getAllDevices() {
        return getDevices();
    }

    // ---------------------------------------------------------------- RD

    public void addRdDevice(String name, String ipaddress, String wkad) {
        // Leaving out xulie, shead and gujian lets them take their '' defaults, which the RD info
        // dialog relies on.
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("ipaddress", ipaddress);
        values.put("wkad", wkad);
        getWritableDatabase().insert(TABLE_RD, null, values);
    }

    public List<RdDevice> getRdDevices() {
        List<RdDevice> list = new ArrayList<>();
        // The nine columns are in RdDevice constructor order, with xuhao as the only integer read.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, name, ipaddress, notes, xulie, shead, wkad, gujian, xuhao FROM " + TABLE_RD
                        + " ORDER BY id", null);
        try {
            while (cursor.moveToNext()) {
                list.add(new RdDevice(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5),
                        cursor.getString(6), cursor.getString(7), cursor.getInt(8)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public String getRdNotesById(int id) {
        return getNotes(TABLE_RD, id);
    }

    public void updateRdNotes(int id, String notes) {
        setColumn(TABLE_RD, id, "notes", notes);
    }

    public void deleteRdDevice(int id) {
        delete(TABLE_RD, id);
    }

    /** Stores the slave (Modbus) address of an RD row. */
    public void updateRdSheAd(int id, String shead) {
        setColumn(TABLE_RD, id, "shead", shead);
    }

    /** Stores the serial number and firmware version of an RD row. */
    public void updateRdInfo(int id, String xulie, String gujian) {
        // Both values go in one update, so the serial number and firmware change together.
        ContentValues values = new ContentValues();
        values.put("xulie", xulie);
        values.put("gujian", gujian);
        // An id with no row updates zero rows and raises no error.
        getWritableDatabase().update(TABLE_RD, values, "id = ?", new String[]{String.valueOf(id)});
    }

    // ---------------------------------------------------------------- RK

    public void addRkDevice(String name, String address, String model) {
        // Same shape as addDevice for meters, with notes left NULL.
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("address", address);
        values.put("model", model);
        getWritableDatabase().insert(TABLE_RK, null, values);
    }

    public List<RkDevice> getRkDevices() {
        List<RkDevice> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, name, address, model, notes FROM " + TABLE_RK + " ORDER BY id", null);
        try {
            while (cursor.moveToNext()) {
                list.add(new RkDevice(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public List<String> getAllRkAddress() {
        return getColumn(TABLE_RK, "address");
    }

    public String getRkNotesById(int id) {
        return getNotes(TABLE_RK, id);
    }

    public void updateRkNotes(int id, String notes) {
        setColumn(TABLE_RK, id, "notes", notes);
    }

    public void deleteRkDevice(int id) {
        delete(TABLE_RK, id);
    }

    // ---------------------------------------------------------------- CK

    public void addCkDevice(String name, String address) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("address", address);
        getWritableDatabase().insert(TABLE_CK, null, values);
    }

    public List<CkDevice> getCkDevices() {
        List<CkDevice> list = new ArrayList<>();
        // Four columns in CkDevice constructor order, oldest first.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, name, address, notes FROM " + TABLE_CK + " ORDER BY id", null);
        try {
            while (cursor.moveToNext()) {
                list.add(new CkDevice(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public List<String> getAllCkAddress() {
        return getColumn(TABLE_CK, "address");
    }

    public String getCkNotesById(int id) {
        return getNotes(TABLE_CK, id);
    }

    public void updateCkNotes(int id, String notes) {
        setColumn(TABLE_CK, id, "notes", notes);
    }

    public void deleteCkDevice(int id) {
        delete(TABLE_CK, id);
    }

    // ---------------------------------------------------------------- shared

    private ArrayList<String> getColumn(String table, String column) {
        // A row whose column is NULL adds a null entry to the list. The list keeps one entry per
        // row, so duplicate addresses repeat.
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT " + column + " FROM " + table + " ORDER BY id", null);
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Null when no row has that id. */
    private String getNotes(String table, int id) {
        // moveToFirst is false for an unknown id. A row whose notes were never set also yields
        // null.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT notes FROM " + table + " WHERE id = ?", new String[]{String.valueOf(id)});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private void setColumn(String table, int id, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // The count of changed rows returned by update is discarded. An unknown id silently
        // changes nothing.
        getWritableDatabase().update(table, values, "id = ?", new String[]{String.valueOf(id)});
    }

    private void delete(String table, int id) {
        // AUTOINCREMENT does not reuse a deleted id, so rows added later still sort after the
        // older ones.
        getWritableDatabase().delete(table, "id = ?", new String[]{String.valueOf(id)});
    }
}
