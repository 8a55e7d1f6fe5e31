/*
 * Keeps share-platform app ids read from a Bundle, plus the application context, and tracks
 * whether any activity is started. init must run before getContext. It stores the context and
 * registers lifecycle callbacks only when all four keys are present; otherwise getContext keeps
 * throwing. The key names are public, static and non-final, so they can be changed before init
 * reads them.
 */
package com.ps.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * 分享的配置
 *
 */

public class ShareConfig {
    public static String wechatAppIdKey = "WECHAT_APP_ID";
    public static String tencentOpenIdKey = "TENCENT_OPEN_ID";
    public static String weiboAppKeyKey = "WEIBO_APP_KEY";
    public static String weiboRedirectUrlKey = "WEIBO_REDIRECT_URL";
    static String wechatAppId;
    static String tencentOpenId;
    static String weiboAppKey;
    static String weiboRedirectUrl;

    private static Context appContext;
    private static boolean foreground = false;

    public static Context getContext() {
        // Thrown until an init call has found all four values.
        if (appContext == null)
            throw new IllegalArgumentException("Please init first.");
        return appContext;
    }

    public static void init(Application application, Bundle meta) {
        wechatAppId = meta.getString(wechatAppIdKey);
        tencentOpenId = meta.getString(tencentOpenIdKey);
        weiboAppKey = meta.getString(weiboAppKeyKey);
        weiboRedirectUrl = meta.getString(weiboRedirectUrlKey);
        // A missing key still leaves each id overwritten with what was read, possibly null, and
        // registers nothing.
        if (wechatAppId != null && tencentOpenId != null && weiboAppKey != null && weiboRedirectUrl != null) {
            appContext = application.getApplicationContext();
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                // Counts started minus stopped activities. With two started and one stopped the
                // count is 1 and foreground stays true; the second stop reaches 0 and sets it
                // false.
                private int startedCount = 0;

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    ++startedCount;
                    if (startedCount == 1) {
                        foreground = true;
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    --startedCount;
                    if (startedCount == 0) {
                        foreground = false;
                    }

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }

    public static boolean isForeground() {
        return foreground;
    }
}
