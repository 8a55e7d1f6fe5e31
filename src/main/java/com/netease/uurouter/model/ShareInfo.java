/*
 * Holds the billboard block of the share config, and it is valid only when StringUtils2.isValid
 * accepts that billboard.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

public class ShareInfo implements Validatable {

    @Expose
    @SerializedName("billboard")
    public Billboard billboard;

    @Override
    public boolean isValid() {
        return StringUtils2.isValid(billboard);
    }
}
