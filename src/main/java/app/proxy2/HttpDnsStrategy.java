/*
 * Matches a host against a fixed domain list through contains, which isApplicable also uses.
 * resolve always asks system DNS, whatever the list says, and getRoute wraps the name in a
 * DomainDnsResult.
 */
package app.proxy2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import app.dns2.DnsRoute;
import app.dns2.DomainDnsResult;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Dns;

/**
 * Domains resolved through HTTP DNS. No HTTP DNS service is configured, so a listed domain keeps
 * its name and goes to system DNS.
 */
public final class HttpDnsStrategy implements DnsStrategy {
    public final List<String> domains;

    public HttpDnsStrategy(List<String> domains) {
        Intrinsics.checkNotNullParameter(domains, "domains");
        this.domains = domains;
    }

    public final boolean isApplicable(String domain) {
        return contains(domain);
    }

    @Override
    public boolean contains(String domain) {
        Intrinsics.checkNotNullParameter(domain, "domain");
        // Exact string equality, so a listed name does not cover its subdomains and a name in
        // different case does not match.
        return domains.contains(domain);
    }

    @Override
    public List<InetAddress> resolve(String domain) throws UnknownHostException {
        Intrinsics.checkNotNullParameter(domain, "domain");
        return Dns.SYSTEM.lookup(domain);
    }

    @Override
    public DnsRoute getRoute(String domain) {
        return new DomainDnsResult(domain);
    }
}
