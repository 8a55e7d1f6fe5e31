/*
 * Gson-backed driver settings for hotspot beacons, Wi-Fi channels, DNS and client limits.
 */
package com.netease.uurouter.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Constructor defaults apply only when an instance is built in Kotlin without that argument; a
 * null dnsServer means no DNS server is given.
 */
data class DriverConfig(
    @SerializedName("beacon_apple_hotspot")
    @Expose
    val beaconAppleHotspot: Boolean = true,
    @SerializedName("beacon_ms_hotspot")
    @Expose
    val beaconMsHotspot: Boolean = true,

    @SerializedName("channel")
    @Expose
    val channel: Int = 40,

    @SerializedName("channel_ios")
    @Expose
    val iosChannel: Int = 6,

    @SerializedName("dns_server")
    @Expose
    val dnsServer: String? = null,

    // 最大连接数量
    @SerializedName("max_client")
    @Expose
    val maxClient: Int = 8,
)
