/*
 * Carries an error code, message, solution text and need_return flag parsed from JSON, counts as
 * valid whenever the message is non-empty, and serializes itself back to JSON.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.JsonHelper;
import app.network.Validatable;

import app.codec.StringUtils2;

/**
 * 错误信息模型
 */
public class Error implements Validatable {

    @Expose
    @SerializedName("code")
    public int code;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("solution")
    public String solution;
    @Expose
    @SerializedName("baikeid")
    public String baikeid;
    @Expose
    @SerializedName("need_return")
    public boolean needReturn = false;

    @Override
    public boolean isValid() {
        // code, solution and baikeid are not checked, so an entry with code 0 and no solution
        // still passes.
        return StringUtils2.isNotEmpty(message);
    }

    public String toJson() {
        return new JsonHelper().toJson(this);
    }
}
