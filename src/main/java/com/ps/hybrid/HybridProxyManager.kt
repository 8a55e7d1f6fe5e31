/*
 * Starts and stops a native hybrid proxy and answers the callbacks that the native library makes
 * back into Kotlin. configure stores a verbose flag, a socket-protect callback, an optional logger
 * and extra headers; startProxy and the callbacks read that shared state later. startProxy
 * collects SNI rule strings from the config, parses them into a domain-to-ProxyServerInfo map,
 * asks the caller for a matching SNI server and copies its port data into that map. It then builds
 * a config message, serializes it to bytes and hands it to the native start call. stop ends the
 * proxy.
 */
package com.ps.hybrid

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import androidx.annotation.Keep
import com.ps.hybrid.model.HybridProxyConfig
import hybridcore.LogLevel
import org.json.JSONException
import org.json.JSONObject
import proxy.ProxyServerInfo

private const val TAG = "hybrid_proxy"

object HybridProxyManager {

    /**
     * Runs on first use of the object, so the native library is loaded before any external method
     * below can be called.
     */
    init {
        System.loadLibrary("hybrid-proxy-android")
    }

    private var verbose = false
    /**
     * Set by configure; until then protect reports failure for every descriptor.
     */
    private var protectCallback: ((Int) -> Boolean)? = null
    /**
     * Accumulates across configure calls: entries are added and never removed, and a repeated key
     * keeps the latest value.
     */
    private val extraHeaders = mutableMapOf<String, String>()
    private var logger: Logger = object : Logger {
        override fun warn(tag: String, msg: String) {
            Log.e(tag, msg)
        }

        override fun error(tag: String, msg: String) {
            Log.w(tag, msg)
        }

        override fun debug(tag: String, msg: String) {
            Log.d(tag, msg)
        }

        override fun info(tag: String, msg: String) {
            Log.i(tag, msg)
        }

    }

    fun stop() {
        stopHybridProxy()
    }

    /**
     * A null logger keeps the current one, and an empty headers map leaves the stored headers
     * unchanged.
     */
    fun configure(verbose: Boolean, protect: (Int) -> Boolean, logger: Logger?, headers: Map<String, String>) {
        this.verbose = verbose
        this.protectCallback = protect
        if (logger != null) {
            this.logger = logger
        }
        if (headers.isNotEmpty()) {
            this.extraHeaders.putAll(headers)
        }
    }

    fun startProxy(account: String, logDomain: String,
            findFirstMatchDomainSNIServer: (Set<String>) -> Pair<String, ProxyServerInfo>?,
            config: HybridProxyConfig, logUri: String): Map<String, ProxyServerInfo>? {

        logger.info(TAG, "hybrid proxy start, log domain = $logDomain")

        // Returns null when the native side already runs, so a second start never rebuilds its
        // config.
        if (isHybridProxyStarted()) {
            logger.error(TAG, "hybrid proxy already started")
            return null
        }

        if (!config.isValid()) {
            logger.info(TAG, "hybrid proxy config is invalid, $config")
            return null
        }

        val domains = mutableSetOf<String>()
        val localInfo = mutableMapOf<String, ProxyServerInfo>()
        // The first rule string is sniHosts; tcpExtra must parse as a JSON object, and each
        // extra_domains entry that has sni_rule adds one more rule string, with duplicate strings
        // collapsing in the set.
        domains.add(config.sniHosts!!)
        try {
            val jsonObject = JSONObject(config.tcpExtra!!)
            if (jsonObject.has("extra_domains")) {
                val extraDomains = jsonObject.getJSONArray("extra_domains")
                val length = extraDomains.length()
                for (i in 0 until length) {
                    val extraDomain = extraDomains.getJSONObject(i)
                    if (!extraDomain.has("sni_rule")) {
                        continue
                    }

                    val sniRule = extraDomain.getString("sni_rule")
                    domains.add(sniRule)
                }
            }
        } catch (e: JSONException) {
            logger.warn(TAG, "hybrid proxy extra config is not a valid json")
            return null
        }

        // Each rule set is "<domain> <ip>:<key>" entries joined by '_'; a leading '-' on the domain is stripped
        domains.forEach {
            val rules = it.split("_".toRegex())
            if (rules.isEmpty()) {
                logger.warn(TAG, "hybridProxyConfig.rule is empty")
                return@startProxy null
            }

            rules.forEach { rule ->
                val values = rule.split(" ".toRegex())
                if (values.size != 2) {
                    logger.warn(TAG, "invalid hybridProxyConfig.rule $rule")
                    return@startProxy null
                }

                val value = values[1].split(":".toRegex())
                if (value.size != 2) {
                    logger.warn(TAG, "invalid ip:key of hybridProxyConfig.rule $rule")
                    return@startProxy null
                }

                val domain = if (values[0][0] == '-') values[0].substring(1) else values[0]

                localInfo[domain] = ProxyServerInfo(value[0], 0, 0, value[1].toIntOrNull() ?: return@startProxy null, mutableMapOf<String, Int>())
                logger.info(TAG, "hybridProxyConfig.rule get domain $domain, local ip ${value[0]}, key ${value[1]}")
            }
        }

        if (localInfo.isEmpty()) {
            logger.warn(TAG, "cannot parse local info")
            return null
        }

        // The caller picks one SNI server for the parsed domains; its port, type and port map are
        // then copied into every local entry, while each entry keeps its own ip and key.
        val pair = findFirstMatchDomainSNIServer(localInfo.keys)

        if (pair == null) {
            logger.warn(TAG, "cannot find update sni server")
            return null
        }
        logger.info(TAG, "get origin domain ${pair.first}, sni ip ${pair.second.ip}, key ${pair.second.key}")

        localInfo.keys.forEach {
            localInfo[it]?.port = pair.second.port
            localInfo[it]?.type = pair.second.type
            localInfo[it]?.ports?.putAll(pair.second.ports)
        }

        val extraRealIp = StringBuilder()
        // Each extra real-ip entry becomes "domain ips;", concatenated in list order.
        config.realIpsExtra.forEach {
            extraRealIp.append(it.domain).append(' ').append(it.ips).append(';')
        }
        val startTime = System.currentTimeMillis()
        // Uses either the server's fixed port or its mapping for "443", which must exist or the !!
        // throws; with port 8443 the offset sent below is 8000, and with 443 it is 0.
        val proxySNIPort = if (pair.second.useFixedPort) {
            pair.second.port
        } else {
            pair.second.ports["443"]!!.toInt()
        }
        // The config message has no fixed-port field: a fixed port reaches it through the offset.
        val proxyConfig = `HybridProxy$ProxyConfig`.newBuilder()
            .setLocalTcpSniHosts2(config.sniHosts)
            .setLocalTcpRealIps2(config.realIps)
            .setLocalTcpExtra2(config.tcpExtra)
            .setLocalTcpRealIpsExtra2(extraRealIp.toString())
            .setUpdateSniIp2(pair.second.ip)
            .setUpdateSniPortOffset2(proxySNIPort - 443)
            .setUpdateSniKey2(pair.second.key)
            .setAccount2(account)
            .setLogDomain2(logDomain)
            .setLogUri2(logUri).putAllHeaders(extraHeaders).build()
                .toByteArray()

        // The return code is only logged; success is judged by asking the native side whether the
        // proxy started.
        val startRet = startHybridProxy(proxyConfig)

        logger.info(TAG, "start_hybrid_proxy() return $startRet, spend time ${System.currentTimeMillis() - startTime}ms")

        if (isHybridProxyStarted()) {
            return localInfo
        }
        return null
    }

    @Keep
    @JvmStatic
    private fun log(logLevel: Int, msg: String) {
        // Level index from native code; indexes past the end of LogLevel are treated as DEBUG.
        val level = if (logLevel >= LogLevel.values().size) LogLevel.DEBUG else LogLevel.values()[logLevel]
        when (level) {
            LogLevel.DEBUG -> {
                if (!verbose) {
                    logger.debug(TAG, msg)
                }
            }
            LogLevel.INFO -> {
                logger.info(TAG, msg)
            }
            LogLevel.WARN -> {
                logger.error(TAG, msg)
            }
            LogLevel.ERROR -> {
                logger.warn(TAG, msg)
            }
        }
    }

    @SuppressLint("PrivateApi")
    private fun getApplicationContext(): Context {
        return try {
            // Reflects on ActivityThread.currentApplication so no Context has to be passed in; any
            // reflection failure surfaces as IllegalStateException.
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null, *arrayOfNulls(0)) as Context
        } catch (e: Exception) {
            throw IllegalStateException("Get context from activity thread failed", e)
        }
    }

    @Keep
    @JvmStatic
    private fun protect(fd: Int): Int {
        // Returns 0 only when a callback is set and accepts the descriptor; otherwise it returns
        // -1.
        return if ((protectCallback == null || protectCallback?.invoke(fd) != true)) -1 else 0
    }

    @Keep
    @JvmStatic
    private fun getNetworkType(): Int {
        // Returns -1 with no active network, 1 when its type is 1 (ConnectivityManager.TYPE_WIFI)
        // and 0 for every other type.
        val cm = getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = cm.activeNetworkInfo ?: return -1
        return if (1 == activeNetworkInfo.type) {
            1
        } else 0
    }

    @Keep
    @JvmStatic
    private external fun startHybridProxy(cfg: ByteArray): Int

    @Keep
    @JvmStatic
    private external fun stopHybridProxy()

    @Keep
    @JvmStatic
    private external fun isHybridProxyStarted(): Boolean

}
