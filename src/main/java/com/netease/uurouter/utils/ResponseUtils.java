/*
 * Classifies API responses. isValid needs a non-null response with OK status that also passes its
 * own isValid check, while upgradeNeeded looks only at the status.
 */
package com.netease.uurouter.utils;

import com.netease.uurouter.model.response.UUNetworkResponse;

public class ResponseUtils {
    public static <T extends UUNetworkResponse> boolean isValid(T response) {
        return response != null && UUNetworkResponse.Status.OK.equals(response.status) && response.isValid();
    }

    public static boolean upgradeNeeded(UUNetworkResponse response) {
        return response != null && UUNetworkResponse.Status.UPGRADE_NEEDED.equals(response.status);
    }
}
