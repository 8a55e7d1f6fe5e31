/*
 * Sets up the app's notification channels and asks for the notification permission where the
 * system requires it. createAllChannels registers four channels, "download", "notice", "vip" and
 * "accelerate". Each is named from a string resource and tinted with the accent color.
 * requestNotificationPermissions prompts only when notifications are currently off.
 */
package com.netease.uurouter.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.netease.uurouter.ColorRes;
import com.netease.uurouter.StringResources;

import com.ps.share.utils.permission.PermissionHelper;

import com.netease.uurouter.utils.VersionUtils;

public final class NotificationUtils {
    public static final NotificationUtils INSTANCE = new NotificationUtils();

    private NotificationUtils() {
    }

    public static final void createAllChannels(Context context) {
        // Channels are created only when VersionUtils.isAtLeastO passes; otherwise the method does
        // nothing. Creating a channel whose id already exists keeps the user's settings for it, so
        // repeated calls leave user changes in place.
        if (VersionUtils.isAtLeastO()) {
            Object systemService = context.getApplicationContext().getSystemService("notification");
            NotificationManager notificationManager = systemService instanceof NotificationManager ? (NotificationManager) systemService : null;
            if (notificationManager != null) {
                // Importance 2 is NotificationManager.IMPORTANCE_LOW, so download notifications
                // make no sound; the other three channels use 3, IMPORTANCE_DEFAULT.
                NotificationChannel downloadChannel = new NotificationChannel("download", context.getString(StringResources.channel_others), 2);
                downloadChannel.setShowBadge(true);
                downloadChannel.setLightColor(context.getColor(ColorRes.colorAccent));
                notificationManager.createNotificationChannel(downloadChannel);
                NotificationChannel noticeChannel = new NotificationChannel("notice", context.getString(StringResources.channel_notice), 3);
                noticeChannel.setShowBadge(true);
                noticeChannel.setLightColor(context.getColor(ColorRes.colorAccent));
                notificationManager.createNotificationChannel(noticeChannel);
                NotificationChannel vipChannel = new NotificationChannel("vip", context.getString(StringResources.channel_vip), 3);
                vipChannel.setShowBadge(true);
                vipChannel.setLightColor(context.getColor(ColorRes.colorAccent));
                notificationManager.createNotificationChannel(vipChannel);
                NotificationChannel boostChannel = new NotificationChannel("accelerate", context.getString(StringResources.channel_boost), 3);
                // The boost channel is the only one that hides the launcher badge.
                boostChannel.setShowBadge(false);
                boostChannel.setLightColor(context.getColor(ColorRes.colorAccent));
                notificationManager.createNotificationChannel(boostChannel);
            }
        }
    }

    public static final void requestNotificationPermissions(Activity activity) {
        if (VersionUtils.isAtLeastO()) {
            Object systemService = activity.getApplicationContext().getSystemService("notification");
            NotificationManager notificationManager = systemService instanceof NotificationManager ? (NotificationManager) systemService : null;
            // POST_NOTIFICATIONS is a runtime permission only from API 33, so no prompt is shown
            // below that level or when notifications are already enabled.
            if (notificationManager != null && !notificationManager.areNotificationsEnabled() && Build.VERSION.SDK_INT >= 33) {
                // Every listener callback is empty, so the outcome, whether granted, denied or
                // cancelled, is not acted on here.
                PermissionHelper.requestWithRationale(activity, false, "android.permission.POST_NOTIFICATIONS", new PermissionHelper.PermissionListener2() {
                    @Override
                    public void onShowRationale(PermissionHelper.PermissionRationale processor) {
                    }

                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied() {
                    }

                    @Override
                    public void onPermanentDenied() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        }
    }
}
