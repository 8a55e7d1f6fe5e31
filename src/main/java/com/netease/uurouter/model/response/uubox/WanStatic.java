/*
 * Gson model of static WAN settings: type, ip, mask, gateway, dns and mtu, all kept as strings
 * with no numeric parsing. Only type decides validity, so the address fields may be absent and
 * isValid still passes once type is set.
 */
package com.netease.uurouter.model.response.uubox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

public class WanStatic implements Validatable {
    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("ip")
    @Expose
    public String ip;

    @SerializedName("mask")
    @Expose
    public String mask;

    @SerializedName("gateway")
    @Expose
    public String gateway;

    @SerializedName("dns")
    @Expose
    public String dns;

    @SerializedName("mtu")
    @Expose
    public String mtu;

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(type);
    }
}
