/*
 * Reply carrying one private acc_msg string beside the inherited status fields, set by the
 * constructor or setter and read through the getter.
 */
package com.netease.uurouter.model.response.welrotix;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.response.rn.RNNetworkResponse;

public final class AccResponse extends RNNetworkResponse {
    @Expose
    @SerializedName("acc_msg")
    private String accMsg;

    public AccResponse(String accMsg) {
        super();
        this.accMsg = accMsg;
    }

    public final String getAccMsg() {
        return this.accMsg;
    }

    /**
     * Checks only for null or zero length, so a message made of a single space still counts as
     * valid.
     */
    public final boolean isValid() {
        String accMsg = this.accMsg;
        return !(accMsg == null || accMsg.length() == 0);
    }

    public final void setAccMsg(String accMsg) {
        this.accMsg = accMsg;
    }
}
