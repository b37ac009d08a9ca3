/* Stand-in for BaseBluetooth (xiaoyaoyou1212/BluetoothChat, library module): maps BluetoothDevice.ACTION_BOND_STATE_CHANGED broadcasts to IPairCallback; the caller registers it for that action. */
package com.vise.basebluetooth.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vise.basebluetooth.callback.IPairCallback;

public class PairBroadcastReceiver extends BroadcastReceiver {
    private final IPairCallback pairCallback;

    public PairBroadcastReceiver(IPairCallback pairCallback) {
        this.pairCallback = pairCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
        int previous = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
        if (state == BluetoothDevice.BOND_BONDED) {
            pairCallback.bonded();
        } else if (state == BluetoothDevice.BOND_BONDING) {
            pairCallback.bonding();
        } else if (state == BluetoothDevice.BOND_NONE) {
            // Back to "none" straight from "bonding" means the pairing failed.
            if (previous == BluetoothDevice.BOND_BONDING) {
                pairCallback.bondFail();
            } else {
                pairCallback.unBonded();
            }
        }
    }
}
