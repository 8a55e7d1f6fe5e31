/*
 * Pairs a domain with an IP address parsed from JSON. isValid checks that the ip text looks like
 * an IP address, and pairs compare by both values, so they can sit in hash-based collections.
 */
package com.netease.uurouter.model;

import androidx.core.util.PatternsCompat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.network.JsonHelper;
import app.network.Validatable;

import app.codec.StringUtils2;

/**
 * Domain:ip 的结构模型
 */
public class DomainIPMap implements Validatable {

    @SerializedName("domain")
    @Expose
    public String domain;
    @SerializedName("ip")
    @Expose
    public String ip;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DomainIPMap that = (DomainIPMap) o;
        // Calls equals on this object's own domain and ip, so both must be non-null here, which
        // isValid ensures.
        return domain.equals(that.domain) && ip.equals(that.ip);
    }

    @Override
    public int hashCode() {
        return Objects.hash(domain, ip);
    }

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(domain, ip) && PatternsCompat.IP_ADDRESS.matcher(ip).find();
    }

    @Override
    public String toString() {
        return new JsonHelper().toJson(this);
    }
}
