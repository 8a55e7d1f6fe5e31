/*
 * Gson-serialized pair of string values, read from the JSON keys "app" and "activity".
 */
package com.netease.uurouter.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class APIHost(
    @SerializedName("app")
    @Expose
    var app: String,
    @SerializedName("activity")
    @Expose
    var activity: String
)
