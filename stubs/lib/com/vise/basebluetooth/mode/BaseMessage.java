/* Stand-in for BaseBluetooth (xiaoyaoyou1212/BluetoothChat, library module): a received message as CommandHelper.unpackData gives it. */
package com.vise.basebluetooth.mode;

public class BaseMessage {
    public BaseMessage(String msgContent) {
    }
}
