/*
 * Builds a NETWORK_CHANGE log that holds the mobile, wifi and vpn strings unchanged. With Gson, a
 * null argument is written as a JSON null.
 */
package com.netease.uurouter.model.log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class NetworkChangeLog extends BaseLog {

    public NetworkChangeLog(String mobile, String wifi, String vpn) {
        super(Key.NETWORK_CHANGE, makeValue(mobile, wifi, vpn));
    }

    private static JsonElement makeValue(String mobile, String wifi, String vpn) {
        JsonObject json = new JsonObject();
        json.addProperty("mobile", mobile);
        json.addProperty("wifi", wifi);
        json.addProperty("vpn", vpn);
        return json;
    }

}
