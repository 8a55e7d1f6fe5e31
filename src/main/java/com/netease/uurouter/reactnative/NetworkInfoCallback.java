/*
 * Fills in the SSID of a caller-supplied NetworkInfo once the SSID lookup reports back, then logs
 * it. On both success and error it replies on the React Native callback with code 0 and the info
 * as JSON.
 */
package com.netease.uurouter.reactnative;

import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.netease.uurouter.reactnative.model.NetworkInfo;

import listener.SsidListener;

import analytics.FeedbackLogger;

class NetworkInfoCallback implements SsidListener {
    final UUClientModule module;
    final NetworkInfo info;
    final Callback callback;

    NetworkInfoCallback(UUClientModule module, NetworkInfo info, Callback callback) {
        this.module = module;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String s, String ssid) {
        //SSID
        if (!TextUtils.isEmpty(ssid)) {
            info.ssid = ssid;
        } else {
            // Prefers the second argument, then the first, then "unknown", so the reply always
            // carries a non-empty SSID.
            info.ssid = TextUtils.isEmpty(s) ? "unknown" : s;
        }
        FeedbackLogger.info("NETWORK", "设备的网络信息：" + info.toJson());
        callback.invoke(0, info.toJson());
    }

    @Override
    public void onError(int errorCode, String msg) {
        info.ssid = "unknown";
        FeedbackLogger.error("NETWORK", "设备的网络信息：" + info.toJson());
        callback.invoke(0, info.toJson());
    }
}
