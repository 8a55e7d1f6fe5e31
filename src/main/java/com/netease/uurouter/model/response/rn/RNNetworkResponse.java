/*
 * Base for these replies, holding the server's status, reason and message as Gson-mapped strings.
 */
package com.netease.uurouter.model.response.rn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.JsonHelper;

public class RNNetworkResponse {
    /**
     * Known string values for the status field; because status is a plain String, any other value
     * is kept exactly as received.
     */
    public static class Status {
        public static final String OK = "ok";
        public static final String INPUT_ERROR = "input_error";
        public static final String NOT_LOGIN = "not_login";
        public static final String STOPPING = "stopping";
        public static final String VIP_REQUIRED = "vip_required";
    }

    @SerializedName("reason")
    @Expose
    public String reason;

    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("message")
    @Expose
    public String message;

    @Override
    public String toString() {
        // Appends a JsonHelper JSON dump to the default Object identity string, so a log line
        // shows both the instance and its fields.
        return super.toString() + new JsonHelper().toJson(this);
    }
}
