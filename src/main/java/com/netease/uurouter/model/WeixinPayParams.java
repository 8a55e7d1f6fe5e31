/*
 * Holds payment parameters read from JSON through the SerializedName and Expose annotations, and
 * reports through isValid whether they can be used: a pre-entrust id on its own is enough,
 * otherwise all seven payment fields are needed.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

public class WeixinPayParams implements Validatable {
    @SerializedName("appid")
    @Expose
    public String appid;

    @SerializedName("partnerid")
    @Expose
    public String partnerid;

    @SerializedName("prepayid")
    @Expose
    public String prepayid;

    /**
     * The JSON key package maps to packagevalue because package is a Java keyword and can't be a
     * field name.
     */
    @SerializedName("package")
    @Expose
    public String packagevalue;

    @SerializedName("noncestr")
    @Expose
    public String noncestr;

    @SerializedName("timestamp")
    @Expose
    public String timestamp;

    @SerializedName("sign")
    @Expose
    public String sign;

    // 下发免密协议不需要以上参数
    @SerializedName("pre_entrustweb_id")
    @Expose
    public String preEntrustWebId;

    @Override
    public boolean isValid() {
        // Only null is checked, so an empty pre-entrust id still returns true and skips the field
        // check.
        if (preEntrustWebId != null) {
            return true;
        }

        return StringUtils2.isNotEmpty(appid, partnerid, prepayid, noncestr, timestamp, packagevalue, sign);
    }
}
