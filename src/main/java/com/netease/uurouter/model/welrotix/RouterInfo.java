/*
 * Describes the device's type, serial number, model, plugin version and firmware version for the
 * React Native side. getFromSetting builds one from a WelroTixSetting and keeps the constructor's
 * model and plugin version. toRnMap converts it into a map.
 */
package com.netease.uurouter.model.welrotix;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.WelroTixSetting;

import app.network.Validatable;

import app.codec.StringUtils2;

public class RouterInfo implements Validatable {

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("sn")
    public String sn;

    @Expose
    @SerializedName("model")
    public String model;

    @Expose
    @SerializedName("plugin_version")
    public int pluginVersion;

    @Expose
    @SerializedName("firmware_version")
    public String firmwareVersion;

    public RouterInfo() {
        model = "UU加速棒";
        pluginVersion = 10010002;
    }

    @Override
    public boolean isValid() {
        // Only sn decides validity; the other fields may be missing.
        return StringUtils2.isNotEmpty(sn);
    }

    public static RouterInfo getFromSetting(WelroTixSetting setting) {
        RouterInfo info = new RouterInfo();
        // Only type, sn and firmwareVersion come from the setting; model and pluginVersion stay at
        // the constructor defaults.
        info.type = setting.type;
        info.sn = setting.sn;
        info.firmwareVersion = setting.firmwareVersion;
        return info;
    }

    public static ReadableMap toRnMap(RouterInfo routerInfo) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("type", routerInfo.type);
        writableMap.putString("sn", routerInfo.sn);
        writableMap.putString("model", routerInfo.model);
        writableMap.putInt("plugin_version", routerInfo.pluginVersion);
        // firmware_version is left out of the map when null, while the other strings are put even
        // if they are null.
        if (routerInfo.firmwareVersion != null)
            writableMap.putString("firmware_version", routerInfo.firmwareVersion);
        return writableMap;
    }
}
