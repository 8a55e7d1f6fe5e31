/*
 * Base for box replies, carrying a numeric code and a message mapped by Gson.
 */
package com.netease.uurouter.model.response.uubox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.JsonHelper;
import app.network.Validatable;

public class BoxNetworkResponse implements Validatable {
    @SerializedName("code")
    @Expose
    public int code;

    @SerializedName("message")
    @Expose
    public String message;

    /**
     * Accepts every instance; BoxResponse overrides this to judge its payload instead.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Same identity-plus-JSON format as RNNetworkResponse.toString.
     */
    @Override
    public String toString() {
        return super.toString() + new JsonHelper().toJson(this);
    }
}
