/*
 * Wraps a React Native Callback as an ErrorCallback, and every onError call hands the code,
 * message and wrapped callback to UUClientModule.forwardResult.
 */
package com.netease.uurouter.reactnative;

import com.facebook.react.bridge.Callback;
import com.netease.uurouter.vpn.ErrorCallback;

public final class ResultRelay implements ErrorCallback {
    public final Callback callback;

    public ResultRelay(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        UUClientModule.forwardResult(callback, code, message);
    }
}
