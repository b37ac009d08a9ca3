/*
 * Stand-in for the Espressif BluFi library (lib-blufi-android 2.3.x API): the device's status
 * reply after configure. Built from the payload of a 0x04 message from the device (framing: see
 * BlufiClient): [op mode] [station state: 0 = connected to the Wi-Fi] [SSID bytes...].
 */
package blufi.espressif.response;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class BlufiStatusResponse {
    private final int opMode;
    private final int staConnectionStatus;
    private final String staSSID;

    public BlufiStatusResponse(byte[] payload) {
        opMode = payload[0] & 0xFF;
        staConnectionStatus = payload[1] & 0xFF;
        staSSID = new String(Arrays.copyOfRange(payload, 2, payload.length), StandardCharsets.UTF_8);
    }

    public boolean isStaConnectWifi() {
        return staConnectionStatus == 0;
    }

    public String generateValidInfo() {
        return "OpMode: " + opMode + "\nStation connect Wi-Fi: " + isStaConnectWifi() + "\nStation SSID: " + staSSID;
    }
}
