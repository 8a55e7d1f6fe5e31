/*
 * Gson model of wireless settings in which the switch state, the ssid and the hide flag are all
 * strings.
 */
package com.netease.uurouter.model.response.uubox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

public class Wlan implements Validatable {
    /**
     * The JSON key is switch, which is a Java keyword, so the field has to use another name.
     */
    @SerializedName("switch")
    @Expose
    public String switchStatus;

    @SerializedName("ssid")
    @Expose
    public String ssid;

    @SerializedName("hide_ssid")
    @Expose
    public String hideSsid;

    @Override
    public boolean isValid() {
        // All three strings go into one StringUtils2.isNotEmpty call, whose answer is the result.
        return StringUtils2.isNotEmpty(ssid, switchStatus, hideSsid);
    }
}
