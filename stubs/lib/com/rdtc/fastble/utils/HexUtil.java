/* Stand-in for FastBle 2.4.0 (Jasonchenlijian/FastBle, renamed com.rdtc.fastble): hex text helpers. */
package com.rdtc.fastble.utils;

public class HexUtil {

    /** "6267" -> {0x62, 0x67}; either case; null for null or empty text. */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.isEmpty()) {
            return null;
        }
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hexString.charAt(2 * i), 16);
            int low = Character.digit(hexString.charAt(2 * i + 1), 16);
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }
}
