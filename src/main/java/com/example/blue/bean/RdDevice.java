package com.example.blue.bean;

/**
 * Holds one device record: an int id, a name, an IP address string, notes, four more string fields
 * and an int xuhao, with a getter and setter for each. The two constructors differ only in whether
 * xuhao is passed; the shorter one leaves it at the int default of 0. No value is checked or
 * converted, so nulls and any string format are stored as given.
 */
public class RdDevice {
    private int id;
    private String name;
    private String ipaddress;
    private String notes;

    private String xulie;
    private String shead;
    private String wkad;
    private String gujian;

    private int xuhao;
    public RdDevice(int id, String name, String ipaddress, String notes, String xulie, String shead, String wkad, String gujian, int xuhao) {
        this.id = id;
        this.name = name;
        this.ipaddress = ipaddress;
        this.notes = notes;
        this.xulie = xulie;
        this.shead = shead;
        this.wkad = wkad;
        this.gujian = gujian;
        this.xuhao = xuhao;
    }
    /**
     * xuhao stays 0 here; callers wanting another value set it afterwards with setXuhao.
     */
    public RdDevice(int id, String name, String ipaddress, String notes, String xulie, String shead, String wkad, String gujian) {
        this.id = id;
        this.name = name;
        this.ipaddress = ipaddress;
        this.notes = notes;
        this.xulie = xulie;
        this.shead = shead;
        this.wkad = wkad;
        this.gujian = gujian;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIpaddress() {
        return this.ipaddress;
    }

    /**
     * The address is stored as plain text with no format check.
     */
    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }
    public String getNotes() {
        return this.notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getXulie() {
        return this.xulie;
    }

    public void setXulie(String xulie) {
        this.xulie = xulie;
    }

    public String getShead() {
        return this.shead;
    }

    public void setShead(String shead) {
        this.shead = shead;
    }
    public String getWkad() {
        return this.wkad;
    }

    public void setWkad(String wkad) {
        this.wkad = wkad;
    }

    public String getGujian() {
        return this.gujian;
    }

    public void setGujian(String gujian) {
        this.gujian = gujian;
    }

    public int getXuhao() {
        return this.xuhao;
    }

    public void setXuhao(int xuhao) {
        this.xuhao = xuhao;
    }
}
