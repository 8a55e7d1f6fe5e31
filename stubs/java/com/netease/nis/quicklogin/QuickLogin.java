// Stand-in for the one-tap login SDK: no carrier sign-in is reachable here, so it reports one-tap login unavailable and the app falls back to its other sign-in.
package com.netease.nis.quicklogin;

import android.content.Context;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

public final class QuickLogin {
    /**
     * The carrier type for a network no carrier sign-in serves.
     */
    public static final int OPERATOR_UNKNOWN = 5;

    private static final String UNAVAILABLE = "一键登录不可用";
    private static final String NOT_INITIALIZED = "一键登录未初始化";

    private static final QuickLogin INSTANCE = new QuickLogin();

    private String businessId;

    private QuickLogin() {
    }

    public static QuickLogin getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String businessId) {
        this.businessId = businessId;
    }

    public int getOperatorType(Context context) {
        return OPERATOR_UNKNOWN;
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        listener.onGetMobileNumberError(null, errorMessage());
    }

    public void onePass(QuickLoginTokenListener listener) {
        listener.onGetTokenError(null, errorMessage());
    }

    private String errorMessage() {
        return businessId == null ? NOT_INITIALIZED : UNAVAILABLE;
    }
}
