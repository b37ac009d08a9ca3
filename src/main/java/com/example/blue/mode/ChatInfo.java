package com.example.blue.mode;

import com.vise.basebluetooth.mode.BaseMessage;

/**
 * One line of the Bluetooth chat log: a message and whether this side sent it.
 */
public class ChatInfo {
    private BaseMessage message;
    private boolean send;

    public BaseMessage getMessage() {
        return this.message;
    }

    public void setMessage(BaseMessage message) {
        this.message = message;
    }

    public boolean isSend() {
        return this.send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }
}
