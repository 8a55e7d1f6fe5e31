/*
 * Logs a PAY event whose value is an empty JSON object.
 */
package com.netease.uurouter.model.log;

import com.google.gson.JsonObject;

public class PayOpenLog extends BaseLog {

    public PayOpenLog() {
        super(Key.PAY, new JsonObject());
    }

}
