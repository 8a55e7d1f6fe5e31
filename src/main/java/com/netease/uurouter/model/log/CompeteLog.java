/*
 * Builds a COMPETE log whose value is a packages array. The array lists which of a fixed set of
 * eight app packages AppManager returns app info for.
 */
package com.netease.uurouter.model.log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.uurouter.utils.AppManager;

import java.util.ArrayList;
import java.util.List;

public class CompeteLog extends BaseLog {

    /**
     * Fourteen days in milliseconds: 1000 × 3600 × 24 × 14 = 1,209,600,000.
     */
    public static final long PERIOD = 1000L * 3600 * 24 * 14;
    /**
     * Double-brace initialization fills an anonymous ArrayList subclass once, when the class
     * loads, and the list order sets the order of the output array.
     */
    private static final List<String> COLLECTIONS = new ArrayList<String>() {
        {
            add("io.zhuozhuo.snail.android_snails");
            add("cn.wsds.gamemaster");
            add("com.lonlife.gameaccelerater");
            add("com.appcloud.XiongMao");
            add("com.xunlei.jsq");
            add("com.dolphin.android.browseturbo");
            add("com.qie.booster");
            add("com.gangclub.gamehelper");
        }
    };

    public CompeteLog() {
        super(Key.COMPETE, makeValue());
    }

    private static JsonElement makeValue() {
        JsonObject valueJson = new JsonObject();

        JsonArray packageArray = new JsonArray();
        for (String p : COLLECTIONS) {
            // A package counts as present when its app info is non-null. If none are found, an
            // empty packages array is still added.
            if (AppManager.getInstance().getAppInfo(p) != null) {
                packageArray.add(p);
            }
        }
        valueJson.add("packages", packageArray);

        return valueJson;
    }

}
