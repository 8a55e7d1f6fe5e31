/*
 * Gson model holding the string read from the upper-case MAC key; it counts as valid only when
 * StringUtils2.isNotEmpty accepts that string.
 */
package com.netease.uurouter.model.response.uubox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

public class Mac implements Validatable {
    @SerializedName("MAC")
    @Expose
    public String mac;

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(mac);
    }
}
