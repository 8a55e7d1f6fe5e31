/*
 * Adds nothing to DnsStrategyBase: a final subclass with no members.
 */
package app.dns.strategy;

public final class DefaultDnsStrategy extends DnsStrategyBase {
}
