// Stands in for the AT25 meter's Wi-Fi side (the firmware is not rebuilt): a TCP server on
// 127.0.0.1:8080 speaking the text protocol AtActivity, AtLangActivity, AtCityActivity and
// AtWifiActivity speak (commands "RD=<Name>:<value>\r\n"), and a second listener, on a free port,
// that stands for the AT25's own access point where AtPeiActivity hands over the router's Wi-Fi.
// It keeps its own state (voltage and current, which a caller may set, backlight,
// language, rotation, page, time zone, province and city, Wi-Fi credentials): what the app sets
// comes back when it asks. Every reply goes out in its own write, followed by a short pause, as
// the app takes each read chunk for one message. Only the steps the app waits for are
// acknowledged: rotation and page with "OK"; province, SSID and the Wi-Fi reset with
// "RD=<Name>:OK"; the password with the address the router gave it ("IP:<a.b.c.d>"). A reset of
// the Wi-Fi forgets the credentials and drops the link.
package devices;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class At25Device {

    public static final int PORT = 8080;

    private final ServerSocket server;
    private final ServerSocket accessPoint;
    private final List<Socket> links = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<String> sent = new CopyOnWriteArrayList<>();

    private final String serialNumber = "AT25A0001";
    private final String version = "1.2";
    private final String ip = "127.0.0.1"; // the address the router gives it
    public volatile float voltage = 5.25f, current = 0.625f;
    private volatile String backLight = "60";
    private volatile String language = "0";
    private volatile int rotation;
    private volatile int page;
    private volatile String timeZone;
    private volatile String province;
    private volatile String city;
    private volatile String ssid;
    private volatile String password;
    private volatile boolean silent;

    /** A device already on the router ssid (null for one fresh out of the box). */
    public At25Device(String ssid, String password) throws IOException {
        this.ssid = ssid;
        this.password = password;
        server = listen(PORT);
        accessPoint = listen(0);
    }

    private ServerSocket listen(int port) throws IOException {
        // 8080 is fixed in the app, and other local servers use it too: wait for it a while.
        ServerSocket free = null;
        for (int tries = 0; free == null; tries++) {
            ServerSocket attempt = new ServerSocket();
            attempt.setReuseAddress(true);
            try {
                attempt.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
                free = attempt;
            } catch (BindException e) {
                if (tries == 150) {
                    throw e;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException stop) {
                    throw e;
                }
            }
        }
        final ServerSocket s = free;
        Thread t = new Thread(() -> {
            while (!s.isClosed()) {
                try {
                    Socket link = s.accept();
                    links.add(link);
                    Thread reader = new Thread(() -> serve(link), "At25Device-link");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "At25Device-accept");
        t.setDaemon(true);
        t.start();
        return s;
    }

    private void serve(Socket link) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                received.add(line);
                String reply = answer(line);
                if (reply != null && !silent) {
                    write(link, reply);
                }
                if (line.startsWith("RD=ResetWiFi:")) {
                    break;
                }
            }
        } catch (IOException | InterruptedException ignored) {
        } finally {
            links.remove(link);
            try {
                link.close();
            } catch (IOException ignored) {
            }
        }
    }

    private synchronized String answer(String line) {
        if (!line.startsWith("RD=") || line.indexOf(':') < 0) {
            return null;
        }
        String name = line.substring(3, line.indexOf(':'));
        String value = line.substring(line.indexOf(':') + 1);
        boolean ask = value.equals("?");
        switch (name) {
            case "Information":
                return "SerialNumber:" + serialNumber + ",Version:" + version;
            case "Sensor":
                return String.format(Locale.ROOT, "Current:%.3f,Voltage:%.2f", current, voltage);
            case "BackLight":
                if (ask) {
                    return "BackLight:" + backLight;
                }
                backLight = value;
                return null;
            case "Language":
                if (ask) {
                    return "Language:" + language;
                }
                language = value;
                return null;
            case "Rotation":
                rotation++;
                return "OK";
            case "FilpPage":
                page++;
                return "OK";
            case "TZ":
                timeZone = value;
                return null;
            case "Province":
                province = value;
                return "RD=Province:OK";
            case "City":
                city = value;
                return null;
            case "ResetWiFi":
                ssid = null;
                password = null;
                return "RD=ResetWiFi:OK";
            case "SSID":
                ssid = value;
                return "RD=SSID:OK";
            case "Password":
                password = value;
                return "IP:" + ip;
            default:
                return null;
        }
    }

    private void write(Socket link, String text) throws IOException, InterruptedException {
        synchronized (link) {
            OutputStream out = link.getOutputStream();
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.flush();
            sent.add(text);
            Thread.sleep(50);
        }
    }

    /** Sends text as is on every open link, standing for a garbled line on the wire. */
    public void sendRaw(String text) throws IOException, InterruptedException {
        for (Socket link : links) {
            write(link, text);
        }
    }

    /** While silent the device still reads commands and keeps its state but answers nothing. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public int apPort() {
        return accessPoint.getLocalPort();
    }

    public int linkCount() {
        return links.size();
    }

    public List<String> received() {
        return received;
    }

    public List<String> sent() {
        return sent;
    }

    public String serialNumber() {
        return serialNumber;
    }

    public String version() {
        return version;
    }

    public String backLight() {
        return backLight;
    }

    public String language() {
        return language;
    }

    public int rotation() {
        return rotation;
    }

    public int page() {
        return page;
    }

    public String timeZone() {
        return timeZone;
    }

    public String province() {
        return province;
    }

    public String city() {
        return city;
    }

    public String ssid() {
        return ssid;
    }

    public String password() {
        return password;
    }

    public void close() throws IOException {
        server.close();
        accessPoint.close();
        for (Socket link : links) {
            link.close();
        }
    }
}
