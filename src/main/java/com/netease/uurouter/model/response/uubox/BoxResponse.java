/*
 * Generic box reply wrapping a typed payload in data, with validity delegated to the payload
 * through StringUtils2.isValid; the inherited code and message are not checked.
 */
package com.netease.uurouter.model.response.uubox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

public class BoxResponse<T extends Validatable> extends BoxNetworkResponse {
    @SerializedName("data")
    @Expose
    public T data;

    @Override
    public boolean isValid() {
        return StringUtils2.isValid(data);
    }
}
