/*
 * Exposes a singleton INSTANCE and one static check, checkForceError. Through Kotlin's Intrinsics,
 * it throws NullPointerException for a null response and otherwise returns without using the
 * response.
 */
package com.netease.uurouter.utils;

import com.netease.uurouter.model.response.UUNetworkResponse;

import kotlin.jvm.internal.Intrinsics;

public final class ForceErrorUtils {

    public static final ForceErrorUtils INSTANCE;

    static {
        INSTANCE = new ForceErrorUtils();
    }

    private ForceErrorUtils() {
    }

    public static final <T extends UUNetworkResponse> void checkForceError(T rsp) {
        Intrinsics.checkNotNullParameter(rsp, "rsp");
    }
}
