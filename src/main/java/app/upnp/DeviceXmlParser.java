/*
 * Downloads a UPnP device description over HTTP and copies the root device's identity fields into
 * a RooterDeviceElement. The pull parser looks only at start tags. The first device tag fixes a
 * depth, and only tags exactly one level below it fill fields, so values from embedded devices
 * never overwrite the root's.
 */
package app.upnp;

import android.util.Xml;

import com.netease.uurouter.reactnative.model.RooterDeviceElement;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a UPnP device description from its location and reads the root device.
 */
public class DeviceXmlParser {

    private final String location;

    public DeviceXmlParser(String location) {
        this.location = location;
    }

    /**
     * Returns null when the description has no device element. Only the fields of the first
     * device are read; those of its embedded devices are skipped.
     */
    public RooterDeviceElement parse() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
        // Both connect and read time out after 5 s. A timeout or an HTTP error status surfaces as
        // an exception thrown from parse.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser take it from the XML declaration.
            parser.setInput(in, null);
            RooterDeviceElement element = null;
            int deviceDepth = -1;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if ("device".equals(name) && element == null) {
                    element = new RooterDeviceElement();
                    // For example, with the root element at depth 1 the device sits at 2, and its
                    // friendlyName at 3 is read. An embedded device's friendlyName at depth 5 is
                    // skipped.
                    deviceDepth = parser.getDepth();
                } else if (element != null && parser.getDepth() == deviceDepth + 1) {
                    switch (name) {
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so the loop's next() carries on after it.
                        case "deviceType": element.deviceType = parser.nextText().trim(); break;
                        case "friendlyName": element.friendlyName = parser.nextText().trim(); break;
                        case "manufacturer": element.manufacturer = parser.nextText().trim(); break;
                        case "modelName": element.modelName = parser.nextText().trim(); break;
                        case "modelNumber": element.modelNumber = parser.nextText().trim(); break;
                        case "serialNumber": element.serialNumber = parser.nextText().trim(); break;
                        case "UDN": element.udn = parser.nextText().trim(); break;
                        default: break;
                    }
                }
            }
            return element;
        } finally {
            // This runs whether parsing finished or threw; any exception still reaches the caller.
            connection.disconnect();
        }
    }
}
