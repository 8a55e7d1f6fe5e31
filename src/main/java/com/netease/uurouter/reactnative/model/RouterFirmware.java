package com.netease.uurouter.reactnative.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.JsonHelper;

/**
 * Router firmware build read over SSH.
 */
public class RouterFirmware {
    @Expose
    @SerializedName("build_no")
    public String buildNo;

    public String toJson() {
        return new JsonHelper().toJson(this);
    }
}
