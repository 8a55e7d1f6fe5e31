/*
 * Detects one device family from three brand checks and reads one global setting.
 */
package com.netease.uurouter.utils;

import android.content.Context;
import android.provider.Settings;

public final class OppoUtils {
    public static final OppoUtils INSTANCE = new OppoUtils();

    private OppoUtils() {
    }

    public static final boolean isColorOS() {
        UUUtils utils = UUUtils.INSTANCE;
        return utils.checkBrand("OPPO") || utils.checkBrand("realme") || utils.checkBrand("OnePlus");
    }

    public static final boolean isSupportOTG(Context context) {
        // Reads an integer global setting with -1 as the default; any stored value other than -1,
        // including 0, counts as supported.
        return Settings.Global.getInt(context.getContentResolver(), "persist.sys.oplus.otg_support", -1) != -1;
    }
}
