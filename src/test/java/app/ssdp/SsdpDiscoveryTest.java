/*
 * Tests SsdpResponseParser on real and hand-made UDP datagrams, and follows a reply's location
 * into DeviceXmlParser. The first test sends an M-SEARCH to BoxHost on loopback and parses the
 * answer it receives. The second feeds packets built by packet() straight to the parser without a
 * socket.
 */
package app.ssdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.netease.uurouter.reactnative.model.RooterDeviceElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import app.upnp.DeviceXmlParser;
import boxhost.BoxHost;

/**
 * Discovery against the router stand-in on loopback: a search reply is read into a service, and
 * the description it points at gives the root device (not an embedded one).
 */
@RunWith(RobolectricTestRunner.class)
public class SsdpDiscoveryTest {
    /**
     * The search target sent in the M-SEARCH. The reply echoes it as the service type, and the
     * parsed root device carries it as deviceType.
     */
    private static final String ST = "urn:schemas-upnp-org:device:InternetGatewayDevice:1";

    private static DatagramPacket packet(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        // The loopback address and port only fill the packet's address fields for the parser; the
        // packet is never sent.
        return new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 1900);
    }

    @Test
    public void searchReplyLeadsToRootDeviceDescription() throws Exception {
        try (BoxHost box = new BoxHost(); DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            byte[] search = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 3\r\nST: " + ST + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(search, search.length, InetAddress.getLoopbackAddress(), box.ssdpPort()));
            // Bounds the blocking receive at five seconds, so a missing reply fails the test with
            // a timeout instead of hanging it.
            socket.setSoTimeout(5000);
            byte[] buf = new byte[8192];
            DatagramPacket reply = new DatagramPacket(buf, buf.length);
            socket.receive(reply);

            SsdpService service = SsdpResponseParser.parse(reply).getService();
            assertEquals("127.0.0.1", service.getRemoteIp().getHostAddress());
            assertEquals(ST, service.getServiceType());
            assertEquals(box.location(), service.getLocation());

            RooterDeviceElement device = new DeviceXmlParser(service.getLocation()).parse();
            assertEquals(BoxHost.FRIENDLY_NAME, device.friendlyName);
            assertEquals(BoxHost.MANUFACTURER, device.manufacturer);
            assertEquals(BoxHost.MODEL_NAME, device.modelName);
            assertEquals(ST, device.deviceType);
        }
    }

    @Test
    public void searchRequestIsNoReplyAndAlStandsInForLocation() {
        // A search request is not a reply, so parse yields null for it.
        assertNull(SsdpResponseParser.parse(packet("M-SEARCH * HTTP/1.1\r\nST: ssdp:all\r\n\r\n")));

        // The lower-case st is still read as the search target. With no LOCATION header, the AL
        // value becomes the location, angle brackets included.
        SsdpService service = SsdpResponseParser.parse(packet("HTTP/1.1 200 OK\r\nst: UUBOX\r\nAL: <http://127.0.0.1/d.xml>\r\n\r\n")).getService();
        assertEquals("UUBOX", service.getServiceType());
        assertEquals("<http://127.0.0.1/d.xml>", service.getLocation());
    }
}
