/*
 * Builds an APP_CLOSE log event whose value is an empty JSON object.
 */
package com.netease.uurouter.model.log;

import com.google.gson.JsonObject;

public class AppCloseLog extends BaseLog {
    public AppCloseLog() {
        super("APP_CLOSE", new JsonObject());
    }
}
