/*
 * A DnsRoute carrying one domain string, set at construction and read through getDomain.
 */
package app.dns2;

public final class DomainDnsResult implements DnsRoute {

    private final String domain;

    public DomainDnsResult(String domain) {
        this.domain = domain;
    }

    public final String getDomain() {
        return this.domain;
    }
}
