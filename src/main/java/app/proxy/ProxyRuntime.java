/*
 * Serves as OkHttp's Dns: lookup forwards to resolve, which reads the shared strategy config from
 * ProxyDnsManager on each call. With a config, the strategy chain chooses a strategy for the host
 * and that strategy does the lookup. Without one, system DNS answers, and an unresolvable name
 * throws UnknownHostException.
 */
package app.proxy;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import app.dns.DnsResolver;
import app.proxy2.NetworkStrategyChain;
import app.proxy2.ProxyDnsManager;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Dns;

/**
 * Resolves host names with the DNS strategy in force for each host; before the proxy starts
 * every name goes to system DNS.
 */
public final class ProxyRuntime implements Dns {
    public static final ProxyRuntime INSTANCE = new ProxyRuntime();
    public static final Companion Companion = new Companion();

    private ProxyRuntime() {
    }

    public final Dns getDns() {
        return this;
    }

    public final List<InetAddress> resolve(String host) throws UnknownHostException {
        Intrinsics.checkNotNullParameter(host, "host");
        // Read once into a local, so the null check and the chain lookup see the same config even
        // if the shared field changes meanwhile.
        DnsResolver config = ProxyDnsManager.strategyConfig;
        if (config == null) {
            return Dns.SYSTEM.lookup(host);
        }
        NetworkStrategyChain chain = config.getStrategyChain();
        return chain.strategyOf(chain.calculate(host)).resolve(host);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return resolve(hostname);
    }

    public static final class Companion {
        public final ProxyRuntime getInstance() {
            return INSTANCE;
        }
    }
}
