/*
 * Immutable event reporting the main link's outcome for an Acc: whether it succeeded, whether it
 * came from a reconnect, and an optional error code.
 */
package com.netease.uurouter.vpn;

import com.netease.uurouter.model.Acc;

public class MainLinkRunningEvent {
    public final Acc acc;
    public final boolean success;
    public final boolean isReconnect;
    // Null unless the main link failed with a proxy error code.
    public final Integer errorCode;

    /**
     * Callers without an error code use this form, which leaves errorCode null.
     */
    public MainLinkRunningEvent(Acc acc, boolean success, boolean isReconnect) {
        this(acc, success, isReconnect, null);
    }

    public MainLinkRunningEvent(Acc acc, boolean success, boolean isReconnect, Integer errorCode) {
        this.acc = acc;
        this.success = success;
        this.isReconnect = isReconnect;
        this.errorCode = errorCode;
    }
}
