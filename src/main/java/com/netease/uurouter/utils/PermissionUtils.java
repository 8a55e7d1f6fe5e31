/*
 * Static helpers for permission-related checks and prompts: whether the installed-application list
 * looks restricted, whether location is both permitted and switched on, opening the app's system
 * detail settings page, and a dialog that sends the user to notification settings through
 * PushUtils. No state is kept between calls.
 */
package com.netease.uurouter.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;

import analytics.FeedbackLogger;
import com.netease.uurouter.LayoutRes;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.dialog.UUAlertDialog;
import com.netease.uurouter.widget.UUToast;
import com.ps.framework.view.ThrottledClickListener;
import com.ps.share.utils.permission.PermissionHelper;

import java.util.List;

public class PermissionUtils {

    /**
     * 判断获取应用列表是否受限：
     * 华为手机只返回包含本应用在内的三个应用，
     * 魅族手机返回空列表。
     */
    public static boolean isFetchApplistLimited(Context context) {
        // Passing 0 asks for no extra metadata, since only the count and the package names are
        // inspected.
        List<ApplicationInfo> applicationInfos = context.getPackageManager().getInstalledApplications(0);
        // Restricted only when exactly three entries come back and one of them is this app: three
        // entries that include our package give true, while four entries fall through to the check
        // below.
        if (HuaweiUtils.isHuawei() && applicationInfos.size() == 3) {
            for (ApplicationInfo applicationInfo : applicationInfos) {
                if (applicationInfo.packageName.equals(context.getPackageName())) {
                    return true;
                }
            }
        }

        // An empty list counts as restricted only where MeizuUtils.isMeizu() is true; every other
        // case returns false.
        return MeizuUtils.isMeizu() && applicationInfos.isEmpty();
    }

    public static boolean isOpenGps(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without fine location permission the providers are never queried, so this returns false
        // even when location is switched on.
        if (manager == null || !PermissionHelper.hasPermission(context, context.getPackageName(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            return false;
        }
        // Either the network provider or the GPS provider being enabled is enough.
        return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void openPermissionPage(Context context) {
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri packageUri = Uri.fromParts("package", context.getPackageName(), null);
        localIntent.setData(packageUri);
        try {
            context.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
            FeedbackLogger.info("BASE", "跳转权限页面失败");
            UUToast.display(context, StringResources.permission_failed);
        }
    }

    public static void showNotificationPermissionSettingDialog(Activity activity) {
        // A null or finishing activity cannot host a dialog, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        UUAlertDialog dialog = new UUAlertDialog(activity);
        dialog.setContentView(LayoutRes.dialog_push_hint);
        dialog.setNeutralButton(StringResources.go_to_settings, new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                FeedbackLogger.info("BASE", "点击了授权通知窗口的去设置按钮");
                PushUtils.requestNotificationPermission(activity);
            }
        });
        dialog.setNegativeButton(StringResources.cancel, new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                FeedbackLogger.info("BASE", "点击了授权通知窗口的取消按钮");
            }
        });
        // Runs on any dismissal of the dialog and records that the push hint has been seen.
        dialog.setOnDismissListener(di -> PrefUtils.setHaveDismissPushHint());
        dialog.show();
    }
}
