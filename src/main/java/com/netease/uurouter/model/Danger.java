/*
 * Groups two DangerConfig sections, one for the webview and one for the console. isValid always
 * returns true, so either section may be null.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

public class Danger implements Validatable {
    @Expose
    @SerializedName("webview_config")
    public DangerConfig webviewConfig;

    @Expose
    @SerializedName("console_config")
    public DangerConfig consoleConfig;

    @Override
    public boolean isValid() {
        return true;
    }
}
