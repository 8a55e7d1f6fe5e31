/*
 * Builds a SYSTEM_INFO log event whose value is a JSON snapshot of device state, taken when the
 * log is constructed.
 */
package com.netease.uurouter.model.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.utils.EventLogUtils;

public class SystemInfoLog extends BaseLog {
    public SystemInfoLog() {
        super("SYSTEM_INFO", makeValue());
    }

    /**
     * Must be static because it runs inside the super(...) argument, before the instance exists;
     * the values come from EventLogUtils plus the active network type.
     */
    private static JsonElement makeValue() {
        Context context = UUApplication.getInstance().getApplicationContext();
        JsonObject object = new JsonObject();
        object.addProperty("memory_info", EventLogUtils.getMemoryInfo());
        object.addProperty("battery_info", EventLogUtils.getBatteryLevel());
        object.addProperty("ISP", EventLogUtils.getISPName());
        object.addProperty("storage_info", EventLogUtils.getStorageInfo());
        object.addProperty("wifi_signal_strength", EventLogUtils.getWifiSignalStrength());
        ConnectivityManager
                connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both record network as
        // (none), so the key is always present.
        if (connectivityManager == null) {
            object.addProperty("network", "(none)");
        } else {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                object.addProperty("network", info.getTypeName());
            } else {
                object.addProperty("network", "(none)");
            }
        }
        return object;
    }
}
