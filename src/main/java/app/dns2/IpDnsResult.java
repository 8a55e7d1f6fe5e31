/*
 * A DnsRoute carrying one IP string, checked non-null at construction and read through getIp.
 */
package app.dns2;

import kotlin.jvm.internal.Intrinsics;

public final class IpDnsResult implements DnsRoute {

    private final String ip;

    public IpDnsResult(String ip) {
        Intrinsics.checkNotNullParameter(ip, "ip");
        this.ip = ip;
    }

    public final String getIp() {
        return this.ip;
    }
}
