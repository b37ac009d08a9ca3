// Stand-in for a TC66C or BT24-M USB tester on BLE, as the app meets it through the fastble stand-in under
// Robolectric's Bluetooth shadows. It advertises its name; on connectGatt it offers the meter's GATT layout
// (TC66C: write ffe5/ffe9, indicate ffe0/ffe4; BT24-M: write ffe0/ffe2, notify ffe0/ffe1) and reads every
// write through a wrapper around the stack's BluetoothGattCallback. Commands are ASCII lines ending "\r\n":
// bgetva takes a reading and answers with one 192-byte frame (plain text starts "pac1", little-endian int32
// fields, AES-256-ECB under the meter's static key) in notification-sized pieces; bnextp / blastp turn the
// meter's screen page, brotat rotates its screen.
package devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

public class UsbMeterBle {
    /** Screen pages the meter steps through with bnextp / blastp (an assumption; the app never reads it). */
    public static final int PAGES = 4;
    private static final int FRAME = 192;
    /** Bytes per notification: the ATT payload of the default MTU. */
    private static final int NOTIFICATION = 20;
    private static final UUID CCCD = uuid("2902");
    private static final byte[] KEY = {
            (byte) 0x58, (byte) 0x21, (byte) 0xfa, (byte) 0x56, (byte) 0x01, (byte) 0xb2, (byte) 0xf0, (byte) 0x26,
            (byte) 0x87, (byte) 0xff, (byte) 0x12, (byte) 0x04, (byte) 0x62, (byte) 0x2a, (byte) 0x4f, (byte) 0xb0,
            (byte) 0x86, (byte) 0xf4, (byte) 0x02, (byte) 0x60, (byte) 0x81, (byte) 0x6f, (byte) 0x9a, (byte) 0x0b,
            (byte) 0xa7, (byte) 0xf1, (byte) 0x06, (byte) 0x61, (byte) 0x9a, (byte) 0xb8, (byte) 0x72, (byte) 0x88
    };

    public final String mac;
    private final boolean bt24;
    private final BluetoothDevice device;

    // The last reading, in the frame's units: V 0.1 mV, I 10 uA, D+/D- 10 mV, temperature in whole degrees C.
    public int voltage = 51234;
    public int current = 12345;
    public int temperature = 27;
    public int dPlus = 60;
    public int dMinus = 270;
    public int firmware = 112;
    public int serial = 4711;
    public int runCount = 9;
    /** Plain-text start of each frame. */
    public String header = "pac1";
    /** Readings taken (bgetva answered); screen page 0..PAGES-1; screen rotation in quarter turns 0..3. */
    public int readings;
    public int page;
    public int rotation;
    // The two recording groups, charge in uA*s and energy in uW*s, each holding an earlier recording.
    private final long[] charge = {1234L * 3_600_000L, 56L * 3_600_000L};
    private final long[] energy = {6150L * 3_600_000L, 280L * 3_600_000L};

    private final StringBuilder line = new StringBuilder();
    private BluetoothGatt gatt;
    private BluetoothGattCallback stack;
    private BluetoothGattCharacteristic out;
    private boolean subscribed;

    /** A name starting "BT24-M" gives the BT24-M layout, any other the TC66C one. */
    public UsbMeterBle(String name, String mac) {
        this.mac = mac;
        bt24 = name.startsWith("BT24-M");
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
    }

    /** One advertisement: scans running now receive it, scans started later find it at their start. */
    public void advertise() {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        ShadowBluetoothLeScanner shadow = shadowOf(scanner);
        ScanResult result = new ScanResult(device, null, -60, SystemClock.elapsedRealtimeNanos());
        shadow.addScanResult(result);
        for (ScanCallback callback : shadow.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    public int power() {
        return (int) ((long) voltage * current / 100_000);
    }

    public int resistance() {
        return current == 0 ? 99_999 : (int) ((long) voltage * 100 / current);
    }

    public int mAh(int group) {
        return (int) (charge[group] / 3_600_000L);
    }

    public int mWh(int group) {
        return (int) (energy[group] / 3_600_000L);
    }

    /** The current reading as the meter sends it: 192 bytes, encrypted. */
    public byte[] frame() {
        ByteBuffer plain = ByteBuffer.allocate(FRAME).order(ByteOrder.LITTLE_ENDIAN);
        plain.put(header.getBytes(StandardCharsets.US_ASCII), 0, 4);
        plain.putInt(8, firmware).putInt(12, serial).putInt(44, runCount);
        plain.putInt(48, voltage).putInt(52, current).putInt(56, power()).putInt(68, resistance());
        plain.putInt(72, mAh(0)).putInt(76, mWh(0)).putInt(80, mAh(1)).putInt(84, mWh(1));
        plain.putInt(88, temperature < 0 ? 1 : 0).putInt(92, Math.abs(temperature));
        plain.putInt(96, dPlus).putInt(100, dMinus);
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(plain.array());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends bytes to the subscribed app, NOTIFICATION bytes per notification (indication on the TC66C). */
    public void send(byte[] data) {
        if (!subscribed) {
            return;
        }
        for (int i = 0; i < data.length; i += NOTIFICATION) {
            stack.onCharacteristicChanged(gatt, out, Arrays.copyOfRange(data, i, Math.min(data.length, i + NOTIFICATION)));
        }
    }

    /** One second of load: the current ripples by 1 mA and both groups count charge and energy. */
    private void measure() {
        readings++;
        current += readings % 2 == 1 ? 100 : -100;
        for (int group = 0; group < 2; group++) {
            charge[group] += current * 10L;
            energy[group] += (long) voltage * current / 1000;
        }
    }

    private void command(String command) {
        if (command.equals("bgetva")) {
            measure();
            send(frame());
        } else if (command.equals("bnextp")) {
            page = (page + 1) % PAGES;
        } else if (command.equals("blastp")) {
            page = (page + PAGES - 1) % PAGES;
        } else if (command.equals("brotat")) {
            rotation = (rotation + 1) % 4;
        }
    }

    private void received(byte[] bytes) {
        line.append(new String(bytes, StandardCharsets.ISO_8859_1));
        for (int end = line.indexOf("\r\n"); end >= 0; end = line.indexOf("\r\n")) {
            String command = line.substring(0, end);
            line.delete(0, end + 2);
            command(command);
        }
    }

    private void connected(BluetoothGatt g) {
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(uuid(bt24 ? "ffe2" : "ffe9"),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        out = new BluetoothGattCharacteristic(uuid(bt24 ? "ffe1" : "ffe4"),
                bt24 ? BluetoothGattCharacteristic.PROPERTY_NOTIFY : BluetoothGattCharacteristic.PROPERTY_INDICATE, 0);
        out.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattService replies = new BluetoothGattService(uuid("ffe0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        replies.addCharacteristic(out);
        ShadowBluetoothGatt shadow = shadowOf(g);
        if (bt24) {
            replies.addCharacteristic(write);
        } else {
            BluetoothGattService commands = new BluetoothGattService(uuid("ffe5"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            commands.addCharacteristic(write);
            shadow.addDiscoverableService(commands);
        }
        shadow.addDiscoverableService(replies);
        shadow.allowCharacteristicNotification(out);
        gatt = g;
        subscribed = false;
        line.setLength(0);
        stack = shadow.getGattCallback();
        shadow.setGattCallback(new Link());
        shadow.notifyConnection(mac);
    }

    private static UUID uuid(String shortUuid) {
        return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
    }

    /** Passes the stack's events on and keeps what the app writes. */
    private final class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            stack.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            stack.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            byte[] value = descriptor.getValue();
            subscribed = Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                    || Arrays.equals(value, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            stack.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            stack.onCharacteristicWrite(g, characteristic, status);
            received(value);
        }
    }
}
