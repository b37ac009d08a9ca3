package com.example.blue.common;

/**
 * Builds Modbus-RTU frames: the bytes of a hex request followed by its CRC-16/MODBUS
 * (polynomial 0xA001 reflected, initial value 0xFFFF), low byte first.
 */
public class CRC16 {

    /**
     * "010300000030" gives 01 03 00 00 00 30 45 DE. The text must hold hex digit pairs with no
     * separators.
     */
    public static byte[] getSendBuf(String hex) {
        int length = hex.length() / 2;
        byte[] frame = new byte[length + 2];
        for (int i = 0; i < length; i++) {
            frame[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= frame[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 1) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc >>= 1;
                }
            }
        }
        frame[length] = (byte) (crc & 0xFF);
        frame[length + 1] = (byte) ((crc >> 8) & 0xFF);
        return frame;
    }
}
