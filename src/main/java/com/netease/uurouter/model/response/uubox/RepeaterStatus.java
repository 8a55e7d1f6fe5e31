/*
 * Gson model of repeater state: the SSID, a numeric status and an error code. Each has a default,
 * so omitted keys read as empty or zero, and isValid accepts every instance.
 */
package com.netease.uurouter.model.response.uubox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

public class RepeaterStatus implements Validatable {
    @SerializedName("repeater_ssid")
    @Expose
    public String repeaterSsid = "";

    @SerializedName("repeater_status")
    @Expose
    public int repeaterStatus = 0;

    @SerializedName("error_code")
    @Expose
    public int errorCode = 0;

    @Override
    public boolean isValid() {
        return true;
    }
}
