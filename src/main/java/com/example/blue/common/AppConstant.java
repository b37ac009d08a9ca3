package com.example.blue.common;

/**
 * Constant define.
 * 常量定义
 */
public class AppConstant {
    //访问好友信息的键值
    public final static String FRIEND_INFO = "friendInfo";
}
