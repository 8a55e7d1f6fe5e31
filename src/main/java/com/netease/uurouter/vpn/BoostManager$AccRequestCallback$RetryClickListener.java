/*
 * Retry button for the dialog BoostManager$AccRequestCallback shows when the reconnect-config
 * request fails. A click reruns the boost flow through BoostManager.retryBoost.
 */
package com.netease.uurouter.vpn;

import android.view.View;

import com.ps.framework.view.ThrottledClickListener;

class BoostManager$AccRequestCallback$RetryClickListener extends ThrottledClickListener {
    final BoostManager$AccRequestCallback callback;

    BoostManager$AccRequestCallback$RetryClickListener(BoostManager$AccRequestCallback accRequestCallback) {
        this.callback = accRequestCallback;
    }

    @Override
    protected void onViewClick(View view) {
        this.callback.manager.retryBoost();
    }
}
