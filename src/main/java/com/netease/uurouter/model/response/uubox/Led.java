/*
 * Gson model of an LED setting with begin and end values and an int type. isValid accepts every
 * instance, so keys missing from the JSON leave these fields at zero and still pass.
 */
package com.netease.uurouter.model.response.uubox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

public class Led implements Validatable {
    @SerializedName("begin")
    @Expose
    public long begin;

    @SerializedName("end")
    @Expose
    public long end;

    @SerializedName("type")
    @Expose
    public int type;

    @Override
    public boolean isValid() {
        return true;
    }
}
