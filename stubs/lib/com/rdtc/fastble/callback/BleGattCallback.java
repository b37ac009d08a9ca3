/* Stand-in for FastBle 2.4.0 (Jasonchenlijian/FastBle, renamed com.rdtc.fastble): connection events, on the main thread. */
package com.rdtc.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.rdtc.fastble.data.BleDevice;
import com.rdtc.fastble.exception.BleException;

public abstract class BleGattCallback {

    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    /** Connected and services discovered. */
    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    /** isActiveDisConnected: the link was ended by BleManager.disconnect. */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
