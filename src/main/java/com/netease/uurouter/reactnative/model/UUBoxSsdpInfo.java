/*
 * Describes one SSDP reply and gives it value equality over all three fields. Duplicate replies
 * therefore collapse in hash-based collections before being sent to JS.
 */
package com.netease.uurouter.reactnative.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.network.JsonHelper;

/**
 * One box that answered the SSDP search: its address, description location and service type.
 */
public class UUBoxSsdpInfo {

    @Expose
    @SerializedName("remote_ip")
    public String remoteIp;
    @Expose
    @SerializedName("location")
    public String location;
    @Expose
    @SerializedName("st")
    public String st;

    /**
     * The same box answering twice counts once.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used rather than instanceof, so an instance of a subclass never equals this
        // one.
        if (o == null || getClass() != o.getClass()) return false;
        UUBoxSsdpInfo that = (UUBoxSsdpInfo) o;
        // All three fields must match. The same address with another location or service type is a
        // separate entry.
        return Objects.equals(remoteIp, that.remoteIp) && Objects.equals(location, that.location) && Objects.equals(st, that.st);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, which keeps HashSet and HashMap lookups
        // consistent with equality.
        return Objects.hash(remoteIp, location, st);
    }

    public String toJson() {
        return new JsonHelper().toJson(this);
    }
}
