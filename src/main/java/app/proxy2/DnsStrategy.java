/*
 * Per-domain DNS contract: claim a domain, resolve its addresses, or pick its route.
 */
package app.proxy2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import app.dns2.DnsRoute;

public interface DnsStrategy {
    boolean contains(String domain);

    List<InetAddress> resolve(String domain) throws UnknownHostException;

    DnsRoute getRoute(String domain);
}
