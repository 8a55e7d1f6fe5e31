/*
 * Pairs a slogan with a QR code value. isValid requires both qrCode and slogan to pass the
 * non-empty check, so a billboard missing either one is rejected.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

public class Billboard implements Validatable {
    @Expose
    @SerializedName("slogan")
    public String slogan;

    @Expose
    @SerializedName("qr_code")
    public String qrCode;

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(
                qrCode,
                slogan
        );
    }
}
