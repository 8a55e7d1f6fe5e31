// Stand-in for the microblog share SDK's factory: its client app is never installed here, so nothing can be shared.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;

public final class WBAPIFactory {
    private WBAPIFactory() {
    }

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            @Override
            public void registerApp(Context context, AuthInfo authInfo) {
            }

            @Override
            public boolean isWBAppInstalled() {
                return false;
            }

            /**
             * With no client app to hand the post to, it is not sent.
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
