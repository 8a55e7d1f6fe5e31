/*
 * Bundles device identity, the current session, the logged-in user and dialog records into one
 * object for JS. The caller fills the public fields, and toJson turns the object into a string.
 */
package com.netease.uurouter.reactnative.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;
import com.netease.uurouter.model.UserInfo;

import java.util.List;

import app.network.JsonHelper;

/**
 * Device, session and user of this client, handed to JS.
 */
public class ClientInfo {
    @Expose
    @SerializedName("device_id")
    public String deviceID;
    @Expose
    @SerializedName("ead")
    public String EAD;
    @Expose
    @SerializedName("session_id")
    public String sessionID;
    @Expose
    @SerializedName("device_model")
    public String deviceModel;
    @Expose
    @SerializedName("device_brand")
    public String deviceBrand;
    @Expose
    @SerializedName("device_product")
    public String deviceProduct;
    @Expose
    @SerializedName("device_fingerprint")
    public String deviceFingerprint;
    @Expose
    @SerializedName("device_name")
    public String deviceName;
    /**
     * The full UserInfo is nested, so its VIP block and box list appear under user_info with their
     * own keys.
     */
    @Expose
    @SerializedName("user_info")
    public UserInfo userInfo;
    /**
     * Kept as raw Gson JsonObject entries, so each record passes through with whatever keys it
     * already has, without a fixed model.
     */
    @Expose
    @SerializedName("dialog_records")
    public List<JsonObject> dialogRecords;

    /**
     * Each call makes a new string, so fields changed afterwards need another call.
     */
    public String toJson() {
        return new JsonHelper().toJson(this);
    }
}
