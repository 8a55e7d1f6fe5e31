/*
 * Holds process-wide network state: it starts the configured proxy server once, decides for each
 * host whether requests go straight to a configured IP, and picks that IP. init stores the config
 * and starts the proxy with a ProxyStartListener. That listener fills sProxy, proxyHost and
 * proxyPort, then sets proxyReady, which waitForProxy polls on a background thread. The methods
 * that touch the host maps are synchronized on this object.
 */
package com.netease.ps.network

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.netease.ps.network.a.ProxyServer
import com.netease.ps.network.a.Url204Checker
import com.netease.ps.network.b.NetworkStatusListener
import com.netease.ps.network.b.ProxyReadyCallback
import com.netease.ps.network.c.NetworkConfig
import analytics.FeedbackLogger
import java.net.MalformedURLException
import java.net.Proxy
import java.net.URL
import java.util.Random
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException

object NetworkManager {
    /**
     * Set by init; config, isDirectHost, resolveHost and isNetworkConnected throw if called before
     * it.
     */
    internal lateinit var sConfig: NetworkConfig
    private var enabled = false
    /**
     * Assigned only by ProxyStartListener, so reading it before the proxy reports a result throws.
     */
    lateinit var sProxy: Proxy
    private var proxyServer: ProxyServer? = null
    /**
     * Hosts that failed SSL checks in onRequestError; guarded by the synchronized methods.
     */
    private val pollutedHosts = ArrayList<String>()

    var proxyHost: String? = null
    var proxyPort = 0
    internal var proxyReady = false

    val config: NetworkConfig
        get() = NetworkManager.sConfig

    val isEnabled: Boolean
        get() = enabled

    var statusListener: NetworkStatusListener? = null
        private set

    fun init(config: NetworkConfig, enabled: Boolean, listener: NetworkStatusListener) {
        // 已经开启过直接返回
        if (proxyServer != null) return

        // The early return only applies if the first config had a proxy server; otherwise later
        // calls overwrite the config.
        val p = config.proxyServer
        proxyServer = p
        sConfig = config
        this.enabled = enabled
        statusListener = listener

        if (p != null) {
            // The callback is attached before start() so the start result reaches
            // ProxyStartListener.
            p.setCallback(ProxyStartListener())
            p.start()
        }
    }

    internal fun startUrl204Trigger() {
        // 启动http请求触发器
        if (sConfig.url204 != null) {
            // Posted to the main thread because Lifecycle observers must be added there.
            Handler(Looper.getMainLooper()).post {
                // Runs the check each time the process comes to the foreground, rereading url204
                // each time.
                val lifecycleObserver = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_START)
                        config.url204?.let { Url204Checker.check(it) }
                }
                ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
            }
        }
    }

    @Synchronized
    fun isDirectHost(host: String): Boolean {
        if (NetworkConfig.activeDirectIps.containsKey(host)) {
            return true
        }
        // A polluted host goes direct only if it also has configured IPs; with none it falls
        // through to false.
        return if (pollutedHosts.contains(host) && sConfig.hostIps.containsKey(host))
            true
        else
            sConfig.forceDirectConnect && sConfig.hostIps.containsKey(host)
    }

    @Synchronized
    fun resolveHost(hostName: String): String {
        if (NetworkConfig.activeDirectIps.containsKey(hostName)) {
            val ip = NetworkConfig.activeDirectIps.get(hostName)
            FeedbackLogger.debug(TAG, "IP直连已经启动，直接返回: $hostName($ip)")
            // A host pinned to a null IP falls back to its own name.
            return ip ?: hostName
        }
        if (sConfig.hostIps.containsKey(hostName)) {
            var ips = sConfig.hostIps.get(hostName)
            if (ips != null && ips.isNotEmpty()) {
                // With ips ["a", "b"], nextInt(2) picks one, and it stays pinned in
                // activeDirectIps until removeHostOverride.
                val randomIp = ips[Random().nextInt(ips.size)]
                NetworkConfig.activeDirectIps.put(hostName, randomIp)
                FeedbackLogger.info(TAG, "开始启用IP直连: $hostName($randomIp)")
                return randomIp
            }
        }
        // Also reached when the configured list is null or empty.
        FeedbackLogger.info(TAG, "需要IP直连，但找不到对应的域名IP: $hostName")
        return hostName
    }

    // 返回网路是否有效
    @SuppressLint("MissingPermission")
    fun isNetworkConnected(): Boolean {
        try {
            val cm = sConfig.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = cm.activeNetworkInfo
            // CONNECTING counts as connected.
            return networkInfo != null && (networkInfo.state == NetworkInfo.State.CONNECTED
                    || networkInfo.state == NetworkInfo.State.CONNECTING)
        } catch (e: SecurityException) {
            FeedbackLogger.info(TAG, "当前没有监控网络状态的权限，默认返回网络有效")
        }

        // Also the result when the permission is missing.
        return true
    }

    @Throws(MalformedURLException::class)
    fun onRequestError(urlString: String, e: Throwable) {
        FeedbackLogger.info(TAG, "volley请求异常:$urlString")
        // Only SSL failures mark a host, and an unparsable urlString throws MalformedURLException.
        if (e is SSLPeerUnverifiedException || e is SSLHandshakeException) {
            addPollutedHost(URL(urlString).host)
        }
    }

    @Synchronized
    fun removeHostOverride(host: String?) {
        // 取消该域名的IP直连
        if (host != null) {
            NetworkConfig.activeDirectIps.remove(host)
            // After both removals the host goes direct again only through forceDirectConnect with
            // configured IPs.
            pollutedHosts.remove(host)
        }
    }

    @Synchronized
    fun addPollutedHost(host_name: String?) {
        // Duplicates are ignored, so the log entry appears once per host.
        if (host_name != null && !pollutedHosts.contains(host_name)) {
            pollutedHosts.add(host_name)
            FeedbackLogger.info(TAG, "域名污染触发($host_name)")
        }
    }

    fun waitForProxy(listener: ProxyReadyCallback) {
        val waitThread = ProxyWaitRunnable(listener)
        // Starts a new thread on each call, and the listener runs on that thread.
        Thread(waitThread).start()
    }

    private const val TAG = "NetworkManager"
}
