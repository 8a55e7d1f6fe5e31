/*
 * Tries to open a vendor system screen where the user can exempt the app from background or
 * battery restrictions, choosing the vendor by Build.BRAND. check sends control to one brand
 * handler, and most handlers call showActivity with hard-coded package and activity names, moving
 * to the next candidate whenever a launch fails. The three showActivity overloads turn launch
 * failures into false instead of throwing, which is what lets the handlers chain their attempts.
 * The boolean passed back through check tells the caller whether a screen was started.
 */
package com.netease.uurouter.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.netease.uurouter.StringResources;

import java.util.List;
import java.util.Objects;

public class BatteryOptimizationsChecker {
    /**
     * @return 是否已跳转到设置页面
     */
    public static boolean check(Activity activity) {
        // The brand tests are exact string matches, so at most one branch runs. The final branch
        // calls brand tests for the remaining brands but opens nothing, so those devices and
        // unknown brands end at return false.
        try {
            if (isHuawei())
                return goHuaweiSetting(activity);
            else if (isXiaomi())
                return goXiaomiSetting(activity);
            else if (isOPPO())
                return goOPPOSetting(activity);
            else if (isVIVO())
                return goVIVOSetting(activity);
            else if (!isLeTV() && !isMeizu() && !isSamsung())
                // 其他品牌只做判断，不跳转
                isSmartisan();
        } catch (Exception e) {
            // An Exception thrown inside a handler is logged here and reported as false, so it
            // does not reach the caller.
            e.printStackTrace();
        }
        return false;
    }

    public static boolean goHuaweiSetting(Activity activity) {
        try {
            // Opens the startup-manager list in the system manager package; a failed launch comes
            // back as false from showActivity rather than as an exception.
            return showActivity(activity, "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        } catch (Exception e) {
            return showActivity(activity, "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
        }
    }

    private static boolean goLetvSetting(Activity activity) {
        return showActivity(activity, "com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity");
    }

    private static boolean goMeizuSetting(Activity activity) {
        // Objects.requireNonNull guards the result of ComponentName.unflattenFromString, which
        // returns null for a string without a slash; in the short form "pkg/.Class" the class name
        // is expanded relative to the package.
        return showActivity(activity, Objects.requireNonNull(ComponentName.unflattenFromString("com.meizu.safe/.SecurityCenterActivity")));
    }

    public static boolean goOPPOSetting(Activity activity) {
        // Candidates are tried in order and the chain stops at the first one that starts. They
        // cover several package layouts for the same kinds of screens, so the order decides which
        // screen the user sees when more than one exists on a device.
        boolean isShowed = showActivity(activity, Objects.requireNonNull(ComponentName.unflattenFromString("com.coloros.safecenter/.appfrozen.activity.AppFrozenSettingsActivity")));
        if (!isShowed) {
            isShowed = showActivity(activity, "com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity");
        }
        if (!isShowed) {
            isShowed = showActivity(activity, "com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerSaverModeActivity");
        }
        if (!isShowed) {
            isShowed = showActivity(activity, "com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity");
        }
        if (!isShowed) {
            isShowed = showActivity(activity, Objects.requireNonNull(ComponentName.unflattenFromString("com.oppo.safe/.SecureSafeMainActivity")));
        }
        if (!isShowed) {
            isShowed = showActivity(activity, "com.coloros.safecenter", "com.coloros.safecenter.permission.startupapp.StartupAppListActivity");
        }
        if (!isShowed) {
            isShowed = showActivity(activity, "com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
        }
        if (!isShowed) {
            isShowed = showActivity(activity, "com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity");
        }
        if (!isShowed) {
            isShowed = showActivity(activity, "com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity");
        }
        if (!isShowed) {
            return showActivity(activity, "com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity");
        }
        return isShowed;
    }

    private static boolean goSamsungSetting(Activity activity) {
        try {
            // Uses the launcher-intent overload, so the package's main entry screen opens rather
            // than a specific activity.
            return showActivity(activity, "com.samsung.android.sm_cn");
        } catch (Exception e) {
            return showActivity(activity, "com.samsung.android.sm");
        }
    }

    private static boolean goSmartisanSetting(Activity activity) {
        return showActivity(activity, "com.smartisanos.security");
    }

    public static boolean goVIVOSetting(Activity activity) {
        // Same first-success chain as the other vendor handler: each later candidate runs only
        // while every earlier launch has returned false.
        boolean isShowed = showActivity(activity, Objects.requireNonNull(ComponentName.unflattenFromString("com.iqoo.powersaving/.PowerSavingManagerActivity")));
        if (!isShowed) {
            isShowed = showActivity(activity, "com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity");
        }
        if (!isShowed) {
            isShowed = showActivity(activity, "com.coloros.safecenter", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
        }
        if (!isShowed) {
            isShowed = showActivity(activity, Objects.requireNonNull(ComponentName.unflattenFromString("com.iqoo.secure/.phoneoptimize.BgStartUpManager")));
        }
        if (!isShowed) {
            isShowed = showActivity(activity, Objects.requireNonNull(ComponentName.unflattenFromString("com.vivo.permissionmanager/.activity.PurviewTabActivity")));
        }
        if (!isShowed) {
            isShowed = showActivity(activity, Objects.requireNonNull(ComponentName.unflattenFromString("com.iqoo.secure/.ui.phoneoptimize.SoftwareManagerActivity")));
        }
        if (!isShowed) {
            return showActivity(activity,Objects.requireNonNull(ComponentName.unflattenFromString("com.vivo.permissionmanager/.activity.BgStartUpManagerActivity")));
        }
        return isShowed;
    }

    private static boolean goXiaomiSetting(Activity activity) {
        try {
            // The intent's action is set to this app's package name and its component is explicit;
            // the extras carry this app's package name and its label from
            // StringResources.app_name.
            Intent intent = new Intent(activity.getPackageName());
            intent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
            intent.putExtra("package_name", activity.getPackageName());
            intent.putExtra("package_label", activity.getResources().getString(StringResources.app_name));
            // Resolving first with MATCH_DEFAULT_ONLY means the activity is started only when the
            // package manager reports a match; otherwise the method falls through to false without
            // attempting a launch.
            List<ResolveInfo> availables = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (availables.size() > 0) {
                activity.startActivity(intent);
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Lowercases the brand and compares it to two fixed names; a null BRAND counts as no match.
     */
    public static boolean isHuawei() {
        final String BRAND = android.os.Build.BRAND;

        if (BRAND == null) {
            return false;
        } else {
            return BRAND.toLowerCase().equals("huawei") || BRAND.toLowerCase().equals("honor");
        }
    }

    /**
     * Like the other brand tests, a null BRAND gives false and the comparison is exact after
     * lowercasing, so a brand string with extra text does not match.
     */
    public static boolean isLeTV() {
        final String BRAND = android.os.Build.BRAND;

        return BRAND != null && BRAND.toLowerCase().equals("letv");
    }

    public static boolean isMeizu() {
        final String BRAND = android.os.Build.BRAND;

        return BRAND != null && BRAND.toLowerCase().equals("meizu");
    }

    public static boolean isOPPO() {
        final String BRAND = android.os.Build.BRAND;

        return BRAND != null && BRAND.toLowerCase().equals("oppo");
    }

    public static boolean isSamsung() {
        final String BRAND = android.os.Build.BRAND;

        return BRAND != null && BRAND.toLowerCase().equals("samsung");
    }

    public static boolean isSmartisan() {
        final String BRAND = android.os.Build.BRAND;

        return BRAND != null && BRAND.toLowerCase().equals("smartisan");
    }

    public static boolean isVIVO() {
        final String BRAND = Build.BRAND;

        return BRAND != null && BRAND.toLowerCase().equals("vivo");
    }

    public static boolean isXiaomi() {
        final String BRAND = android.os.Build.BRAND;

        return BRAND != null && BRAND.toLowerCase().equals("xiaomi");
    }

    /**
     * getLaunchIntentForPackage returns null when the package is absent or has no launcher
     * activity; startActivity then throws, and that exception becomes false.
     */
    private static boolean showActivity(Activity activity, String packageName) {
        try {
            activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(packageName));
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    private static boolean showActivity(Activity activity, ComponentName componentName) {
        try {
            Intent intent = new Intent();
            intent.setComponent(componentName);
            // FLAG_ACTIVITY_NEW_TASK starts the target screen in its own task. A missing component
            // (ActivityNotFoundException) or an unexported one (SecurityException) is caught below
            // and returned as false, which drives the fallback chains.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean showActivity(Activity activity, String packageName, String activityDir) {
        try {
            Intent intent = new Intent();
            // Same as the ComponentName overload, except the component is built from separate
            // package and class names.
            intent.setComponent(new ComponentName(packageName, activityDir));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
