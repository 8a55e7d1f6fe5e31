/*
 * Pairs a site with its list of allowed entries from JSON. isValid requires both the site and the
 * list to pass StringUtils2.isNotEmpty.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import app.network.Validatable;

import app.codec.StringUtils2;

public class WebWhiteList implements Validatable {

    @Expose
    @SerializedName("site")
    public String site;

    @Expose
    @SerializedName("whitelist")
    public ArrayList<String> whitelist;

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(site) && StringUtils2.isNotEmpty(whitelist);
    }
}
