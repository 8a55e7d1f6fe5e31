/*
 * Reconnect button for the MAINLINK_RECONNECT_FAILED dialog raised by
 * BoostManager$BoostEventSubscriber. A click writes a warning to the feedback log, then reruns the
 * boost flow through retryBoost.
 */
package com.netease.uurouter.vpn;

import android.view.View;

import analytics.FeedbackLogger;

import com.ps.framework.view.ThrottledClickListener;

class BoostManager$BoostEventSubscriber$ReconnectClickListener extends ThrottledClickListener {
    final BoostManager$BoostEventSubscriber subscriber;

    BoostManager$BoostEventSubscriber$ReconnectClickListener(BoostManager$BoostEventSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    protected void onViewClick(View view) {
        FeedbackLogger.warn("BOOST", "\u91cd\u8fdemainlink");
        this.subscriber.manager.retryBoost();
    }
}
