package proxy;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ProxyInfo {
    private final String host;
    private final int port;
    private int obfuscateKey;
    private boolean hasHeader;
    private String headerIp;
    private int headerPort;

    public /* synthetic */ ProxyInfo(String host, int port, int obfuscateKey, boolean hasHeader, String headerIp, int headerPort, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        this(host, port, (defaultsMask & 4) != 0 ? 0 : obfuscateKey, (defaultsMask & 8) != 0 ? false : hasHeader, (defaultsMask & 16) != 0 ? null : headerIp, (defaultsMask & 32) != 0 ? -1 : headerPort);
    }

    public ProxyInfo(String host, int port, int obfuscateKey, boolean hasHeader, String headerIp, int headerPort) {
        // Only host is checked for null; a null headerIp is accepted and handled by equals and
        // hashCode.
        Intrinsics.checkNotNullParameter(host, "host");
        this.host = host;
        this.port = port;
        this.obfuscateKey = obfuscateKey;
        this.hasHeader = hasHeader;
        this.headerIp = headerIp;
        this.headerPort = headerPort;
    }

    public final boolean getHasHeader() {
        return this.hasHeader;
    }

    public final String getHeaderIp() {
        return this.headerIp;
    }

    public final int getHeaderPort() {
        return this.headerPort;
    }

    public final String getHost() {
        return this.host;
    }

    public final int getObfuscateKey() {
        return this.obfuscateKey;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProxyInfo)) {
            return false;
        }
        ProxyInfo proxyInfo = (ProxyInfo) obj;
        if (!Intrinsics.areEqual(this.host, proxyInfo.host)) {
            return false;
        }
        if (this.port != proxyInfo.port) {
            return false;
        }
        if (this.obfuscateKey != proxyInfo.obfuscateKey) {
            return false;
        }
        if (this.hasHeader != proxyInfo.hasHeader) {
            return false;
        }
        String ownHeaderIp = this.headerIp;
        String otherHeaderIp = proxyInfo.headerIp;
        // Null-aware comparison: two null header addresses are equal, while a null and a non-null
        // one are not.
        if (ownHeaderIp == null) {
            if (otherHeaderIp != null) {
                return false;
            }
        } else if (!ownHeaderIp.equals(otherHeaderIp)) {
            return false;
        }
        return this.headerPort == proxyInfo.headerPort;
    }

    public final int getPort() {
        return this.port;
    }

    /**
     * These setters change fields that feed equals and hashCode, so both results change after
     * either call.
     */
    public final void setHeaderIp(String headerIp) {
        this.headerIp = headerIp;
    }

    public final void setHeaderPort(int headerPort) {
        this.headerPort = headerPort;
    }

    @Override
    public int hashCode() {
        // Combines the fields in declaration order with multiplier 31, and a null headerIp adds 0,
        // so it covers exactly the fields equals compares.
        int result = ((((((this.host.hashCode() * 31) + this.port) * 31) + this.obfuscateKey) * 31) + Boolean.hashCode(this.hasHeader)) * 31;
        String headerIp = this.headerIp;
        return ((result + (headerIp == null ? 0 : headerIp.hashCode())) * 31) + this.headerPort;
    }

    @Override
    public String toString() {
        return "ProxyInfo(host=" + this.host + ", port=" + this.port + ", obfuscateKey=" + this.obfuscateKey
                + ", hasHeader=" + this.hasHeader + ", headerIp=" + this.headerIp + ", headerPort=" + this.headerPort + ")";
    }
}
