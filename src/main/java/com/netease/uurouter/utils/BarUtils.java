/*
 * Reads navigation-bar visibility and height from the platform's own resources, looked up by name
 * at run time.
 */
package com.netease.uurouter.utils;

import android.content.res.Resources;

/**
 * The system navigation bar at the bottom of the screen.
 */
public class BarUtils {
    public static boolean isBarShowed() {
        Resources res = ContextUtilsKt.getContext().getResources();
        // getIdentifier returns 0 when the name does not exist, and that is read as no bar.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && res.getBoolean(id);
    }

    // Height in dp, the unit the script side lays out in.
    public static int barHeight() {
        Resources res = ContextUtilsKt.getContext().getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id == 0) {
            return 0;
        }
        // Pixels are divided by density and rounded: 126 px at density 3.0 gives 42 dp.
        return Math.round(res.getDimensionPixelSize(id) / res.getDisplayMetrics().density);
    }
}
