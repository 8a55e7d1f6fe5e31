/*
 * An entry with id, title and summary. isValid requires id and title and replaces a null summary
 * with an empty string, so code running after validation can use summary without a null check.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

public class Baike implements Validatable {
    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("summary")
    public String summary;

    @Override
    public boolean isValid() {
        if (!StringUtils2.isNotEmpty(id, title)) {
            return false;
        }

        if (summary == null) {
            summary = "";
        }

        return true;
    }
}
