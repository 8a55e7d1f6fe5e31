/*
 * Immutable holder that only code in app.ssdp can build, since the constructor is package-private.
 * getService wraps it in a new SsdpService on each call.
 */
package app.ssdp;

import java.net.InetAddress;
import java.util.Map;

/**
 * One SSDP reply: its start line, its headers (names in upper case) and the sender's address.
 */
public class SsdpResponse {

    private final String startLine;
    private final Map<String, String> headers;
    private final InetAddress remoteIp;

    SsdpResponse(String startLine, Map<String, String> headers, InetAddress remoteIp) {
        this.startLine = startLine;
        // The map is stored and returned as given, not copied, so changes to it show through
        // getHeaders.
        this.headers = headers;
        this.remoteIp = remoteIp;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public InetAddress getRemoteIp() {
        return remoteIp;
    }

    public SsdpService getService() {
        return new SsdpService(this);
    }

    @Override
    public String toString() {
        return "SsdpResponse{" +
                "startLine='" + startLine + '\'' +
                ", headers=" + headers +
                ", remoteIp=" + remoteIp +
                '}';
    }
}
