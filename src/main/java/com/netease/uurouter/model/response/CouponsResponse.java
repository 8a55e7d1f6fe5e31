/*
 * Holds a coupon list plus a displayUse flag. isValid depends only on
 * StringUtils2.isValidList(coupons), so displayUse never affects validity.
 */
package com.netease.uurouter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.Coupon;

import java.util.ArrayList;

import app.codec.StringUtils2;

public class CouponsResponse extends UUNetworkResponse {
    @SerializedName("coupons")
    @Expose
    public ArrayList<Coupon> coupons;

    @SerializedName("display_use")
    @Expose
    public boolean displayUse;

    @Override
    public boolean isValid() {
        return StringUtils2.isValidList(coupons);
    }
}
