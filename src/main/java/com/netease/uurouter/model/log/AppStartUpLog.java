/*
 * Builds a LAUNCH_TIME log that records the launch type and its duration, together with the device
 * model and ROM display string read from Build.
 */
package com.netease.uurouter.model.log;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AppStartUpLog extends BaseLog {

    public AppStartUpLog(String type, long duration, String featureName) {
        super(Key.LAUNCH_TIME, makeValue(type, duration, featureName));
    }

    private static JsonElement makeValue(String type, long duration, String featureName) {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.addProperty("duration", duration);
        json.addProperty("model", Build.MODEL);
        json.addProperty("rom", Build.DISPLAY);

        // The feature entry is left out when featureName is null or empty, so the JSON then has
        // only type, duration, model and rom.
        if (!TextUtils.isEmpty(featureName)) {
            json.addProperty("displayede_feature", featureName);
        }

        return json;
    }

}
