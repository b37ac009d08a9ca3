/*
 * Stand-in for FastBle 2.4.0 (Jasonchenlijian/FastBle, renamed com.rdtc.fastble): LE scan, GATT
 * connect, write, notify and indicate over android.bluetooth.
 * - Every callback runs on the main thread; the methods are called from the main thread.
 * - init(Application) must run once before connect (the app's Application class calls it).
 * - A scan lasts 10 s, or until cancelScan; both end with onScanFinished.
 * - onConnectSuccess comes after service discovery.
 * - The GATT requests of one connection (the packets of a write, the descriptor write of
 *   notify/indicate) go out one at a time in call order; each waits for its acknowledgement
 *   (onCharacteristicWrite / onDescriptorWrite) for at most 5 s. Writes are split into 20-byte
 *   packets.
 */
package com.rdtc.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rdtc.fastble.callback.BleGattCallback;
import com.rdtc.fastble.callback.BleIndicateCallback;
import com.rdtc.fastble.callback.BleNotifyCallback;
import com.rdtc.fastble.callback.BleScanCallback;
import com.rdtc.fastble.callback.BleWriteCallback;
import com.rdtc.fastble.data.BleDevice;
import com.rdtc.fastble.exception.BleException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class BleManager {
    private static final long SCAN_TIMEOUT = 10000;
    private static final long OPERATE_TIMEOUT = 5000;
    private static final int SPLIT_WRITE_NUM = 20;
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final BleManager INSTANCE = new BleManager();

    private Context context;
    private Scan scan;
    /** Connections that reached onConnectSuccess, by MAC. */
    private final Map<String, Connection> connections = new LinkedHashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        context = application;
    }

    public void scan(BleScanCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scan != null || scanner == null) {
            callback.onScanStarted(false);
            return;
        }
        scan = new Scan(scanner, callback);
        callback.onScanStarted(true);
        scanner.startScan(scan);
        scan.handler.postDelayed(scan.timeUp, SCAN_TIMEOUT);
    }

    public void cancelScan() {
        if (scan != null) {
            scan.stop();
        }
    }

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        return connect(new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), 0), callback);
    }

    /**
     * FastBle connects over the LE transport on Android 6 and later, and gives up with
     * onConnectFail after its connect timeout (10 s by default); this stub passes no transport and
     * sets no timeout, so a pending attempt ends only when the stack reports a state change or
     * discoverServices is refused.
     */
    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        callback.onStartConnect();
        Connection connection = new Connection(bleDevice, callback);
        connection.gatt = bleDevice.getDevice().connectGatt(context, false, connection);
        return connection.gatt;
    }

    /**
     * FastBle asks BluetoothManager for the link's GATT connection state here; this stub checks
     * its own map instead, which holds a device only from successful service discovery until
     * disconnect or link loss.
     */
    public boolean isConnected(BleDevice bleDevice) {
        return bleDevice != null && isConnected(bleDevice.getMac());
    }

    public boolean isConnected(String mac) {
        return connections.containsKey(mac);
    }

    /** Ends the link; onDisConnected(true, ...) follows when the stack reports it. */
    public void disconnect(BleDevice bleDevice) {
        Connection connection = bleDevice == null ? null : connections.remove(bleDevice.getMac());
        if (connection != null) {
            connection.activeDisconnect = true;
            connection.gatt.disconnect();
        }
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> devices = new ArrayList<>();
        for (Connection connection : connections.values()) {
            devices.add(connection.bleDevice);
        }
        return devices;
    }

    /**
     * Unlike FastBle, this stub does not reject a characteristic that lacks the write or
     * write-without-response property, and it does not report null data through onWriteFailure;
     * null data throws here, and an empty array throws when its first packet is sent.
     */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        Connection connection = connectionOf(bleDevice);
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.characteristic(uuidService, uuidWrite);
        if (characteristic == null) {
            callback.onWriteFailure(notFound());
            return;
        }
        List<byte[]> packets = new ArrayList<>();
        for (int i = 0; i < data.length; i += SPLIT_WRITE_NUM) {
            packets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + SPLIT_WRITE_NUM)));
        }
        connection.enqueue(new WriteOperation(characteristic, packets, callback));
    }

    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        Connection connection = connectionOf(bleDevice);
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.characteristic(uuidService, uuidNotify);
        if (characteristic == null) {
            callback.onNotifyFailure(notFound());
            return;
        }
        connection.enqueue(connection.new EnableOperation(characteristic, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                callback::onNotifySuccess, callback::onNotifyFailure, callback::onCharacteristicChanged));
    }

    public void indicate(BleDevice bleDevice, String uuidService, String uuidIndicate, BleIndicateCallback callback) {
        Connection connection = connectionOf(bleDevice);
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.characteristic(uuidService, uuidIndicate);
        if (characteristic == null) {
            callback.onIndicateFailure(notFound());
            return;
        }
        connection.enqueue(connection.new EnableOperation(characteristic, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE,
                callback::onIndicateSuccess, callback::onIndicateFailure, callback::onCharacteristicChanged));
    }

    private Connection connectionOf(BleDevice bleDevice) {
        return bleDevice == null ? null : connections.get(bleDevice.getMac());
    }

    private static BleException notFound() {
        return new BleException(BleException.ERROR_CODE_OTHER, "device not connected or characteristic not found");
    }

    /** One LE scan; results are handled on the main thread. */
    private final class Scan extends ScanCallback {
        final BluetoothLeScanner scanner;
        final BleScanCallback callback;
        final Handler handler = new Handler(Looper.getMainLooper());
        final Map<String, BleDevice> found = new LinkedHashMap<>();
        final Runnable timeUp = this::stop;

        Scan(BluetoothLeScanner scanner, BleScanCallback callback) {
            this.scanner = scanner;
            this.callback = callback;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handler.post(() -> {
                if (scan != this) {
                    return;
                }
                BleDevice bleDevice = new BleDevice(result.getDevice(), result.getRssi());
                callback.onLeScan(bleDevice);
                if (!found.containsKey(bleDevice.getMac())) {
                    found.put(bleDevice.getMac(), bleDevice);
                    callback.onScanning(bleDevice);
                }
            });
        }

        void stop() {
            scan = null;
            handler.removeCallbacks(timeUp);
            scanner.stopScan(this);
            callback.onScanFinished(new ArrayList<>(found.values()));
        }
    }

    /** One GATT request sequence run by a Connection. */
    private abstract static class Operation {
        /** Sends the next GATT request; false if Android refused it. */
        abstract boolean start(BluetoothGatt gatt);

        /** The request sent last was acknowledged; true when nothing is left to send. */
        abstract boolean acked(boolean success);

        abstract void failed(BleException exception);
    }

    private static final class WriteOperation extends Operation {
        private final BluetoothGattCharacteristic characteristic;
        private final List<byte[]> packets;
        private final BleWriteCallback callback;
        private int sent;

        WriteOperation(BluetoothGattCharacteristic characteristic, List<byte[]> packets, BleWriteCallback callback) {
            this.characteristic = characteristic;
            this.packets = packets;
            this.callback = callback;
        }

        @Override
        boolean start(BluetoothGatt gatt) {
            characteristic.setValue(packets.get(sent));
            return gatt.writeCharacteristic(characteristic);
        }

        @Override
        boolean acked(boolean success) {
            if (!success) {
                callback.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "write failed"));
                return true;
            }
            sent++;
            callback.onWriteSuccess(sent, packets.size(), packets.get(sent - 1));
            return sent == packets.size();
        }

        @Override
        void failed(BleException exception) {
            callback.onWriteFailure(exception);
        }
    }

    /** One connectGatt link; GATT events arrive on a binder thread and are handled on the main thread. */
    private final class Connection extends BluetoothGattCallback {
        final BleDevice bleDevice;
        final BleGattCallback callback;
        final Handler handler = new Handler(Looper.getMainLooper());
        final ArrayDeque<Operation> queue = new ArrayDeque<>();
        final Map<UUID, Consumer<byte[]>> listeners = new HashMap<>();
        final Runnable timeout = this::timedOut;
        BluetoothGatt gatt;
        Operation current;
        boolean connected, activeDisconnect, finished;

        Connection(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (finished) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (!g.discoverServices()) {
                        end(g, BluetoothGatt.GATT_FAILURE);
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    end(g, status);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (finished || connected) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    end(g, status);
                    return;
                }
                connected = true;
                connections.put(bleDevice.getMac(), this);
                callback.onConnectSuccess(bleDevice, g, status);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> acked(status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> acked(status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            changed(characteristic.getUuid(), characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            changed(characteristic.getUuid(), value);
        }

        private void changed(UUID uuid, byte[] value) {
            // Copied now: the characteristic's value is overwritten by the next notification.
            byte[] data = value.clone();
            handler.post(() -> {
                Consumer<byte[]> listener = listeners.get(uuid);
                if (!finished && listener != null) {
                    listener.accept(data);
                }
            });
        }

        /** The link is gone (or never came up): close it and tell the app once. */
        private void end(BluetoothGatt g, int status) {
            finished = true;
            handler.removeCallbacks(timeout);
            queue.clear();
            current = null;
            if (connections.get(bleDevice.getMac()) == this) {
                connections.remove(bleDevice.getMac());
            }
            g.close();
            if (connected) {
                callback.onDisConnected(activeDisconnect, bleDevice, g, status);
            } else {
                callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_GATT, "connection failed, gatt status " + status));
            }
        }

        BluetoothGattCharacteristic characteristic(String uuidService, String uuidCharacteristic) {
            BluetoothGattService service = gatt.getService(UUID.fromString(uuidService));
            return service == null ? null : service.getCharacteristic(UUID.fromString(uuidCharacteristic));
        }

        void enqueue(Operation operation) {
            queue.add(operation);
            next();
        }

        private void next() {
            while (current == null && !queue.isEmpty()) {
                Operation operation = queue.poll();
                if (operation.start(gatt)) {
                    current = operation;
                    handler.postDelayed(timeout, OPERATE_TIMEOUT);
                } else {
                    operation.failed(refused());
                }
            }
        }

        private void acked(int status) {
            if (finished || current == null) {
                return;
            }
            handler.removeCallbacks(timeout);
            Operation operation = current;
            if (!operation.acked(status == BluetoothGatt.GATT_SUCCESS)) {
                if (operation.start(gatt)) {
                    handler.postDelayed(timeout, OPERATE_TIMEOUT);
                    return;
                }
                operation.failed(refused());
            }
            current = null;
            next();
        }

        private void timedOut() {
            Operation operation = current;
            current = null;
            operation.failed(new BleException(BleException.ERROR_CODE_TIMER, "timeout"));
            next();
        }

        private BleException refused() {
            return new BleException(BleException.ERROR_CODE_GATT, "gatt refused the request");
        }

        /** Turns on notification or indication: setCharacteristicNotification, then descriptor 2902. */
        private final class EnableOperation extends Operation {
            private final BluetoothGattCharacteristic characteristic;
            private final byte[] descriptorValue;
            private final Runnable onSuccess;
            private final Consumer<BleException> onFailure;
            private final Consumer<byte[]> onChanged;

            EnableOperation(BluetoothGattCharacteristic characteristic, byte[] descriptorValue, Runnable onSuccess,
                            Consumer<BleException> onFailure, Consumer<byte[]> onChanged) {
                this.characteristic = characteristic;
                this.descriptorValue = descriptorValue;
                this.onSuccess = onSuccess;
                this.onFailure = onFailure;
                this.onChanged = onChanged;
            }

            @Override
            boolean start(BluetoothGatt gatt) {
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                if (descriptor == null || !gatt.setCharacteristicNotification(characteristic, true)) {
                    return false;
                }
                listeners.put(characteristic.getUuid(), onChanged);
                descriptor.setValue(descriptorValue);
                return gatt.writeDescriptor(descriptor);
            }

            @Override
            boolean acked(boolean success) {
                if (success) {
                    onSuccess.run();
                } else {
                    onFailure.accept(new BleException(BleException.ERROR_CODE_GATT, "descriptor write failed"));
                }
                return true;
            }

            @Override
            void failed(BleException exception) {
                onFailure.accept(exception);
            }
        }
    }
}
