/*
 * Keeps one local proxy server for the default network and exposes its address, handler and socket
 * filter, along with per-domain DNS strategy settings held in ProxyDnsManager's shared strategy
 * config. start must run first: it installs the logger, the DnsResolver config and the proxy
 * settings that the other calls read. Until then, the address and proxy lookups return null and
 * setHandler does nothing. All state lives in this singleton and carries no locking.
 */
package app.dns

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.ps.hybrid.Logger
import app.proxy2.ProxySettings
import app.dns2.DnsStrategy
import app.dns2.NetworkType
import app.dns2.SniMode
import app.proxy2.DnsLogHolder
import app.proxy2.ProxyDnsManager
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket
import proxy.ProxyHandler
import proxy.ProxyServer

object ProxyManager2 {
    /**
     * Proxy servers looked up by network type; every lookup takes the first entry whose type
     * matches.
     */
    private val proxyEntries = ArrayList<ProxyServer>()

    /**
     * When both are set (host non-null, port non-zero), getLocalProxyAddress returns them without
     * consulting any proxy entry.
     */
    private var cachedHost: String? = null
    private var cachedPort: Int = 0

    /**
     * When null, matchesSocketFilter rejects every socket.
     */
    private var socketFilter: ((Socket) -> Boolean)? = null

    // Application context obtained reflectively from the current ActivityThread
    private val contextLazy = lazy {
        try {
            Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication")
                .invoke(null)
                    as Context
        } catch (e: Exception) {
            throw IllegalStateException("Get context from activity thread failed", e)
        }
    }

    @JvmStatic
    fun shouldProxyHost(host: String): Boolean {
        // Proxies exactly the hosts that are not sent to default DNS.
        return !ProxyDnsManager.shouldUseDefaultDns(host)
    }

    @JvmStatic
    fun setDomainStrategy(domain: String, type: DnsStrategy) {
        val config = ProxyDnsManager.strategyConfig
        val registry = config.domainRegistry
        val prev = registry.getStrategy(domain)
        // Setting the same strategy again skips the log entry and leaves the SNI mode untouched.
        if (prev != type) {
            val logMessage = "setting DNS strategy for $domain: $prev -> $type"
            DnsLogHolder.logger?.info("DomainStrategyRegistry", logMessage)
            registry.strategies[domain] = type
            // A non-default strategy with autoSni off keeps whatever SNI mode the domain already
            // had.
            if (type != DnsStrategy.DEFAULT_DNS && registry.autoSni) {
                registry.sniModes[domain] = SniMode.NO_SNI
            } else if (type == DnsStrategy.DEFAULT_DNS) {
                registry.sniModes[domain] = SniMode.DEFAULT_SNI
            }
        }
    }

    @JvmStatic
    fun getDomainStrategy(domain: String): DnsStrategy {
        return ProxyDnsManager.strategyConfig.domainRegistry.getStrategy(domain)
    }

    @JvmStatic
    fun hasCustomStrategy(domain: String): Boolean {
        val config = ProxyDnsManager.strategyConfig
        val registry = config.domainRegistry
        val prev = registry.getStrategy(domain)
        // True only when upgradeMap maps the domain's current strategy to a different one; with no
        // mapping the strategy is compared with itself, giving false.
        return (registry.upgradeMap[prev] ?: prev) != prev
    }

    @JvmStatic
    fun resetAllStrategies() {
        val config = ProxyDnsManager.strategyConfig
        val chain = config.strategyChain
        val keyIterator = chain.upgradedHosts.keys.iterator()
        while(keyIterator.hasNext()) {
            val key = keyIterator.next()
            // Keys are kept and each flag is set to false, so the host set stays the same.
            chain.upgradedHosts[key] = false
        }
    }

    @JvmStatic
    fun start(config: DnsResolver, settings: ProxySettings?, listener: Logger) {
        // Only one default-network proxy is ever started
        if (proxyEntries.none { it.networkType == NetworkType.DEFAULT }) {
            DnsLogHolder.logger = listener
            ProxyDnsManager.strategyConfig = config
            ProxyDnsManager.hostResolver = settings
            ProxyServer(NetworkType.DEFAULT).apply {
                val address = bindAddress
                // With a bind address the server only gets an HTTP Proxy for address:localPort;
                // without one it is marked running and started. It is registered in both cases.
                if (address != null) {
                    proxy = Proxy(Proxy.Type.HTTP, InetSocketAddress(address, localPort))
                } else {
                    running = true
                    start()
                }

                proxyEntries.add(this)
            }
        }
    }

    @JvmStatic
    fun getLocalProxyAddress(): Pair<String, Int>? {
        val host = cachedHost
        return if (host != null && cachedPort != 0) {
            Pair(host, cachedPort)
        } else {
            // Null when no default-network entry exists or its proxy is unset. The address must be
            // resolved for the non-null assertions to pass.
            val proxy = getProxyForNetwork() ?: return null
            val address = proxy.address() as InetSocketAddress
            Pair(address.address!!.hostAddress!!, address.port)
        }
    }

    @JvmStatic
    fun setHandler(handler: ProxyHandler) {
        val entry = proxyEntries.firstOrNull { it.networkType == NetworkType.DEFAULT }
        if (entry != null) {
            entry.handler = handler
        }
    }

    /**
     * A failed lookup throws IllegalStateException and, because Kotlin's lazy caches no failure,
     * is retried on the next call.
     */
    private fun resolveContext():

            Context = contextLazy.value

    fun getContext(): Context = resolveContext()

    fun isNetworkConnected(): Boolean {
        return try {
            val connectivityManager = resolveContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = connectivityManager.activeNetworkInfo
            // CONNECTING counts as connected.
            info != null && (info.state == NetworkInfo.State.CONNECTED || info.state == NetworkInfo.State.CONNECTING)
        } catch (e: SecurityException) {
            DnsLogHolder.logger?.warn("LocalProxyManager", "There is currently no permission to monitor the network status, the default return network is valid")
            // Only SecurityException is caught; a context lookup failure still propagates.
            true
        }
    }

    @JvmStatic
    fun getProxyForNetwork(networkType: NetworkType = NetworkType.DEFAULT): Proxy? {
        val instance = proxyEntries.firstOrNull { it.networkType == networkType }
        return instance?.proxy
    }

    fun matchesSocketFilter(socket: Socket?): Boolean {
        return socket != null && socketFilter?.invoke(socket) == true
    }
}
