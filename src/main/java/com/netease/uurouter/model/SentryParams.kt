package com.netease.uurouter.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson model for Sentry settings: the DSN, an enable flag and a sample rate, defaulting to 1.0.
 */
data class SentryParams(
    @SerializedName("dsn")
    @Expose
    var dsn: String,
    @SerializedName("enable_nie_sentry")
    @Expose
    var enableNieSentry: Boolean,
    @SerializedName("sample_rate")
    @Expose
    var sampleRate: Double = 1.0
)
