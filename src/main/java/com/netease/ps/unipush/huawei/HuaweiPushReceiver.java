/*
 * Receives HMS push callbacks and logs each one when PushManager.logEnabled is set. The
 * two-argument onToken is the only method here that stores state: it saves the token under
 * platform id 1 so HuaweiPush.disablePush can read it back and delete it. The Bundle overloads of
 * onPushMsg and onToken hand off to the PushReceiver base class after logging, and every other
 * callback only logs.
 */
package com.netease.ps.unipush.huawei;

import push.PushManager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

import java.util.Arrays;

public class HuaweiPushReceiver extends PushReceiver {

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (PushManager.logEnabled) {
            Log.d("HuaweiPushReceiver", "onEvent() called with: context = [" + context + "], event = [" + event + "], bundle = [" + extras + "]");
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        if (PushManager.logEnabled) {
            Log.d("HuaweiPushReceiver", "onPushMsg() called with: context = [" + context + "], bytes = [" + Arrays.toString(msg) + "], bundle = [" + bundle + "]");
        }
        // Returns whatever the base class decides, leaving the handling of this message to the
        // SDK.
        return super.onPushMsg(context, msg, bundle);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        if (PushManager.logEnabled) {
            Log.d("HuaweiPushReceiver", "onPushState() called with: context = [" + context + "], b = [" + pushState + "]");
        }
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        if (PushManager.logEnabled) {
            Log.d("HuaweiPushReceiver", "onToken() called with: context = [" + context + "], s = [" + token + "], bundle = [" + extras + "]");
        }
        super.onToken(context, token, extras);
    }

    @Override
    public void onToken(Context context, String token) {
        if (PushManager.logEnabled) {
            Log.d("HuaweiPushReceiver", "onToken() called with: context = [" + context + "], s = [" + token + "]");
        }
        // Overwrites any token saved earlier for id 1.
        PushManager.saveRegId(context, 1, token);
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
        // Messages arriving through this overload are only logged and go no further.
        if (PushManager.logEnabled) {
            Log.d("HuaweiPushReceiver", "onPushMsg() called with: context = [" + context + "], bytes = [" + Arrays.toString(msg) + "], s = [" + token + "]");
        }
    }
}
