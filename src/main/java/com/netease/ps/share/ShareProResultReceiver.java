/*
 * Carries share outcomes between parts of one app through LocalBroadcastManager, under one fixed
 * action string. Senders call sendResult or broadcastResult, which pack the outcome into intent
 * extras. Listeners subclass this receiver, attach it with registerReceiver and get the unpacked
 * values through onShareResult. Every call goes through the application context, so senders and
 * listeners share the same LocalBroadcastManager instance.
 */
package com.netease.ps.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class ShareProResultReceiver extends BroadcastReceiver {

    /**
     * The intent filter built in registerReceiver matches only this action, and the extra keys
     * written below must match the keys read in onReceive.
     */
    private static final String ACTION_SHARE_PRO_RESULT = "com.netease.uu.receiver.ACTION_SHARE_PRO_RESULT";

    public static void sendResult(Context context, boolean result, boolean userCancelled, boolean isInstalled, String platform, String message) {
        // sendResult always sets trigger to true; call broadcastResult directly to send false.
        broadcastResult(context, result, userCancelled, isInstalled, platform, message, true);
    }

    public static void broadcastResult(Context context, boolean result, boolean userCancelled, boolean isInstalled, String platform, String message, boolean trigger) {
        Intent intent = new Intent(ACTION_SHARE_PRO_RESULT);
        intent.putExtra("platform", platform);
        intent.putExtra("result", result);
        intent.putExtra("user_cancel", userCancelled);
        intent.putExtra("installed", isInstalled);
        intent.putExtra("message", message);
        intent.putExtra("trigger", trigger);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver, new IntentFilter(ACTION_SHARE_PRO_RESULT));
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(receiver);
    }

    public abstract void onShareResult(boolean result, boolean userCancel, boolean isInstalled, String platform, String message, boolean trigger);

    @Override
    public void onReceive(Context context, Intent intent) {
        String platform = intent.getStringExtra("platform");
        boolean result = intent.getBooleanExtra("result", false);
        boolean userCancel = intent.getBooleanExtra("user_cancel", false);
        boolean isInstalled = intent.getBooleanExtra("installed", false);
        String message = intent.getStringExtra("message");
        boolean trigger = intent.getBooleanExtra("trigger", true);
        // Missing extras fall back to defaults: booleans become false except trigger, which
        // becomes true, and platform becomes "UNKNOWN". Message is passed on as-is and may be
        // null.
        onShareResult(result, userCancel, isInstalled, platform != null ? platform : "UNKNOWN", message, trigger);
    }
}
