/*
 * Describes a connection change for JS as connected, gateway and ssid.
 */
package com.netease.uurouter.reactnative.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.JsonHelper;

/**
 * Network state sent to JS when the connection changes.
 */
public class NetworkStatus {
    /**
     * A primitive that defaults to false. gateway and ssid stay null unless the caller sets them.
     */
    @Expose
    @SerializedName("connected")
    public boolean connected;
    @Expose
    @SerializedName("gateway")
    public String gateway;
    @Expose
    @SerializedName("ssid")
    public String ssid;

    public String toJson() {
        return new JsonHelper().toJson(this);
    }
}
