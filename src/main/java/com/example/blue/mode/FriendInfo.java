package com.example.blue.mode;

import java.io.Serializable;

/**
 * The peer of a Bluetooth chat, passed between screens under AppConstant.FRIEND_INFO.
 */
public class FriendInfo implements Serializable {
    private String friendNickName;

    public String getFriendNickName() {
        return this.friendNickName;
    }
}
