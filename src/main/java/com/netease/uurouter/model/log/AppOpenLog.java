/*
 * Builds an APP_OPEN log event whose value is an empty JSON object.
 */
package com.netease.uurouter.model.log;

import com.google.gson.JsonObject;

public class AppOpenLog extends BaseLog {
    public AppOpenLog() {
        super("APP_OPEN", new JsonObject());
    }
}
