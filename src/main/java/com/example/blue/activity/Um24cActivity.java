package com.example.blue.activity;

/**
 * UM24C screen: MainActivity with the UM24C's model id, voltage in 10 mV and current in mA.
 */
public class Um24cActivity extends MainActivity {
    public Um24cActivity() {
        super(0x0963, "UM24C", 10, 10);
    }
}
