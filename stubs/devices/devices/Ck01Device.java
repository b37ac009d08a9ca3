// Stand-in for the CK01 desk clock: a BLE peripheral under Robolectric's Bluetooth shadows. It advertises its name
// (and manufacturer data, "OK" on a CK01) to every LE scan, serves the BluFi GATT service FFFF (FF01 write,
// FF02 notify) in the framing of the blufi.espressif stand-in, joins the Wi-Fi it is configured with, and answers the
// custom-data commands ("RD=Name:?" / "RD=Name:value", CRLF-ended) from its own state.
package devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import blufi.espressif.params.BlufiParameter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.shadows.ShadowBluetoothGatt;

public class Ck01Device {
    public final String address;
    public final BluetoothDevice device;

    // What the app sets and reads back.
    public int light = 5, colorTemp = 2, nightLight = 0, backLight = 60, backLightAuto = 0, language = 1;
    public int buzzer = 1, logo = 1, themes = 1, openPage = 15, page = 1;
    public String province = "", city = "", ssid = "", password = "", ip = "0.0.0.0";
    public String firmware = "1.25", serial = "CK0100001";
    /** The room the clock stands in; its sensor reads these. */
    public float temperature = 24.5f, humidity = 45f;
    /** What its sensor reads (power: the last reading sent). */
    public double voltage = 5.01, current = 0.52, power;
    /** Every custom-data command received, in order, without its line end. */
    public final List<String> commands = new ArrayList<>();

    private double mAh;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyChar;
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private String pendingSsid = "", pendingPassword = "";

    public Ck01Device(String address, int rssi) {
        this(address, "CK01", "OK", rssi);
    }

    /** maker: the manufacturer-specific AD value it advertises, or null for none. */
    public Ck01Device(String address, String name, String maker, int rssi) {
        this.address = address;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        adv.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        structure(adv, 0x09, name.getBytes(StandardCharsets.US_ASCII));
        if (maker != null) {
            structure(adv, 0xFF, maker.getBytes(StandardCharsets.US_ASCII));
        }
        ScanRecord record = ScanRecord.parseFromBytes(adv.toByteArray());
        shadowOf(adapter.getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, record, rssi, SystemClock.elapsedRealtimeNanos()));
    }

    private static void structure(ByteArrayOutputStream adv, int type, byte[] value) {
        adv.write(value.length + 1);
        adv.write(type);
        adv.write(value, 0, value.length);
    }

    public void joinWifi(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
        ip = "192.168.1.50";
    }

    /** A GATT link from the phone is open. */
    public boolean isLinked() {
        return gatt != null && !shadowOf(gatt).isClosed();
    }

    /** Sends text to the phone as custom data (notifications on FF02). */
    public void sendCustomData(String text) {
        send(0x01, text.getBytes(StandardCharsets.UTF_8));
    }

    private void connected(BluetoothGatt g) {
        gatt = g;
        ShadowBluetoothGatt shadow = shadowOf(g);
        BluetoothGattService service = new BluetoothGattService(BlufiParameter.UUID_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BlufiParameter.UUID_WRITE_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notifyChar = new BluetoothGattCharacteristic(BlufiParameter.UUID_NOTIFICATION_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyChar.addDescriptor(new BluetoothGattDescriptor(BlufiParameter.UUID_NOTIFICATION_DESCRIPTOR,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyChar);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notifyChar);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Link());
        incoming.reset();
        shadow.notifyConnection(address);
    }

    /** Passes the shadow's events on to the phone's stack and reads each packet the phone writes. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            packet(characteristic.getValue());
            app.onCharacteristicWrite(g, characteristic, status);
        }
    }

    /** One packet: [type] [more] [payload part]. */
    private void packet(byte[] p) {
        incoming.write(p, 2, p.length - 2);
        if (p[1] != 0) {
            return;
        }
        byte[] payload = incoming.toByteArray();
        incoming.reset();
        String text = new String(payload, StandardCharsets.UTF_8);
        switch (p[0]) {
            case 0x01:
                command(text.replace("\0", "").trim());
                break;
            case 0x02:
                pendingSsid = text;
                break;
            case 0x03:
                pendingPassword = text;
                break;
            case 0x04:
                if (!pendingSsid.isEmpty()) {
                    joinWifi(pendingSsid, pendingPassword);
                }
                byte[] name = ssid.getBytes(StandardCharsets.UTF_8);
                byte[] status = new byte[name.length + 2];
                status[0] = payload[0];
                status[1] = (byte) (ssid.isEmpty() ? 1 : 0);
                System.arraycopy(name, 0, status, 2, name.length);
                send(0x04, status);
                break;
        }
    }

    private void command(String line) {
        commands.add(line);
        int colon = line.indexOf(':');
        if (!line.startsWith("RD=") || colon < 0) {
            return;
        }
        String name = line.substring(3, colon);
        String value = line.substring(colon + 1);
        boolean ask = value.equals("?");
        switch (name) {
            case "Sensor":
                reply(sensor());
                break;
            case "Light":
                if (ask) {
                    reply("Light:" + light);
                } else {
                    light = Integer.parseInt(value);
                }
                break;
            case "LightTemp":
                reply("LightTemp:" + colorTemp);
                break;
            case "ColorTemp":
                colorTemp = Integer.parseInt(value);
                break;
            case "LightOpen":
                reply("LightOpen:" + nightLight);
                break;
            case "OpenLight":
                nightLight = Integer.parseInt(value);
                break;
            case "BackLight":
                if (ask) {
                    reply("BackLight:" + backLight);
                } else {
                    backLight = Integer.parseInt(value);
                }
                break;
            case "BackLightAuto":
                backLightAuto = Integer.parseInt(value);
                break;
            case "Language":
                language = Integer.parseInt(value);
                break;
            case "Buzzer":
                buzzer = Integer.parseInt(value);
                break;
            case "Logo":
                logo = Integer.parseInt(value);
                break;
            case "Themes":
                themes = Integer.parseInt(value);
                break;
            case "OpenPage":
                openPage = Integer.parseInt(value);
                break;
            case "FilpPage":
                turnPage(value.equals("1") ? 1 : -1);
                break;
            case "Information":
                reply("WiFi:" + ssid + ",Version:V" + firmware + ",SerialNumber:" + serial + ",IP:" + ip);
                break;
            case "AllSet":
                reply("Light:" + light + ",LightTemp:" + colorTemp + ",Language:" + language + ",BackLight:" + backLight
                        + ",BackLightAuto:" + backLightAuto + ",Buzzer:" + buzzer + ",Logo:" + logo + ",Themes:" + themes
                        + ",OpenPage:" + openPage);
                break;
            case "Province":
                province = value;
                reply("RD=Province:OK");
                break;
            case "City":
                city = value;
                reply("RD=City:OK");
                // The weather comes over the Wi-Fi.
                reply(ssid.isEmpty() ? "RD=Weather:NO" : "RD=Weather:OK");
                break;
        }
    }

    private String sensor() {
        power = voltage * current;
        mAh += current * 1000 / 3600;
        return String.format(Locale.US, "Current:%.2f,Voltage:%.2f,Power:%.2f,mAh:%.0f,mWh:%.0f,Temperature:%.1f,Humidity:%.0f",
                current, voltage, power, mAh, mAh * voltage, temperature, humidity);
    }

    /** Steps to the next (or previous) page among those the OpenPage mask shows. */
    private void turnPage(int step) {
        for (int i = 1; i <= 4; i++) {
            int p = ((page - 1 + step * i) % 4 + 4) % 4 + 1;
            if ((openPage & (1 << (p - 1))) != 0) {
                page = p;
                return;
            }
        }
    }

    private void reply(String line) {
        sendCustomData(line + "\r\n");
    }

    /** Notifies the message in packets of at most 20 bytes. */
    private void send(int type, byte[] payload) {
        if (!isLinked()) {
            return;
        }
        int offset = 0;
        do {
            int length = Math.min(18, payload.length - offset);
            byte[] p = new byte[length + 2];
            p[0] = (byte) type;
            p[1] = (byte) (offset + length < payload.length ? 1 : 0);
            System.arraycopy(payload, offset, p, 2, length);
            // Each packet goes straight to the app's callback on the calling thread whenever a
            // link is open, with no check that notifications were enabled. On Android,
            // onCharacteristicChanged only arrives for a characteristic the app enabled with
            // setCharacteristicNotification.
            app.onCharacteristicChanged(gatt, notifyChar, p);
            offset += length;
        } while (offset < payload.length);
    }
}
