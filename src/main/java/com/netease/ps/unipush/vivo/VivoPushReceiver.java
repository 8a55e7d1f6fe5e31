/*
 * Receives vivo push SDK callbacks for notification clicks and new registration ids. Both handlers
 * only log when PushManager.logEnabled is set and store nothing, so the saved id comes only from
 * VivoPush.enablePush.
 */
package com.netease.ps.unipush.vivo;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import push.PushManager;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {

    private static final String TAG = "VivoPushReceiver";

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        if (PushManager.logEnabled) {
            Log.d(TAG, "onNotificationMessageClicked() called with: context = [" + context + "], upsNotificationMessage = [" + upsNotificationMessage + "]");
        }
    }

    @Override
    public void onReceiveRegId(Context context, String s) {
        if (PushManager.logEnabled) {
            Log.d(TAG, "onReceiveRegId() called with: context = [" + context + "], s = [" + s + "]");
        }
    }
}
