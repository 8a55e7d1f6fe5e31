/*
 * Builds a SPLASH_SCREEN log for one splash entry, identified by its id. It records two JSON
 * booleans: whether the skip button was clicked and whether the image was clicked.
 */
package com.netease.uurouter.model.log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SplashScreenLog extends BaseLog {

    public SplashScreenLog(String id, boolean skipButtonClick, boolean imageClick) {
        super(Key.SPLASH_SCREEN, makeValue(id, skipButtonClick, imageClick));
    }

    private static JsonElement makeValue(String id, boolean skipButtonClick, boolean imageClick) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("skip_button_click", skipButtonClick);
        json.addProperty("image_click", imageClick);
        return json;
    }

}
