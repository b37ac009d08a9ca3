/* Stand-in for BaseBluetooth (xiaoyaoyou1212/BluetoothChat, library module): a received message as CommandHelper.unpackData gives it. */
package com.vise.basebluetooth.mode;

public class BaseMessage {
    private final String msgContent;

    public BaseMessage(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgContent() {
        return msgContent;
    }
}
