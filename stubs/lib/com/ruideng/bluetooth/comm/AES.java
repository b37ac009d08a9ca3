/*
 * Stand-in for the maker's com.ruideng.bluetooth.comm.AES: decrypts the TC66C-type meter's
 * 192-byte poll replies. The meter encrypts each reply with AES-256 in ECB mode, no padding, under
 * one static 32-byte key (the key below). The key argument the callers build (hex text of frame
 * bytes 48..63) is not a usable AES key; it is not used.
 */
package com.ruideng.bluetooth.comm;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    private static final int FRAME_LENGTH = 192;

    private static final byte[] METER_KEY = {
            (byte) 0x58, (byte) 0x21, (byte) 0xfa, (byte) 0x56, (byte) 0x01, (byte) 0xb2, (byte) 0xf0, (byte) 0x26,
            (byte) 0x87, (byte) 0xff, (byte) 0x12, (byte) 0x04, (byte) 0x62, (byte) 0x2a, (byte) 0x4f, (byte) 0xb0,
            (byte) 0x86, (byte) 0xf4, (byte) 0x02, (byte) 0x60, (byte) 0x81, (byte) 0x6f, (byte) 0x9a, (byte) 0x0b,
            (byte) 0xa7, (byte) 0xf1, (byte) 0x06, (byte) 0x61, (byte) 0x9a, (byte) 0xb8, (byte) 0x72, (byte) 0x88
    };

    /** Decrypts the first frame in data (192 bytes, or all whole 16-byte blocks of a shorter input). */
    public static byte[] Decrypt(byte[] data, String key) throws Exception {
        int length = Math.min(data.length, FRAME_LENGTH) / 16 * 16;
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(METER_KEY, "AES"));
        return cipher.doFinal(data, 0, length);
    }
}
