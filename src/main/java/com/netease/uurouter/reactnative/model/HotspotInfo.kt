/*
 * Gson model for a hotspot's IP address, subnet mask and optional gateway, read from snake_case
 * JSON keys.
 */
package com.netease.uurouter.reactnative.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HotspotInfo(
    @SerializedName("ip")
    @Expose
    val ip: String,

    @SerializedName("subnet_mask")
    @Expose
    val subnetMask: String,

    @SerializedName("gateway")
    @Expose
    val gateway: String?
)
