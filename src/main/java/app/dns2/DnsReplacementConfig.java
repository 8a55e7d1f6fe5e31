/*
 * Holds two maps given at construction, one from domain string to domain string and one from
 * string key to DnsStrategy. Both are checked non-null, stored by reference and returned as those
 * same objects by the getters, so any change made to a map through one holder is seen by every
 * other.
 */
package app.dns2;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class DnsReplacementConfig {

    private final Map<String, String> domainReplacements;

    private final Map<String, DnsStrategy> replacementDnsStrategies;

    public DnsReplacementConfig(Map<String, String> domainReplacements, Map<String, ? extends DnsStrategy> replacementDnsStrategies) {
        Intrinsics.checkNotNullParameter(domainReplacements, "domainReplacements");
        Intrinsics.checkNotNullParameter(replacementDnsStrategies, "replacementDnsStrategies");
        this.domainReplacements = domainReplacements;
        // The cast drops the wildcard so the getter can return Map<String, DnsStrategy>.
        this.replacementDnsStrategies = (Map<String, DnsStrategy>) replacementDnsStrategies;
    }

    public final Map<String, String> getDomainReplacements() {
        return this.domainReplacements;
    }

    public final Map<String, DnsStrategy> getReplacementDnsStrategies() {
        return this.replacementDnsStrategies;
    }
}
