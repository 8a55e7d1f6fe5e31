/*
 * Builds a SHARE_BAIKE log whose value holds the baike id, the share platform and a result string
 * taken from the success flag.
 */
package com.netease.uurouter.model.log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class BaikeShareLog extends BaseLog {

    public BaikeShareLog(String baikeId, String sharePlatform, boolean isSuccess) {
        super(Key.SHARE_BAIKE, makeValue(baikeId, sharePlatform, isSuccess));
    }

    private static JsonElement makeValue(String baikeId, String sharePlatform, boolean isSuccess) {
        JsonObject json = new JsonObject();
        json.addProperty("baike_id", baikeId);
        json.addProperty("share_platform", sharePlatform);
        // The boolean is stored as the text success or failed, not as a JSON boolean.
        json.addProperty("result", isSuccess ? "success" : "failed");
        return json;
    }

}
