/*
 * Bundles the fields of a QoS apply request, each mapped by Gson to a snake_case JSON key. Every
 * field except scene has a default, so callers must always pass scene.
 */
package com.netease.uurouter.model.qos

import app.network.JsonHelper
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QosApply(@Expose @SerializedName("gid") var gid: String = "",
                    @Expose @SerializedName("servers") var servers: List<QosTarget> = emptyList(),
                    @Expose @SerializedName("private_ip") var privateIP: String = "",
                    @Expose @SerializedName("dual_switch_on") var dualChannelEnabled: Boolean = false,
                    @Expose @SerializedName("cellular_enable") var cellularEnabled: Boolean = false,
                    @Expose @SerializedName("wifi_enable") var wifiEnabled: Boolean = false,
                    @Expose @SerializedName("phone") var phone: String? = null,
                    @Expose @SerializedName("log_id") var logId: String? = null,
                    @Expose @SerializedName("scene") var scene: String) {
    /**
     * Serializes through JsonHelper, so logging or string concatenation yields the JSON body
     * instead of the default data-class form.
     */
    override fun toString(): String {
        return JsonHelper().toJson(this)
    }
}
