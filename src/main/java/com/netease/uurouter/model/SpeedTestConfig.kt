/*
 * Holds the speed_test entries that Gson maps from JSON and reads UDP ports from them. isValid
 * prunes the list in place, so calling it before getUdpPorts changes what that method returns.
 */
package com.netease.uurouter.model

import app.network.Validatable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SpeedTestConfig : Validatable {
    data class SpeedTestEntry(@Expose @SerializedName("type") val type: String? = null,
                              @Expose @SerializedName("ports") val ports: List<Int>? = null)

    @Expose
    @SerializedName("speed_test")
    private var speedTest: MutableList<SpeedTestEntry>? = null

    fun getSpeedTest(): List<SpeedTestEntry>? {
        return speedTest
    }

    fun setSpeedTest(speedTest: MutableList<SpeedTestEntry>?) {
        this.speedTest = speedTest
    }

    /**
     * Only the first entry typed udp is checked; if its ports are null or empty, this returns null
     * even when a later udp entry has ports.
     */
    fun getUdpPorts(): List<Int>? {
        return speedTest?.firstOrNull {
            it.type == "udp"
        }?.ports?.takeIf {
            it.isNotEmpty()
        }
    }

    // Keeps only UDP entries that carry ports; valid when any remain.
    override fun isValid(): Boolean {
        speedTest?.removeAll {
            it.type != "udp"
        }
        speedTest?.removeAll {
            it.ports.isNullOrEmpty()
        }
        return !speedTest.isNullOrEmpty()
    }
}
