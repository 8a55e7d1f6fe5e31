package com.netease.uurouter.vpn;

import android.view.View;

import analytics.FeedbackLogger;

import com.ps.framework.view.ThrottledClickListener;

/**
 * Retries the whole flow after both nodes fail to connect. It logs first, then restarts from the
 * config request.
 */
class BoostManager$BoostEventSubscriber$ReconnectClickListener extends ThrottledClickListener {
    final BoostManager$BoostEventSubscriber this$1;

    BoostManager$BoostEventSubscriber$ReconnectClickListener(BoostManager$BoostEventSubscriber subscriber) {
        this.this$1 = subscriber;
    }

    @Override
    protected void onViewClick(View view) {
        FeedbackLogger.warn("BOOST", "\u91cd\u8fdemainlink");
        this.this$1.this$0.retryBoost();
    }
}
