/*
 * Picks and starts one push provider from implementations found at runtime, persists the
 * registration id a provider reports, and offers helpers for notification permission and settings.
 * All state is static and shared by the whole process. startPush stores the listener that
 * saveRegId notifies and sets currentPlatform, which stopPush later disables. The saved id and
 * provider number live in a private preferences file read back by getRegId and getSavedPlatform.
 */
package push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 通用推送集成
 *
 */
public class PushManager {

    /**
     * 推送是否被禁用
     */
    public static boolean pushDisabled;
    /**
     * 在LogCat上打印注册日志
     */
    public static boolean logEnabled;
    /**
     * 调试构建的推送标签
     */
    public static boolean debugMode;

    private static PushListener listener;

    /**
     * Filled by loadPlatforms in its fixed name order, which is also the order a -1 priority
     * scans.
     */
    private static final List<PushPlatform> platforms = new ArrayList<>();

    /**
     * Null before any start and after stopPush.
     */
    private static PushPlatform currentPlatform = null;

    /**
     * 停止当前平台的推送
     *
     * @param context 上下文
     */
    public static void stopPush(Context context) {
        if (currentPlatform != null) {
            currentPlatform.disablePush(context);
            // Clearing it makes repeated stop calls do nothing until a new start.
            currentPlatform = null;
        }
    }

    /**
     * 在 LogCat 中打印推送相关详细信息
     *
     * @param context 上下文
     */
    public static void enableLogging(Context context) {
        logEnabled = true;
    }


    /**
     * 启用推送并重新评估首选平台
     *
     * @param activity 活动
     * @param listener 推送收听者
     */
    public static void startPush(Activity activity, PushListener listener, int... priorities) {
        Context applicationContext = activity.getApplicationContext();
        PushManager.listener = listener;

        // Without notification permission no provider is tried; the listener is told instead.
        if (!areNotificationsEnabled(applicationContext)) {
            listener.onNotificationPermissionDenied();
            return;
        }

        loadPlatforms();

        boolean started = false;

        // Priorities are tried in the order given, and the first matching provider whose
        // shouldUsePush agrees wins. Example: priorities 3 then -1 first try only the provider
        // with id 3; if it is absent or declines, -1 takes the first loaded provider that accepts.
        for (int priority : priorities) {
            // -1 matches any platform
            for (PushPlatform platform : platforms) {
                if (platform.getPlatform() == priority ||
                        priority == -1) {
                    if (platform.shouldUsePush(activity)) {
                        platform.enablePush(activity);
                        if (logEnabled) {
                            Log.d("PushManager", "enablePush: for " + platform.getPlatform());
                            platform.enableLog(activity);
                        }
                        currentPlatform = platform;
                        started = true;
                        break;
                    }
                }
            }
            if (started) break;
        }

        // Also reached when no priorities are passed. Provider 0 is enabled without asking
        // shouldUsePush; if no provider has id 0, nothing starts.
        if (!started) { // fallback: start the platform with id 0
            for (PushPlatform platform : platforms) {
                if (platform.getPlatform() == 0) {
                    platform.enablePush(activity);
                    if (logEnabled) {
                        Log.d("PushManager", "enablePush: for " + platform.getPlatform());
                        platform.enableLog(activity);
                    }
                    currentPlatform = platform;
                    break;
                }
            }
        }
    }

    public static int getSavedPlatform(Context context) {
        return getPrefs(context).getInt("platform", -1);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("uni_push", Context.MODE_PRIVATE);
    }

    /**
     * 从上次启动中获取您的推送Id
     *
     * @param context context
     */
    public static String getRegId(Context context, int priority) {
        // Returns null unless the stored provider number equals the one asked for, so an id saved
        // for another provider is never returned.
        if (getSavedPlatform(context) != priority) return null;
        return getPrefs(context).getString("regId", null);
    }

    /**
     * @return true 如果通知允许显示
     */
    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    private static void loadPlatforms() {
        for (String platformName : Arrays.asList(".huawei.HuaweiPush", ".meizu.MeizuPush", ".miui.MiuiPush",
                ".oppo.OppoPush", ".vivo.VivoPush")) {
            try {
                // Needs a public no-argument constructor; any failure skips that provider, and
                // only a missing class is logged.
                PushPlatform platform = (PushPlatform) Class.forName("com.netease.ps.unipush" + platformName).newInstance();
                platforms.add(platform);
            } catch (Exception e) {
                if (e instanceof ClassNotFoundException) {
                    Log.w("PushManager", "loadAllPushImpl: push implementation not found for com.netease.ps.unipush" + platformName);
                }
            }
        }
    }

    public static void saveRegId(Context context, int priority, String regId) {
        // apply() writes asynchronously; the listener is called at once without waiting for the
        // write.
        getPrefs(context).edit().putInt("platform", priority).putString("regId", regId).apply();
        if (listener != null) {
            listener.onRegIdFetched(priority, regId);
        }
    }

    /**
     * 转到应用程序通知设置
     */
    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        // Starting only when an activity resolves avoids an exception where no matching settings
        // screen exists.
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Clears the saved platform and registration ID
     */
    public static void clearSavedRegId(Context context) {
        // Afterwards getSavedPlatform returns -1 and getRegId returns null.
        getPrefs(context).edit().remove("platform").remove("regId").apply();
    }

    /**
     * Sets whether push notification is enabled
     *
     * @param enabled 是否启用推送通知
     */
    public static void setPushEnabled(boolean enabled) {
        pushDisabled = !enabled;
    }
}
