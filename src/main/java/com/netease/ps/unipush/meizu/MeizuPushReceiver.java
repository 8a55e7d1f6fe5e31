/*
 * Receives Meizu push SDK callbacks and, when PushManager.logEnabled is set, logs each one with
 * its arguments. onRegisterStatus is the only callback that changes state. On a successful
 * registration it saves the push id under platform id 4 and resets that id's tags to a single
 * debug or release tag, using the same app id and key resources as MeizuPush.
 */
package com.netease.ps.unipush.meizu;

import push.PushManager;

import com.netease.uurouter.R;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class MeizuPushReceiver extends MzPushMessageReceiver {
    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        if (PushManager.logEnabled) {
            Log.d("MeizuPushReceiver", "onNotificationClicked() called with: context = [" + context + "], mzPushMessage = [" + mzPushMessage + "]");
        }
    }

    @Override
    public void onUnRegister(Context context, boolean b) {
        if (PushManager.logEnabled) {
            Log.d("MeizuPushReceiver", "onUnRegister() called with: context = [" + context + "], b = [" + b + "]");
        }
    }

    @Override
    public void onMessage(Context context, String s) {
        if (PushManager.logEnabled) {
            Log.d("MeizuPushReceiver", "onMessage() called with: context = [" + context + "], s = [" + s + "]");
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, String s) {
        if (PushManager.logEnabled) {
            Log.d("MeizuPushReceiver", "onNotifyMessageArrived() called with: context = [" + context + "], s = [" + s + "]");
        }
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        if (PushManager.logEnabled) {
            Log.d("MeizuPushReceiver", "onUpdateNotificationBuilder() called with: pushNotificationBuilder = [" + pushNotificationBuilder + "]");
        }
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        if (PushManager.logEnabled) {
            Log.d("MeizuPushReceiver", "onMessage() called with: context = [" + context + "], intent = [" + intent + "]");
        }
    }

    @Override
    public void onMessage(Context context, String s, String s1) {
        if (PushManager.logEnabled) {
            Log.d("MeizuPushReceiver", "onMessage() called with: context = [" + context + "], s = [" + s + "], s1 = [" + s1 + "]");
        }
    }

    @Override
    public void onRegister(Context context, String s) {
        if (PushManager.logEnabled) {
            Log.d("MeizuPushReceiver", "onRegister() called with: context = [" + context + "], s = [" + s + "]");
        }
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        if (PushManager.logEnabled) {
            Log.d("MeizuPushReceiver", "onSubAliasStatus() called with: context = [" + context + "], subAliasStatus = [" + subAliasStatus + "]");
        }
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        if (PushManager.logEnabled) {
            Log.d("MeizuPushReceiver", "onPushStatus() called with: context = [" + context + "], pushSwitchStatus = [" + pushSwitchStatus + "]");
        }
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        if (PushManager.logEnabled) {
            Log.d("MeizuPushReceiver", "onRegisterStatus() called with: context = [" + context + "], registerStatus = [" + registerStatus + "]");
        }

        // Only a code of exactly "200" counts as success. Any other code leaves the previously
        // saved id and the tags untouched.
        if (registerStatus.code.equals("200")) {
            PushManager.saveRegId(context, 4, registerStatus.getPushId());
            // Clearing all tags first drops a tag left from an earlier registration, for example
            // debug after switching to a release build, before the current tag is added.
            com.meizu.cloud.pushsdk.PushManager.unSubScribeAllTags(context,
                    context.getString(R.string.meizu_push_app_id), context.getString(R.string.meizu_push_app_key), registerStatus.getPushId());
            // The tag follows PushManager.debugMode when registration completes, so pushes can be
            // aimed at debug or release builds.
            com.meizu.cloud.pushsdk.PushManager.subScribeTags(context,
                    context.getString(R.string.meizu_push_app_id), context.getString(R.string.meizu_push_app_key), registerStatus.getPushId(),
                    PushManager.debugMode ? "debug" : "release");
        }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        if (PushManager.logEnabled) {
            Log.d("MeizuPushReceiver", "onUnRegisterStatus() called with: context = [" + context + "], unRegisterStatus = [" + unRegisterStatus + "]");
        }
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        if (PushManager.logEnabled) {
            Log.d("MeizuPushReceiver", "onSubTagsStatus() called with: context = [" + context + "], subTagsStatus = [" + subTagsStatus + "]");
        }
    }
}
