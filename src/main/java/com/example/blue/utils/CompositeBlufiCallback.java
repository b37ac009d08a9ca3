/*
 * Forwards BluFi client events to a list of registered callbacks, so several listeners can observe
 * one client through a single BlufiCallback. Each overridden method loops over the list in
 * registration order and passes its arguments through unchanged. The list is static, so callbacks
 * added through any instance are shared by all instances. A callback keeps receiving events until
 * removeCallback is called with the same object.
 */
package com.example.blue.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClient;
import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.response.BlufiVersionResponse;

import java.util.ArrayList;
import java.util.List;

public  class CompositeBlufiCallback extends BlufiCallback {
    /**
     * Adding or removing a callback from inside a forwarded event throws
     * ConcurrentModificationException, because the for-each loops iterate this list directly.
     */
    private static List<BlufiCallback> callbacks = new ArrayList<>();
    /**
     * Public static flag that starts as false; nothing in this class reads or changes it.
     */
    public static boolean isCkConnected =false;
    public void addCallback(BlufiCallback callback) {
        // Duplicates are allowed, so adding the same callback twice makes it receive each event
        // twice.
        callbacks.add(callback);
    }

    public void removeCallback(BlufiCallback callback) {
        // Removes only the first matching entry, so a callback added twice still gets events once
        // after one removal.
        callbacks.remove(callback);
    }

    @Override
    public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service, BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
        // If one callback throws, the exception leaves the loop and the callbacks after it miss
        // this event.
        for (BlufiCallback callback : callbacks) {
            callback.onGattPrepared(client, gatt, service, writeChar, notifyChar);
        }
    }

    // 其他方法类似
    @Override
    public void onError(BlufiClient client, int errCode) {
        for (BlufiCallback callback : callbacks) {
            callback.onError(client, errCode);
        }
    }
    @Override
    public  void  onNegotiateSecurityResult(BlufiClient client, int status) {
        for (BlufiCallback callback : callbacks) {
            callback.onNegotiateSecurityResult(client, status);
        }
    }
    @Override
    public  void  onPostConfigureParams(BlufiClient client, int status) {
        for (BlufiCallback callback : callbacks) {
            callback.onPostConfigureParams(client, status);
        }
    }

    @Override
    public  void  onDeviceVersionResponse(BlufiClient client, int status, BlufiVersionResponse response){
        for (BlufiCallback callback : callbacks) {
            callback.onDeviceVersionResponse(client, status, response);
        }
    };
    @Override
    public  void  onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response){
        for (BlufiCallback callback : callbacks) {
            callback.onDeviceStatusResponse(client, status, response);
        }
    };

    @Override
    public  void  onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results){
        for (BlufiCallback callback : callbacks) {
            callback.onDeviceScanResult(client, status, results);
        }
    };
    @Override
    public  void  onPostCustomDataResult(BlufiClient client, int status, byte[] data){
        for (BlufiCallback callback : callbacks) {
            callback.onPostCustomDataResult(client, status, data);
        }
    };
    @Override
    public  void  onReceiveCustomData(BlufiClient client, int status, byte[] data){
        for (BlufiCallback callback : callbacks) {
            callback.onReceiveCustomData(client, status, data);
        }
    };

}
