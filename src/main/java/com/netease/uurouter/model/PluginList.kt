/*
 * Gson wrapper reading the "device_list" array into a mutable list.
 */
package com.netease.uurouter.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PluginList(
    @SerializedName("device_list")
    @Expose
    var list: MutableList<Plugin>
)
