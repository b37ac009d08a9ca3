/* Stand-in for BaseBluetooth (xiaoyaoyou1212/BluetoothChat, library module): link states reported by BluetoothChatHelper. */
package com.vise.basebluetooth.common;

public enum State {
    STATE_NONE,
    STATE_LISTEN,
    STATE_CONNECTING,
    STATE_CONNECTED
}
