package com.example.blue.activity;

/**
 * UM34C screen: MainActivity with the UM34C's model id, voltage in 10 mV and current in mA.
 */
public class MainActivityUm34c extends MainActivity {
    public MainActivityUm34c() {
        super(0x0D4C, "UM34C", 10, 10);
    }
}
