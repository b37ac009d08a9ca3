package com.example.blue.utils;

/**
 * Byte helpers for the BLE (BluFi) screens.
 */
public class EspUtils {

    /**
     * Hex text of the bytes for the logs, two upper-case digits per byte separated by spaces,
     * e.g. {0x0D, 0x0A} gives "0D 0A".
     */
    public static String bytes2String(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(String.format("%02X", bytes[i]));
        }
        return builder.toString();
    }
}
