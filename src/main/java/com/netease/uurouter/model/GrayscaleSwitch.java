/*
 * Remote switches for gradual rollout, parsed from JSON. hybridProxyEnable and membership have no
 * initializer and stay false when absent, while enableNewBinder defaults to true.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

/**
 * 灰度开关
 */

public class GrayscaleSwitch implements Validatable {

    //是否通过VPN加速WebView
    @SerializedName("boost_webview_by_vpn_android")
    @Expose
    public boolean webviewVpn = false;

    /**
     * Defaults to 1 when the key is absent.
     */
    @SerializedName("new_sentry_sample_rate")
    @Expose
    public double newSentrySampleRate = 1;

    //是否开启混合隧道
    @SerializedName("enable_hybrid_proxy_android")
    @Expose
    public boolean hybridProxyEnable;

    //是否开启微信登录
    @SerializedName("enable_wx_login")
    @Expose
    public boolean enableWxLogin = false;

    //新的降维
    @SerializedName("enable_new_divider_android")
    @Expose
    public boolean enableNewBinder = true;

    //会员开关
    @SerializedName("membership")
    @Expose
    public boolean membership;

    /**
     * Returns true for any values, so no combination of switches is rejected.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
