/*
 * Maps the status once, in the constructor, and keeps only the resulting number, so subscribers
 * never see the status string itself.
 */
package com.netease.uurouter.event;

import com.netease.uurouter.model.response.UUNetworkResponse;

/**
 * Posted with a failed response's status; subscribers read the message type the status maps to
 * (2 account revoked, 3 login required, 4 VIP required, 5 pay trial prompt, 0 none).
 */
public class GlobalMessageEvent {
    public final int type;

    public GlobalMessageEvent(String status) {
        this.type = typeOf(status);
    }

    /**
     * Each constant is compared with equals against the status, so a null or unknown status falls
     * through to 0; the first match decides.
     */
    private static int typeOf(String status) {
        if (UUNetworkResponse.Status.AUTH_INVALID.equals(status)) {
            return 2;
        }
        if (UUNetworkResponse.Status.LOGIN_REQUIRED.equals(status)) {
            return 3;
        }
        if (UUNetworkResponse.Status.VIP_REQUIRED.equals(status)) {
            return 4;
        }
        if (UUNetworkResponse.Status.PROMPT_PAY_TRY.equals(status)) {
            return 5;
        }
        return 0;
    }
}
