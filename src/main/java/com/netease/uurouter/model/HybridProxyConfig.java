/*
 * Holds proxy settings read by Gson from the local_tcp_* keys, kept as raw strings plus a list of
 * per-domain IP entries, none of them parsed here. isValid returns true in this class and in
 * DomainIps, so absent keys pass as null.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.network.Validatable;

public class HybridProxyConfig implements Validatable {
    @Expose
    @SerializedName("local_tcp_real_ips")
    public String ips;

    @Expose
    @SerializedName("local_tcp_sni_hosts")
    public String rule;

    @Expose
    @SerializedName("local_tcp_extra")
    public String extra;

    @Expose
    @SerializedName("local_tcp_real_ips_extra")
    public List<DomainIps> extra_ips;

    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * One extra IP entry that pairs a domain with its ips string, both left unparsed.
     */
    public static class DomainIps implements Validatable {
        @Expose
        @SerializedName("domain")
        public String domain;

        @Expose
        @SerializedName("ips")
        public String ips;

        @Override
        public boolean isValid() {
            return true;
        }
    }
}
