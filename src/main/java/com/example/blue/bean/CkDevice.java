package com.example.blue.bean;

/**
 * One row of the CK table: a CK01 desk clock reached over BLE at address.
 */
public class CkDevice {
    private int id;
    private String name;
    private String address;
    private String notes;

    public CkDevice(int id, String name, String address, String notes) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.notes = notes;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getAddress() {
        return this.address;
    }

    public String getNotes() {
        return this.notes;
    }
}
