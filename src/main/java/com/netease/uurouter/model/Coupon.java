/*
 * Holds one coupon's display text, badge, status, discount settings and validity window. Only id
 * is required by isValid. When absent, badge, status, discountType and discountPrice fall back to
 * 0 and the text fields to null. startTime and endTime are kept as unparsed strings.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

public class Coupon implements Validatable {
    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("badge")
    public int badge;

    @Expose
    @SerializedName("discount")
    public String discount;

    @Expose
    @SerializedName("subtitle")
    public String subtitle;

    @Expose
    @SerializedName("status")
    public int status;

    @Expose
    @SerializedName("discount_price")
    public double discountPrice;

    @Expose
    @SerializedName("discount_type")
    public int discountType;

    @Expose
    @SerializedName("discount_value")
    public String discountValue;

    @Expose
    @SerializedName("start_time")
    public String startTime;

    @Expose
    @SerializedName("end_time")
    public String endTime;


    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(id);
    }
}
