package app.dns2;

/**
 * Where a DNS strategy sends a domain: a fixed IP (IpDnsResult) or a name (DomainDnsResult).
 */
public interface DnsRoute {
}
