/*
 * Runs repeating reachability probes against three targets, each in its own IO coroutine loop: a
 * host IP supplied by the caller, the current WiFi gateway, and a server taken from the first
 * boost proxy. A fourth loop logs a one-line summary every five seconds. Each probe loop writes
 * its target address and last ok/failed state into shared volatile fields, and appends results to
 * a synchronized list capped at five entries. The summaries and the public latency getters read
 * those lists while holding the list's own lock. startPinging sets the targets and launches the
 * loops, and stopAll cancels all four jobs and clears host, gateway and server state.
 */
package com.netease.uurouter.vpn

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.text.format.Formatter
import analytics.FeedbackLogger
import com.netease.uurouter.utils.PingUtil
import com.netease.uurouter.utils.UdpPingUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.Collections

object PingTaskManager {
    /**
     * Each start method cancels and nulls its previous job of the same kind before storing a new
     * one, so only one job per kind is referenced here.
     */
    private var hostJob: Job? = null
    private var gatewayJob: Job? = null
    private var serverJob: Job? = null
    private var logJob: Job? = null

    /**
     * These fields are volatile because the probe coroutines write them on IO threads while the
     * log loop, the stop methods and the getters read them from other threads.
     */
    @Volatile
    private var hostIp: String? = null
    @Volatile
    private var gatewayIp: String? = null
    @Volatile
    private var serverIp: String? = null
    @Volatile
    private var serverPort: Int = 9999

    /**
     * A null state means no result has arrived since the last stop, and logUdpPingResult and
     * logTcpPingResult treat it like true, so the first failure after a start is always logged.
     */
    @Volatile
    private var hostOk: Boolean? = null
    @Volatile
    private var gatewayOk: Boolean? = null
    @Volatile
    private var serverOk: Boolean? = null

    /**
     * rearDelay is copied from the first proxy's acc each time pinging starts, and becomes 0 when
     * there is no proxy or acc; no stop method resets it.
     */
    var rearDelay: Int = 0
        private set

    /**
     * Collections.synchronizedList uses the returned list itself as its lock, so blocks that
     * synchronize on these lists exclude the wrapper's own add and clear calls.
     */
    private val hostResults = mutableListOf<PingUtil.PingResult>().let { Collections.synchronizedList(it) }

    private val gatewayResults = mutableListOf<PingUtil.PingResult>().let { Collections.synchronizedList(it) }

    private val serverResults = mutableListOf<UdpPingUtil.UdpPingResult>().let { Collections.synchronizedList(it) }

    /**
     * Find WiFi gateway address from WifiManager DHCP info
     */
    private fun findWifiGateway(context: Context): String? {
        // Any exception from the system services is logged and turned into null, so the gateway
        // loop handles it the same way as having no WiFi.
        return try {
            val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val activeNetwork = connectivityManager?.activeNetworkInfo

            // Check if currently connected to WiFi
            if (activeNetwork?.isConnected != true || activeNetwork.type != ConnectivityManager.TYPE_WIFI) {
                return null
            }

            // Get WiFi manager and DHCP info
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            val dhcpInfo = wifiManager?.dhcpInfo
            
            if (dhcpInfo != null) {
                val gateway = dhcpInfo.gateway
                // DhcpInfo.gateway is an IPv4 address packed into an int, where 0 means no
                // gateway; formatIpAddress renders it as a dotted-quad string.
                if (gateway != 0) {
                    return Formatter.formatIpAddress(gateway)
                }
            }

            null
        } catch (e: Exception) {
            FeedbackLogger.error("BOOST", "Failed to get WiFi gateway: ${e.message}")
            null
        }
    }

    /**
     * Start host TCP ping task and gateway ping task
     * Server ping and rearDelay are obtained from BoostProxy.acc in ProxyManager
     */
    fun startPinging(
        context: Context,
        hostIp: String,
        verbose: Boolean = true,
        count: Int = 1,
        intervalMs: Long = 1000L,
    ) {
        // Every start method stops its own previous task first, so calling startPinging again
        // restarts the host, gateway and log loops with empty result lists.
        stopHostPingTask()

        // Start host ping task
        startHostPingTask(hostIp, verbose, count, intervalMs)

        // Start gateway ping task
        startGatewayPingTask(context, verbose, count, intervalMs)

        // Start server ping task from ProxyManager's BoostProxy.acc
        startServerPingFromProxy(intervalMs)

        // Start log output task
        startLogTask()
    }

    /**
     * Start gateway TCP ping task
     */
    private fun startGatewayPingTask(context: Context, verbose: Boolean, count: Int, intervalMs: Long) {
        stopGatewayPingTask()

        // The scope is tied to no lifecycle, so the loop ends only when stopGatewayPingTask
        // cancels the job; delay is the cancellation point between probes.
        gatewayJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                // Re-query gateway each time (WiFi might change, so re-obtain each time)
                val gatewayIp = findWifiGateway(context)

                if (gatewayIp != null && gatewayIp != "0.0.0.0") {
                    this@PingTaskManager.gatewayIp = gatewayIp

                    val result = PingUtil.pingHost(
                        host = gatewayIp,
                        forceNativePing = verbose,
                        pingCount = count
                    )

                    // Check connection state changes
                    gatewayOk = logTcpPingResult("gateway", this@PingTaskManager.gatewayIp, result, gatewayOk)

                    addCapped(gatewayResults, result)
                } else {
                    // Gateway not available
                    this@PingTaskManager.gatewayIp = null
                    val errorResult = PingUtil.PingResult(
                        success = false,
                        errorMsg = "WiFi gateway address unavailable"
                    )

                    // Check connection state changes
                    gatewayOk = logTcpPingResult("gateway", "N/A", errorResult, gatewayOk)

                    addCapped(gatewayResults, errorResult)
                }

                delay(intervalMs)
            }
        }
    }

    /**
     * Start host ping task
     */
    private fun startHostPingTask(hostIp: String, verbose: Boolean, count: Int, intervalMs: Long) {
        stopHostPingTask()

        // The field is set before the launch so the first logTcpPingResult call already sees the
        // address; the loop itself pings the captured parameter.
        this.hostIp = hostIp

        // Start periodic ping task
        hostJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                val result = PingUtil.pingHost(
                    host = hostIp,
                    forceNativePing = verbose,
                    pingCount = count
                )

                // Check connection state changes
                hostOk = logTcpPingResult("host", this@PingTaskManager.hostIp, result, hostOk)

                addCapped(hostResults, result)

                // Wait for next ping
                delay(intervalMs)
            }
        }
    }

    /**
     * Start log output task (outputs a summary every 5 seconds)
     * Only outputs when there's actual data
     */
    private fun startLogTask() {
        stopLogTask()

        logJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                // The delay runs before the first summary, so nothing is logged until five seconds
                // after the loop starts.
                delay(5000L)

                // formatTcpSummary always returns a string, so a host entry is always present, and
                // it reads unavailable once the host task has stopped. The gateway entry appears
                // only while a gateway address is set, and the server entry only while a server
                // address is set.
                val logMessages = listOfNotNull(
                    formatTcpSummary("host", hostIp, hostResults),
                    if (gatewayIp != null) formatTcpSummary("gateway", gatewayIp, gatewayResults) else null,
                    formatServerSummary()
                )

                // Only output when there's data
                if (logMessages.isNotEmpty()) {
                    FeedbackLogger.info("BOOST", "ping ${logMessages.joinToString(" | ")}")
                }
            }
        }
    }

    /**
     * Start server UDP ping task from ProxyManager's BoostProxy.acc
     */
    private fun startServerPingFromProxy(intervalMs: Long) {
        // Only the first proxy in the copied list is used. rearDelay is assigned before the early
        // return, so a missing acc still resets it to 0, but in that case the server task is
        // neither started nor stopped.
        val acc = ProxyManager.getBoostProxyListCopy().firstOrNull()?.acc
        // Use ProxyManager's rearDelay
        rearDelay = acc?.rearDelay ?: 0
        val ip = acc?.ip ?: return
        // Server is pinged on the fixed UDP port 9999
        startServerPingTask(ip, 9999, intervalMs)
    }

    /**
     * Start server UDP ping task
     */
    private fun startServerPingTask(serverIp: String, port: Int, intervalMs: Long) {
        stopServerPingTask()

        this.serverIp = serverIp
        this.serverPort = port

        // The loop pings the host and port it was launched with; the fields are used only for
        // labels in the log lines.
        serverJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                val result = UdpPingUtil.pingServer(
                    host = serverIp,
                    port = port
                )

                // Check connection state changes
                serverOk = logUdpPingResult(this@PingTaskManager.serverIp, result, serverOk)

                addCapped(serverResults, result)

                // Wait for next ping
                delay(intervalMs)
            }
        }
    }

    /**
     * Stop all ping tasks (host, gateway, server)
     */
    fun stopAll() {
        stopHostPingTask()
        stopGatewayPingTask()
        stopServerPingTask()
        stopLogTask()
    }

    /**
     * Stop server ping task
     */
    private fun stopServerPingTask() {
        // Resetting the address, port, results and state makes formatServerSummary return null and
        // makes serverLatencyMs and serverLossRate return 0 until the next start.
        serverJob?.cancel()
        serverJob = null
        serverIp = null
        serverPort = 9999
        serverResults.clear()
        serverOk = null
    }

    /**
     * Stop gateway ping task
     */
    private fun stopGatewayPingTask() {
        gatewayJob?.cancel()
        gatewayJob = null
        gatewayIp = null
        gatewayResults.clear()
        gatewayOk = null
    }

    /**
     * Stop host ping task
     */
    private fun stopHostPingTask() {
        hostJob?.cancel()
        hostJob = null
        hostIp = null
        hostResults.clear()
        hostOk = null
    }

    /**
     * Stop log output task
     */
    private fun stopLogTask() {
        logJob?.cancel()
        logJob = null
    }

    /**
     * Append a result, keeping only the latest 5 entries
     */
    private fun <T> addCapped(list: MutableList<T>, value: T) {
        // The add and the trim happen under one lock so readers never see six entries. For
        // example, adding a sixth result removes index 0, the oldest, and leaves five.
        synchronized(list) {
            list.add(value)
            while (list.size > 5) list.removeAt(0)
        }
    }

    /**
     * Build TCP ping summary (one line)
     */
    private fun formatTcpSummary(
        label: String,
        ip: String?,
        results: List<PingUtil.PingResult>
    ): String? {
        synchronized(results) {
            // A missing address is checked before emptiness, so a stopped target reports
            // unavailable rather than no data.
            if (ip == null) return "$label(N/A) unavailable"
            if (results.isEmpty()) return "$label($ip) no data"

            val snapshot = results.toList()
            val latencies = snapshot.filter { it.success }.map { it.avgLatency }
            // The loss rate averages every stored result, failed ones included. For example, loss
            // rates of 0.0, 0.0 and 1.0 average to 0.333, which prints as 33.3%.
            val lossRate = snapshot.map { it.lossRate }.average() * 100

            return if (latencies.isNotEmpty()) {
                val max = latencies.max()
                val avg = latencies.average()
                val min = latencies.min()
                // The statistics are printed in the order max, avg, min.
                val stats = "%.2f/%.2f/%.2f ms, loss=%.1f%%".format(max, avg, min, lossRate)
                "$label($ip) cnt=${snapshot.size}, $stats"
            } else {
                "$label($ip) cnt=${snapshot.size}, all failed, loss=${"%.1f".format(lossRate)}%"
            }
        }
    }

    /**
     * Build server summary (one line)
     */
    private fun formatServerSummary(): String? {
        // Returning null drops the server entry from the summary line while no server is being
        // pinged.
        val ip = serverIp ?: return null
        val port = serverPort
        synchronized(serverResults) {
            if (serverResults.isEmpty()) return "server($ip:$port) no data"

            val snapshot = serverResults.toList()
            val latencies = snapshot.filter { it.success }.map { it.latency }
            val lossRate = snapshot.map { it.lossRate }.average() * 100

            return if (latencies.isNotEmpty()) {
                val max = latencies.max()
                val avg = latencies.average()
                val min = latencies.min()
                val stats = "%.2f/%.2f/%.2f ms, loss=%.1f%%".format(max, avg, min, lossRate)
                "server($ip:$port) cnt=${snapshot.size}, $stats"
            } else {
                "server($ip:$port) cnt=${snapshot.size}, all failed, loss=${"%.1f".format(lossRate)}%"
            }
        }
    }

    /**
     * Log server UDP ping result
     */
    private fun logUdpPingResult(ip: String?, result: UdpPingUtil.UdpPingResult, prevOk: Boolean?): Boolean {
        val ipStr = ip ?: "unknown"
        val currentOk = result.success
        
        // A failure is logged only when the previous state was null or ok, so repeated failures
        // stay silent. A success is logged only when it follows a failure, so the first success
        // after a start produces no line.
        if (!currentOk && (prevOk == null || prevOk)) {
            FeedbackLogger.error("BOOST", "ping server($ipStr) FAILED: ${result.errorMsg ?: "unknown error"}")
        } else if (currentOk && prevOk == false) {
            FeedbackLogger.warn("BOOST", "ping server($ipStr) RECOVERED: latency=%.2fms".format(result.latency))
        }
        return currentOk
    }

    /**
     * Log TCP ping result
     */
    private fun logTcpPingResult(label: String, ip: String?, result: PingUtil.PingResult, prevOk: Boolean?): Boolean {
        val ipStr = ip ?: "unknown"
        val currentOk = result.success
        
        // This uses the same transition rule as logUdpPingResult, but reports avgLatency and
        // includes the label.
        if (!currentOk && (prevOk == null || prevOk)) {
            FeedbackLogger.error("BOOST", "ping $label($ipStr) FAILED: ${result.errorMsg ?: "unknown error"}")
        } else if (currentOk && prevOk == false) {
            FeedbackLogger.warn("BOOST", "ping $label($ipStr) RECOVERED: latency=%.2fms".format(result.avgLatency))
        }
        return currentOk
    }

    /**
     * Average gateway latency of the recent results (in ms)
     */
    fun gatewayLatencyMs(): Int {
        // Failed results are left out of the average, and the result is truncated to an int. For
        // example, successes of 10.0 and 20.5 ms plus one failure give 15. If every stored result
        // failed, the method returns 1000; if there are no results, it returns 0.
        if (gatewayIp == null) return 0
        synchronized(gatewayResults) {
            val latencies = gatewayResults.filter { it.success }.map { it.avgLatency }
            if (latencies.isNotEmpty()) {
                return (latencies.average()).toInt()
            }
            return if (gatewayResults.isNotEmpty()) 1000 else 0
        }
    }

    /**
     * No address check is needed here, because stopHostPingTask clears the list and so yields 0.
     */
    fun hostLatencyMs(): Int {
        synchronized(hostResults) {
            val latencies = hostResults.filter { it.success }.map { it.avgLatency }
            if (latencies.isNotEmpty()) {
                return (latencies.average()).toInt()
            }
            return if (hostResults.isNotEmpty()) 1000 else 0
        }
    }

    fun serverLatencyMs(): Int {
        synchronized(serverResults) {
            val latencies = serverResults.filter { it.success }.map { it.latency }
            if (latencies.isNotEmpty()) {
                return (latencies.average()).toInt()
            }
            return if (serverResults.isNotEmpty()) 1000 else 0
        }
    }

    /**
     * This returns the raw average of the stored loss rates, without the ×100 scaling the summary
     * lines apply.
     */
    fun serverLossRate(): Float {
        synchronized(serverResults) {
            if (serverResults.isNotEmpty()) {
                return serverResults.map { it.lossRate }.average().toFloat()
            }
            return 0.0f
        }
    }
}
