/*
 * Tells whether a dialog's host activity is still alive before the dialog is shown or dismissed.
 */
package com.netease.uurouter.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Tells whether a dialog may still be shown or dismissed.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    // False when the dialog is null or its activity is finishing or destroyed.
    public static boolean isValid(Dialog dialog) {
        if (dialog == null) {
            return false;
        }
        Context context = dialog.getContext();
        // Unwraps ContextWrapper layers, such as a themed wrapper, until it reaches an Activity or
        // a context that is no wrapper.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // A dialog not tied to any activity, such as one on an application context, is treated as
        // usable.
        return true;
    }
}
