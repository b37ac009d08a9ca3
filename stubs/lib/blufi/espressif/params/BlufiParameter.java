/* Stand-in for the Espressif BluFi library (lib-blufi-android 2.3.x API): GATT UUIDs of a BluFi device and the Wi-Fi op mode used by configure. */
package blufi.espressif.params;

import java.util.UUID;

public final class BlufiParameter {
    public static final UUID UUID_SERVICE = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_WRITE_CHARACTERISTIC = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_NOTIFICATION_CHARACTERISTIC = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_NOTIFICATION_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Station mode: the device joins the Wi-Fi network given by SSID and password. */
    public static final int OP_MODE_STA = 1;

    private BlufiParameter() {
    }
}
