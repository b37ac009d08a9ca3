/* Stand-in for FastBle 2.4.0 (Jasonchenlijian/FastBle, renamed com.rdtc.fastble): indication events, on the main thread. */
package com.rdtc.fastble.callback;

import com.rdtc.fastble.exception.BleException;

public abstract class BleIndicateCallback {

    public abstract void onIndicateSuccess();

    public abstract void onIndicateFailure(BleException exception);

    /** One indication's value. */
    public abstract void onCharacteristicChanged(byte[] data);
}
