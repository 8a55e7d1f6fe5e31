package com.netease.uurouter.vpn;

import android.view.View;

import com.ps.framework.view.ThrottledClickListener;

/**
 * The retry button for a failed reconnect config request. It restarts the whole boost flow.
 */
class BoostManager$AccRequestCallback$RetryClickListener extends ThrottledClickListener {
    final BoostManager$AccRequestCallback this$1;

    BoostManager$AccRequestCallback$RetryClickListener(BoostManager$AccRequestCallback accRequestCallback) {
        this.this$1 = accRequestCallback;
    }

    @Override
    protected void onViewClick(View view) {
        this.this$1.this$0.retryBoost();
    }
}
