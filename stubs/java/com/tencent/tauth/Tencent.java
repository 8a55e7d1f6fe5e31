// Stand-in for the QQ share SDK's entry point (the SDK is not served). It asks the package manager
// whether the QQ client is installed, and cannot hand the client a share, so a share reports an
// error to its listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    private static final String CLIENT_PACKAGE = "com.tencent.mobileqq";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId);
    }

    /**
     * Whether the QQ client is installed.
     */
    public boolean f(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(CLIENT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shares a link or a local image (params) through the QQ client, which this stand-in cannot
     * reach.
     */
    public void i(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ分享不可用", "无法为应用 " + appId + " 调起QQ客户端"));
    }

    /**
     * No share is ever handed to the client, so no activity result belongs to one.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
