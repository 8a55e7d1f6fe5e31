/*
 * Builds a PAY_CANCELED log whose value holds only the payment method string.
 */
package com.netease.uurouter.model.log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class PayCanceledLog extends BaseLog {

    public PayCanceledLog(String method) {
        super(Key.PAY_CANCELED, makeValue(method));
    }

    private static JsonElement makeValue(String method) {
        JsonObject json = new JsonObject();
        json.addProperty("method", method);
        return json;
    }

}
