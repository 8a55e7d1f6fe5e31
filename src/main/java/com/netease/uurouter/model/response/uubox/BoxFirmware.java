/*
 * Gson model of a box firmware description in which only the version name decides validity, so a
 * name without a type or version code still passes.
 */
package com.netease.uurouter.model.response.uubox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

public class BoxFirmware implements Validatable {
    /**
     * The empty-string default stays in place when the JSON omits firmware_type.
     */
    @SerializedName("firmware_type")
    @Expose
    public String firmwareType = "";

    @SerializedName("version_code")
    @Expose
    public long versionCode;

    @SerializedName("version_name")
    @Expose
    public String versionName;

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(versionName);
    }
}
