/*
 * Declares methods implemented in the router library. The static initializer loads that library
 * before any of these methods can run.
 */
package com.netease.uurouter.utils;

public class NativeUtils {

    public static native String getGdlKeys(String source);

    public static native String getNativeAPI(String first, String second, String third);

    public static native void setMaxFdLimit();

    public static native long getFdLimit();

    public static native void nativeCrash();

    // The library is loaded when the class is first used, so a call is all it takes.
    public static void loadInnerSo() {
    }

    static {
        System.loadLibrary("router");
    }
}
