/*
 * Wraps the uubox_list array. It is valid when the list passes the non-empty check; the entries
 * themselves are not validated here.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.network.Validatable;

import app.codec.StringUtils2;

public class BoxForUpdatingList implements Validatable {

    @Expose
    @SerializedName("uubox_list")
    public List<BoxForUpdating> uuboxList;

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(uuboxList);
    }
}
