/*
 * Detects LeEco-family devices by exact, case-sensitive manufacturer and brand strings, and opens
 * battery saver settings, showing a toast with manual steps when it cannot.
 */
package com.netease.uurouter.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.netease.uurouter.StringResources;
import com.netease.uurouter.widget.UUToast;

import com.netease.uurouter.utils.IntentUtils;
import com.netease.uurouter.utils.VersionUtils;

public class LetvUtils {
    public static boolean isLetv() {
        return Build.MANUFACTURER.equals("Letv") ||
                Build.BRAND.equals("Letv") ||
                Build.MANUFACTURER.equals("LeMobile") ||
                Build.BRAND.equals("LeEco");
    }

    public static void launchPowerSavingMode(Context context) {
        // A system version mismatch stops before any intent is sent and shows its own toast.
        if (!VersionUtils.isSystemVersionMatch()) {
            UUToast.display(StringResources.system_version_not_match);
            return;
        }

        String action = "android.settings.BATTERY_SAVER_SETTINGS";
        Intent intent = new Intent(action);
        if (!IntentUtils.startActivitySafely(context, intent)) {
            UUToast.display(StringResources.open_letv_powersaving_manually);
        }
    }
}
