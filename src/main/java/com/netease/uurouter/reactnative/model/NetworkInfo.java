/*
 * Reports the current connection to JS: gateway address, Wi-Fi ssid and bssid, and whether a
 * cellular network is active.
 */
package com.netease.uurouter.reactnative.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.JsonHelper;

public class NetworkInfo {

    @Expose
    @SerializedName("gateway")
    public String gateway;
    @Expose
    @SerializedName("ssid")
    public String ssid;
    @Expose
    @SerializedName("bssid")
    public String bssid;
    /**
     * A primitive, so it reads false when never set.
     */
    @Expose
    @SerializedName("cellular_active")
    public boolean cellularActive;

    public String toJson() {
        return new JsonHelper().toJson(this);
    }
}
