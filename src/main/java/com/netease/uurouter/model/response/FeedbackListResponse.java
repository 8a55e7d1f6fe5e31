/*
 * Gson model for a feedback-list reply, binding result and callback_id from the JSON.
 */
package com.netease.uurouter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.Feedback;

import java.util.ArrayList;

import app.codec.StringUtils2;

public class FeedbackListResponse extends UUNetworkResponse {
    
    @SerializedName("result")
    @Expose
    public ArrayList<Feedback> result;
    
    @SerializedName("callback_id")
    @Expose
    public String callbackId;
    
    @Override
    public boolean isValid() {
        // Validity rests on the result list alone, so a reply without callback_id still passes.
        return StringUtils2.isValidList(result);
    }
}
