package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.network.Validatable;

import app.codec.StringUtils2;

public class BrabeLor implements Validatable {

    @Expose
    @SerializedName("version_code")
    public long versionCode;
    @Expose
    @SerializedName("url")
    public String url;
    @Expose
    @SerializedName("md5")
    public String md5;
    @Expose
    @SerializedName("errors")
    public List<Error> errors;

    /**
     * Requires url and md5 to be non-empty and errors to pass isNotEmpty. The Error entries
     * themselves and versionCode are not checked.
     */
    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(url) && StringUtils2.isNotEmpty(md5) && StringUtils2.isNotEmpty(errors);
    }
}
