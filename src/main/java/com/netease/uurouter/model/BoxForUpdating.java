/*
 * A minimal box record for update checks: sn, current version, ts and firmware type. Only sn is
 * required. firmwareType starts as an empty string, so it stays non-null when the JSON omits it or
 * when the object is built in code.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

public class BoxForUpdating implements Validatable {

    @Expose
    @SerializedName("sn")
    public String sn;

    @Expose
    @SerializedName("current_version")
    public long currentVersion;

    @Expose
    @SerializedName("ts")
    public long ts;

    @Expose
    @SerializedName("firmware_type")
    public String firmwareType = "";

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(sn);
    }
}
