/*
 * Gson-mapped preview push. isValid requires summary and id to pass StringUtils2.isNotEmpty, and
 * logs a trace with the JSON dump on failure.
 */
package com.netease.uurouter.model.push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.JsonHelper;
import app.network.Validatable;

import app.codec.StringUtils2;

public class PreviewPush implements Validatable {
    @SerializedName("type")
    @Expose
    public String type;

    /**
     * Filled from the JSON key "gid", not "id". type is never checked.
     */
    @SerializedName("gid")
    @Expose
    public String id;

    @SerializedName("summary")
    @Expose
    public String summary;

    @Override
    public boolean isValid() {
        if (!StringUtils2.isNotEmpty(summary, id)) {
            new Exception("PreviewPush: " + new JsonHelper().toJson(this)).printStackTrace();
            return false;
        }
        return true;
    }
}
