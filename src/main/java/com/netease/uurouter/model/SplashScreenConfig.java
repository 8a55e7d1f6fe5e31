/*
 * Describes one splash screen entry read from JSON: enabled state, whether it can be skipped,
 * display count, a begin and end time, and the image, button and jump addresses. isValid requires
 * only id and imgUrl to be non-empty. The flags, counts and time window are not checked, so a
 * missing key leaves them false or zero.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

public class SplashScreenConfig implements Validatable {

    /**
     * The JSON key state maps to enable.
     */
    @Expose
    @SerializedName("state")
    public boolean enable;

    @Expose
    @SerializedName("skipable")
    public boolean skipable;

    @Expose
    @SerializedName("times")
    public int displayTimes;

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("begin_time")
    public long beginTime;

    @Expose
    @SerializedName("end_time")
    public long endTime;

    @Expose
    @SerializedName("img_url")
    public String imgUrl;

    @Expose
    @SerializedName("button_url")
    public String buttonUrl;

    @Expose
    @SerializedName("jump_url")
    public String jumpUrl;

    @Expose
    @SerializedName("display_duration")
    public int displayDuration;

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(id, imgUrl);
    }
}
