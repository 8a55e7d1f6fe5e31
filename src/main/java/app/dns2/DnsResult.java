/*
 * Immutable value of a host, a ProxyInfo and a flag for using system DNS; equals, hashCode and
 * toString all read the three fields in the same order.
 */
package app.dns2;

import kotlin.jvm.internal.Intrinsics;
import proxy.ProxyInfo;

public final class DnsResult {

    private final String host;

    private final ProxyInfo proxyInfo;
    private final boolean useSystemDns;

    public DnsResult(boolean useSystemDns, String host, ProxyInfo proxyInfo) {
        Intrinsics.checkNotNullParameter(host, "host");
        Intrinsics.checkNotNullParameter(proxyInfo, "proxyInfo");
        this.useSystemDns = useSystemDns;
        this.host = host;
        this.proxyInfo = proxyInfo;
    }

    public final String getHost() {
        return this.host;
    }

    public final ProxyInfo getProxyInfo() {
        return this.proxyInfo;
    }

    public final boolean isUseSystemDns() {
        return this.useSystemDns;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DnsResult)) {
            return false;
        }
        // Two results are equal only when flag, host and proxyInfo all match, with proxyInfo
        // compared by its own equals.
        DnsResult dnsResult = (DnsResult) other;
        if (this.useSystemDns != dnsResult.useSystemDns) {
            return false;
        }
        if (!Intrinsics.areEqual(this.host, dnsResult.host)) {
            return false;
        }
        return Intrinsics.areEqual(this.proxyInfo, dnsResult.proxyInfo);
    }

    @Override
    public int hashCode() {
        // Folds flag, host and proxyInfo with multiplier 31, wrapping on int overflow.
        // Boolean.hashCode gives 1231 for true and 1237 for false, so false contributes 1237 * 31
        // = 38347 before host is added. Equal results therefore always hash alike.
        int result = Boolean.hashCode(this.useSystemDns) * 31;
        result = (this.host.hashCode() + result) * 31;
        return this.proxyInfo.hashCode() + result;
    }

    @Override
    public String toString() {
        return "DnsResult(useSystemDns=" + this.useSystemDns + ", host=" + this.host + ", proxyInfo=" + this.proxyInfo + ")";
    }
}
