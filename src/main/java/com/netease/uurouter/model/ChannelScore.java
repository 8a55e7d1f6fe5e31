/*
 * Gson-mapped record that pairs a channel string with its intents array and reports through
 * Validatable whether both are present.
 */
package com.netease.uurouter.model;

import app.network.Validatable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.codec.StringUtils2;

public class ChannelScore implements Validatable {
    @SerializedName("channel")
    @Expose
    public String channel;
    @SerializedName("intents")
    @Expose
    public String[] intents;

    @Override
    public boolean isValid() {
        // A missing intents array is replaced with an empty one, so calling isValid changes the
        // object and later readers find an array instead of null.
        if (intents == null) {
            intents = new String[] {};
        }
        return StringUtils2.isNotEmpty(channel) && StringUtils2.isNotEmpty(intents);
    }
}
