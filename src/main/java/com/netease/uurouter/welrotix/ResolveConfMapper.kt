/*
 * Watches connectivity-change broadcasts and writes the first IPv4 DNS server of the current
 * network into a one-line resolv.conf in the app's files directory, then hands the file's path to
 * a listener. startMonitoring stores the listener and registers the receiver. Each broadcast looks
 * up a DNS address, and writeResolvConf reports the path once and then clears the listener, so
 * later broadcasts rewrite the file without notifying anyone. stopMonitoring clears the listener
 * and unregisters only when registered.
 */
package com.netease.uurouter.welrotix

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkInfo
import android.os.Build
import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.Inet4Address
import java.net.InetAddress
import com.netease.uurouter.utils.NetworkUtils2

class ResolveConfMapper(private val context: Context) {
    interface Listener {
        fun onResolvConfReady(path: String)
        fun onError(code: Int)
    }
    /**
     * Overwritten on each broadcast that yields an IPv4 DNS address; it holds a single nameserver
     * line with no trailing newline.
     */
    private val resolvConfFile = File(context.filesDir, "resolv.conf")
    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) {
                return
            }

            var dnsAddr: InetAddress? = null
            // Below API 26 the servers come from the net.dns1 to net.dns4 system properties read
            // by reflection; the first non-empty one that parses to IPv4 wins, e.g. an IPv6
            // net.dns1 and an IPv4 net.dns2 select net.dns2.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { // < 26
                val cmSystemClz = Class.forName("android.os.SystemProperties")
                val method = cmSystemClz.getMethod("get", String::class.java)
                for (i in 1..4) {
                    val dns = method.invoke(null, "net.dns$i") as String?
                    if (!dns.isNullOrEmpty()) {
                        val addr = InetAddress.getByName(dns)
                        if (addr is Inet4Address) {
                            dnsAddr = addr
                            break
                        }
                    }
                }
            } else { // 26+
                // From API 26 the network matching the active one is looked up, and the first IPv4
                // entry in its link properties' DNS list is taken.
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network = findMatchingNetwork(cm)
                if (network != null) {
                    cm.getLinkProperties(network)?.dnsServers?.let { list ->
                        for (addr in list) {
                            if (addr is Inet4Address) {
                                dnsAddr = addr
                                break
                            }
                        }
                    }
                }
            }
            // With no IPv4 server found, nothing is written and the listener is not called.
            dnsAddr?.let { writeResolvConf(it) }
        }
    }
    private var listener: Listener? = null
    private var registered = false

    /**
     * Returns the first network in allNetworks whose NetworkInfo equals activeNetworkInfo field by
     * field, or null when nothing is active or nothing matches; a NullPointerException for one
     * network is printed and that network is skipped.
     */
    private fun findMatchingNetwork(cm: ConnectivityManager): Network? {
        val info = cm.activeNetworkInfo
        for (n in cm.allNetworks) {
            try {
                val ninfo = cm.getNetworkInfo(n)
                if (isSameNetwork(ninfo, info)) {
                    return n
                }
            } catch (ex: NullPointerException) {
                ex.printStackTrace()
            }
        }
        return null
    }

    /**
     * True only when both are non-null and every listed field is equal, so two networks with
     * identical type, state and extra info both match and the caller takes the earlier one.
     */
    private fun isSameNetwork(ninfo: NetworkInfo?, info: NetworkInfo?): Boolean {
        return ninfo != null && info != null &&
                ninfo.isConnected == info.isConnected &&
                ninfo.isAvailable == info.isAvailable &&
                ninfo.isConnectedOrConnecting == info.isConnectedOrConnecting &&
                ninfo.isFailover == info.isFailover &&
                ninfo.isRoaming == info.isRoaming &&
                ninfo.type == info.type &&
                ninfo.subtype == info.subtype &&
                ninfo.state == info.state &&
                ninfo.detailedState == info.detailedState &&
                ninfo.extraInfo == info.extraInfo &&
                ninfo.reason == info.reason &&
                ninfo.typeName == info.typeName &&
                ninfo.subtypeName == info.subtypeName
    }


    private fun writeResolvConf(dnsAddr: InetAddress) {
        // The stream is wrapped by Sentry's file instrumentation and closed by use; opening
        // without append replaces any previous content.
        val out = SentryFileOutputStream.Factory.create(FileOutputStream(resolvConfFile), resolvConfFile)
        out.use { it.write("nameserver ${dnsAddr.hostAddress}".toByteArray(Charsets.UTF_8)) }
        listener?.onResolvConfReady(resolvConfFile.absolutePath)
        // Clearing here makes the ready callback fire at most once per startMonitoring call.
        listener = null
    }

    fun startMonitoring(listener: Listener) {
        this.listener = listener
        this.context.registerReceiver(networkReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        registered = true
        // The -4 error is reported but the receiver stays registered, so a later connectivity
        // change can still deliver the path.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            listener.onError(-4)
        }
    }

    /**
     * The registered flag keeps repeated calls from unregistering a receiver that is no longer
     * registered.
     */
    fun stopMonitoring() {
        listener = null
        if (registered) {
            context.unregisterReceiver(networkReceiver)
            registered = false
        }
    }
}
