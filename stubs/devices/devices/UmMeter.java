// Stand-in for a UM24C, UM25C or UM34C USB tester on classic Bluetooth: a device named after its model that answers
// discovery, accepts pairing and, on the serial-port (RFCOMM) link, answers each poll byte 0xF0 with a 130-byte
// big-endian frame of its readings in the model's units. It reaches the app through Robolectric's Bluetooth shadows;
// radio() plays the phone's Bluetooth stack for it (found and bond broadcasts, the link's bytes), so call it while
// waiting. Use with @Config(shadows = InsecureRfcommShadow.class).
package devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;

public class UmMeter {
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public final BluetoothDevice device;
    private final int modelId;
    /** mV per voltage unit of the frame. */
    private final int voltageUnit;
    /** 0.1 mA per current unit of the frame. */
    private final int currentUnit;

    // The readings: what the meter measures now (steps of 10 mV and 1 mA, which every model can carry).
    public int millivolts = 5000;
    public int tenthMilliamps = 10000;
    public int celsius = 25;
    public int dPlusMillivolts = 600;
    public int dMinusMillivolts = 20;
    public long milliwatts = 5000;
    /** Frames sent so far. */
    public int answers;

    private boolean found;
    private boolean bondAnnounced;
    private BluetoothSocket link;

    /** model is "UM24C", "UM25C" or "UM34C"; the device is BluetoothAdapter's for address. */
    public UmMeter(String model, String address) {
        if (model.equals("UM25C")) {
            modelId = 0x09C9;
            voltageUnit = 1;
            currentUnit = 1;
        } else {
            modelId = model.equals("UM24C") ? 0x0963 : 0x0D4C;
            voltageUnit = 10;
            currentUnit = 10;
        }
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(model);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
        // Pairing is accepted: createBond() leaves the device bonded.
        shadowOf(device).setCreatedBond(true);
    }

    /**
     * One turn of the radio: while the adapter discovers, this meter is found once; once the app has bonded it, the
     * bond change is broadcast once; a link the app hung up is let go; each 0xF0 waiting on the link is answered with
     * a frame.
     */
    public void radio(Context context) throws IOException {
        if (BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
            if (!found) {
                found = true;
                Intent intent = new Intent(BluetoothDevice.ACTION_FOUND);
                intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
                intent.putExtra(BluetoothDevice.EXTRA_NAME, device.getName());
                context.sendBroadcast(intent);
            }
        } else {
            found = false;
        }
        if (device.getBondState() == BluetoothDevice.BOND_BONDED && !bondAnnounced) {
            bondAnnounced = true;
            Intent intent = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            intent.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED);
            intent.putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING);
            context.sendBroadcast(intent);
        }
        serve();
        for (int i = polls(); i > 0; i--) {
            send(frame());
        }
    }

    /** When the app hangs up, the port listens again: the next connection gets a fresh socket. */
    private void serve() throws IOException {
        BluetoothSocket socket = socket();
        if (socket.isConnected()) {
            link = socket;
        } else if (socket == link) {
            shadowOf(socket).getInputStreamFeeder().close();
            ShadowBluetoothDevice.reset();
            link = null;
        }
    }

    /** True when the app has read everything sent on the link. */
    public boolean delivered() throws IOException {
        return socket().getInputStream().available() == 0;
    }

    /** Reads what the app has written on the link and counts the poll bytes in it. */
    public int polls() throws IOException {
        InputStream in = shadowOf(socket()).getOutputStreamSink();
        int count = 0;
        while (in.available() > 0) {
            if (in.read() == 0xF0) {
                count++;
            }
        }
        return count;
    }

    /** Writes bytes to the app over the link. */
    public void send(byte[] bytes) throws IOException {
        shadowOf(socket()).getInputStreamFeeder().write(bytes);
        shadowOf(socket()).getInputStreamFeeder().flush();
    }

    /** The readings go out as the answer to one poll. */
    public byte[] frame() {
        answers++;
        byte[] f = new byte[130];
        put(f, 0, 2, modelId);
        put(f, 2, 2, millivolts / voltageUnit);
        put(f, 4, 2, tenthMilliamps / currentUnit);
        put(f, 6, 4, milliwatts);
        put(f, 10, 2, celsius);
        put(f, 12, 2, celsius * 9 / 5 + 32);
        put(f, 96, 2, dPlusMillivolts / 10);
        put(f, 98, 2, dMinusMillivolts / 10);
        put(f, 122, 4, (long) millivolts * 100 / tenthMilliamps);
        return f;
    }

    /** Robolectric hands every RFCOMM connection the same shadowed socket. */
    private BluetoothSocket socket() throws IOException {
        return device.createRfcommSocketToServiceRecord(SERIAL_PORT);
    }

    private static void put(byte[] f, int offset, int length, long value) {
        for (int i = length - 1; i >= 0; i--) {
            f[offset + i] = (byte) value;
            value >>= 8;
        }
    }
}
