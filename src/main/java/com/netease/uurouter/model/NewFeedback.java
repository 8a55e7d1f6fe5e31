/*
 * Feedback submission that adds a type, a contact and an error code to the fields inherited from
 * FeedbackReply, all mapped to JSON with Gson.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.codec.StringUtils2;

public class NewFeedback extends FeedbackReply {
    @Expose
    @SerializedName("type")
    public String type;
    // 联系方式
    @Expose
    @SerializedName("contact")
    public String contact;

    @Expose
    @SerializedName("error_code")
    public String errorCode;

    @Override
    public boolean isValid() {
        // The parent's rules are checked first; errorCode is optional and never checked.
        return super.isValid() && StringUtils2.isNotEmpty(type, contact);
    }
}
