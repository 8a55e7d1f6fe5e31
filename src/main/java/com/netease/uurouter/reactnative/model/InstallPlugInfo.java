/*
 * Wraps one sn string as a single-key JSON object for handing to JS.
 */
package com.netease.uurouter.reactnative.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.JsonHelper;

public class InstallPlugInfo {

    @Expose
    @SerializedName("sn")
    public String sn;

    public String toJson() {
        return new JsonHelper().toJson(this);
    }
}
