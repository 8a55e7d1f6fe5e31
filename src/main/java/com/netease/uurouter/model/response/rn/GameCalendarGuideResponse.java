/*
 * Gson model carrying the guide object of a game-calendar reply.
 */
package com.netease.uurouter.model.response.rn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.Guide;

public class GameCalendarGuideResponse extends RNNetworkResponse {
    
    @SerializedName("guide")
    @Expose
    public Guide guide;
    
    public boolean isValid() {
        // Accepts every reply, so guide may still be null and readers must check it.
        return true;
    }
}
