/*
 * Reply holding two private Gson-mapped message strings, one for bound users and one for a MAC
 * list. They are set by the constructor or by setters and read through getters. Both must be
 * accepted by StringUtils2.isNotEmpty for the reply to count as valid.
 */
package com.netease.uurouter.model.response.welrotix;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.response.rn.RNNetworkResponse;

import app.codec.StringUtils2;

public final class BoundUserResponse extends RNNetworkResponse {
    @Expose
    @SerializedName("bounduser_msg")
    private String boundUserMsg;

    @Expose
    @SerializedName("maclist_msg")
    private String macListMsg;

    /**
     * Argument order matters: the first argument is the bound-user text and the second is the
     * MAC-list text.
     */
    public BoundUserResponse(String boundUserMsg, String macListMsg) {
        super();
        this.boundUserMsg = boundUserMsg;
        this.macListMsg = macListMsg;
    }

    public final String getBoundUserMsg() {
        return this.boundUserMsg;
    }

    public final String getMacListMsg() {
        return this.macListMsg;
    }

    /**
     * Both strings go into one varargs check, so a reply missing either message is rejected.
     */
    public final boolean isValid() {
        return StringUtils2.isNotEmpty(this.boundUserMsg, this.macListMsg);
    }

    public final void setBoundUserMsg(String boundUserMsg) {
        this.boundUserMsg = boundUserMsg;
    }

    public final void setMacListMsg(String macListMsg) {
        this.macListMsg = macListMsg;
    }
}
