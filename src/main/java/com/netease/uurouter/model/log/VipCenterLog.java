/*
 * Logs a VIP_CENTER event whose value is an empty JSON object.
 */
package com.netease.uurouter.model.log;

import com.google.gson.JsonObject;

/**
 * 会员中心页显示
 */
public class VipCenterLog extends BaseLog {

    public VipCenterLog() {
        super(Key.VIP_CENTER, new JsonObject());
    }

}
