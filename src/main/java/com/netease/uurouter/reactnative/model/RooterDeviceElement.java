/*
 * Holds the identifying fields of a UPnP root device, from its type and names to model, serial and
 * udn, and passes them to JS as one JSON object.
 */
package com.netease.uurouter.reactnative.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.JsonHelper;

/**
 * The root device of a UPnP device description.
 */
public class RooterDeviceElement {

    @Expose
    @SerializedName("device_type")
    public String deviceType;
    @Expose
    @SerializedName("friendly_name")
    public String friendlyName;
    @Expose
    @SerializedName("manufacturer")
    public String manufacturer;
    @Expose
    @SerializedName("model_name")
    public String modelName;
    @Expose
    @SerializedName("model_number")
    public String modelNumber;
    @Expose
    @SerializedName("serial_number")
    public String serialNumber;
    /**
     * The UPnP Unique Device Name. Among these fields, it is the one meant to identify the device
     * across address changes.
     */
    @Expose
    @SerializedName("udn")
    public String udn;

    public String toJson() {
        return new JsonHelper().toJson(this);
    }
}
