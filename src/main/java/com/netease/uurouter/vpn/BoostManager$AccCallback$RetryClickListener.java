/*
 * Retry button for the dialog BoostManager$AccCallback shows when the config request fails. A
 * click restarts the boost flow through BoostManager.retryBoost.
 */
package com.netease.uurouter.vpn;

import android.view.View;

import com.ps.framework.view.ThrottledClickListener;

class BoostManager$AccCallback$RetryClickListener extends ThrottledClickListener {
    final BoostManager$AccCallback callback;

    BoostManager$AccCallback$RetryClickListener(BoostManager$AccCallback accCallback) {
        this.callback = accCallback;
    }

    @Override
    protected void onViewClick(View view) {
        this.callback.manager.retryBoost();
    }
}
