/*
 * Identifies Meizu devices by manufacturer or brand, ignoring case. It opens the Meizu smart
 * background permission screen only when that activity resolves on the device.
 */
package com.netease.uurouter.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.netease.uurouter.utils.IntentUtils;

public class MeizuUtils {

    private static final ComponentName SMART_BACKGROUND =
            new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");

    public static boolean isMeizu() {
        return Build.MANUFACTURER.equalsIgnoreCase("Meizu")
                || Build.BRAND.equalsIgnoreCase("Meizu");
    }

    public static boolean hasSmartBackground(Context context) {
        Intent intent = new Intent().setComponent(SMART_BACKGROUND);
        return IntentUtils.canResolve(context, intent);
    }

    public static boolean openSmartBackgroundManager(Context context) {
        // Checks resolution first, so a device without the activity returns false without
        // attempting a launch.
        if (!hasSmartBackground(context)) return false;
        return IntentUtils.startActivitySafely(context, new Intent().setComponent(SMART_BACKGROUND));
    }
}
