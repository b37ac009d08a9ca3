package com.example.blue.connection;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Phone-side TCP server for the RD supplies: the supply's Wi-Fi module connects as a client. One
 * client at a time; a new client replaces the old one. Every read (up to 1024 bytes) goes to the
 * listener as an ISO-8859-1 string, so each char holds one byte; null is delivered when the
 * current client's link ends.
 */
public class TcpServerConnection extends Thread {
    private static final String TAG = "TcpServerConnection";

    private final int port;
    private final ConnectionReceivedListener listener;
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private ServerSocket serverSocket;
    private volatile Socket client;
    private volatile boolean running = true;

    public TcpServerConnection(int port, ConnectionReceivedListener listener) {
        this.port = port;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            ServerSocket server = new ServerSocket();
            try {
                server.setReuseAddress(true);
                server.bind(new InetSocketAddress(port));
            } catch (IOException e) {
                server.close();
                throw e;
            }
            synchronized (this) {
                serverSocket = server;
            }
            if (!running) {
                server.close();
                return;
            }
            while (running) {
                Socket socket = server.accept();
                Socket old = client;
                client = socket;
                close(old);
                new Thread(() -> read(socket), TAG + "-read").start();
            }
        } catch (IOException e) {
            Log.d(TAG, "server closed: " + e.getMessage());
        }
    }

    private void read(Socket socket) {
        byte[] buffer = new byte[1024];
        try {
            InputStream in = socket.getInputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                listener.onReceivedListener(new String(buffer, 0, n, "ISO-8859-1"));
            }
        } catch (IOException e) {
            Log.d(TAG, "client link ended: " + e.getMessage());
        }
        close(socket);
        // A client replaced by a newer one ends silently; otherwise the link is gone.
        if (client == socket || client == null) {
            client = null;
            listener.onReceivedListener(null);
        }
    }

    /**
     * Sends the bytes of space-separated hex text such as "01 03 00 00 00 30 45 DE " to the
     * current client (clientIndex -1; there is only ever one) on a background thread. Nothing is
     * sent without a client or after stopThread.
     */
    public void write(int clientIndex, String hexSpaced) {
        if (!running) {
            return;
        }
        String[] parts = hexSpaced.trim().split("\\s+");
        byte[] data = new byte[parts.length];
        int length = 0;
        for (String part : parts) {
            if (!part.isEmpty()) {
                data[length++] = (byte) Integer.parseInt(part, 16);
            }
        }
        final int count = length;
        writer.execute(() -> {
            Socket socket = client;
            if (socket == null) {
                return;
            }
            try {
                socket.getOutputStream().write(data, 0, count);
                socket.getOutputStream().flush();
            } catch (IOException e) {
                Log.d(TAG, "write failed: " + e.getMessage());
            }
        });
    }

    /** Closes the current client; the server keeps listening. */
    public void disconnect() {
        Socket socket = client;
        client = null;
        close(socket);
    }

    /** Closes the server socket and the client and ends the thread. */
    public void stopThread() {
        running = false;
        synchronized (this) {
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (IOException e) {
                    Log.d(TAG, "close failed: " + e.getMessage());
                }
            }
        }
        disconnect();
        writer.shutdown();
    }

    private static void close(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.d(TAG, "close failed: " + e.getMessage());
            }
        }
    }
}
