// Stand-in for an RK-series bench supply (RK6006, RK6012, RK6018, RK6006H, RK8009) as the app sees it over classic
// Bluetooth: a named classic device that shows up while the adapter discovers (ACTION_FOUND), bonds when asked
// (ACTION_BOND_STATE_CHANGED), and once paired, on its RFCOMM serial port answers Modbus RTU requests (03 read, 06 write one,
// 16 write many; CRC-16/MODBUS, low byte first) addressed to it, from its own register table. Writes are kept, so later
// reads show them: 0x12 switches the output (then Vout/Iout follow the set values), 0x13 recalls memory group n
// (registers 0x50 + 4n: V, I, OVP, OCP) into the set values. Taking a link takes it 1 s (of the looper clock).
// step() does one round of all this on the test thread.
package devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.SystemClock;

import com.example.blue.common.CRC16;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

public class RkSupply {
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public final BluetoothDevice device;
    public final int[] regs = new int[0x80];
    public int address = 1;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private boolean announced;
    private int bondState = BluetoothDevice.BOND_NONE;
    private BluetoothSocket socket;
    private boolean linked;
    private long calledAt = -1;
    /** Every whole request received, as hex ("01 03 00 00 00 30 45 DE"). */
    public final List<String> requests = new ArrayList<>();

    /** model: register 0 (60066 RK6006, 60122 RK6012, 60182 RK6018, 60067 RK6006H, 61091 RK8009). */
    public RkSupply(String mac, String name, int model) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadow.setCreatedBond(true);
        regs[0] = model;
        regs[2] = 12345;        // serial number, 32 bits (regs 1-2)
        regs[3] = 123;          // firmware 1.23
        regs[5] = 31;           // 31 °C
        regs[7] = 88;           // 88 °F
        regs[8] = 500;          // set 5.00 V
        regs[9] = 1000;         // set current (1.000 A on the 0.001 A models)
        regs[14] = 2400;        // input 24.00 V
        regs[0x48] = 3;         // backlight
        for (int n = 0; n < 10; n++) {
            regs[0x50 + 4 * n] = 100 * n;
            regs[0x51 + 4 * n] = 100;
            regs[0x52 + 4 * n] = 6000;
            regs[0x53 + 4 * n] = 5000;
        }
    }

    /** The link drops: the broadcast the system sends when the ACL connection ends. */
    public void disconnect() {
        send(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
    }

    /** Switched off: the serial link ends. */
    public void powerOff() throws IOException {
        if (socket != null) {
            ((ShadowBluetoothSocket) Shadow.extract(socket)).getInputStreamFeeder().close();
        }
    }

    /** One round: answers a running discovery, reports a bond change, and once paired serves the serial port. */
    public void step() throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.isDiscovering() && !announced) {
            send(new Intent(BluetoothDevice.ACTION_FOUND));
        }
        announced = adapter.isDiscovering();
        if (device.getBondState() != bondState) {
            Intent bond = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            bond.putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, bondState);
            bondState = device.getBondState();
            send(bond.putExtra(BluetoothDevice.EXTRA_BOND_STATE, bondState));
        }
        if (bondState == BluetoothDevice.BOND_BONDED) {
            serve();
        }
    }

    private void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    /**
     * Answers one whole request, and only once the app has read the previous answer, so each answer is one chunk.
     * When the app hangs up, the port listens again: the next connection gets a fresh socket.
     */
    private void serve() throws IOException {
        if (socket != null && linked && !socket.isConnected()) {
            powerOff();
            ShadowBluetoothDevice.reset();
            socket = null;
            linked = false;
            calledAt = -1;
            received.reset();
        }
        if (socket == null) {
            socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
            ((ShadowBluetoothSocket) Shadow.extract(socket)).blockConnect();
        }
        ShadowBluetoothSocket port = Shadow.extract(socket);
        if (!linked && socket.isConnected()) {
            if (calledAt < 0) {
                calledAt = SystemClock.uptimeMillis();
            } else if (SystemClock.uptimeMillis() - calledAt >= 1000) {
                port.unblockConnect();
                linked = true;
            }
        }
        InputStream sink = port.getOutputStreamSink();
        while (sink.available() > 0) {
            received.write(sink.read());
        }
        byte[] in = received.toByteArray();
        if (in.length < 8 || socket.getInputStream().available() > 0) {
            return;
        }
        int length = in[1] == 0x10 ? 9 + (in[6] & 0xFF) : 8;
        if (in.length < length) {
            return;
        }
        received.reset();
        received.write(in, length, in.length - length);
        byte[] request = Arrays.copyOf(in, length);
        StringBuilder hex = new StringBuilder();
        for (byte b : request) {
            hex.append(String.format("%02X ", b));
        }
        requests.add(hex.toString().trim());
        if ((in[0] & 0xFF) != address || crc(request, length - 2) != word(request, length - 2, false)) {
            return;
        }
        int start = word(request, 2, true);
        int count = word(request, 4, true);
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        regs[10] = regs[18] == 1 ? regs[8] : 0;
        regs[11] = regs[18] == 1 ? regs[9] : 0;
        if (request[1] == 0x03) {
            reply.write(new byte[]{(byte) address, 0x03, (byte) (2 * count)});
            for (int r = start; r < start + count; r++) {
                reply.write(regs[r] >> 8);
                reply.write(regs[r]);
            }
        } else if (request[1] == 0x06) {
            write(start, count);
            reply.write(request, 0, 6);
        } else if (request[1] == 0x10) {
            for (int r = 0; r < count; r++) {
                write(start + r, word(request, 7 + 2 * r, true));
            }
            reply.write(request, 0, 6);
        }
        byte[] frame = reply.toByteArray();
        int c = crc(frame, frame.length);
        reply.write(c);
        reply.write(c >> 8);
        port.getInputStreamFeeder().write(reply.toByteArray());
        port.getInputStreamFeeder().flush();
    }

    private void write(int register, int value) {
        regs[register] = value;
        if (register == 0x13) {
            regs[8] = regs[0x50 + 4 * value];
            regs[9] = regs[0x51 + 4 * value];
        }
    }

    private static int word(byte[] b, int at, boolean bigEndian) {
        int first = b[at] & 0xFF, second = b[at + 1] & 0xFF;
        return bigEndian ? first << 8 | second : second << 8 | first;
    }

    // The CRC-16/MODBUS of b's first length bytes, by the app's CRC16.
    private static int crc(byte[] b, int length) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < length; i++) {
            hex.append(String.format("%02X", b[i]));
        }
        return word(CRC16.getSendBuf(hex.toString()), length, false);
    }
}
