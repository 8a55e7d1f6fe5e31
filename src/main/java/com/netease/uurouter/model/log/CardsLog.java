/*
 * Logs a CARDS event whose value is an empty JSON object.
 */
package com.netease.uurouter.model.log;

import com.google.gson.JsonObject;

/**
 * 主页卡片曝光
 */
public class CardsLog extends BaseLog {

    public CardsLog() {
        super(Key.CARDS, new JsonObject());
    }

}
