/*
 * Configures and starts a hybrid TCP proxy from the hybridProxyConfig of an acceleration response,
 * then publishes the domain-to-server map it returns to ProxyManager. initProxy hands
 * HybridProxyManager a socket-protect callback, a logger and the base request headers, then starts
 * the proxy on a background coroutine. It also supplies a lambda that picks, for the domains the
 * proxy asks about, an SNI server from the response's hosts. The running flag is set only by that
 * coroutine once start succeeds, and it is cleared by stopProxy.
 */
package com.netease.uurouter.vpn

import analytics.FeedbackLogger
import com.netease.uurouter.model.SNIServer
import com.netease.uurouter.model.response.rn.AccResponse
import com.netease.uurouter.network.base.BaseRequest
import com.netease.uurouter.utils.DebugUtils
import com.netease.uurouter.utils.PrefUtils
import com.netease.uurouter.utils.UUUtils
import com.ps.hybrid.HybridProxyManager
import com.ps.hybrid.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import proxy.ProxyServerInfo
import sni.SniServerSelector

object HybridProxyKit {
    /**
     * Stays false while startProxy is still pending or after it returns null or an empty map, so
     * callers can see false just after initProxy returns.
     */
    private var hybridRunning = false
    fun hybridRunning(): Boolean {
        return this.hybridRunning
    }

    // In release builds only messages carrying one of these tags are logged
    private fun filterHybridLog(msg: String): String? {
        if (msg.contains("[set_download_test_speed]") ||
            msg.contains("[analyse]") ||
            msg.contains("[start_tcp_proxy_thread]") ||
            msg.contains("[ParseJSON]") ||
            msg.contains("[init]")
        ) {
            return msg
        }
        return null
    }

    /**
     * Handed to HybridProxyManager.configure as the fd callback; it returns ProxyManager.protect's
     * result unchanged and only adds a warning on failure.
     */
    private fun protectFd(fd: Int): Boolean {
        return ProxyManager.protect(fd)
            .also { if (!it) FeedbackLogger.warn("BOOST", "hybrid proxy protect fd:$fd fail") }
    }

    /**
     * Ignores the incoming tag and logs everything under "BOOST". Warn and error always go out,
     * debug only in non-release builds, and info is logged at debug level.
     */
    private class HybridLogger : Logger {
        // Messages longer than 42 characters lose their first 42 characters
        private fun withHybridPrefix(msg: String): String {
            if (msg.length > 42) {
                return "[hybrid]${msg.substring(42)}"
            }
            return "[hybrid]$msg"
        }

        override fun warn(tag: String, msg: String) {
            FeedbackLogger.warn("BOOST", withHybridPrefix(msg))
        }

        override fun error(tag: String, msg: String) {
            FeedbackLogger.error("BOOST", withHybridPrefix(msg))
        }

        override fun debug(tag: String, msg: String) {
            if (!UUUtils.isRelease()) {
                FeedbackLogger.debug("BOOST", withHybridPrefix(msg))
            }
        }

        override fun info(tag: String, msg: String) {
            if (UUUtils.isRelease()) {
                // In release, info lines without one of the filterHybridLog tags are dropped;
                // other builds log every info line.
                val filterMsg = filterHybridLog(msg)
                if (null != filterMsg) {
                    FeedbackLogger.debug("BOOST", withHybridPrefix(filterMsg))
                }
            } else {
                FeedbackLogger.debug("BOOST", withHybridPrefix(msg))
            }
        }
    }

    fun initProxy(accRsp: AccResponse?) {
        if (accRsp == null || accRsp.hybridProxyConfig == null) {
            FeedbackLogger.error("BOOST", "init hybrid proxy, accRsp($accRsp) param error")
            return
        }
        val conf = accRsp.hybridProxyConfig
        DebugUtils.i("hybrid proxy sniHosts: ${conf.sniHosts}")
        DebugUtils.i("hybrid proxy realIPs: ${conf.realIps}")
        DebugUtils.i("hybrid proxy realIpsExtra size: ${conf.realIpsExtra.size}")
        DebugUtils.i("hybrid proxy tcpExtra: ${conf.tcpExtra}")

        // Must run before startProxy below; the header map is filled in place by putBaseHeaders
        // before being passed.
        HybridProxyManager.configure(UUUtils.isRelease(),
            { fd -> protectFd(fd) },
            HybridLogger(),
            HashMap<String, String>().apply {
                BaseRequest.HELPER.putBaseHeaders(this, true, false)
            })

        val account = PrefUtils.getAccount()
        // Starting runs asynchronously, so initProxy returns before the proxy is up.
        CoroutineScope(Dispatchers.Default).launch {
            val logHost = if (UUUtils.isRelease()) "log.service.example" else "log.test.service.example"
            val hybridProxyMap: Map<String, ProxyServerInfo>? = HybridProxyManager.startProxy(
                    account!!,
                    logHost,
                    { domains ->
                        // Offset from port 443; stays 6000 when no server is found
                        var sniServerPort = 6000
                        var sniKey: Int = 0
                        var sniIp: String = ""
                        var originDomain = ""
                        // For each requested domain in order, scans the non-tunnel hosts for one
                        // with the same domain and takes the first usable SNI server.
                        domainLoop@ for (domain in domains) {
                            for (host in accRsp.hosts) {
                                if (host.accTunnel) continue
                                if (host.domain == domain) {
                                    val sniServer = SniServerSelector.select(host.sniServers)
                                    if (sniServer == null) {
                                        DebugUtils.w("sniServer is null for domain $domain")
                                        originDomain = domain
                                        // Moves on to the next host entry, so a later duplicate
                                        // entry for the same domain can still supply a server.
                                        continue
                                    }
                                    val realPort = sniServer.portMap["443"]
                                    if (realPort == null) {
                                        DebugUtils.w("no portMap of 443 for domain $domain")
                                        originDomain = domain
                                        // A server without a "443" mapping ends the whole search,
                                        // leaving the IP unset and the offset at 6000.
                                        break@domainLoop
                                    }
                                    // Example: portMap["443"] = 8443 gives offset 8000, which
                                    // becomes port 443 + 8000 = 8443 in the result.
                                    sniServerPort = realPort - 443
                                    sniIp = sniServer.ip
                                    sniKey = sniServer.key
                                    originDomain = domain
                                    DebugUtils.i("get origin domain $originDomain, sni ip $sniIp, key $sniKey, port offset $sniServerPort")
                                    break
                                }
                            }
                            // Stop at the first domain that produced a server IP; otherwise try
                            // the next requested domain.
                            if (sniIp.isNotEmpty()) {
                                break
                            }
                        }
                        // When nothing matched, this returns the last domain seen with no IP, key
                        // 0 and port 6443.
                        originDomain to ProxyServerInfo(sniIp, 0, 0, sniKey, mapOf("443" to 443 + sniServerPort))
                    },
                    conf!!,
                    "/router/local_tcp/android"
                )
            // Only a non-null, non-empty map counts as a successful start.
            if (!hybridProxyMap.isNullOrEmpty()) {
                DebugUtils.i("start hybrid proxy success")
                hybridRunning = true
                // Converts each returned ProxyServerInfo into an SNIServer, copying ip, key and
                // ports, before handing the map to ProxyManager.
                val hybridProxyGlobalMap = hybridProxyMap.entries.associate { entry ->
                    val domain: String = entry.key
                    val sniServer = entry.value
                    domain to SNIServer().apply {
                        ip = sniServer.ip
                        key = sniServer.key
                        portMap = sniServer.ports
                    }
                }
                ProxyManager.setHybridProxy(hybridProxyGlobalMap)
            } else {
                DebugUtils.w("start hybrid proxy failed")
            }
        }
    }

    /**
     * Clears the flag after HybridProxyManager.stop returns.
     */
    fun stopProxy() {
        FeedbackLogger.debug("BOOST", "stop hybrid proxy")
        HybridProxyManager.stop()
        hybridRunning = false
    }
}
