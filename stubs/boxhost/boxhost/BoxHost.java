package boxhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for a router on the LAN, on loopback: an SSDP responder (UDP) that answers each
 * M-SEARCH with a search reply for the asked ST, and an HTTP server giving the UPnP device
 * description that reply points at (/description.xml). Each instance is its own box, with its own
 * serial number and MAC. The same HTTP server answers the box API as a box does, from the box's
 * state: /api/sys/sn and /api/sys/mac to anyone; /api/sys/login with user "uu" and the password
 * the app derives from the MAC and serial; after a login from the same address, the firmware
 * (GET, and POST of a new image with its version as query parameters, which the box then runs),
 * the Wi-Fi ssid and settings, WAN type, LED and repeater status. Any other call, or one before
 * the login, gets a reply with a nonzero code and no data.
 */
public final class BoxHost implements AutoCloseable {
    public static final String FRIENDLY_NAME = "Test Router";
    public static final String MANUFACTURER = "TestVendor";
    public static final String MODEL_NAME = "TR-1";
    public static final String USER = "uu";

    public final String sn;
    public final String mac;
    private final DatagramSocket ssdp;
    private final HttpServer http;
    private final Map<String, String> data = new HashMap<>();
    private final Set<InetAddress> loggedIn = new HashSet<>();
    private byte[] firmwareImage;

    public BoxHost() throws IOException {
        SecureRandom random = new SecureRandom();
        sn = String.format("UB%010X", random.nextLong() & 0xFFFFFFFFFFL);
        byte[] bytes = new byte[5];
        random.nextBytes(bytes);
        // a locally administered unicast address
        StringBuilder address = new StringBuilder("02");
        for (byte b : bytes) {
            address.append(String.format(":%02X", b));
        }
        mac = address.toString();
        String ssid = "UU-" + sn.substring(sn.length() - 4);
        data.put("/api/sys/sn", "{\"sn\":\"" + sn + "\"}");
        data.put("/api/sys/mac", "{\"MAC\":\"" + mac + "\"}");
        data.put("/api/sys/firmware", firmware(1, "1.0.0"));
        data.put("/api/wlan/ssid", "{\"ssid\":\"" + ssid + "\"}");
        data.put("/api/wlan0/ssid", "{\"ssid\":\"" + ssid + "-5G\"}");
        data.put("/api/wlan", "{\"switch\":\"1\",\"ssid\":\"" + ssid + "\",\"hide_ssid\":\"0\"}");
        data.put("/api/wlan0", "{\"switch\":\"1\",\"ssid\":\"" + ssid + "-5G\",\"hide_ssid\":\"0\"}");
        data.put("/api/wan", "{\"type\":\"dhcp\"}");
        data.put("/api/sys/led", "{\"begin\":0,\"end\":0,\"type\":0}");
        data.put("/api/wlan/repeaterstatus", "{\"repeater_ssid\":\"\",\"repeater_status\":0,\"error_code\":0}");

        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/description.xml", exchange -> send(exchange, "text/xml", description()));
        http.createContext("/api/", exchange -> send(exchange, "application/json", answerApi(exchange)));
        http.start();
        ssdp = new DatagramSocket(0, loopback);
        Thread responder = new Thread(this::answer, "ssdp-responder");
        responder.setDaemon(true);
        responder.start();
    }

    public int ssdpPort() {
        return ssdp.getLocalPort();
    }

    /**
     * host:port of the HTTP server, as the box requests take their host.
     */
    public String httpHost() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public String location() {
        return "http://" + httpHost() + "/description.xml";
    }

    private static String firmware(long versionCode, String versionName) {
        return "{\"firmware_type\":\"" + MODEL_NAME + "\",\"version_code\":" + versionCode
                + ",\"version_name\":\"" + versionName + "\"}";
    }

    private synchronized String answerApi(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        InetAddress client = exchange.getRemoteAddress().getAddress();
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (path.equals("/api/sys/login") && method.equals("POST")) {
            Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
            if (!USER.equals(form.get("username")) || !password().equals(form.get("password"))) {
                return "{\"code\":2,\"message\":\"wrong user or password\"}";
            }
            loggedIn.add(client);
            return "{\"code\":0,\"message\":\"ok\"}";
        }
        boolean open = path.equals("/api/sys/sn") || path.equals("/api/sys/mac");
        if (!open && !loggedIn.contains(client)) {
            return "{\"code\":1,\"message\":\"login required\"}";
        }
        if (path.equals("/api/sys/firmware") && method.equals("POST")) {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            if (body.length == 0 || query.get("version_code") == null || query.get("version_name") == null) {
                return "{\"code\":3,\"message\":\"bad firmware\"}";
            }
            firmwareImage = body;
            data.put(path, firmware(Long.parseLong(query.get("version_code")), query.get("version_name")));
            return "{\"code\":0,\"message\":\"ok\"}";
        }
        String value = method.equals("GET") ? data.get(path) : null;
        return value == null ? "{\"code\":1,\"message\":\"not supported\"}"
                : "{\"code\":0,\"message\":\"ok\",\"data\":" + value + "}";
    }

    /**
     * "UU" and, for each of the last six hex digits of the MAC and the serial, the last hex digit
     * of their sum plus 5: the app's password rule (BoxUtils).
     */
    private String password() {
        String endMac = mac.replace(":", "").substring(mac.replace(":", "").length() - 6);
        String endSn = sn.substring(sn.length() - 6);
        StringBuilder password = new StringBuilder("UU");
        for (int i = 0; i < 6; i++) {
            int sum = Character.digit(endMac.charAt(i), 16) + Character.digit(endSn.charAt(i), 16) + 5;
            password.append(Character.forDigit(sum % 16, 16));
        }
        return password.toString();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void answer() {
        byte[] buf = new byte[2048];
        while (!ssdp.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buf, buf.length);
                ssdp.receive(request);
                String text = new String(request.getData(), 0, request.getLength(), StandardCharsets.UTF_8);
                if (!text.startsWith("M-SEARCH")) {
                    continue;
                }
                // Every M-SEARCH gets exactly one reply that echoes its ST, with no check of MAN
                // or of the target and no wait for MX. Under UPnP, a device answers only the
                // targets it has, sends one reply per matching target for ssdp:all, and first
                // waits a random delay of up to MX seconds.
                String st = "ssdp:all";
                for (String line : text.split("\r\n")) {
                    if (line.toUpperCase().startsWith("ST:")) {
                        st = line.substring(3).trim();
                    }
                }
                byte[] reply = ("HTTP/1.1 200 OK\r\n"
                        + "CACHE-CONTROL: max-age=120\r\n"
                        + "EXT:\r\n"
                        + "Location: " + location() + "\r\n"
                        + "SERVER: Linux UPnP/1.0 test/1.0\r\n"
                        + "ST: " + st + "\r\n"
                        + "USN: " + udn() + "::" + st + "\r\n"
                        + "\r\n").getBytes(StandardCharsets.UTF_8);
                ssdp.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (SocketException e) {
                return;
            } catch (IOException e) {
                // a broken request is dropped
            }
        }
    }

    /** The device's UPnP id, made from its MAC. */
    private String udn() {
        return "uuid:00000000-0000-0000-0000-" + mac.replace(":", "");
    }

    private String description() {
        return "<?xml version=\"1.0\"?>\n"
                + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n"
                + "<specVersion><major>1</major><minor>0</minor></specVersion>\n"
                + "<device>\n"
                + "<deviceType>urn:schemas-upnp-org:device:InternetGatewayDevice:1</deviceType>\n"
                + "<friendlyName>" + FRIENDLY_NAME + "</friendlyName>\n"
                + "<manufacturer>" + MANUFACTURER + "</manufacturer>\n"
                + "<modelName>" + MODEL_NAME + "</modelName>\n"
                + "<modelNumber>1.0</modelNumber>\n"
                + "<serialNumber>" + sn + "</serialNumber>\n"
                + "<UDN>" + udn() + "</UDN>\n"
                + "<deviceList><device>\n"
                + "<deviceType>urn:schemas-upnp-org:device:WANDevice:1</deviceType>\n"
                + "<friendlyName>WANDevice</friendlyName>\n"
                + "</device></deviceList>\n"
                + "</device>\n"
                + "</root>\n";
    }

    @Override
    public void close() {
        ssdp.close();
        http.stop(0);
    }
}
