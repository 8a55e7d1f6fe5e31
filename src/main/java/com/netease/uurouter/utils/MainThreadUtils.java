/*
 * Queues runnables on the main thread through one shared Handler bound to the main Looper. remove
 * cancels pending posts of that same Runnable instance, whether they were delayed or not.
 */
package com.netease.uurouter.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtils {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        sHandler.post(runnable);
    }

    public static void post(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }

    public static void remove(Runnable runnable) {
        sHandler.removeCallbacks(runnable);
    }
}
