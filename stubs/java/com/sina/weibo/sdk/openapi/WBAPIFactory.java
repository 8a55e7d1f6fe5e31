// Stand-in for the microblog share SDK's factory: it asks the package manager whether the client app
// is installed, and cannot hand it a post, so nothing is shared.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;

public final class WBAPIFactory {
    private static final String CLIENT_PACKAGE = "com.sina.weibo";

    private WBAPIFactory() {
    }

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            @Override
            public void registerApp(Context context, AuthInfo authInfo) {
            }

            @Override
            public boolean isWBAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(CLIENT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            /**
             * The client app's share screen is not reachable from this stand-in, so the post is not
             * sent.
             */
            @Override
            public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
            }

            /**
             * No share was ever sent, so no result can come back.
             */
            @Override
            public void doResultIntent(Intent data, WbShareCallback callback) {
            }
        };
    }
}
