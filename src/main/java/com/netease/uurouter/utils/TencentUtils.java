/*
 * Opens a group page in an external app through a custom-scheme view intent, and tells the caller
 * whether any app took it.
 */
package com.netease.uurouter.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.codec.StringUtils2;

public class TencentUtils {
    /**
     * Opens the QQ join-group page for the group key. Returns false when there is no key or QQ is
     * not installed, so the caller can fall back.
     */
    public static boolean openQQGroup(Activity activity, String key) {
        if (StringUtils2.isEmpty(key)) {
            return false;
        }
        // The key is appended unchanged to the end of the fixed uri.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
