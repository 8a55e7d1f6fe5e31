/*
 * Turns one SSDP datagram into an SsdpResponse with its start line, headers and sender address.
 * Only search replies and notifies pass; anything else yields null.
 */
package app.ssdp;

import java.net.DatagramPacket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SsdpResponseParser {

    /**
     * Reads a search reply ("HTTP/1.1 200 OK") or a notify ("NOTIFY * HTTP/1.1"); anything else
     * gives null. Header names are kept in upper case, values trimmed.
     */
    public static SsdpResponse parse(DatagramPacket packet) {
        // Only the packet's own slice is decoded, from its offset for its length, because the
        // backing buffer can be larger.
        String text = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8);
        String[] lines = text.split("\r\n|\n");
        String startLine = lines[0].trim();
        if (!startLine.startsWith("HTTP/1.1 200") && !startLine.startsWith("NOTIFY")) {
            return null;
        }
        Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon <= 0) {
                continue;
            }
            // The value starts after the first colon, so a URL value keeps its own colons. A
            // repeated header name keeps the last value.
            headers.put(lines[i].substring(0, colon).trim().toUpperCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
        }
        return new SsdpResponse(startLine, headers, packet.getAddress());
    }
}
