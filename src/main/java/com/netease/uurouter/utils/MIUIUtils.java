/*
 * Detects Xiaomi's MIUI system and its version, and opens several MIUI-specific screens. isMIUI
 * reads three system properties through BuildProperties and tries a reflective
 * android.os.SystemProperties lookup if that throws. isMIUI9 uses only BuildProperties, while
 * isMIUI11 runs the getprop command. The launch helpers rely on IntentUtils to check or start
 * their intents. Some of them show a toast through the application instance when the screen cannot
 * be opened.
 */
package com.netease.uurouter.utils;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.widget.UUToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import com.netease.uurouter.utils.IntentUtils;
import app.codec.StringUtils2;

public class MIUIUtils {

    /**
     * isMIUI treats the presence of any one of these three properties as proof of MIUI.
     */
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    private static final String INNER_BOOSTER_PACKAGE = "com.miui.vpnsdkmanager";
    private static final String INNER_BOOSTER_SERVICE = "com.subao.gamemaster.GameMasterVpnService";

    /**
     * Settings host activity; launchAllSpec picks the fragment it shows through the
     * ":android:show_fragment" extra.
     */
    private static final ComponentName ALL_SPEC =
            new ComponentName("com.android.settings", "com.android.settings.SubSettings");

    private static final ComponentName POWER_HIDE_MODE =
            new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.PowerHideModeActivity");

    @SuppressLint("PrivateApi")
    public static boolean isMIUI() {
        try {
            final BuildProperties properties = BuildProperties.newInstance();
            return properties.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || properties.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || properties.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
        } catch (final IOException e) {
            // Reached only when BuildProperties throws IOException. SystemProperties.get returns
            // an empty string for unset keys, hence the isNotEmpty checks. Any reflection failure
            // leaves the result false.
            boolean rst = false;
            try {
                Class<?> spClz = Class.forName("android.os.SystemProperties");
                Method method = spClz.getDeclaredMethod("get", String.class);

                rst = StringUtils2.isNotEmpty((String) method.invoke(spClz, KEY_MIUI_VERSION_CODE))
                        || StringUtils2.isNotEmpty((String) method.invoke(spClz, KEY_MIUI_VERSION_NAME))
                        || StringUtils2.isNotEmpty((String) method.invoke(spClz, KEY_MIUI_INTERNAL_STORAGE));
            } catch (Exception ignored) {
            }

            return rst;
        }
    }

    public static boolean isMIUI9() {
        try {
            final BuildProperties properties = BuildProperties.newInstance();
            // Only the exact name "V9" counts; any other name, a missing property or an
            // IOException gives false.
            return "V9".equals(properties.getProperty(KEY_MIUI_VERSION_NAME, null));
        } catch (final IOException e) {
            return false;
        }
    }

    public static boolean isMIUI11() {
        try {
            final Process process = Runtime.getRuntime().exec("getprop " + KEY_MIUI_VERSION_NAME);
            final BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()), 1024);
            // Only the first line of getprop output is compared; a null from readLine also yields
            // false.
            final String versionName = bufferedReader.readLine ();
            bufferedReader.close();
            return "V11".equals(versionName);
        } catch (final IOException e) {
            return false;
        }
    }

    public static ComponentName getInnerBoosterComponentName(){
        return new ComponentName(INNER_BOOSTER_PACKAGE, INNER_BOOSTER_SERVICE);
    }

    /**
     * Package-private. The intent is resolved before it is started, so a missing security center
     * returns false instead of causing startActivity to throw.
     */
    static boolean launchSecuritycenter(Context context){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The new-task flag lets this start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.miui.securitycenter","com.miui.securityscan.MainActivity");
        if(IntentUtils.canResolve(context, intent)){
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    public static boolean launchAllSpec(Context context) {
        Intent intent = new Intent().setComponent(ALL_SPEC);
        // Asks SubSettings to open the MIUI device details fragment; the return value is whatever
        // startActivitySafely reports.
        intent.putExtra(":android:show_fragment", "com.android.settings.device.MiuiMyDeviceDetailSettings");
        return IntentUtils.startActivitySafely(context, intent);
    }

    public static void launchDownloadApp(Context context) {
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage("com.android.providers.downloads.ui");
        // getLaunchIntentForPackage returns null when no launchable downloads UI exists; both that
        // case and a failed start show the toast.
        if (intent == null || !IntentUtils.startActivitySafely(context, intent)) {
            UUToast.display(UUApplication.getInstance(), "请手动打开下载应用");
        }
    }

    public static void launchPowerHideMode(Context context) {
        // A failed start shows a toast instead of the power hide mode screen.
        if (!IntentUtils.startActivitySafely(context, new Intent().setComponent(POWER_HIDE_MODE))) {
            UUToast.display(UUApplication.getInstance(), "请手动进入神隐模式");
        }
    }
}
