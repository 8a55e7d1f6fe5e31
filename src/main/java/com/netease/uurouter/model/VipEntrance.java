/*
 * Describes how the VIP card is drawn: an optional background image, a jump URL, light or dark
 * style, an id and a click count. Gson fills it, and the defaults below apply when keys are
 * absent.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.network.Validatable;

import app.codec.StringUtils2;

public class VipEntrance implements Validatable {
    @Expose
    @SerializedName("background_image_url")
    public String backgroundImageUrl = null;

    @Expose
    @SerializedName("jump_url")
    public String jumpUrl;

    @Expose
    @SerializedName("style")
    public String style = VipEntrance.Style.LIGHT;

    /**
     * The fragment treats the id default as the fallback entrance and reports no show for it.
     */
    @Expose
    @SerializedName("id")
    public String id = "default";

    @Expose
    @SerializedName("click_times")
    public int clickTimes = 0;

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(id, style) && clickTimes >= 0;
    }

    /**
     * Source-only marker that groups the allowed style strings; callers compare them with equals,
     * and the type does not enforce them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style {
        String LIGHT = "light";
        String DARK = "dark";
    }
}
