package com.example.blue;

import android.app.Application;

import com.rdtc.fastble.BleManager;
import com.xuexiang.xui.XUI;

/**
 * One-time set-up of the libraries: FastBle before any scan or connection, XUI before
 * ResUtils.getString is used.
 */
public class BlueApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BleManager.getInstance().init(this);
        XUI.init(this);
    }
}
