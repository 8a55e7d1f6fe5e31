/*
 * Builds a resolver by creating four DNS strategy objects and a registry, then joining them into
 * one network strategy chain. The Builder gathers a host mapping that starts as two empty maps, a
 * fallback flag, optional response data and a required ordered list of strategies. build() creates
 * the default, IP-direct and HTTP strategies first, then the domain replacement strategy that
 * wraps all three. It then fills the registry's upgrade map from the list and finally builds the
 * chain from all four strategies plus that registry. The getters throw until build() or a setter
 * has stored a value.
 */
package app.dns;

import app.proxy2.DefaultDnsStrategy;
import app.proxy2.DomainReplacementStrategy;
import app.proxy2.DomainStrategyRegistry;
import app.proxy2.HttpDnsStrategy;
import app.proxy2.IpDirectStrategy;
import app.proxy2.NetworkStrategyChain;

import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

import java.util.List;
import java.util.Map;

import app.dns2.DnsReplacementConfig;
import app.dns2.DnsResponseData;
import app.dns2.DnsStrategy;

public final class DnsResolver {
    public DomainStrategyRegistry domainRegistry;
    public NetworkStrategyChain strategyChain;
    private DefaultDnsStrategy defaultDnsStrategy;
    private IpDirectStrategy ipDirectStrategy;
    private DomainReplacementStrategy domainReplacementStrategy;
    private HttpDnsStrategy httpDnsStrategy;

    /**
     * Throws Kotlin's uninitialized-property exception while the field is still null; that call
     * always throws, so the trailing return null is never reached.
     */
    public final DomainStrategyRegistry getDomainRegistry() {
        final DomainStrategyRegistry domainStrategyRegistry = this.domainRegistry;
        if (domainStrategyRegistry != null) {
            return domainStrategyRegistry;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("domainRegistry");
        return null;
    }

    public final NetworkStrategyChain getStrategyChain() {
        final NetworkStrategyChain networkStrategyChain = this.strategyChain;
        if (networkStrategyChain != null) {
            return networkStrategyChain;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("strategyChain");
        return null;
    }

    /**
     * Rejects null through checkNotNullParameter, so the getter's uninitialized check can only
     * fail before the first assignment.
     */
    public final void setDomainRegistry(final DomainStrategyRegistry domainRegistry) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(domainRegistry, "<set-?>");
        this.domainRegistry = domainRegistry;
    }

    public final void setStrategyChain(final NetworkStrategyChain strategyChain) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(strategyChain, "<set-?>");
        this.strategyChain = strategyChain;
    }

    public static final class Builder {
        /**
         * Passed unchanged to DomainReplacementStrategy in build().
         */
        private DnsReplacementConfig hostMapping = new DnsReplacementConfig(MapsKt.emptyMap(), MapsKt.emptyMap());
        /**
         * Copied into the registry's autoSni field; it defaults to false.
         */
        private boolean fallbackEnabled;
        /**
         * Optional; when absent, IpDirectStrategy gets an empty map.
         */
        private DnsResponseData config;
        /**
         * Required; build() throws a RuntimeException if this was never set.
         */
        private List<? extends DnsStrategy> strategyChain;

        /**
         * Order matters: the three basic strategies must exist before the domain replacement
         * strategy that takes them. The registry must also be stored before the chain, which reads
         * it back through getDomainRegistry().
         */
        public final DnsResolver build() {
            final DnsResolver resolver = new DnsResolver();
            resolver.defaultDnsStrategy = new DefaultDnsStrategy();
            final DnsResponseData config = this.config;
            Map<String, List<String>> data;
            // A missing config, or one whose data is null, falls back to MapsKt.emptyMap().
            if (config == null || (data = config.getData()) == null) {
                data = MapsKt.emptyMap();
            }
            resolver.ipDirectStrategy = new IpDirectStrategy(data);
            // The HTTP strategy always starts with an empty list here.
            resolver.httpDnsStrategy = new HttpDnsStrategy(CollectionsKt.emptyList());

            final DefaultDnsStrategy defaultDnsStrategy = resolver.defaultDnsStrategy;
            if (defaultDnsStrategy == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("defaultDnsStrategy");
            }
            final IpDirectStrategy ipDirectStrategy = resolver.ipDirectStrategy;
            if (ipDirectStrategy == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("ipDirectStrategy");
            }
            final HttpDnsStrategy httpDnsStrategy = resolver.httpDnsStrategy;
            if (httpDnsStrategy == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("httpDnsStrategy");
            }
            // The replacement strategy holds the same default, IP-direct and HTTP instances that
            // are later passed to the chain, so both share them.
            resolver.domainReplacementStrategy = new DomainReplacementStrategy(this.hostMapping, defaultDnsStrategy, ipDirectStrategy, httpDnsStrategy);

            final DomainStrategyRegistry domainStrategyRegistry = new DomainStrategyRegistry();
            domainStrategyRegistry.autoSni = this.fallbackEnabled;
            final List<? extends DnsStrategy> strategyChain = this.strategyChain;
            if (strategyChain == null) {
                throw new RuntimeException("must call setStrategyChain before build");
            }
            // An empty list adds no upgrade entries.
            if (!strategyChain.isEmpty()) {
                int index = 0;
                final DnsStrategy first = strategyChain.get(0);
                final DnsStrategy from = DnsStrategy.DEFAULT_DNS;

                // The default DNS upgrades to the head of the chain when the chain starts elsewhere
                if (first != from) {
                    final DnsStrategy firstStrategy = strategyChain.get(0);
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(from, "from");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(firstStrategy, "toStrategy");
                    domainStrategyRegistry.upgradeMap.put(from, firstStrategy);
                }
                // Each strategy upgrades to the one after it in the chain
                for (final DnsStrategy current : strategyChain) {
                    final int nextIndex = index + 1;
                    // index only turns negative if the count wraps past Integer.MAX_VALUE.
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    // The last element has no successor, so it gets no entry. For [A, B, C] this
                    // yields A→B and B→C. A repeated strategy keeps its later successor: in [A, B,
                    // A, C], A→B is overwritten by A→C.
                    if (index < strategyChain.size() - 1) {
                        final DnsStrategy next = strategyChain.get(nextIndex);
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(current, "from");
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(next, "toStrategy");
                        domainStrategyRegistry.upgradeMap.put(current, next);
                    }
                    index = nextIndex;
                }
            }
            // Must come before the chain is built, since the chain takes the registry through
            // getDomainRegistry().
            resolver.setDomainRegistry(domainStrategyRegistry);

            final DefaultDnsStrategy chainDefaultDnsStrategy = resolver.defaultDnsStrategy;
            if (chainDefaultDnsStrategy == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("defaultDnsStrategy");
            }
            final IpDirectStrategy chainIpDirectStrategy = resolver.ipDirectStrategy;
            if (chainIpDirectStrategy == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("ipDirectStrategy");
            }
            final DomainReplacementStrategy domainReplacementStrategy = resolver.domainReplacementStrategy;
            if (domainReplacementStrategy == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("domainReplacementStrategy");
            }
            final HttpDnsStrategy chainHttpDnsStrategy = resolver.httpDnsStrategy;
            if (chainHttpDnsStrategy == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("httpDnsStrategy");
            }
            resolver.setStrategyChain(new NetworkStrategyChain(chainDefaultDnsStrategy, chainIpDirectStrategy, domainReplacementStrategy, chainHttpDnsStrategy, resolver.getDomainRegistry()));
            return resolver;
        }

        /**
         * Each setter returns this, so calls can be chained before build().
         */
        public final Builder setFallbackEnabled(final boolean fallbackEnabled) {
            this.fallbackEnabled = fallbackEnabled;
            return this;
        }

        /**
         * Rejects null; leaving the config unset instead gives an empty IP map.
         */
        public final Builder setConfig(final DnsResponseData dnsResponseData) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dnsResponseData, "config");
            this.config = dnsResponseData;
            return this;
        }

        public final Builder setStrategyChain(final List<? extends DnsStrategy> list) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "strategyChain");
            this.strategyChain = list;
            return this;
        }
    }
}
