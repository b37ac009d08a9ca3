// Stand-in for the ESPTouch library's EsptouchTask (com.espressif.iot.esptouch). It is a plain
// protocol of its own, not SmartConfig: it sends one UDP datagram holding the UTF-8 text
//   "ESPTOUCH\n<ssid>\n<bssid>\n<password>\n<phone ip>"
// from local port 18266 to the target address and port (setTarget; 255.255.255.255:7001 unless
// set), then waits at most 20 s on that port for the modules' answers, each the text
// "<module bssid> <module ip>" (one space). The phone ip is this phone's Wi-Fi address.
package com.espressif.iot.esptouch;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class EsptouchTask {
    public static final int ANSWER_PORT = 18266;
    private static final long TIMEOUT_MS = 20000;

    private final String ssid;
    private final String bssid;
    private final String password;
    private final Context context;
    private String targetHost = "255.255.255.255";
    private int targetPort = 7001;
    private volatile boolean cancelled;
    private volatile DatagramSocket socket;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, Context context) {
        this.ssid = apSsid;
        this.bssid = apBssid;
        this.password = apPassword;
        this.context = context.getApplicationContext();
    }

    /** Where the datagram goes. */
    public void setTarget(String host, int port) {
        targetHost = host;
        targetPort = port;
    }

    /**
     * Sends the datagram and collects answers until expectTaskResultCount came, 20 s passed or
     * interrupt() was called. Blocks, so it runs off the main thread. When no module answered, the
     * list holds one result whose isSuc() is false.
     */
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        List<IEsptouchResult> results = new ArrayList<>();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String phoneIp = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
        byte[] data = ("ESPTOUCH\n" + ssid + "\n" + bssid + "\n" + password + "\n" + phoneIp)
                .getBytes(StandardCharsets.UTF_8);
        long end = System.nanoTime() / 1000000 + TIMEOUT_MS;
        try (DatagramSocket s = new DatagramSocket(null)) {
            socket = s;
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(ANSWER_PORT));
            s.setBroadcast(true);
            s.send(new DatagramPacket(data, data.length, InetAddress.getByName(targetHost), targetPort));
            byte[] buf = new byte[256];
            while (!cancelled && results.size() < expectTaskResultCount) {
                long left = end - System.nanoTime() / 1000000;
                if (left <= 0) {
                    break;
                }
                s.setSoTimeout((int) left);
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                s.receive(packet);
                String[] parts = new String(packet.getData(), 0, packet.getLength(),
                        StandardCharsets.UTF_8).trim().split(" ");
                if (parts.length == 2) {
                    results.add(new Result(true, false, parts[0], InetAddress.getByName(parts[1])));
                }
            }
        } catch (IOException e) {
            // Timeout, a closed socket (interrupt) or no network: the answers so far stand.
        }
        if (results.isEmpty()) {
            results.add(new Result(false, cancelled, null, null));
        }
        return results;
    }

    /** Ends a running executeForResults. */
    public void interrupt() {
        cancelled = true;
        DatagramSocket s = socket;
        if (s != null) {
            s.close();
        }
    }

    private static class Result implements IEsptouchResult {
        private final boolean suc;
        private final boolean cancelled;
        private final String bssid;
        private final InetAddress inetAddress;

        Result(boolean suc, boolean cancelled, String bssid, InetAddress inetAddress) {
            this.suc = suc;
            this.cancelled = cancelled;
            this.bssid = bssid;
            this.inetAddress = inetAddress;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public String getBssid() {
            return bssid;
        }

        @Override
        public InetAddress getInetAddress() {
            return inetAddress;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
