/*
 * Response carrying a token and a url. isValid delegates to StringUtils2.isNotEmpty over both, and
 * the class has no other logic.
 */
package com.netease.uurouter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.codec.StringUtils2;

public class FpTokenResponse extends UUNetworkResponse {
    @SerializedName("token")
    @Expose
    public String token;

    @SerializedName("url")
    @Expose
    public String url;

    public FpTokenResponse() {
    }

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(token, url);
    }
}
