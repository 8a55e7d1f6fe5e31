/*
 * Summary of one feedback thread parsed from JSON, with id, title, state and a red-point flag;
 * isValid accepts every instance, even one whose fields are all null.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

public class Feedback implements Validatable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("state")
    @Expose
    public String state;
    @SerializedName("display_redpoint")
    @Expose
    public boolean displayRedPoint;

    @Override
    public boolean isValid() {
        return true;
    }
}
