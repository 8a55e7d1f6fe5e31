/*
 * Gson-mapped push payload. isValid rejects it when summary or id fail StringUtils2.isNotEmpty or
 * when time is not positive, and prints a stack trace carrying the object's JSON before returning
 * false.
 */
package com.netease.uurouter.model.push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.JsonHelper;
import app.network.Validatable;

import app.codec.StringUtils2;

public class NoticePush implements Validatable {
    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("time")
    @Expose
    public long time;

    @SerializedName("icon")
    @Expose
    public String icon;

    @SerializedName("summary")
    @Expose
    public String summary;

    @SerializedName("web_url")
    @Expose
    public String webUrl;

    @Override
    public boolean isValid() {
        // The Exception is created only to print a trace with the payload dumped by JsonHelper. It
        // is never thrown, so callers only see false.
        if (!StringUtils2.isNotEmpty(summary, id)) {
            new Exception("NoticePush: " + new JsonHelper().toJson(this)).printStackTrace();
            return false;
        }
        // Zero covers a missing "time" key, since the long field then keeps its default of 0.
        if (time <= 0) {
            new Exception("NoticePush: " + new JsonHelper().toJson(this)).printStackTrace();
            return false;
        }
        return true;
    }
}
