/*
 * Gson wrapper for the uubox_list array of BoxUpdated records.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.codec.StringUtils2;

import app.network.Validatable;

import java.util.List;

public class BoxUpdatedList implements Validatable {

    @Expose
    @SerializedName("uubox_list")
    public List<BoxUpdated> uuboxList;

    @Override
    public boolean isValid() {
        // The list counts as valid when it is non-empty, and each entry's own isValid is not
        // consulted.
        return StringUtils2.isNotEmpty(uuboxList);
    }
}
