/*
 * Holds the white_domains, route_domains and hosts lists parsed from JSON, and isValid accepts any
 * content, so each list may be null when its key is missing.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.network.Validatable;

public class DangerConfig implements Validatable {

    @Expose
    @SerializedName("white_domains")
    public List<String> whiteDomains;
    @Expose
    @SerializedName("route_domains")
    public List<RouteDomain> routeDomains;
    @Expose
    @SerializedName("hosts")
    public List<Host> hosts;

    @Override
    public boolean isValid() {
        return true;
    }
}
