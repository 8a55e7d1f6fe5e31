/*
 * Gson model carrying one ssid string; the instance is valid only when StringUtils2.isNotEmpty
 * accepts that string.
 */
package com.netease.uurouter.model.response.uubox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

public class Ssid implements Validatable {
    @SerializedName("ssid")
    @Expose
    public String ssid;

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(ssid);
    }
}
