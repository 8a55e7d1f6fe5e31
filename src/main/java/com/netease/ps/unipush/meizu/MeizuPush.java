/*
 * Meizu push backend. shouldUsePush recognises a Meizu device from a system property or
 * Build.BRAND. enablePush and disablePush register and unregister with the Meizu SDK using the app
 * id and key from string resources. MeizuPushReceiver saves the resulting push id under platform
 * id 4.
 */
package com.netease.ps.unipush.meizu;

import push.PushPlatform;
import push.PushManager;

import com.netease.uurouter.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;


import java.lang.reflect.Method;

public class MeizuPush extends PushPlatform {

    public MeizuPush() {
        super(4);
    }

    @SuppressLint("PrivateApi")
    @Override
    public boolean shouldUsePush(Context context) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");

            Method get = cls.getDeclaredMethod("get", String.class);
            String productModel = (String) get.invoke(cls, "ro.meizu.product.model");

            // A non-empty model property is enough on its own; otherwise either brand string
            // matched case-insensitively is. A reflection failure skips both checks and falls
            // through to false.
            if (!TextUtils.isEmpty(productModel) ||
                "meizu".equalsIgnoreCase(Build.BRAND) || "22c4185e".equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }catch (Exception ignored) {}

        return false;
    }

    @Override
    public void enableLog(Context context) {
        super.enableLog(context);
        // Turns on the Meizu SDK's own debug logging in addition to the base enableLog.
        DebugLogger.switchDebug(true);
    }

    @Override
    public void enablePush(Activity activity) {
        com.meizu.cloud.pushsdk.PushManager.register(activity, activity.getString(R.string.meizu_push_app_id),
                activity.getString(R.string.meizu_push_app_key));
    }

    @Override
    public void disablePush(Context context) {
        com.meizu.cloud.pushsdk.PushManager.unRegister(context, context.getString(R.string.meizu_push_app_id),
                context.getString(R.string.meizu_push_app_key));
        // The saved id is cleared as soon as the unregister request is issued, without waiting for
        // onUnRegisterStatus.
        PushManager.clearSavedRegId(context);
    }

}
