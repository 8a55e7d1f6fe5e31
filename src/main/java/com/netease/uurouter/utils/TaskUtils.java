/*
 * Reads the top activity of the most recently active task from ActivityManager and compares it
 * with this app's package or a given Activity class. Both checks return false whenever the manager
 * or task list gives nothing.
 */
package com.netease.uurouter.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.netease.uurouter.core.UUApplication;

import java.util.List;

public class TaskUtils {

    public static ComponentName getTopActivity() {
        Context context = UUApplication.getInstance().getApplicationContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return null;
        // Only one task is requested, so only the frontmost task is ever inspected.
        List<ActivityManager.RunningTaskInfo> taskInfos = manager.getRunningTasks(1);
        if (!taskInfos.isEmpty()) return taskInfos.get(0).topActivity;
        return null;
    }

    public static boolean isAppInForeground() {
        Context context = UUApplication.getInstance().getApplicationContext();
        ComponentName info = getTopActivity();
        // Only the package is compared, so any activity of this app on top counts as foreground.
        return info != null && info.getPackageName().equals(context.getPackageName());
    }

    public static boolean isTopActivity(Class<? extends Activity> clazz) {
        ComponentName info = getTopActivity();
        // Compares full class names exactly, so passing a superclass of the running activity does
        // not match.
        return info != null && info.getClassName().equals(clazz.getCanonicalName());
    }
}
