/*
 * Polls NetworkManager.proxyReady every 300 ms on its own thread, then calls onProxyReady.
 */
package com.netease.ps.network

import com.netease.ps.network.b.ProxyReadyCallback

internal class ProxyWaitRunnable (private val listener: ProxyReadyCallback) : Runnable {

    override fun run() {
        while (!NetworkManager.proxyReady) {
            Thread.sleep(300)
        }

        listener.onProxyReady()
    }
}
