/*
 * Reconnect button that BoostManager.startHttpProxy attaches when the proxy controller reports a
 * failed start. A click logs a warning and reruns the boost flow through retryBoost.
 */
package com.netease.uurouter.vpn;

import android.view.View;

import analytics.FeedbackLogger;

import com.ps.framework.view.ThrottledClickListener;

class BoostManager$ReconnectClickListener extends ThrottledClickListener {
    final BoostManager manager;

    BoostManager$ReconnectClickListener(BoostManager manager) {
        this.manager = manager;
    }

    @Override
    protected void onViewClick(View view) {
        FeedbackLogger.warn("BOOST", "\u91cd\u8fdemainlink");
        this.manager.retryBoost();
    }
}
