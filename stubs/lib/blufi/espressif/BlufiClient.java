/*
 * Stand-in for the Espressif BluFi library (lib-blufi-android 2.3.x API): a BLE client for a
 * BluFi device (service FFFF, write characteristic FF01, notify characteristic FF02).
 * connect(): connectGatt, discover services, enable notification on FF02 (descriptor 2902), then
 * BlufiCallback.onGattPrepared (null for any part the device lacks). The raw GATT events
 * (connection state, services discovered, MTU, descriptor write, characteristic write) are passed
 * on to the callback given to setGattCallback. All callbacks run on the main thread; close() ends
 * them.
 *
 * Framing: this stand-in's own plain one, NOT Espressif's BluFi protocol. A message is a type and
 * a payload; it travels as one or more GATT packets
 *     [type: 1 byte] [more: 1 byte, 1 = another packet of this message follows, 0 = last] [payload part]
 * each at most the package length limit long (setPostPackageLengthLimit, default 20 bytes, so up
 * to 18 payload bytes per packet). A message's payload is its packets' parts joined in order.
 * The phone writes packets to FF01, one at a time, each after the previous one was acknowledged
 * (onCharacteristicWrite); the device sends packets as notifications on FF02.
 *   0x01 custom data, both ways: postCustomData(data) -> onPostCustomDataResult(status, data);
 *        from the device -> onReceiveCustomData(STATUS_SUCCESS, data)
 *   0x02 phone -> device: station SSID, payload = the SSID bytes
 *   0x03 phone -> device: station password, payload = its UTF-8 bytes
 *   0x04 phone -> device: configure end, payload = [op mode]. configure(params) sends 0x02, 0x03
 *        (each only if set) and 0x04, then onPostConfigureParams(status).
 *        device -> phone: status reply, payload = [op mode] [station state: 0 = connected to the
 *        Wi-Fi] [SSID bytes] -> onDeviceStatusResponse(STATUS_SUCCESS, BlufiStatusResponse)
 */
package blufi.espressif;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.params.BlufiParameter;
import blufi.espressif.response.BlufiStatusResponse;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

public class BlufiClient {
    private static final int TYPE_CUSTOM_DATA = 0x01;
    private static final int TYPE_STA_SSID = 0x02;
    private static final int TYPE_STA_PASSWORD = 0x03;
    private static final int TYPE_CONFIGURE_END_OR_STATUS = 0x04;

    private final Context context;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGattCallback userGattCallback;
    private BlufiCallback blufiCallback;
    private long gattWriteTimeout;
    private int packageLengthLimit = 20;

    // Used on the main thread only.
    private BluetoothGatt gatt;
    private BluetoothGattService service;
    private BluetoothGattCharacteristic writeChar;
    private BluetoothGattCharacteristic notifyChar;
    private boolean closed;
    private final ArrayDeque<Outgoing> outgoing = new ArrayDeque<>();
    private Outgoing sending;
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private final Runnable writeTimeout = this::writeTimedOut;

    public BlufiClient(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    public void setGattCallback(BluetoothGattCallback callback) {
        userGattCallback = callback;
    }

    public void setBlufiCallback(BlufiCallback callback) {
        blufiCallback = callback;
    }

    /** A write not acknowledged within timeout ms gives onError(CODE_GATT_WRITE_TIMEOUT); 0 = wait without limit. */
    public void setGattWriteTimeout(long timeout) {
        gattWriteTimeout = timeout;
    }

    /** Longest GATT packet written, header included. */
    public void setPostPackageLengthLimit(int lengthLimit) {
        packageLengthLimit = lengthLimit;
    }

    public void connect() {
        gatt = device.connectGatt(context, false, new GattCallback());
    }

    /** May be called from any thread; messages go out in call order. */
    public void postCustomData(byte[] data) {
        post(() -> send(frame(TYPE_CUSTOM_DATA, data), status -> {
            if (blufiCallback != null) {
                blufiCallback.onPostCustomDataResult(this, status, data);
            }
        }));
    }

    public void configure(BlufiConfigureParams params) {
        post(() -> {
            List<byte[]> packets = new ArrayList<>();
            if (params.getStaSSIDBytes() != null) {
                packets.addAll(frame(TYPE_STA_SSID, params.getStaSSIDBytes()));
            }
            if (params.getStaPassword() != null) {
                packets.addAll(frame(TYPE_STA_PASSWORD, params.getStaPassword().getBytes(StandardCharsets.UTF_8)));
            }
            packets.addAll(frame(TYPE_CONFIGURE_END_OR_STATUS, new byte[]{(byte) params.getOpMode()}));
            send(packets, status -> {
                if (blufiCallback != null) {
                    blufiCallback.onPostConfigureParams(this, status);
                }
            });
        });
    }

    /** Call on the main thread. Releases the GATT link; no callback follows. */
    public void close() {
        closed = true;
        handler.removeCallbacksAndMessages(null);
        outgoing.clear();
        sending = null;
        if (gatt != null) {
            gatt.close();
        }
    }

    /** Runs r on the main thread unless the client is closed by then. */
    private void post(Runnable r) {
        handler.post(() -> {
            if (!closed) {
                r.run();
            }
        });
    }

    private List<byte[]> frame(int type, byte[] payload) {
        int partLength = packageLengthLimit - 2;
        List<byte[]> packets = new ArrayList<>();
        int offset = 0;
        do {
            int length = Math.min(partLength, payload.length - offset);
            byte[] packet = new byte[length + 2];
            packet[0] = (byte) type;
            packet[1] = (byte) (offset + length < payload.length ? 1 : 0);
            System.arraycopy(payload, offset, packet, 2, length);
            packets.add(packet);
            offset += length;
        } while (offset < payload.length);
        return packets;
    }

    private void send(List<byte[]> packets, IntConsumer result) {
        if (writeChar == null) {
            result.accept(BlufiCallback.STATUS_FAILURE);
            return;
        }
        outgoing.add(new Outgoing(packets, result));
        sendNext();
    }

    private void sendNext() {
        while (sending == null && !outgoing.isEmpty()) {
            Outgoing next = outgoing.poll();
            if (writePacket(next)) {
                sending = next;
            } else {
                next.result.accept(BlufiCallback.STATUS_FAILURE);
            }
        }
    }

    private boolean writePacket(Outgoing message) {
        writeChar.setValue(message.packets.get(message.sent));
        if (!gatt.writeCharacteristic(writeChar)) {
            return false;
        }
        if (gattWriteTimeout > 0) {
            handler.postDelayed(writeTimeout, gattWriteTimeout);
        }
        return true;
    }

    /** The packet written last was acknowledged. */
    private void written(int status) {
        if (sending == null) {
            return;
        }
        handler.removeCallbacks(writeTimeout);
        Outgoing message = sending;
        boolean ok = status == BluetoothGatt.GATT_SUCCESS;
        if (ok && ++message.sent < message.packets.size()) {
            if (writePacket(message)) {
                return;
            }
            ok = false;
        }
        sending = null;
        message.result.accept(ok ? BlufiCallback.STATUS_SUCCESS : BlufiCallback.STATUS_FAILURE);
        sendNext();
    }

    private void writeTimedOut() {
        Outgoing message = sending;
        sending = null;
        message.result.accept(BlufiCallback.STATUS_FAILURE);
        if (blufiCallback != null) {
            blufiCallback.onError(this, BlufiCallback.CODE_GATT_WRITE_TIMEOUT);
        }
        sendNext();
    }

    /** One packet notified on FF02. */
    private void received(byte[] packet) {
        if (packet.length < 2) {
            return;
        }
        incoming.write(packet, 2, packet.length - 2);
        if (packet[1] != 0) {
            return;
        }
        byte[] payload = incoming.toByteArray();
        incoming.reset();
        if (blufiCallback == null) {
            return;
        }
        if (packet[0] == TYPE_CUSTOM_DATA) {
            blufiCallback.onReceiveCustomData(this, BlufiCallback.STATUS_SUCCESS, payload);
        } else if (packet[0] == TYPE_CONFIGURE_END_OR_STATUS) {
            blufiCallback.onDeviceStatusResponse(this, BlufiCallback.STATUS_SUCCESS, new BlufiStatusResponse(payload));
        }
    }

    /** Finds the BluFi service and characteristics and turns on notification of FF02. */
    private void prepare(BluetoothGatt g) {
        service = g.getService(BlufiParameter.UUID_SERVICE);
        if (service != null) {
            writeChar = service.getCharacteristic(BlufiParameter.UUID_WRITE_CHARACTERISTIC);
            notifyChar = service.getCharacteristic(BlufiParameter.UUID_NOTIFICATION_CHARACTERISTIC);
        }
        if (notifyChar != null) {
            g.setCharacteristicNotification(notifyChar, true);
            BluetoothGattDescriptor descriptor = notifyChar.getDescriptor(BlufiParameter.UUID_NOTIFICATION_DESCRIPTOR);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (g.writeDescriptor(descriptor)) {
                    return; // onGattPrepared follows onDescriptorWrite
                }
            }
        }
        gattPrepared(g);
    }

    private void gattPrepared(BluetoothGatt g) {
        if (blufiCallback != null) {
            blufiCallback.onGattPrepared(this, g, service, writeChar, notifyChar);
        }
    }

    private static final class Outgoing {
        final List<byte[]> packets;
        final IntConsumer result;
        int sent;

        Outgoing(List<byte[]> packets, IntConsumer result) {
            this.packets = packets;
            this.result = result;
        }
    }

    /** GATT events arrive on a binder thread; each is handled on the main thread. */
    private class GattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            post(() -> {
                if (userGattCallback != null) {
                    userGattCallback.onConnectionStateChange(g, status, newState);
                }
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    handler.removeCallbacks(writeTimeout);
                    outgoing.clear();
                    sending = null;
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            post(() -> {
                if (userGattCallback != null) {
                    userGattCallback.onServicesDiscovered(g, status);
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    prepare(g);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            post(() -> {
                if (userGattCallback != null) {
                    userGattCallback.onDescriptorWrite(g, descriptor, status);
                }
                if (descriptor.getUuid().equals(BlufiParameter.UUID_NOTIFICATION_DESCRIPTOR)
                        && descriptor.getCharacteristic().getUuid().equals(BlufiParameter.UUID_NOTIFICATION_CHARACTERISTIC)) {
                    gattPrepared(g);
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            post(() -> {
                if (userGattCallback != null) {
                    userGattCallback.onMtuChanged(g, mtu, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            post(() -> {
                if (userGattCallback != null) {
                    userGattCallback.onCharacteristicWrite(g, characteristic, status);
                }
                written(status);
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            changed(characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            changed(characteristic, value);
        }

        private void changed(BluetoothGattCharacteristic characteristic, byte[] value) {
            if (!characteristic.getUuid().equals(BlufiParameter.UUID_NOTIFICATION_CHARACTERISTIC)) {
                return;
            }
            // Copied now: the characteristic's value is overwritten by the next notification.
            byte[] packet = value.clone();
            post(() -> received(packet));
        }
    }
}
