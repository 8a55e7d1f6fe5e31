/*
 * Returns user info with an optional alert. isValid rejects an alert that is present but fails
 * StringUtils2.isValid, then requires the user info to pass. toString prints only the JSON,
 * without the base identity prefix.
 */
package com.netease.uurouter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.Alert;
import com.netease.uurouter.model.UserInfo;

import app.network.JsonHelper;

import app.codec.StringUtils2;

public class UserInfoResponse extends UUNetworkResponse {
    @Expose
    @SerializedName("user_info")
    public UserInfo userInfo;

    @Expose
    @SerializedName("alert")
    public Alert alert;

    @Override
    public boolean isValid() {
        if (alert != null && !StringUtils2.isValid(alert))
            return false;
        return StringUtils2.isValid(userInfo);
    }

    @Override
    public String toString() {
        return new JsonHelper().toJson(this);
    }
}
