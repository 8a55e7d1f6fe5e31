package com.netease.uurouter.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/*
账号对象
 */
data class Account(
    @SerializedName("account")
    @Expose
    var account: String? = null,
    @SerializedName("gacc_code")
    @Expose
    var gaccCode: String? = null
)
