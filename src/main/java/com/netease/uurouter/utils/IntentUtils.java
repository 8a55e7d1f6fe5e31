/*
 * Launches activities through helpers that report failure as false instead of throwing. A null
 * context or intent also just gives false.
 */
package com.netease.uurouter.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Starts activities without letting a missing handler crash the caller.
 */
public final class IntentUtils {
    private IntentUtils() {
    }

    // True when at least one activity can handle the intent.
    public static boolean canResolve(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        // Flags 0 lists every matching activity, default category or not. On newer Android
        // versions, package-visibility rules can hide handlers from this query.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    // Returns whether the activity was started. A context that is no activity starts a new task.
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity needs this flag, or the
            // platform throws. The flag is added to the caller's own intent object.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean tryStartActivity(Context context, Intent intent) {
        // Behaves exactly like startActivitySafely, including the added flag.
        return startActivitySafely(context, intent);
    }

    public static boolean tryStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            return false;
        }
        try {
            // A result needs a real activity to receive it, so this path never adds NEW_TASK.
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }
}
