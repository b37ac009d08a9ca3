package com.example.blue.bean;

/**
 * One row of the meters table (USB testers, TC66C, AT25/TC65). For AT25/TC65 the address is the
 * device's IP, for the others its Bluetooth MAC.
 */
public class DeviceInfo {
    private int id;
    private String name;
    private String address;
    private String model;
    private String notes;

    public DeviceInfo(int id, String name, String address, String model, String notes) {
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
