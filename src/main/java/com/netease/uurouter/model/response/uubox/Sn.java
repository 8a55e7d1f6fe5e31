/*
 * Gson model for a single sn string, valid when StringUtils2.isNotEmpty accepts it.
 */
package com.netease.uurouter.model.response.uubox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

public class Sn implements Validatable {
    @SerializedName("sn")
    @Expose
    public String sn;

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(sn);
    }

    /**
     * Hand-written format: an sn of X1 prints as {sn='X1'}, and a null sn prints as sn='null'.
     */
    @Override
    public String toString() {
        return "{" +
                "sn='" + sn + '\'' +
                '}';
    }
}
