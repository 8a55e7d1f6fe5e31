/*
 * Holds the four resolution strategy objects and picks the one that applies to a host. calculate
 * reads the host's strategy from the registry. If the host is marked in upgradedHosts and has no
 * registry entry, calculate first asks the registry to upgrade it. strategyOf then maps the
 * resulting enum value to its strategy object. The static checks log each failure and decide
 * whether an exception or an error code counts as recoverable; ProxyDnsManager.upgradeOnFailure
 * relies on the exception check before marking a host.
 */
package app.proxy2;

import com.ps.hybrid.Logger;
import app.dns.ProxyManager2;
import app.dns2.DnsStrategy;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.channels.UnresolvedAddressException;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * resolver 的策略实例
 * defaultDnsStrategy,
 * ipDirectStrategy,
 * domainReplacementStrategy,
 * httpDnsStrategy
 */
public final class NetworkStrategyChain {

    public final DefaultDnsStrategy defaultDnsStrategy;
    public final IpDirectStrategy ipDirectStrategy;
    public final DomainReplacementStrategy domainReplacementStrategy;
    public final HttpDnsStrategy httpDnsStrategy;
    public final DomainStrategyRegistry domainRegistry;
    /**
     * Hosts that have already had a recoverable failure. Entries are written by
     * ProxyDnsManager.upgradeOnFailure and read by calculate, and only the value true is stored. A
     * ConcurrentHashMap is used because calculate reads it without holding the lock.
     */
    public final ConcurrentHashMap<String, Boolean> upgradedHosts;

    public NetworkStrategyChain(
            DefaultDnsStrategy defaultDnsStrategy,
            IpDirectStrategy ipDirectStrategy,
            DomainReplacementStrategy domainReplacementStrategy,
            HttpDnsStrategy httpDnsStrategy,
            DomainStrategyRegistry domainRegistry)
    {
        Intrinsics.checkNotNullParameter(defaultDnsStrategy, "defaultDnsStrategy");
        Intrinsics.checkNotNullParameter(ipDirectStrategy, "ipDirectStrategy");
        Intrinsics.checkNotNullParameter(domainReplacementStrategy, "domainReplacementStrategy");
        Intrinsics.checkNotNullParameter(httpDnsStrategy, "httpDnsStrategy");
        Intrinsics.checkNotNullParameter(domainRegistry, "domainRegistry");

        this.defaultDnsStrategy = defaultDnsStrategy;
        this.ipDirectStrategy = ipDirectStrategy;
        this.domainReplacementStrategy = domainReplacementStrategy;
        this.httpDnsStrategy = httpDnsStrategy;
        this.domainRegistry = domainRegistry;
        this.upgradedHosts = new ConcurrentHashMap<>();
    }

    /**
     * The strategy in force for the host: the one kept in the registry, else DEFAULT_DNS. A host
     * whose strategy was cleared after a recoverable failure moves one step up the chain.
     */
    public final DnsStrategy calculate(String host) {
        Intrinsics.checkNotNullParameter(host, "host");
        // The containsKey check means the upgrade runs only while the registry has no entry for
        // the host. A marked host whose strategy is still stored is returned as it is.
        if (Intrinsics.areEqual(upgradedHosts.get(host), true) && !domainRegistry.strategies.containsKey(host)) {
            domainRegistry.upgradeStrategy(host);
        }
        return domainRegistry.getStrategy(host);
    }

    /**
     * The strategy object that carries out the given strategy.
     */
    public final app.proxy2.DnsStrategy strategyOf(DnsStrategy strategy) {
        switch (strategy) {
            case IP_DIRECT:
                return ipDirectStrategy;
            case HTTP_DNS:
                return httpDnsStrategy;
            case DOMAIN_REPLACEMENT:
                return domainReplacementStrategy;
            // DEFAULT_DNS, and any enum value not listed above, maps to the default strategy.
            default:
                return defaultDnsStrategy;
        }
    }

    public static boolean isRecoverableException(Throwable throwable) {
        boolean networkAvailable = ProxyManager2.INSTANCE.isNetworkConnected();
        String text = "request occur exception, network available: " + networkAvailable + ", e: " + throwable;
        Intrinsics.checkNotNullParameter("NetworkStrategyChain", "tag");
        Intrinsics.checkNotNullParameter(text, "text");
        Logger logger = DnsLogHolder.logger;
        if (logger != null) {
            logger.error("NetworkStrategyChain", text);
        }

        // Every case requires networkAvailable, so with no connection nothing is recoverable.
        // SocketException and ConnectException count only by their text, and the match is
        // case-sensitive: "Connection reset" or "ECONNREFUSED" in the message, or "Failed to
        // connect to" in toString(). A ConnectException is also a SocketException, so the reset
        // text matches it too.
        if (
                networkAvailable
                        && (
                        throwable instanceof SSLPeerUnverifiedException
                                || throwable instanceof SSLHandshakeException
                                || throwable instanceof UnknownHostException
                                || throwable instanceof UnresolvedAddressException
                                || throwable instanceof SocketTimeoutException
                                || ((throwable instanceof SocketException)
                                && throwable.getLocalizedMessage() != null
                                && StringsKt.contains(throwable.getLocalizedMessage(), "Connection reset", false))
                                || (throwable instanceof ConnectException
                                && throwable.getLocalizedMessage() != null
                                && StringsKt.contains(throwable.getLocalizedMessage(), "ECONNREFUSED", false))
                                || (throwable instanceof ConnectException
                                && StringsKt.contains(throwable.toString(), "Failed to connect to", false))
                )
        ) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isRecoverableErrorCode(int errorCode) {
        // Unlike the exception check, network availability here is only logged; the code alone
        // decides the result.
        String text = "Request occur exception, network available: " + ProxyManager2.INSTANCE.isNetworkConnected() + ", errorCode: " + errorCode;
        Intrinsics.checkNotNullParameter("NetworkStrategyChain", "tag");
        Intrinsics.checkNotNullParameter(text, "text");
        Logger logger = DnsLogHolder.logger;
        if (logger != null) {
            logger.error("NetworkStrategyChain", text);
        }

        // Only these four codes count. For example, -2 gives true, while -1 or 0 gives false.
        return errorCode == -2 || errorCode == -6 || errorCode == -8 || errorCode == -11;
    }
}
