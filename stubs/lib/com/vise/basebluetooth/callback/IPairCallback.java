/* Stand-in for BaseBluetooth (xiaoyaoyou1212/BluetoothChat, library module): bond-state events from PairBroadcastReceiver. */
package com.vise.basebluetooth.callback;

public interface IPairCallback {
    void unBonded();

    void bonding();

    void bonded();

    void bondFail();
}
