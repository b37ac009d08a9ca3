/* Stand-in for FastBle 2.4.0 (Jasonchenlijian/FastBle, renamed com.rdtc.fastble): write results, on the main thread. */
package com.rdtc.fastble.callback;

import com.rdtc.fastble.exception.BleException;

public abstract class BleWriteCallback {

    /** One packet acknowledged: current counts from 1 to total; justWrite is that packet. */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
