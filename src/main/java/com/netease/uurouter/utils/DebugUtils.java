/*
 * Provides static logging entry points whose bodies are empty, so callers' arguments are evaluated
 * and then discarded. The private constructor leaves INSTANCE as the only instance, but every
 * method is static, so callers never need that instance to log.
 */
package com.netease.uurouter.utils;

import java.util.HashMap;

/**
 * 日志入口，当前均不输出任何内容。
 */
public final class DebugUtils {
    public static final DebugUtils INSTANCE = new DebugUtils();

    private DebugUtils() {
    }

    public static final void d(String msg) {
    }

    public static final void e(String msg) {
    }

    public static final void i(String msg) {
    }

    public static final void w(String msg) {
    }

    public static final void wrapperDebug(String tag, String msg, int i) {
    }

    public static final void wrapperError(String tag, String prefix, String msg, int i) {
    }

    public static final void wrapperEvent(String tag, String action, String event_name, HashMap<String, String> map, int i) {
    }

    public static final void wrapperInfo(String tag, String prefix, String msg, int i) {
    }

    public static final void wrapperWarn(String tag, String prefix, String msg, int i) {
    }
}
