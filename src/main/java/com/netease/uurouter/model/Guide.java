/*
 * Holds a guide entry read by Gson: its content text and whether to show a red point, false when
 * the key is absent; isValid accepts every instance.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

public class Guide implements Validatable {

    @Expose
    @SerializedName("need_redpoint")
    public boolean needRedpoint = false;

    @Expose
    @SerializedName("content")
    public String content;

    @Override
    public boolean isValid() {
        return true;
    }
}
