/*
 * Base of the response models: Gson fills the status, message and common fields shared by every
 * payload. Each subclass decides through isValid whether its own fields are usable. Status lists
 * the known status strings. toString appends the JSON of the whole object to the default identity
 * string.
 */
package com.netease.uurouter.model.response;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.JsonHelper;
import app.network.Validatable;

public abstract class UUNetworkResponse implements Validatable {
    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("message")
    public String message;

    /**
     * Kept as a raw JsonElement, so its shape is not fixed here.
     */
    @Expose
    @SerializedName("common")
    public JsonElement common;

    public static class Status {
        public static final String OK = "ok";

        public static final String SERVER_MAINTAIN = "server maintain";

        public static final String AUTH_REQUIRED = "auth required";

        public static final String UNKNOWN_ERROR = "unknown_error";

        public static final String AUTH_INVALID = "auth invalid";

        public static final String PROMPT_PAY_TRY = "prompt pay_try";

        public static final String BAD_PARAM = "bad param";

        public static final String VIP_REQUIRED = "vip required";
        public static final String LOGIN_REQUIRED = "login required";
        public static final String API_NOT_AVAILABLE = "api not available";

        public static final String UPGRADE_NEEDED = "upgrade needed";

        public static final String INPUT_ERROR = "input error";

        public static final String BAD_HEADER = "bad header";
        public static final String INVALID_SING = "invalid sign";
    }

    /**
     * Each subclass sets its own rule, and several also write defaults into fields while checking.
     */
    @Override
    public abstract boolean isValid();

    @Override
    public String toString() {
        return super.toString() + new JsonHelper().toJson(this);
    }
}
