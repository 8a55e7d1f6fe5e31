/*
 * Reads screen metrics from a context's resources: pixel sizes, density, physical diagonal and
 * size class.
 */
package com.netease.uurouter.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp conversion.
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // The result is rounded: 10 dp at density 2.75 is 27.5, which rounds to 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // The screen diagonal in inches.
    public static double getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // xdpi and ydpi are physical pixels per inch on each axis. For example, 1080 px at 400 dpi
        // is 2.7 inches.
        double width = metrics.widthPixels / metrics.xdpi;
        double height = metrics.heightPixels / metrics.ydpi;
        // Pythagoras on the two sides: 2.7 by 4.8 inches gives about 5.5 inches.
        return Math.sqrt(width * width + height * height);
    }

    public static int getScreenDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static boolean isLargeScreen(Context context) {
        // Masks out the size bits of screenLayout. Large and xlarge both pass, because the size
        // constants are ordered by size and undefined is 0.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
