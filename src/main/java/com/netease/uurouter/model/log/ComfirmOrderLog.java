/*
 * Logs a CONFIRM_ORDER event whose value is an empty JSON object.
 */
package com.netease.uurouter.model.log;

import com.google.gson.JsonObject;

/**
 * 订单确认页显示
 */
public class ComfirmOrderLog extends BaseLog {

    public ComfirmOrderLog() {
        super(Key.CONFIRM_ORDER, new JsonObject());
    }

}
