/*
 * Builds a SHARE_MY_GAME log whose value holds the game id, the share platform and a result of
 * success or failed, while BaseLog adds the key, time and version.
 */
package com.netease.uurouter.model.log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AccShareLog extends BaseLog {

    public AccShareLog(String gid, String sharePlatform, boolean isSuccess) {
        super(Key.SHARE_MY_GAME, makeValue(gid, sharePlatform, isSuccess));
    }

    private static JsonElement makeValue(String gid, String sharePlatform, boolean isSuccess) {
        JsonObject json = new JsonObject();
        json.addProperty("gid", gid);
        json.addProperty("share_platform", sharePlatform);
        json.addProperty("result", isSuccess ? "success" : "failed");
        return json;
    }

}
