package com.example.blue.bean;

/**
 * One row of the RK table: an RK power supply reached over classic Bluetooth at address.
 */
public class RkDevice {
    private int id;
    private String name;
    private String address;
    private String model;
    private String notes;

    public RkDevice(int id, String name, String address, String model, String notes) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.model = model;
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

    public String getModel() {
        return this.model;
    }

    public String getNotes() {
        return this.notes;
    }
}
