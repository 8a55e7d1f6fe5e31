/*
 * Compares Build.VERSION.SDK_INT against platform version codes. The isAtLeast methods hold the
 * thresholds, and most feature-named checks delegate to one of them, so moving a threshold there
 * moves every check built on it. needsFileProvider, supportsAlwaysOnVpn, isSystemVersionMatch and
 * isLegacyToastDevice compare SDK_INT themselves.
 */
package com.netease.uurouter.utils;

import android.os.Build;

/**
 * System version checks, named after the feature each one guards.
 */
public final class VersionUtils {
    private VersionUtils() {
    }

    /**
     * Lollipop is API 21; canLayoutFullscreen, canSetStatusBarColor and supportsAllowFamily follow
     * it.
     */
    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * API 23; supportsLightStatusBar follows it.
     */
    public static boolean isAtLeastM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAtLeastP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAtLeastR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isAtLeastS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    // PendingIntents must state their mutability from Android 12.
    public static boolean needsImmutableFlag() {
        return isAtLeastS();
    }

    // file:// uris may not leave the app from Android 7.
    public static boolean needsFileProvider() {
        // API 24. supportsAlwaysOnVpn uses the same level but makes its own comparison.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isNetworkInfoDeprecated() {
        return isAtLeastQ();
    }

    // The battery saver settings page exists from Android 5.1.
    public static boolean isSystemVersionMatch() {
        // API 22, one level above isAtLeastLollipop.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean canLayoutFullscreen() {
        return isAtLeastLollipop();
    }

    public static boolean canSetStatusBarColor() {
        return isAtLeastLollipop();
    }

    public static boolean supportsLightStatusBar() {
        return isAtLeastM();
    }

    public static boolean supportsNavBarContrast() {
        return isAtLeastQ();
    }

    public static boolean supportsClipOutPath() {
        return isAtLeastO();
    }

    public static boolean supportsAlwaysOnVpn() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean supportsAllowFamily() {
        return isAtLeastLollipop();
    }

    // Android 7.1 throws BadTokenException from toasts whose window token has expired.
    public static boolean isLegacyToastDevice() {
        // Tests equality, not at-least: only API 25 answers true, and both 24 and 26 answer false.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    // Reflection on hidden toast fields is refused from Android 9.
    public static boolean isToastHackBlocked() {
        return isAtLeastP();
    }
}
