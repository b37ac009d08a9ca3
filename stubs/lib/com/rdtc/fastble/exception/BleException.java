/* Stand-in for FastBle 2.4.0 (Jasonchenlijian/FastBle, renamed com.rdtc.fastble): why a BLE operation failed. */
package com.rdtc.fastble.exception;

/**
 * Unlike FastBle's, offers no getCode or getDescription accessors.
 */
public class BleException {
    public static final int ERROR_CODE_TIMER = 100;
    public static final int ERROR_CODE_GATT = 101;
    public static final int ERROR_CODE_OTHER = 102;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "'}";
    }
}
