/*
 * Static helpers that change an Activity's window so the app paints the status bar area itself: a
 * solid colour from a resource, a transparent bar with content laid out beneath it, or the light
 * status bar bit chosen by platform level. Each call writes window flags and decor view visibility
 * bits directly, so a later call can undo an earlier one. For example, initSystemBar clears the
 * bit that setStatusBarLightMode(window, false) sets, so the order of calls matters.
 */
package com.netease.uurouter.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

import androidx.core.content.ContextCompat;

import com.netease.uurouter.utils.VersionUtils;

public final class StatusBarUtils {
    public static final StatusBarUtils INSTANCE = new StatusBarUtils();

    private StatusBarUtils() {
    }

    /**
     * 初始化状态栏
     */
    public static final void initSystemBar(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(67108864);
        window.addFlags(Integer.MIN_VALUE);
        // color is a resource id, not a packed ARGB value, and is resolved against the activity
        // before it is applied.
        window.setStatusBarColor(ContextCompat.getColor(activity, color));
        View decorView = window.getDecorView();
        // -8193 equals ~8192, so the AND clears only that single bit and keeps every other
        // visibility bit.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & (-8193));
    }

    /**
     * 设置全屏显示，状态栏背景为透明色
     */
    public static final void fullScreen(Activity activity) {
        Window window = activity.getWindow();
        // This replaces the whole visibility value instead of OR-ing into it as setTransparent
        // does, so any bits set earlier, such as the light bit, are dropped.
        window.getDecorView().setSystemUiVisibility(1280);
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(0);
        if (VersionUtils.isAtLeastQ()) {
            window.setNavigationBarContrastEnforced(false);
        }
    }

    /**
     * 设置状态栏文字颜色，版本兼容
     *
     * @param lightMode true: 白色文字
     */
    public static final void setStatusBarLightMode(Window window, boolean lightMode) {
        if (VersionUtils.isAtLeastR()) {
            WindowInsetsController insetsController = window.getInsetsController();
            if (insetsController != null) {
                // Mask 8 limits the change to that one appearance bit: true writes 0 into it and
                // false writes 8.
                insetsController.setSystemBarsAppearance(lightMode ? 0 : 8, 8);
                return;
            }
            return;
        }
        if (VersionUtils.isAtLeastM()) {
            View decorView = window.getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            if (lightMode) {
                // true clears the light status bar bit here; false sets it. Below
                // M nothing is changed.
                systemUiVisibility &= -8193;
            } else {
                systemUiVisibility |= 8192;
            }
            window.addFlags(Integer.MIN_VALUE);
            decorView.setSystemUiVisibility(systemUiVisibility);
        }
    }

    public static final void setTransparent(Activity activity) {
        activity.getWindow().clearFlags(67108864);
        // OR-ing 1280 into the current value keeps bits set by earlier calls.
        int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility() | 1280;
        activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        activity.getWindow().addFlags(Integer.MIN_VALUE);
        activity.getWindow().setStatusBarColor(0);
    }
}
