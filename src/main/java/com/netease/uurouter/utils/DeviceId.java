/*
 * Supplies device identifiers, several of which are fixed empty strings. getUUDeviceId reads the
 * platform ANDROID_ID, falls back to a random UUID kept in default SharedPreferences when that
 * value is missing or rejected, and caches the result in a static field for the life of the
 * process. getOffsetDeviceId derives a second identifier from it by shifting letters and digits
 * and caches that too; both are synchronized, so concurrent first calls compute only once.
 * getAndroidId is separate and returns an empty string until PrefUtils reports that the launch
 * agreement was shown.
 */
package com.netease.uurouter.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.netease.uurouter.core.UUApplication;

import java.util.UUID;

import app.codec.StringUtils2;

public class DeviceId {
    /**
     * Set on the first getUUDeviceId call and never reset, so a later change in ANDROID_ID is not
     * seen in this process.
     */
    private static String mUUDeviceId;
    /**
     * Cache for getOffsetDeviceId; because the check is for emptiness, an empty result would be
     * recomputed on each call.
     */
    private static String offsetDeviceId;

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        if (!PrefUtils.haveDisplayedAgreementWhenLaunch())
            return "";

        String androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId))
            return "";
        return androidId;
    }

    private static Context getContext() {
        return UUApplication.getInstance();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        return "";
    }

    public static String getOAID() {
        return "";
    }

    public static synchronized String getOffsetDeviceId() {
        if (!TextUtils.isEmpty(offsetDeviceId))
            return offsetDeviceId;

        String deviceId = getUUDeviceId();
        char[] deviceIdChar = deviceId.toCharArray();
        // 字母和数字各自循环后移 2 位
        for (int i = 0; i < deviceId.length(); i++) {
            // Lowercase letters, uppercase letters and digits each move two places forward,
            // wrapping within their own range, and other characters such as hyphens are kept. For
            // example "ay9-Z" becomes "ca1-B", since 'y'+2 passes 'z' and wraps back by 26 to 'a'.
            int ascii = deviceIdChar[i];
            if (ascii >= 'a' && ascii <= 'z') {
                ascii += 2;
                deviceIdChar[i] = (char) ascii;
                if (deviceIdChar[i] < 'a') {
                    deviceIdChar[i] += 26;
                } else if (deviceIdChar[i] > 'z') {
                    deviceIdChar[i] -= 26;
                }
            } else if (ascii >= 'A' && ascii <= 'Z') {
                ascii += 2;
                deviceIdChar[i] = (char) ascii;
                if (deviceIdChar[i] < 'A') {
                    deviceIdChar[i] += 26;
                } else if (deviceIdChar[i] > 'Z') {
                    deviceIdChar[i] -= 26;
                }
            } else if (ascii >= '0' && ascii <= '9') {
                ascii += 2;
                deviceIdChar[i] = (char) ascii;
                if (deviceIdChar[i] < '0') {
                    deviceIdChar[i] += 10;
                } else if (deviceIdChar[i] > '9') {
                    deviceIdChar[i] -= 10;
                }
            }
        }
        offsetDeviceId = new String(deviceIdChar);
        return offsetDeviceId;
    }

    public static String getPhoneName() {
        return "";
    }

    @SuppressLint("HardwareIds")
    public static synchronized String getUUDeviceId() {
        if (mUUDeviceId != null)
            return mUUDeviceId;

        mUUDeviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The ID is replaced by the stored UUID when it is null or empty, equals one fixed
        // literal, is made only of zeros, or has fewer than 15 characters. For example a
        // 16-hex-digit ID is kept, while "0000000000000000" is replaced.
        if (mUUDeviceId == null || mUUDeviceId.isEmpty() || mUUDeviceId.equals("9774d56d682e549c")
                || mUUDeviceId.matches("0+") || mUUDeviceId.length() < 15) {
            mUUDeviceId = getUUID();
        }

        return mUUDeviceId;
    }

    private static String getUUID() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String uuid = pref.getString("uuid", null);
        // A stored value is reused as is. Otherwise a new random UUID is generated and saved with
        // apply, which updates the in-memory preferences at once and writes to disk in the
        // background.
        if (!StringUtils2.isNotEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            pref.edit().putString("uuid", uuid).apply();
        }

        return uuid;
    }

    private static String hexlify(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // Each byte is masked to 0..255 and written as two lowercase hex digits, with single-digit
        // values padded by a zero; for example {0x0A, -1} gives "0aff".
        for (byte b : bytes) {
            int d = b & 0xFF;
            if (Integer.toHexString(d).length() == 1) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(d));
        }
        return sb.toString();
    }
}
