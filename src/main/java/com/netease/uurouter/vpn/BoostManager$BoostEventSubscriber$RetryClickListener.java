/*
 * Retry button for the RUN_DIVIDER_FAILED dialog raised by
 * BoostManager$BoostEventSubscriber.onDividerRunningResult. A click reruns the whole boost flow
 * through retryBoost.
 */
package com.netease.uurouter.vpn;

import android.view.View;

import com.ps.framework.view.ThrottledClickListener;

class BoostManager$BoostEventSubscriber$RetryClickListener extends ThrottledClickListener {
    final BoostManager$BoostEventSubscriber subscriber;

    BoostManager$BoostEventSubscriber$RetryClickListener(BoostManager$BoostEventSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    protected void onViewClick(View view) {
        this.subscriber.manager.retryBoost();
    }
}
