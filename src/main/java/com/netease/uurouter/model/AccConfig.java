/*
 * Holds the MTU and keep-alive duration. isValid needs both to be above zero, so a field missing
 * from the JSON (left at 0) makes the whole config invalid.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

public class AccConfig implements Validatable {
    @Expose
    @SerializedName("mtu")
    public int mtu;

    @Expose
    @SerializedName("keep_alive_duration")
    public int keepAliveDuration;

    @Override
    public boolean isValid() {
        return  mtu > 0 &&
                keepAliveDuration > 0;
    }
}
