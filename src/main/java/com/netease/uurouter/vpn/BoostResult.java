/*
 * Gson model for a boost reply carrying addressing, DNS and HTTP proxy settings as strings. Absent
 * string keys stay null, while a missing http_proxy_port leaves 0.
 */
package com.netease.uurouter.vpn;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class BoostResult {
    @Expose
    @SerializedName("ip")
    public String ip;

    @Expose
    @SerializedName("mask")
    public String mask;

    @Expose
    @SerializedName("gateway")
    public String gateway;

    @Expose
    @SerializedName("true_gateway")
    public String trueGateway;

    @Expose
    @SerializedName("dns")
    public String dns;

    @Expose
    @SerializedName("http_proxy_ip")
    public String httpProxyIp;

    @Expose
    @SerializedName("http_proxy_port")
    public int httpProxyPort;
}
