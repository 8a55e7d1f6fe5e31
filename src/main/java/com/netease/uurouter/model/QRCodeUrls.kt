package com.netease.uurouter.model

import app.network.Validatable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson model holding two optional QR code URL strings.
 */
data class QRCodeUrls(
    @SerializedName("box_bind")
    @Expose
    val boxBind: String?,
    @SerializedName("box_bind_old")
    @Expose
    val boxBindOld: String?
) : Validatable {
    /**
     * Always true, so any parsed instance passes, even when both URLs are null.
     */
    override fun isValid(): Boolean {
        return true
    }
}
