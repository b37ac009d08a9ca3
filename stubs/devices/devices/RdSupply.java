// Stand-in for an RD60xx bench supply (RD6006, RD6012P, ...) with its Wi-Fi module, on this machine.
// The module answers the provisioning datagram of the ESPTouch stand-in (stubs/lib/com/espressif/
// iot/esptouch) with "<bssid> 127.0.0.1", and connects to the phone's TCP server as a client
// (retrying until it listens, and again after a drop). The supply answers Modbus RTU requests
// (functions 03, 06, 16; CRC-16 low byte first; no MBAP header) from its own register table, the
// map of rd-rk.md section 4, one reply per write; frames for another slave address or with a bad
// CRC get no answer. Writes stay in the table, and the output follows the settings into a 10 ohm
// load.
package devices;

import com.example.blue.common.CRC16;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class RdSupply {
    public static final String BSSID = "5c:cf:7f:12:34:56";

    private final int address;
    private final int[] reg = new int[0x80];
    private volatile boolean silent;
    private volatile boolean closed;
    private volatile Socket socket;
    private volatile int answered;
    private volatile String provisioning;
    private DatagramSocket udp;

    /** A supply of the given model id (reg 0, e.g. 60062 = RD6006) at slave address 1..255. */
    public RdSupply(int model, int address) {
        this.address = address;
        reg[0] = model;
        reg[2] = 20250;     // serial number 00020250
        reg[3] = 150;       // firmware V1.50
        reg[5] = 25;        // 25 °C
        reg[7] = 77;        // 77 °F
        reg[8] = 500;       // Vset
        reg[9] = 1000;      // Iset
        reg[14] = 3000;     // input voltage 30.00 V
        reg[20] = 1;        // current range (RD6012P): 12 A
        reg[39] = 1234;     // Ah counter, 0.001 Ah
        reg[41] = 6170;     // Wh counter, 0.001 Wh
        reg[0x48] = 3;      // backlight
        for (int n = 1; n <= 9; n++) {   // memory groups M1..M9: V, I, OVP, OCP
            reg[0x50 + 4 * n] = 100 * n;
            reg[0x51 + 4 * n] = 100 * n;
            reg[0x52 + 4 * n] = 6200;
            reg[0x53 + 4 * n] = 6200;
        }
    }

    public synchronized int get(int r) {
        return reg[r];
    }

    /** A change made on the supply itself (its keys, a protection tripping, a battery). */
    public synchronized void set(int r, int value) {
        reg[r] = value;
        follow();
    }

    /** While silent the supply reads requests but answers none. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** Requests handled so far (answered, or dropped while silent). */
    public int answered() {
        return answered;
    }

    public boolean connected() {
        Socket s = socket;
        return s != null && !s.isClosed();
    }

    /** The last provisioning datagram received, null before one came. */
    public String provisioning() {
        return provisioning;
    }

    /** Answers provisioning datagrams on 127.0.0.1 and returns the UDP port. */
    public int listenForProvisioning() throws IOException {
        udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            byte[] buf = new byte[512];
            try {
                while (!closed) {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    udp.receive(packet);
                    provisioning = new String(buf, 0, packet.getLength(), StandardCharsets.UTF_8);
                    byte[] answer = (BSSID + " 127.0.0.1").getBytes(StandardCharsets.UTF_8);
                    udp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                // closed
            }
        }).start();
        return udp.getLocalPort();
    }

    /** Connects to the phone's server on 127.0.0.1:port, retrying, until close(). */
    public void connect(int port) {
        new Thread(() -> {
            while (!closed) {
                try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
                    socket = s;
                    serve(s);
                } catch (IOException e) {
                    // not listening yet, or the link dropped
                }
                sleep();
            }
        }).start();
    }

    /** Sends raw bytes to the phone, as a module passing on line noise would. */
    public void send(byte[] bytes) throws IOException {
        socket.getOutputStream().write(bytes);
    }

    /** Drops the TCP link; the module connects again. */
    public void drop() throws IOException {
        socket.close();
    }

    public void close() {
        closed = true;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // already closed
        }
        if (udp != null) {
            udp.close();
        }
    }

    private void serve(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            int at = 0;
            while (n - at >= 8) {   // one chunk may hold several requests
                int length = (buf[at + 1] & 0xff) == 0x10 ? 9 + (buf[at + 6] & 0xff) : 8;
                byte[] frame = Arrays.copyOfRange(buf, at, Math.min(n, at + length));
                at += length;
                byte[] reply = answer(frame);
                if (reply != null && !silent) {
                    s.getOutputStream().write(crc(reply));
                }
                answered++;
            }
        }
    }

    private synchronized byte[] answer(byte[] f) {
        int[] u = new int[f.length];
        for (int i = 0; i < f.length; i++) {
            u[i] = f[i] & 0xff;
        }
        byte[] check = crc(Arrays.copyOf(f, f.length - 2));
        if (u[0] != address || !Arrays.equals(check, f)) {
            return null;
        }
        int start = u[2] << 8 | u[3];
        int value = u[4] << 8 | u[5];
        if (u[1] == 0x03) {
            if (start + value > reg.length) {
                return new byte[]{(byte) address, (byte) 0x83, 0x02};
            }
            byte[] r = new byte[3 + 2 * value];
            r[0] = (byte) address;
            r[1] = 0x03;
            r[2] = (byte) (2 * value);
            for (int i = 0; i < value; i++) {
                r[3 + 2 * i] = (byte) (reg[start + i] >> 8);
                r[4 + 2 * i] = (byte) reg[start + i];
            }
            return r;
        }
        if (u[1] == 0x06) {
            reg[start] = value;
            if (start == 0x13) {   // recall group n into the settings
                System.arraycopy(reg, 0x50 + 4 * value, reg, 8, 2);
                System.arraycopy(reg, 0x52 + 4 * value, reg, 0x52, 2);
            }
            follow();
            return Arrays.copyOf(f, 6);
        }
        if (u[1] == 0x10) {
            for (int i = 0; i < value; i++) {
                reg[start + i] = u[7 + 2 * i] << 8 | u[8 + 2 * i];
            }
            follow();
            return Arrays.copyOf(f, 6);
        }
        return null;
    }

    /**
     * Output on: the 10 ohm load draws Vset up to Iset (CC), in the model's units. With 0.01 V /
     * 0.001 A (RD6006, RD6012H) or 0.001 V / 0.0001 A (RD6006P, RD6012P on 6 A) the current reads
     * the voltage's count; with 0.01 V / 0.01 A or 0.001 V / 0.001 A (the others) a tenth (d = 10).
     */
    private void follow() {
        boolean on = reg[18] == 1;
        int d = reg[0] / 10 == 6006 || reg[0] == 60126 || reg[0] == 60125 && reg[20] == 0 ? 1 : 10;
        boolean cc = reg[8] > reg[9] * d;
        reg[10] = on ? (cc ? reg[9] * d : reg[8]) : 0;
        reg[11] = on ? (cc ? reg[9] : reg[8] / d) : 0;
        reg[17] = on && cc ? 1 : 0;
    }

    /** The frame with its CRC-16/MODBUS appended, low byte first, by the app's CRC16. */
    static byte[] crc(byte[] frame) {
        StringBuilder hex = new StringBuilder();
        for (byte b : frame) {
            hex.append(String.format("%02X", b));
        }
        return CRC16.getSendBuf(hex.toString());
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
