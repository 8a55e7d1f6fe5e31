/*
 * Reads local network facts: the IPv4 address and prefix of the hotspot interface, the Wi‑Fi IPv4
 * address, an IPv4 address on an rmnet or ccmni interface, and whether mobile data or Wi‑Fi is on.
 * Most lookups catch exceptions, log them and return null, so callers must read null as "not found
 * or failed". Several checks hand off to NetworkUtils2 and add Android version branches around it.
 * startMonitor starts a background coroutine that logs connectivity in a loop with no exit
 * condition.
 */
package com.netease.uurouter.utils

import analytics.FeedbackLogger
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import com.netease.uurouter.utils.NetworkUtils2
import app.codec.StringUtils2
import com.netease.uurouter.utils.VersionUtils
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object NetworkUtils {
    /**
     * Returns the first address whose text form passes the IPv4 check, so interface address order
     * decides which one wins; null when none pass.
     */
    private fun findValidIpv4Address(ni: NetworkInterface): String? {
        for (address in Collections.list(ni.inetAddresses)) {
            val addrStr = address.hostAddress
            if (addrStr != null && InetAddressValidator.getInstance().isValidInet4Address(addrStr)) {
                return addrStr
            }
        }
        return null
    }

    /**
     * 获取热点接口的IP和掩码(CIDR格式)
     * 例如: "192.168.43.1/24"
     * 如果未找到热点接口，返回null
     */
    @JvmStatic
    fun getMyHotspotCidrNotation(): String? {
        try {
            // 查找热点接口
            val hotspotInterface = NetworkManager.getInstance().hotSpotNetworkInterface
            if (hotspotInterface != null) {
                // getByName returns null when no interface has that name, which ends the search
                // with a null result.
                val enumeration = NetworkInterface.getByName(hotspotInterface.name)
                if (enumeration != null) {
                    val interfaceAddresses = enumeration.interfaceAddresses
                    if (interfaceAddresses != null) {
                        for (interfaceAddress in interfaceAddresses) {
                            val ip = interfaceAddress.address.hostAddress
                            if (ip != null && InetAddressValidator.getInstance().isValidInet4Address(ip)) {
                                val prefixLength = interfaceAddress.networkPrefixLength
                                return "$ip/$prefixLength"
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure, such as a socket or security error, is logged and becomes a null
            // result.
            FeedbackLogger.error("NETWORK", "Failed to get hotspot IP: ${e.message}")
        }
        return null
    }

    private fun isNetworkConnected(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A missing service and no active network both count as not connected.
        val flag = cm?.activeNetworkInfo?.isConnected ?: false

        return flag
    }

    private fun isNetworkOnline(): Boolean {
        val runtime = Runtime.getRuntime() ?: return false
        return try {
            // Sends three echo requests and blocks in waitFor until ping exits; only exit code 0
            // counts as online.
            runtime.exec("ping -c 3 status.example").waitFor() == 0
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun getMyWifiIp(context: Context): String? {
        try {
            // ConnectivityManager.getActiveNetwork exists only from API 23, so older versions read
            // the address from WifiManager instead.
            if (!VersionUtils.isAtLeastM()) {
                val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
                        ?: return null
                return IPUtils.intToIp(wifiManager.getConnectionInfo().getIpAddress())
            }

            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
            val currentNetwork = manager.activeNetwork ?: return null
            val caps = manager.getNetworkCapabilities(currentNetwork) ?: return null
            // Answers only when the active network is Wi‑Fi, so an associated Wi‑Fi link behind an
            // active cellular network gives null.
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                val properties = manager.getLinkProperties(currentNetwork) ?: return null
                for (item in properties.linkAddresses) {
                    val ipAddr = item.address
                    // The first non-loopback IPv4 link address wins; IPv6 addresses are skipped.
                    if (!ipAddr.isLoopbackAddress && ipAddr is Inet4Address) {
                        return ipAddr.hostAddress
                    }
                }
            }
        } catch (e: Exception) {
            FeedbackLogger.error("NETWORK", "Failed to get WiFi IP: ${e.message}")
        }
        return null
    }

    fun getPrivateIp(context: Context): String? {
        try {
            val myIp = NetworkUtils2.getWifiAddress(context)
            // Look for an IPv4 address on a cellular interface
            for (en in Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (en.name.startsWith("rmnet") || en.name.startsWith("ccmni")) {
                    for (f in en.interfaceAddresses) {
                        val addr = f.address
                        if (!addr.isAnyLocalAddress && !addr.isLoopbackAddress && !addr.isLinkLocalAddress && addr !is Inet6Address) {
                            // An address equal to the Wi‑Fi address is skipped; when the Wi‑Fi
                            // lookup gives null, the first qualifying address is returned.
                            if (myIp == null || !StringUtils2.isEqual(myIp.hostAddress, addr.hostAddress)) {
                                return addr.hostAddress
                            }
                        }
                    }
                }
            }
        } catch (e: SocketException) {
            // Only SocketException is caught here, so other exceptions reach the caller.
            e.printStackTrace()
        }
        return null
    }

    fun isCellularEnabled(context: Context): Boolean {
        if (!NetworkUtils2.isCellularAvailable(context)) {
            return false
        }
        // On versions where NetworkInfo is deprecated, only the mobile-data setting decides.
        if (VersionUtils.isNetworkInfoDeprecated()) {
            return NetworkUtils2.isMobileDataEnabled(context)
        }
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                ?: return false
        val networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        // A mobile NetworkInfo that exists but is not connected gives false, while a null one
        // falls through to the data setting.
        if (networkInfo != null && !networkInfo.isConnected) {
            return false
        }
        return NetworkUtils2.isMobileDataEnabled(context)
    }

    fun isWifiConnected(context: Context): Boolean {
        return NetworkUtils2.isWifiConnected(context)
    }

    fun startMonitor() {
        // Each call starts a new independent loop: the first log comes after five seconds, then
        // one every five seconds. The scope is not kept, so nothing here can cancel it.
        CoroutineScope(Dispatchers.IO).launch {
            delay(5_000)
            while (true) {
                FeedbackLogger.info("NETWORK", "network state: ${isNetworkConnected()} online: ${isNetworkConnected()}")
                delay(5_000)
            }
        }
    }

}
