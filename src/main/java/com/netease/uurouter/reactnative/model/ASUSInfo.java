/*
 * Carries four device-description fields (model name and number, manufacturer, serial) to JS as
 * one JSON object.
 */
package com.netease.uurouter.reactnative.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.JsonHelper;

/**
 * The gateway router's model and firmware, read from its UPnP device description.
 */
public class ASUSInfo {

    @Expose
    @SerializedName("model_name")
    public String modelName;
    @Expose
    @SerializedName("model_number")
    public String modelNumber;
    @Expose
    @SerializedName("manufacturer")
    public String manufacturer;
    @Expose
    @SerializedName("serial_number")
    public String serialNumber;

    public String toJson() {
        return new JsonHelper().toJson(this);
    }
}
