package boxhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for a router on the LAN, on loopback: an SSDP responder (UDP) that answers each
 * M-SEARCH with a search reply for the asked ST, and an HTTP server giving the UPnP device
 * description that reply points at (/description.xml). The same HTTP server answers the box API as
 * a box does: /api/sys/sn gives the serial number in the data object, and any other /api path a
 * reply with a nonzero code and no data.
 */
public final class BoxHost implements AutoCloseable {
    public static final String FRIENDLY_NAME = "Test Router";
    public static final String MANUFACTURER = "TestVendor";
    public static final String MODEL_NAME = "TR-1";
    public static final String SN = "SN0001";

    private final DatagramSocket ssdp;
    private final HttpServer http;

    public BoxHost() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/description.xml", exchange -> send(exchange, "text/xml", description()));
        http.createContext("/api/", exchange -> send(exchange, "application/json",
                exchange.getRequestURI().getPath().equals("/api/sys/sn")
                        ? "{\"code\":0,\"message\":\"ok\",\"data\":{\"sn\":\"" + SN + "\"}}"
                        : "{\"code\":1,\"message\":\"not supported\"}"));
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
                        + "USN: uuid:00000000-0000-0000-0000-000000000001::" + st + "\r\n"
                        + "\r\n").getBytes(StandardCharsets.UTF_8);
                ssdp.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (SocketException e) {
                return;
            } catch (IOException e) {
                // a broken request is dropped
            }
        }
    }

    private static String description() {
        return "<?xml version=\"1.0\"?>\n"
                + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n"
                + "<specVersion><major>1</major><minor>0</minor></specVersion>\n"
                + "<device>\n"
                + "<deviceType>urn:schemas-upnp-org:device:InternetGatewayDevice:1</deviceType>\n"
                + "<friendlyName>" + FRIENDLY_NAME + "</friendlyName>\n"
                + "<manufacturer>" + MANUFACTURER + "</manufacturer>\n"
                + "<modelName>" + MODEL_NAME + "</modelName>\n"
                + "<modelNumber>1.0</modelNumber>\n"
                + "<serialNumber>" + SN + "</serialNumber>\n"
                + "<UDN>uuid:00000000-0000-0000-0000-000000000001</UDN>\n"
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
