/*
 * Gson model of a discovered device whose identity is its IP address alone.
 */
package com.netease.uurouter.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Plugin(
    @SerializedName("data")
    @Expose
    var data: String,
    @SerializedName("ip")
    @Expose
    var ip: String,
    val isFromMulticastScan: Boolean = false
) {
    /**
     * Two plugins with the same ip are equal even if data or isFromMulticastScan differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other?.javaClass != Plugin::class.java) {
            return false
        }
        val plugin = other as Plugin
        return this.ip == plugin.ip
    }

    /**
     * Hashes ip only, to stay consistent with equals in sets and maps.
     */
    override fun hashCode(): Int {
        return ip.hashCode()
    }

}
