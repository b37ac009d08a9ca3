/* Stand-in for FastBle 2.4.0 (Jasonchenlijian/FastBle, renamed com.rdtc.fastble): LE scan events, on the main thread. */
package com.rdtc.fastble.callback;

import com.rdtc.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /** Every advertisement received, repeats included. */
    public void onLeScan(BleDevice bleDevice) {
    }

    /** Each device once per scan. */
    public abstract void onScanning(BleDevice bleDevice);

    /** The scan ended (time up or cancelScan); the list holds each device found once. */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
