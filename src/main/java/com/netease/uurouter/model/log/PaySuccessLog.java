/*
 * Builds a PAY_SUCCESS log whose value holds only the payment method string.
 */
package com.netease.uurouter.model.log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class PaySuccessLog extends BaseLog {

    public PaySuccessLog(String method) {
        super(Key.PAY_SUCCESS, makeValue(method));
    }

    private static JsonElement makeValue(String method) {
        JsonObject json = new JsonObject();
        json.addProperty("method", method);
        return json;
    }

}
