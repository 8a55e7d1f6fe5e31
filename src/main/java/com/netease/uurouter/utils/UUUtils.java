/*
 * Static helpers give a device description string and fixed build flags. checkDeviceRoot runs once
 * per process and caches its "1"/"0" result in static fields. It checks the build tags first, then
 * a fixed list of su paths, and confirms each existing file by reading its permissions from "ls
 * -l". It is an instance method, so callers reach it through INSTANCE.
 */
package com.netease.uurouter.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import kotlin.text.StringsKt;

public final class UUUtils {
    public static final UUUtils INSTANCE = new UUUtils();

    // For deivce root check
    private static String mIsDeviceRoot = "0";
    private static boolean mHasCheckDeviceRoot = false;

    private UUUtils() {
    }

    /**
     * These channel and release flags are constants in this build.
     */
    public static final boolean isHuaweiChannel() {
        return false;
    }

    public static final boolean isVivoChannel() {
        return true;
    }

    public static final boolean isXiaomiChannel() {
        return false;
    }

    public static final boolean isRelease() {
        return true;
    }

    /**
     * 获取设备信息
     */
    public static final String getDeviceInfo() {
        // Gives "BRAND MODEL Android RELEASE DISPLAY" from the Build fields, separated by spaces.
        String deviceInfo = String.format(
                Locale.getDefault(),
                "%s %s Android %s %s",
                Build.BRAND,
                Build.MODEL,
                Build.VERSION.RELEASE,
                Build.DISPLAY);
        return deviceInfo;
    }

    /**
     * 机器root检测，结果会被缓存
     */
    public final String checkDeviceRoot() {
        // Later calls return the cached value without checking again.
        if (mHasCheckDeviceRoot) {
            return mIsDeviceRoot;
        }

        if (checkBuildTags() || checkRootFileExists()) {
            mIsDeviceRoot = "1";
        } else {
            mIsDeviceRoot = "0";
        }

        mHasCheckDeviceRoot = true;
        return mIsDeviceRoot;
    }

    private final boolean checkBuildTags() {
        String mTags = android.os.Build.TAGS;
        // Case-sensitive search for "test-keys"; null tags count as not rooted.
        return mTags != null && StringsKt.contains(mTags, "test-keys", false);
    }

    private final boolean checkRootFileExists() {
        String[] root = {
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su",
                "/system/su",
                "/system/bin/.ext/.su"
        };
        boolean result = false;
        // Stops at the first su file that exists and is executable by its owner.
        for (String f : root) {
            File suFile = new File(f);
            if (suFile.exists() && checkSuFileCanExecute(f)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private final boolean checkSuFileCanExecute(String filePath) {
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + filePath);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String readLine = bufferedReader.readLine();
            if (readLine != null && readLine.length() >= 4) {
                // In a permission string such as "-rwsr-xr-x", index 3 is the owner-execute
                // position; 'x' or setuid 's' counts. Output shorter than 4 characters, no output,
                // or an IOException gives false.
                char flag = readLine.charAt(3);
                if (flag == 's' || flag == 'x') {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs even after the early return true, so the reader is always closed and the
            // process destroyed.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    public final boolean checkBrand(String brand) {
        // Case-insensitive match against either Build.BRAND or Build.MANUFACTURER.
        return StringsKt.equals(android.os.Build.BRAND, brand, true) || StringsKt.equals(android.os.Build.MANUFACTURER, brand, true);
    }
}
