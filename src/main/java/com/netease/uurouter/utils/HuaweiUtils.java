/*
 * Detects Huawei devices, opens the Huawei permission manager screen, and checks whether a given
 * package is present as a system launcher app. Only that package check keeps state: its answer is
 * cached in a static field after the first lookup.
 */
package com.netease.uurouter.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.netease.uurouter.StringResources;
import com.netease.uurouter.widget.UUToast;

import java.util.List;

import analytics.FeedbackLogger;
import com.netease.uurouter.utils.IntentUtils;

public class HuaweiUtils {
    public static boolean isHuawei() {
        return Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") || Build.BRAND.equalsIgnoreCase("HUAWEI");
    }

    /**
     * Null until the first completed lookup; after that the cached true or false is returned
     * without querying again.
     */
    private static Boolean sIsRunningInDroiTong;

    public static boolean isRunningInDroiTong() {
        if (sIsRunningInDroiTong != null) {
            return sIsRunningInDroiTong;
        }
        boolean isInstalled = false;
        PackageManager manager = ContextUtilsKt.getContext().getPackageManager();
        // A missing PackageManager returns false without caching, so a later call retries.
        if (manager == null) {
            return false;
        }

        String pkg = new String[] {
                "com.zhuoyi.appstore.lite"
        }[0];

        try {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.setPackage(pkg);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolveInfos = manager.queryIntentActivities(mainIntent, 0);
            // True only if a launcher activity exists for the package and the first match belongs
            // to a system app; a user-installed copy gives false.
            isInstalled = !resolveInfos.isEmpty() &&
                    (resolveInfos.get(0).activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            FeedbackLogger.info("BASE", "卓易通检测pkg: " + pkg + ", resolveInfos: " + resolveInfos.size());
        } catch (Exception e) {
        }
        // An exception above leaves false, which is cached like a real result.
        sIsRunningInDroiTong = isInstalled;

        return sIsRunningInDroiTong;
    }

    public static void openPermissionManager(Context context) {
        ComponentName componentName = new ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity");
        Intent intent = new Intent().setComponent(componentName);
        // Starts the screen only if the explicit component resolves; otherwise a toast asks the
        // user to open it by hand.
        if (IntentUtils.canResolve(context, intent)) {
            context.startActivity(intent);
            return;
        }

        UUToast.display(context, StringResources.open_huawei_permission_manager_manually);
    }
}
