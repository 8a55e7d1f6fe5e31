/*
 * Listener for box requests that turns off the mobile-network resend, so each error goes straight
 * to onError.
 */
package com.netease.uurouter.network.base;

import com.netease.uurouter.model.response.uubox.BoxNetworkResponse;

public abstract class BoxRequestListener<T extends BoxNetworkResponse> extends NetworkResponseListener<T> {

    @Override
    public boolean enableAutoNetSwitch() {
        return false;
    }

}
