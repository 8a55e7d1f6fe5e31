/*
 * Holds a ping target read by Gson; isValid needs an IP address pattern in ip and a positive port.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.core.util.PatternsCompat;

import app.network.Validatable;

public class Ping implements Validatable {
    @Expose
    @SerializedName("ip")
    public String ip;

    @Expose
    @SerializedName("port")
    public int port;

    @Override
    public boolean isValid() {
        // find() accepts the IP pattern anywhere in the string, so surrounding text does not fail
        // it; port 0, the int default when the key is absent, is rejected.
        return PatternsCompat.IP_ADDRESS.matcher(ip).find() && port > 0;
    }
}
