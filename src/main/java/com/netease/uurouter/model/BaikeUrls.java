/*
 * Holds optional page links for trial, payment failure, redeem tips, and SMS codes that cannot be
 * received. isValid always returns true, so each of these links may still be null.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

public class BaikeUrls implements Validatable {
    @Expose
    @SerializedName("trial")
    public String trial;

    @Expose
    @SerializedName("pay_fail")
    public String payFail;

    @Expose
    @SerializedName("redeem_tips")
    public String redeemTips;

    @Expose
    @SerializedName("can_not_get_sms_code")
    public String canNotGetSmsCode;

    @Override
    public boolean isValid() {
        return true;
    }
}
