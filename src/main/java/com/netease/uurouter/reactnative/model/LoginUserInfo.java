/*
 * Wraps the current UserInfo under a user_info key, so JS receives an object rather than the bare
 * user.
 */
package com.netease.uurouter.reactnative.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.netease.uurouter.model.UserInfo;
import app.network.JsonHelper;

/**
 * The logged-in user handed to JS; userInfo is null when no one is logged in.
 */
public class LoginUserInfo {
    /**
     * Nested as-is, with UserInfo's own key names inside.
     */
    @Expose
    @SerializedName("user_info")
    public UserInfo userInfo;

    public String toJson() {
        return new JsonHelper().toJson(this);
    }
}
