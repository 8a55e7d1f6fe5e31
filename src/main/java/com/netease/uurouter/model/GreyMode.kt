/*
 * Gson model for a time-boxed grey mode with a start and end time in epoch milliseconds and a mode
 * string. Check isValid before relying on isEnabled.
 */
package com.netease.uurouter.model

import app.network.Validatable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * ```
 * {
 *   "start": 1499071574918, // or -1L
 *   "end": 1999071574918, // or -1L
 *   "mode": "all" // none/all/homepage
 * }
 * ```
 *
 */
data class GreyMode(
    @SerializedName("start")
    @Expose
    val start: Long = -1L,

    @SerializedName("end")
    @Expose
    val end: Long = -1L,

    @SerializedName("mode")
    @Expose
    val mode: String = ""
) : Validatable {
    /**
     * Mode strings a parsed mode is expected to match; nothing here checks that it does.
     */
    companion object {
        const val TYPE_NONE = "none"
        const val TYPE_ALL = "all"
        const val TYPE_HOMEPAGE = "homepage"
    }

    /**
     * Active when start <= now < end. With the -1L defaults, now < -1 is false, so it is off.
     */
    fun isEnabled(): Boolean {
        val now = System.currentTimeMillis()
        return start <= now && now < end
    }

    /**
     * Requires both times to be positive and start strictly before end, which rules out the -1L
     * defaults.
     */
    override fun isValid(): Boolean {
        return start > 0L && end > 0L && start < end
    }
}
