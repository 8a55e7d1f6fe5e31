/*
 * Holds two URL strings mapped by Gson from the unregister_account and personal_info_list JSON
 * keys.
 */
package com.netease.uurouter.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WebUrls(@Expose @SerializedName("unregister_account") val unregister: String,
                   @Expose @SerializedName("personal_info_list") val personalInfoList: String)
