/*
 * Gson model with a single type string; isValid passes whenever StringUtils2.isNotEmpty accepts
 * that string, whatever its value.
 */
package com.netease.uurouter.model.response.uubox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

public class WanType implements Validatable {
    @SerializedName("type")
    @Expose
    public String type;

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(type);
    }
}
