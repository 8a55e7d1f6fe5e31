/*
 * Passes the router firmware build number to JS under the key buildno.
 */
package com.netease.uurouter.reactnative.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.JsonHelper;

public class RouterFirmware {

    @Expose
    @SerializedName("buildno")
    public String buildNo;

    public String toJson() {
        return new JsonHelper().toJson(this);
    }
}
