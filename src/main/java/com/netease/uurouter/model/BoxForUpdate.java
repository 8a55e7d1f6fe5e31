/*
 * Gson-mapped record of one box's serial, firmware type, current version and timestamp, read and
 * written under the listed JSON keys; a record is valid only when its serial is non-empty.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

public class BoxForUpdate implements Validatable {
    @SerializedName("sn")
    @Expose
    public String sn;

    /**
     * Defaults to an empty string when the JSON omits this key.
     */
    @SerializedName("firmware_type")
    @Expose
    public String firmwareType = "";

    @SerializedName("current_version")
    @Expose
    public long currentVersion;

    @SerializedName("ts")
    @Expose
    public long ts;

    @Override
    public boolean isValid() {
        // Only the serial is checked, so a zero version or timestamp still passes.
        return StringUtils2.isNotEmpty(sn);
    }
}
