/*
 * Holds the hot-patch description parsed from JSON with Gson: the patch download URL, the file
 * name to save it as, its MD5 and an app version code.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

/**
 * 热更新下发的json（补丁包url、补丁包名称、md5、app版本）
 */
public class Hotfix implements Validatable {
    /**
     * 补丁包下载下来后的名称
     */
    @SerializedName("name")
    @Expose
    public String name;

    /**
     * 补丁包下载的url
     */
    @SerializedName("url")
    @Expose
    public String url;

    /**
     * 补丁包完整性的md5值
     */
    @SerializedName("md5")
    @Expose
    public String md5;

    /**
     * app版本号
     */
    @SerializedName("code")
    @Expose
    public int code;

    @Override
    public boolean isValid() {
        // Relies on StringUtils2.isNotEmpty over url, md5 and name only; code is not part of the
        // check, so a JSON without it still passes with code left at 0.
        return StringUtils2.isNotEmpty(url, md5, name);
    }
}
