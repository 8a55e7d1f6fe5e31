/*
 * Gson model mapping one value string to a list of key strings.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import app.network.Validatable;

import app.codec.StringUtils2;

public class OperatorIp implements Validatable {
    @Expose
    @SerializedName("value")
    public String value;

    @Expose
    @SerializedName("key")
    public ArrayList<String> key;

    @Override
    public boolean isValid() {
        // A null key list is replaced by an empty list before the check, so the object keeps a
        // non-null list even when validation fails.
        if (key == null) {
            key = new ArrayList<>();
        }
        return StringUtils2.isNotEmpty(value) && StringUtils2.isValidList(key);
    }
}
