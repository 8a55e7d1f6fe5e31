package com.netease.uurouter.vpn;

import android.view.View;

import com.ps.framework.view.ThrottledClickListener;

/**
 * The retry button for a failed full config request. It restarts the boost flow.
 */
class BoostManager$AccCallback$RetryClickListener extends ThrottledClickListener {
    final BoostManager$AccCallback this$1;

    BoostManager$AccCallback$RetryClickListener(BoostManager$AccCallback accCallback) {
        this.this$1 = accCallback;
    }

    @Override
    protected void onViewClick(View view) {
        this.this$1.this$0.retryBoost();
    }
}
