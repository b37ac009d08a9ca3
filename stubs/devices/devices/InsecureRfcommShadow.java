// Test-scope shadow for android.bluetooth.BluetoothDevice: Robolectric shadows only the secure RFCOMM socket, so the
// insecure one (BluetoothChatHelper.connect(device, false)) is handed the same shadowed socket that the classic-Bluetooth
// device stand-ins feed.
package devices;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;

@Implements(BluetoothDevice.class)
public class InsecureRfcommShadow extends ShadowBluetoothDevice {
    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        return createRfcommSocketToServiceRecord(uuid);
    }
}
