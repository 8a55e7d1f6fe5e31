/*
 * Gson model of one box's update record, mapping the JSON keys sn, current_version, ts and
 * firmware_type onto public fields.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.codec.StringUtils2;

import app.network.Validatable;

public class BoxUpdated implements Validatable {

    @Expose
    @SerializedName("sn")
    public String sn;

    @Expose
    @SerializedName("current_version")
    public long currentVersion;

    @Expose
    @SerializedName("ts")
    public long ts;

    /**
     * Starts as an empty string, so it stays non-null when the key is absent.
     */
    @Expose
    @SerializedName("firmware_type")
    public String firmwareType = "";

    @Override
    public boolean isValid() {
        // Only sn is checked.
        return StringUtils2.isNotEmpty(sn);
    }
}
