/*
 * Huawei push backend for the PushPlatform framework: shouldUsePush detects an EMUI device from a
 * system property, enablePush connects HmsHelper and turns push on once connected, and disablePush
 * deletes the token that HuaweiPushReceiver saved under platform id 1.
 */
package com.netease.ps.unipush.huawei;

import push.PushPlatform;
import push.PushManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import hms.ConnectListener;
import hms.HmsHelper;

import java.lang.reflect.Method;

public final class HuaweiPush extends PushPlatform {

    public HuaweiPush() {
        // The id 1 passed here is the same one used with PushManager.getRegId in disablePush and
        // with saveRegId in HuaweiPushReceiver.onToken.
        super(1);
    }

    @SuppressLint("PrivateApi")
    @Override
    public boolean shouldUsePush(Context context) {
        try {
            // SystemProperties is a hidden class, so it is reached by reflection. Any reflection
            // failure, or a missing or non-numeric value that makes parseInt throw, reports false,
            // and so does a level of 0.
            Class<?> cls = Class.forName("android.os.SystemProperties");

            Method get = cls.getDeclaredMethod("get", String.class);
            String version = (String) get.invoke(cls, "ro.build.hw_emui_api_level");

            return Integer.parseInt(version) > 0;
        } catch (Exception ignored) {
            return false;
        }
    }

    @Override
    public void enablePush(Activity activity) {
        HmsHelper.connect(activity);
        // The Ops calls run only from onConnect. rst is only logged, so they run on every connect
        // callback.
        HmsHelper.setConnectListener(new ConnectListener() {
            @Override
            public void onConnect(int rst) {
                if (PushManager.logEnabled) {
                    Log.d("HuaweiPush", "onConnect() called with: rst = [" + rst + "]");
                }
                HmsHelper.Ops.setCallback(null);
                HmsHelper.Ops.setAutoInit(false, null);
                HmsHelper.Ops.setEnabled(true, null);
            }
        });
    }

    @Override
    public void disablePush(Context context) {
        String token = PushManager.getRegId(context, 1);
        // With no saved token there is nothing to delete, and the saved id is left as it is.
        if (token != null) {
            HmsHelper.Ops.deleteToken(token, null);
            PushManager.clearSavedRegId(context);
        }
    }

}
