/*
 * Rewrites a domain through the configured replacement table and routes the result with another
 * strategy. getRoute swaps the domain for its replacement. Only when that actually changes the
 * name does it pick one of the three injected strategies from the replacement's configured
 * strategy type; otherwise the default strategy routes the name. resolve turns the chosen route
 * into a host name or IP literal and looks it up with the system resolver.
 */
package app.proxy2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import com.ps.hybrid.Logger;

import app.dns2.DnsReplacementConfig;
import app.dns2.DnsRoute;
import app.dns2.DomainDnsResult;
import app.dns2.IpDnsResult;

import okhttp3.Dns;

public final class DomainReplacementStrategy implements DnsStrategy {
    public final DnsReplacementConfig config;
    public final DefaultDnsStrategy defaultDnsStrategy;
    public final IpDirectStrategy ipDirectStrategy;
    public final HttpDnsStrategy httpDnsStrategy;

    public DomainReplacementStrategy(DnsReplacementConfig config, DefaultDnsStrategy defaultDnsStrategy, IpDirectStrategy ipDirectStrategy, HttpDnsStrategy httpDnsStrategy) {
        Intrinsics.checkNotNullParameter(config, "config");
        Intrinsics.checkNotNullParameter(defaultDnsStrategy, "defaultDnsStrategy");
        Intrinsics.checkNotNullParameter(ipDirectStrategy, "ipDirectStrategy");
        Intrinsics.checkNotNullParameter(httpDnsStrategy, "httpDnsStrategy");
        this.config = config;
        this.defaultDnsStrategy = defaultDnsStrategy;
        this.ipDirectStrategy = ipDirectStrategy;
        this.httpDnsStrategy = httpDnsStrategy;
        app.dns2.DnsStrategy type = app.dns2.DnsStrategy.DEFAULT_DNS;
    }

    @Override
    public final boolean contains(String domain) {
        Intrinsics.checkNotNullParameter(domain, "domain");
        // Counts a domain as handled when it has a replacement entry, even one that maps it to
        // itself.
        return this.config.getDomainReplacements().containsKey(domain);
    }

    @Override
    public final List<InetAddress> resolve(String domain) throws UnknownHostException {
        Intrinsics.checkNotNullParameter(domain, "domain");
        DnsRoute route = getRoute(domain);
        String host;
        // An IP route yields an IP literal, which the system lookup parses without a DNS query; a
        // domain route yields the name to query.
        if (route instanceof IpDnsResult) {
            host = ((IpDnsResult) route).getIp();
        } else {
            if (!(route instanceof DomainDnsResult)) {
                throw new NoWhenBranchMatchedException();
            }
            host = ((DomainDnsResult) route).getDomain();
        }
        // A null IP or domain in the route, such as the DomainDnsResult(null) that
        // IpDirectStrategy returns when it has no IP, falls back to looking up the original,
        // unreplaced domain.
        return Dns.SYSTEM.lookup(host != null ? host : domain);
    }

    @Override
    public final DnsRoute getRoute(String domain) {
        DnsStrategy intStratefy;
        Logger logger;
        // A missing entry or a null value leaves the domain as is; for example, with a.example
        // mapped to b.example, the rest of the method works on b.example.
        String replacement = (String) this.config.getDomainReplacements().get(domain);
        if (replacement == null) {
            replacement = domain;
        }
        if (!Intrinsics.areEqual(replacement, domain)) {
            String message = "replacing domain " + domain + " -> " + replacement;
            Intrinsics.checkNotNullParameter("DomainReplacementStrategy", "tag");
            Intrinsics.checkNotNullParameter(message, "text");
            logger = DnsLogHolder.logger;
            if (logger != null) {
                logger.info("DomainReplacementStrategy", message);
            }
            // The strategy type is looked up by the replacement, not by the original domain.
            app.dns2.DnsStrategy strategyType = (app.dns2.DnsStrategy) this.config.getReplacementDnsStrategies().get(replacement);
            if (strategyType != null) {
                String message2 = replacement + " -> using internal strategy[" + strategyType + "]";
                Intrinsics.checkNotNullParameter("DomainReplacementStrategy", "tag");
                Intrinsics.checkNotNullParameter(message2, "text");
                Logger logger2 = DnsLogHolder.logger;
                if (logger2 != null) {
                    logger2.info("DomainReplacementStrategy", message2);
                }
                switch (strategyType) {
                    case DEFAULT_DNS:
                        intStratefy = ((DnsStrategy) this.defaultDnsStrategy);
                        break;
                    case IP_DIRECT:
                        intStratefy = (this.ipDirectStrategy);
                        break;
                    case HTTP_DNS:
                        intStratefy = (this.httpDnsStrategy);
                        break;
                    // No instance of this class is injected to delegate to, so this type falls
                    // back to the default strategy with a warning.
                    case DOMAIN_REPLACEMENT: {
                        intStratefy = ((DnsStrategy) this.defaultDnsStrategy);
                        String message3 = "cannot use DOMAIN_REPLACEMENT as internal strategy, using DEFAULT_DNS strategy";
                        Intrinsics.checkNotNullParameter("DomainReplacementStrategy", "tag");
                        Intrinsics.checkNotNullParameter(message3, "text");
                        Logger logger3 = DnsLogHolder.logger;
                        if (logger3 != null) {
                            logger3.warn("DomainReplacementStrategy", message3);
                        }
                        break;
                    }
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                // For example, a.example -> b.example with IP_DIRECT asks ipDirectStrategy for the
                // route of b.example, which is DomainDnsResult(null) if b.example has no
                // configured IP.
                return intStratefy.getRoute(replacement);
            }
            String message4 = replacement + " -> not set internal strategy, using DEFAULT_DNS strategy";
            Intrinsics.checkNotNullParameter("DomainReplacementStrategy", "tag");
            Intrinsics.checkNotNullParameter(message4, "text");
            logger = DnsLogHolder.logger;
            if (logger != null) {
                logger.info("DomainReplacementStrategy", message4);
            }
        }
        // Reached when no replacement changed the domain, or when the replacement has no strategy
        // type; the default strategy returns a DomainDnsResult for the name.
        return ((DnsStrategy) this.defaultDnsStrategy).getRoute(replacement);
    }
}
