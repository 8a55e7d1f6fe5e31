/*
 * Gson model for a feedback-conversation reply: the JSON keys type, result, five_star and
 * callback_id map onto public fields, and isValid decides whether the parsed reply is usable.
 */
package com.netease.uurouter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.FeedbackConversation;

import java.util.ArrayList;

import app.codec.StringUtils2;

public class FeedbackConversationResponse extends UUNetworkResponse {
    
    @SerializedName("type")
    @Expose
    public String type;
    
    @SerializedName("result")
    @Expose
    public ArrayList<FeedbackConversation> result;
    
    /**
     * Bound from five_star; when the key is absent the int keeps its default of 0.
     */
    @SerializedName("five_star")
    @Expose
    public int fiveStars;
    
    @SerializedName("callback_id")
    @Expose
    public String callbackId;
    
    @Override
    public boolean isValid() {
        // Requires a type accepted by StringUtils2.isNotEmpty and a list accepted by
        // StringUtils2.isValidList; fiveStars and callbackId play no part.
        return StringUtils2.isNotEmpty(type) && StringUtils2.isValidList(result);
    }
}
