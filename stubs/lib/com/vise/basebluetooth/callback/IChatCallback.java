/* Stand-in for BaseBluetooth (xiaoyaoyou1212/BluetoothChat, library module): events of a BluetoothChatHelper link, all delivered on the main thread. */
package com.vise.basebluetooth.callback;

import com.vise.basebluetooth.common.State;

public interface IChatCallback<T> {
    void connectStateChange(State state);

    void writeData(T data, int writeCount);

    /** One chunk as it came off the socket; readCount is its length. */
    void readData(T data, int readCount);

    void setDeviceName(String deviceName);

    void showMessage(String message, int code);
}
