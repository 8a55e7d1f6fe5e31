/*
 * Builds a SHARE_NOTICE log whose value holds the notice id, the share platform and a result of
 * success or failed.
 */
package com.netease.uurouter.model.log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class NoticeShareLog extends BaseLog {

    public NoticeShareLog(String noticeId, String sharePlatform, boolean isSuccess) {
        super(Key.SHARE_NOTICE, makeValue(noticeId, sharePlatform, isSuccess));
    }

    private static JsonElement makeValue(String noticeId, String sharePlatform, boolean isSuccess) {
        JsonObject json = new JsonObject();
        json.addProperty("notice_id", noticeId);
        json.addProperty("share_platform", sharePlatform);
        // The result is written as text rather than as a JSON boolean.
        json.addProperty("result", isSuccess ? "success" : "failed");
        return json;
    }

}
