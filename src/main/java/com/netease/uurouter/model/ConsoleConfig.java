/*
 * Console endpoint with ip, port, and the JSON "protocol" value, which is stored in the
 * switchConfig field. Only ip is required, so port 0 and a null protocol both pass isValid.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

public class ConsoleConfig implements Validatable {
    @Expose
    @SerializedName("ip")
    public String ip;

    @Expose
    @SerializedName("port")
    public int port;

    @Expose
    @SerializedName("protocol")
    public String switchConfig;

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(ip);
    }
}
