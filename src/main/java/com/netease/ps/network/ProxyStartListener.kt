/*
 * Receives the proxy server's start result and publishes it into NetworkManager.
 */
package com.netease.ps.network

import com.netease.ps.network.b.ProxyCallback
import analytics.FeedbackLogger
import java.net.InetSocketAddress
import java.net.Proxy

internal class ProxyStartListener : ProxyCallback {
    override fun onSuccess(address: String, port: Int) {
        FeedbackLogger.debug(TAG, "Http Proxy启动成功")
        NetworkManager.sProxy = Proxy(Proxy.Type.HTTP, InetSocketAddress(address, port))
        NetworkManager.proxyHost = address
        NetworkManager.proxyPort = port

        NetworkManager.startUrl204Trigger()

        // Set last so that waiters see the proxy fields already assigned.
        NetworkManager.proxyReady = true
    }

    override fun onFailure() {
        FeedbackLogger.info(TAG, "Http Proxy启动失败")
        // On failure the host and port keep their old values and no 204 trigger starts.
        NetworkManager.sProxy = Proxy.NO_PROXY
        NetworkManager.proxyReady = true
    }

    companion object {
        private const val TAG = "NetworkManager"
    }
}
