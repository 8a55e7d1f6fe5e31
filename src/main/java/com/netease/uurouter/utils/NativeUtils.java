package com.netease.uurouter.utils;

public class NativeUtils {

    public static native String getGdlKeys(String source);

    public static native String getNativeAPI(String first, String second, String third);

    public static native void setMaxFdLimit();

    public static native long getFdLimit();

    public static native void nativeCrash();

    static {
        System.loadLibrary("router");
    }
}
