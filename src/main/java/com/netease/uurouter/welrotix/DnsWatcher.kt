/*
 * Keeps a one-line resolv.conf in the app's files directory that names the current IPv4 DNS
 * server, refreshed on every connectivity broadcast. start stores a listener and registers
 * dnsReceiver for CONNECTIVITY_ACTION. Each broadcast looks up a DNS server: below Android O it
 * reads the net.dns1 to net.dns4 system properties by reflection, and from O on it reads the
 * LinkProperties of the network whose NetworkInfo matches the active one. writeResolvConf
 * overwrites the file and reports the path to the listener once, then drops the listener. stop
 * clears the listener and unregisters the receiver.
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
import java.io.File
import java.io.FileOutputStream
import java.net.Inet4Address
import java.net.InetAddress
import com.netease.uurouter.utils.NetworkUtils2

class DnsWatcher(private val context: Context) {

    /**
     * The path is fixed, so each write replaces the previous content instead of adding a new file.
     */
    private val resolvConfFile = File(context.filesDir, "resolv.conf")

    interface DnsListener {
        fun onResolvConfWritten(filePath : String)
        fun onError(code: Int)
    }

    private var listener: DnsListener? = null

    private fun writeResolvConf(dns: InetAddress) {
        val content = "nameserver ${dns.hostAddress}"
        val fileWriter = FileOutputStream(resolvConfFile)
        fileWriter.use { file ->
            file.write(content.toByteArray())
        }
        // The listener is nulled after the first callback, so only the first write after start is
        // reported; later broadcasts still rewrite the file silently.
        listener?.let { l ->
            l.onResolvConfWritten(resolvConfFile.absolutePath)
            listener = null
        }
    }

    private val dnsReceiver : BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) return
            // Pre-O path: properties are tried from net.dns1 to net.dns4 in order, and the first
            // non-empty value that parses to an IPv4 address wins; IPv6 values are skipped.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                val sysProp = Class.forName("android.os.SystemProperties")
                val getMethod = sysProp.getMethod("get", String::class.java)
                for (i in 1..4) {
                    val dns = getMethod.invoke(null, "net.dns$i") as String?
                    if (!dns.isNullOrEmpty()) {
                        val addr = InetAddress.getByName(dns)
                        if (addr is Inet4Address) {
                            writeResolvConf(addr)
                            return;
                        }
                    }
                }
            } else {
                // O and later: the first IPv4 entry in dnsServers is used; if there is none,
                // nothing is written and the listener stays set for the next broadcast.
                val cm: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val matchedNet = findMatchingNetwork(cm)
                matchedNet?.let { net ->
                    val linkProperties = cm.getLinkProperties(net)
                    linkProperties?.let { lp ->
                        val dns = lp.dnsServers?.find { addr -> addr is Inet4Address }
                        if (dns != null) {
                            writeResolvConf(dns)
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares each known network's NetworkInfo with the active one and returns the first match;
     * it returns null when there is no active network or nothing matches.
     */
    private fun findMatchingNetwork(cm: ConnectivityManager): Network? {
        val networkInfo = cm.activeNetworkInfo
        val networks = cm.allNetworks
        for (network in networks) {
            try {
                if (isSameNetwork(cm.getNetworkInfo(network), networkInfo)) {
                    return network
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }

        return null
    }

    /**
     * Two infos count as the same network only when both are non-null and every listed field is
     * equal.
     */
    private fun isSameNetwork(ni1: NetworkInfo?, ni2: NetworkInfo?): Boolean {
        return (ni1 != null && ni2 != null
                && ni1.isConnected == ni2.isConnected
                && ni1.isAvailable == ni2.isAvailable
                && ni1.isConnectedOrConnecting == ni2.isConnectedOrConnecting
                && ni1.isFailover == ni2.isFailover
                && ni1.isRoaming == ni2.isRoaming
                && ni1.type == ni2.type
                && ni1.subtype == ni2.subtype
                && ni1.state == ni2.state
                && ni1.detailedState == ni2.detailedState
                && ni1.extraInfo == ni2.extraInfo
                && ni1.reason == ni2.reason
                && ni1.typeName == ni2.typeName
                && ni1.subtypeName == ni2.subtypeName)
    }

    /**
     * Guards stop, because unregisterReceiver throws IllegalArgumentException for a receiver that
     * is not registered.
     */
    private var registered : Boolean = false

    fun start(listener: DnsListener) {
        this.listener = listener
        // get dns
        context.registerReceiver(dnsReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        registered = true
        // The receiver stays registered after onError(-4), so a later broadcast can still write
        // the file and notify the listener.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            listener.onError(-4)
        }
    }

    fun stop() {
        listener = null
        if (registered) {
            context.unregisterReceiver(dnsReceiver)
            registered = false
        }
    }


}
