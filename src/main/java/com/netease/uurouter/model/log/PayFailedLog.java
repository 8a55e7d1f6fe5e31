/*
 * Builds a PAY_FAILED log whose value holds the payment method and the failure reason, both as
 * given.
 */
package com.netease.uurouter.model.log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class PayFailedLog extends BaseLog {

    public PayFailedLog(String method, String reason) {
        super(Key.PAY_FAILED, makeValue(method, reason));
    }

    private static JsonElement makeValue(String method, String reason) {
        JsonObject json = new JsonObject();
        json.addProperty("method", method);
        json.addProperty("reason", reason);
        return json;
    }

}
