/*
 * Lets an implementer answer DNS lookups and proxy-information requests.
 */
package com.ps.httpproxy;

public interface NativeCallback {

    DNSResult dnsResolve(String host);

    ProxyResult getProxyInfo(ProxyParam proxyParam);
}
