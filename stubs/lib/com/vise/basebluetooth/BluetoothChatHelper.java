/*
 * Stand-in for BaseBluetooth (xiaoyaoyou1212/BluetoothChat, library module): a classic Bluetooth
 * serial-port (RFCOMM, SPP UUID 00001101-0000-1000-8000-00805F9B34FB) client link.
 * connect() opens the socket on a worker thread, which then reads until the link ends; every
 * chunk read is handed to IChatCallback.readData. All callbacks run on the main thread.
 */
package com.vise.basebluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import com.vise.basebluetooth.callback.IChatCallback;
import com.vise.basebluetooth.common.State;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

public class BluetoothChatHelper {
    private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final IChatCallback<byte[]> chatCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Connection connection;

    public BluetoothChatHelper(IChatCallback<byte[]> chatCallback) {
        this.chatCallback = chatCallback;
    }

    /** Drops any current link, then connects to device (secure or insecure RFCOMM socket). */
    public synchronized void connect(BluetoothDevice device, boolean secure) {
        stop();
        setState(State.STATE_CONNECTING);
        connection = new Connection(device, secure);
        connection.thread.start();
    }

    /** Writes on the calling thread; does nothing until the link is up. */
    public void write(byte[] data) {
        OutputStream out;
        synchronized (this) {
            out = connection == null ? null : connection.out;
        }
        if (out == null) {
            return;
        }
        try {
            out.write(data);
            out.flush();
            handler.post(() -> chatCallback.writeData(data, data.length));
        } catch (IOException e) {
            showMessage("Write failed: " + e.getMessage());
        }
    }

    public synchronized void stop() {
        if (connection != null) {
            connection.cancel();
            connection = null;
            setState(State.STATE_NONE);
        }
    }

    private void setState(State state) {
        handler.post(() -> chatCallback.connectStateChange(state));
    }

    private void showMessage(String message) {
        handler.post(() -> chatCallback.showMessage(message, 0));
    }

    /** Connects, then reads until the link ends, on its own thread. */
    private class Connection implements Runnable {
        private final Thread thread = new Thread(this, "BluetoothChatHelper");
        private final BluetoothDevice device;
        private final boolean secure;
        private volatile BluetoothSocket socket;
        private volatile OutputStream out;
        private volatile boolean cancelled;

        Connection(BluetoothDevice device, boolean secure) {
            this.device = device;
            this.secure = secure;
        }

        @Override
        public void run() {
            InputStream in;
            try {
                socket = secure ? device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID)
                        : device.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
                if (cancelled) {
                    socket.close();
                    return;
                }
                socket.connect();
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (IOException e) {
                close();
                if (!cancelled) {
                    showMessage("Unable to connect device");
                    setState(State.STATE_NONE);
                }
                return;
            }
            String name = device.getName();
            handler.post(() -> chatCallback.setDeviceName(name));
            setState(State.STATE_CONNECTED);

            byte[] buffer = new byte[1024];
            try {
                while (true) {
                    int count = in.read(buffer);
                    if (count < 0) {
                        throw new IOException("end of stream");
                    }
                    byte[] data = Arrays.copyOf(buffer, count);
                    handler.post(() -> chatCallback.readData(data, count));
                }
            } catch (IOException e) {
                close();
                if (!cancelled) {
                    showMessage("Device connection was lost");
                    setState(State.STATE_NONE);
                }
            }
        }

        void cancel() {
            cancelled = true;
            close();
            thread.interrupt();
        }

        private void close() {
            out = null;
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
