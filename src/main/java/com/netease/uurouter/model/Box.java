/*
 * Describes a box's 2.4 GHz and 5 GHz Wi-Fi names, firmware version and type, sn, and update
 * state. isValid requires only sn and SSID. The other fields are optional: needUpdate defaults to
 * false and both version codes default to 0 when absent. firmwareVersionCode is a long while
 * updateVersionCode is an int, so compare them with care.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

public class Box implements Validatable {
    @Expose
    @SerializedName("SSID")
    public String SSID;

    @Expose
    @SerializedName("SSID_5G")
    public String SSID5G;

    @Expose
    @SerializedName("firmware_version_name")
    public String firmwareVersionName;

    @Expose
    @SerializedName("firmware_version_code")
    public long firmwareVersionCode;

    @Expose
    @SerializedName("firmware_type")
    public String firmwareType;

    @Expose
    @SerializedName("sn")
    public String sn;

    @Expose
    @SerializedName("need_update")
    public boolean needUpdate;

    @Expose
    @SerializedName("update_version_code")
    public int updateVersionCode;

    public long getFirmwareVersionCode() {
        return firmwareVersionCode;
    }

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(sn, SSID);
    }
}
