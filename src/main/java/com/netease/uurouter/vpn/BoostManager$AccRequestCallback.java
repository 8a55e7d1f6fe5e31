/*
 * Handles the response to requestReconnectConfig, which startBoostFlow sends when gid equals
 * BoostManager.lastGid, as on every toolbox boost. With the WebView VPN preference on, the
 * response goes through the full node-probing and VPN path. Otherwise only its danger settings are
 * applied and the boost ends at once.
 */
package com.netease.uurouter.vpn;

import app.proxy.WebViewBoost;

import analytics.FeedbackLogger;

import com.android.volley.VolleyError;
import com.netease.uurouter.model.ErrorCode;
import com.netease.uurouter.model.response.rn.AccResponse;
import com.netease.uurouter.network.base.RNResponseListener;
import com.netease.uurouter.utils.PrefUtils;

class BoostManager$AccRequestCallback extends RNResponseListener<AccResponse> {
    final BoostManager manager;

    BoostManager$AccRequestCallback(BoostManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(AccResponse accResponse) {
        if (PrefUtils.isWebviewVpnEnabled()) {
            FeedbackLogger.info("BOOST", "使用WebView VPN加速方式, 添加规则完成 mGid = " + this.manager.gid);
            this.manager.handleAccResponse(accResponse);
            return;
        }
        // In non-VPN mode the danger block goes to WebViewBoost, and finishBoost(0, "") reports
        // success without probing nodes or starting the VPN.
        WebViewBoost.setDanger(accResponse.danger);
        FeedbackLogger.info("BOOST", "使用WebView非VPN加速方式, 添加规则完成 mGid = " + this.manager.gid);
        this.manager.finishBoost(0, "");
    }

    @Override
    public void onError(VolleyError volleyError) {
        this.manager.showRetryErrorDialog(ErrorCode.ACCREQUEST_FAILED,
                new BoostManager$AccRequestCallback$RetryClickListener(this),
                dialogInterface -> this.manager.restoreNetworkAndExit());
    }
}
