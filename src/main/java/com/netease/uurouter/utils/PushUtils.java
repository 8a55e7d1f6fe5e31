/*
 * Turns push notifications on or off and keeps the server registration and local preferences in
 * step. switchPush is the entry point: it stores the user's choice, then, only when
 * PrefUtils.enablePush() allows, either starts the push SDK and registers the resulting regId with
 * the server, or unregisters the saved regId and stops the SDK. Results reach an optional
 * PushResultCallback as a success flag plus a message, and every callback site checks it for null.
 * getPlatform turns the SDK's numeric channel into the platform string that the server request
 * carries.
 */
package com.netease.uurouter.utils;

import android.app.Activity;
import android.content.Context;

import com.android.volley.VolleyError;
import analytics.FeedbackLogger;
import app.network.RequestManager;
import app.network.request2.PlatformRegisterRequest;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.SimpleResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import push.PushListener;
import push.PushManager;
import callback.PushResultCallback;

public class PushUtils {

    private static void enablePush(final Activity activity, final PushResultCallback listener) {
        // Push is enabled only in release builds, and SDK logging is turned on only outside them.
        PushManager.setPushEnabled(UUUtils.isRelease());
        if (!UUUtils.isRelease()) {
            PushManager.enableLogging(activity);
        }
        PushManager.startPush(activity, new PushListener() {
            @Override
            public void onRegIdFetched(int channelId, final String regId) {
                // getPlatform returns null for any channel outside 0 to 4; then nothing is
                // registered and the listener is never called.
                String platform = getPlatform(channelId);
                FeedbackLogger.info("BASE", "获取推送id成功，平台：" + platform + "，" + "regId：" + regId);
                if (platform != null) {
                    RequestManager.getInstance(UUApplication.getInstance().getApplicationContext())
                            .add(new PlatformRegisterRequest(true, platform, regId, new AuthRetryListener<SimpleResponse>() {
                                @Override
                                public void onSuccess(SimpleResponse response) {
                                    // The uni-push preference becomes true only after the server
                                    // accepts the regId; on error or failure it is left as it was.
                                    PrefUtils.setUniPushEnabled(true);
                                    if (listener != null) {
                                        listener.onResult(true, response.message);
                                    }
                                }

                                @Override
                                public void onError(VolleyError e) {
                                    if (listener != null) {
                                        listener.onResult(false, activity.getString(StringResources.network_error_retry));
                                    }
                                }

                                @Override
                                public void onFailure(FailureResponse response) {
                                    if (listener != null) {
                                        listener.onResult(false, response.message);
                                    }
                                }
                            }));
                }
            }

            @Override
            public void onNotificationPermissionDenied() {
                // Denial clears the all-push preference, so the stored choice matches what the
                // system allows.
                PrefUtils.setAllPushEnabled(false);
                if (listener != null) {
                    listener.onPermissionDenied();
                }
            }
        }, getPlatformFromChannel());
    }

    public static void disablePush(final PushResultCallback listener) {
        Context context = UUApplication.getInstance().getApplicationContext();
        // The channel and regId are the ones the SDK saved earlier, so unregistering does not need
        // to start the SDK.
        int channelId = PushManager.getSavedPlatform(context);
        final String regId = PushManager.getRegId(context, channelId);
        String platform = getPlatform(channelId);
        // With nothing registered there is nothing to tell the server: the preference is cleared
        // and success is reported with an empty message.
        if (platform == null || regId == null) {
            PrefUtils.setUniPushEnabled(false);
            if (listener != null) {
                listener.onResult(true, "");
            }
            return;
        }
        RequestManager.getInstance(context)
                .add(new PlatformRegisterRequest(false, platform, regId, new AuthRetryListener<SimpleResponse>() {
                    @Override
                    public void onSuccess(SimpleResponse response) {
                        // The SDK is stopped only after the server confirms; on error or failure
                        // push keeps running and the preference is unchanged.
                        PushManager.stopPush(context);
                        PrefUtils.setUniPushEnabled(false);
                        if (listener != null) {
                            listener.onResult(true, response.message);
                        }
                    }

                    @Override
                    public void onError(VolleyError e) {
                        if (listener != null) {
                            listener.onResult(false, context.getString(StringResources.network_error_retry));
                        }
                    }

                    @Override
                    public void onFailure(FailureResponse response) {
                        if (listener != null) {
                            listener.onResult(false, response.message);
                        }
                    }
                }));
    }

    private static String getPlatform(int channelId) {
        switch (channelId) {
            case 1:
                return "huawei";
            case 4:
                return "meizu";
            case 0:
                return "xiaomi";
            case 3:
                return "oppo";
            case 2:
                return "vivo";
            default:
                return null;
        }
    }

    private static int getPlatformFromChannel() {
        return 2;
    }

    public static boolean isNotificationEnabled(Context context) {
        return PushManager.areNotificationsEnabled(context);
    }

    public static void requestNotificationPermission(Context context) {
        // The preference is set before settings open, so it records the wish to receive push
        // whatever the user then does on that screen.
        PrefUtils.setAllPushEnabled(true);
        PushManager.openNotificationSettings(context);
    }

    public static void switchPush(Activity activity, boolean enable) {
        switchPush(activity, enable, null);
    }

    public static void switchPush(Activity activity, boolean enable, PushResultCallback listener) {
        // The choice is stored even when the gate below stops all SDK and server work.
        PrefUtils.setAllPushEnabled(enable);

        // When PrefUtils.enablePush() is false the stored choice is kept, but the SDK and the
        // server are not touched and the listener is not called.
        if (!PrefUtils.enablePush()) {
            return;
        }

        if (enable) {
            enablePush(activity, listener);
        } else {
            disablePush(listener);
        }
    }
}
