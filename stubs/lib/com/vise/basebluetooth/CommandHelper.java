/* Stand-in for BaseBluetooth (xiaoyaoyou1212/BluetoothChat, library module): turns received bytes into a BaseMessage. */
package com.vise.basebluetooth;

import com.vise.basebluetooth.mode.BaseMessage;

import java.io.UnsupportedEncodingException;

public class CommandHelper {

    /** The whole chunk, read as UTF-8 text. */
    public static BaseMessage unpackData(byte[] data) throws UnsupportedEncodingException {
        return new BaseMessage(new String(data, "UTF-8"));
    }
}
