package com.ps.network.volley

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.toolbox.HttpResponse
import com.android.volley.toolbox.HurlStack
import proxy.NetworkProxy
import request.NetworkRequest
import app.network.NetworkType
import app.latency.NetworkBinder
import analytics.FeedbackLogger
import java.io.IOException
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL

/**
 * Sends each Volley request through a proxy chosen for that request, and for non-default network
 * types binds a network around the call.
 */
class VolleyHurlStack : HurlStack() {

    companion object

    /**
     * These fields are written by executeRequest and read by createConnection during the same
     * call.
     */
    private var networkType = NetworkType.DEFAULT
    private var proxy: Proxy? = null

    @Throws(IOException::class)
    override fun createConnection(url: URL): HttpURLConnection {
        // Uses the proxy chosen by the current executeRequest, which is Proxy.NO_PROXY when proxy
        // setup failed for a default-type request.
        val connection = url.openConnection(proxy) as HttpURLConnection
        connection.instanceFollowRedirects = HttpURLConnection.getFollowRedirects() // follow redirects
        return connection
    }

    /**
     * Synchronized so the shared fields cannot change between being set here and being read by
     * createConnection inside super.executeRequest.
     */
    @Synchronized
    @Throws(AuthFailureError::class, IOException::class)
    override fun executeRequest(request: Request<*>, additionalHeaders: Map<String, String>): HttpResponse {
        try {
            // Any request that is not a NetworkRequest is treated as NetworkType.DEFAULT.
            networkType = if (request is NetworkRequest) request.networkType() else NetworkType.DEFAULT
            val p = NetworkProxy.obtain(networkType, request.timeoutMs)
            // With no proxy, a default-type request falls back to a direct connection, while any
            // other type fails.
            if (p == null) {
                if (networkType != NetworkType.DEFAULT) {
                    throw IOException("request network failed for ${request.url}")
                } else {
                    FeedbackLogger.log("VolleyHurlStack", "request to ${request.url} without proxy, because start proxy failed")
                    proxy = Proxy.NO_PROXY
                }
            } else {
                proxy = p
                // A non-default type also needs its network bound within the request timeout, or
                // the request fails.
                if (networkType != NetworkType.DEFAULT) {
                    if (!NetworkBinder.bind(NetworkProxy.context(), request.timeoutMs, networkType)) {
                        throw IOException("request need bind network, but get network($networkType) failed: ${request.url}")
                    }
                }
            }
            return try {
                super.executeRequest(request, additionalHeaders)
            } catch (t: Throwable) {
                // The request is retried at most once, and a second failure propagates.
                if (NetworkProxy.shouldRetry(request.url, t)) {
                    return super.executeRequest(request, additionalHeaders)
                }
                throw t
            }
        } finally {
            // This runs on every exit, thrown errors included, for any non-default type.
            if (networkType != NetworkType.DEFAULT) {
                NetworkBinder.unbind(NetworkProxy.context())
            }
        }
    }
}
