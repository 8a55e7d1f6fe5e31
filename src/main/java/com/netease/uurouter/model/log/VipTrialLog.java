/*
 * Builds a VIP_TRIAL log with three JSON booleans taken from the arguments in order: login, close
 * and achieved.
 */
package com.netease.uurouter.model.log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class VipTrialLog extends BaseLog {

    public VipTrialLog(boolean isLogin, boolean isClose, boolean isAchieved) {
        super(Key.VIP_TRIAL, makeValue(isLogin, isClose, isAchieved));
    }

    private static JsonElement makeValue(boolean isLogin, boolean isClose, boolean isAchieved) {
        JsonObject json = new JsonObject();
        json.addProperty("login", isLogin);
        json.addProperty("close", isClose);
        json.addProperty("achieved", isAchieved);
        return json;
    }

}
