/*
 * Maps a channel name to its intent strings. isValid first replaces a null intents array with an
 * empty one, so a missing array gets the same non-empty check as an empty one. channel must also
 * pass its own check.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

public class ChannelIntent implements Validatable {
    @Expose
    @SerializedName("channel")
    public String channel;

    @Expose
    @SerializedName("intents")
    public String[] intents;

    @Override
    public boolean isValid() {
        if (intents == null) {
            intents = new String[0];
        }
        return StringUtils2.isNotEmpty(channel) &&
               StringUtils2.isNotEmpty(intents);
    }
}
