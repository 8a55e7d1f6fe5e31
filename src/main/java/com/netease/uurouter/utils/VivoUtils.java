/*
 * Helpers for one device brand, matched through UUUtils.checkBrand. They tell whether the phone
 * can act as a USB host, and launch two system activities, named by package and by component,
 * through IntentUtils.startActivitySafely, whose result each launcher returns.
 */
package com.netease.uurouter.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class VivoUtils {
    private static final String I_MANAGER_PACKAGE = "com.iqoo.secure";
    private static final ComponentName POWER_MANAGER =
            new ComponentName("com.iqoo.powersaving", "com.iqoo.powersaving.PowerSavingManagerActivity");

    public static boolean isVivo() {
        return UUUtils.INSTANCE.checkBrand("vivo");
    }

    // OTG means the device can act as a USB host.
    public static boolean isSupportOTG() {
        return ContextUtilsKt.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
    }

    public static boolean launchIManager(Context context) {
        // getLaunchIntentForPackage gives null when the package is not installed or has no
        // launcher activity; that null is passed on unchanged.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(I_MANAGER_PACKAGE);
        return IntentUtils.startActivitySafely(context, intent);
    }

    public static boolean launchPowerManager(Context context) {
        // The component is explicit, so no other activity can answer the intent.
        return IntentUtils.startActivitySafely(context, new Intent().setComponent(POWER_MANAGER));
    }
}
