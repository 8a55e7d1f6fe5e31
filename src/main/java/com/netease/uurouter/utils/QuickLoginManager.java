/*
 * Singleton that pre-fetches the device's mobile number through the QuickLogin SDK, so a one-click
 * login screen can show it without waiting. Triggers come from SIM-loaded broadcasts, a cellular
 * network callback and callers of preFetch or prefetchMobileNumber. Each trigger runs preFetch,
 * then isPrefetchSupported, then handlePrefetch, which gets a server check response once and then
 * calls performPrefetch, which allows one SDK prefetch at a time. The inner PreFetchListener
 * caches the result, updates the shared flags mIsPreFetching and mNeedPrefetch, and forwards the
 * outcome to a single outer listener; the other public methods read operator details or send
 * analytics tagged with the operator.
 */
package com.netease.uurouter.utils;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.Log;

import com.android.volley.VolleyError;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import analytics.AnalyticsReporter;
import analytics.FeedbackLogger;
import androidx.core.content.ContextCompat;
import app.network.RequestManager;
import app.network.request2.QuickLoginCheckRequest;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.QuickLoginCheckResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.utils.NetworkUtils2;
import app.codec.StringUtils2;

public class QuickLoginManager {
    private static final String TAG = "QuickLoginManager";

    /**
     * Null when the SDK's getInstance throws; every method that uses it checks for null first.
     */
    private QuickLogin mQuickLogin;
    /**
     * Holds the latest prefetch attempt and its result; null means no prefetch has started since
     * construction or since the last SIM removal.
     */
    private PreFetchListener mPreFetchListener;
    /**
     * Only one outer listener is kept; a later setter or prefetchMobileNumber call replaces the
     * earlier one.
     */
    private QuickLoginPreMobileListener mOuterPreMobileListener;
    /**
     * True between starting an SDK prefetch and PreFetchListener receiving its result;
     * performPrefetch refuses to start another while it is set.
     */
    private volatile boolean mIsPreFetching = false;
    /**
     * Cleared by a successful prefetch so repeat triggers do nothing; set again by an error, by
     * SIM removal or by resetAfterOnePass.
     */
    private boolean mNeedPrefetch = true;
    /**
     * Fetched from the server once and then reused; isQuickLoginSupported reports false while it
     * is null.
     */
    private QuickLoginCheckResponse mQuickLoginCheckResponse;
    private final Context mContext = ContextUtilsKt.getContext();

    /**
     * Operator codes compared with QuickLogin.getOperatorType; only these first three allow
     * prefetching.
     */
    private static final int OPERATOR_TYPE_CHINA_TELECOM = 1;
    private static final int OPERATOR_TYPE_CHINA_MOBILE = 2;
    private static final int OPERATOR_TYPE_CHINA_UNICOM = 3;
    private static final int OPERATOR_TYPE_UNKNOWN = 5;

    private static class InstanceHolder {
        private static final QuickLoginManager INSTANCE = new QuickLoginManager();
    }

    public static QuickLoginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private QuickLoginManager() {
        try {
            mQuickLogin = QuickLogin.getInstance();
            // Any Throwable is caught so the singleton still builds; if only init throws,
            // mQuickLogin is set but was not initialised.
            mQuickLogin.init(mContext, "YOUR_QUICK_LOGIN_BUSINESS_ID");
        } catch (Throwable t) {
            FeedbackLogger.error("BASE", "onePass initialize failed " + t.getMessage());
        }

        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // "ss" 为系统 SIM 状态广播中携带状态的字段
                    String stateStr = intent.getStringExtra("ss");
                    DebugUtils.i("QuickLoginManager onReceive: Sim state changed " + stateStr);
                    // A SIM becoming ready starts a fresh prefetch attempt.
                    if ("LOADED".equalsIgnoreCase(stateStr)) {
                        preFetch();
                    }
                    // SIM removal drops the cached result and resets both flags so the next
                    // trigger starts over; mOuterPreMobileListener is kept.
                    if ("ABSENT".equalsIgnoreCase(stateStr)) {
                        mPreFetchListener = null;
                        mIsPreFetching = false;
                        mNeedPrefetch = true;
                    }
                }
            }
        }, new IntentFilter("android.intent.action.SIM_STATE_CHANGED"));

        monitorCellularState();
    }

    private void handlePrefetch() {
        // The server check runs only until it first succeeds; later calls go straight to the SDK.
        if (mQuickLoginCheckResponse != null) {
            performPrefetch();
        } else {
            RequestManager.getInstance(mContext)
                    .add(new QuickLoginCheckRequest(null, new AuthRetryListener<QuickLoginCheckResponse>() {
                        @Override
                        public void onError(VolleyError error) {
                            // Failure leaves the response null, so the next trigger repeats the
                            // server check.
                            mQuickLoginCheckResponse = null;
                            notifyPrefetchFailed(null, error.getMessage());
                            FeedbackLogger.info("BASE", "一键登录配置检查失败: " + error.getMessage());
                        }

                        @Override
                        public void onFailure(FailureResponse failureResponse) {
                            mQuickLoginCheckResponse = null;
                            notifyPrefetchFailed(null, failureResponse.message);
                            FeedbackLogger.info("BASE", "一键登录配置检查失败: " + failureResponse.message);
                        }

                        @Override
                        public void onSuccess(QuickLoginCheckResponse quickLoginCheckResponse) {
                            DebugUtils.i("QuickLoginManager quick login check onSuccess() called with: response = [" + quickLoginCheckResponse + "]");
                            FeedbackLogger.info("BASE", "一键登录配置检查成功");
                            mQuickLoginCheckResponse = quickLoginCheckResponse;
                            performPrefetch();
                        }
                    }));
        }
    }

    private boolean isPrefetchSupported() {
        if (mQuickLogin == null) {
            return false;
        }
        boolean supported = false;
        int operator = mQuickLogin.getOperatorType(mContext);
        boolean isCellular = NetworkUtils2.isMobileNetwork(mContext);
        // Example: operator 2 with isMobileNetwork true is supported; operator 5, or operator 2
        // with isMobileNetwork false, is not and gets logged.
        if (operator == OPERATOR_TYPE_CHINA_TELECOM || operator == OPERATOR_TYPE_CHINA_MOBILE || operator == OPERATOR_TYPE_CHINA_UNICOM) {
            if (isCellular) {
                supported = true;
            }
        }
        if (!supported) {
            FeedbackLogger.warn("BASE", "onePass operator = " + operator + ", isMobile = " + isCellular);
        }
        return supported;
    }

    private void monitorCellularState() {
        // Requesting a network needs CHANGE_NETWORK_STATE; without it no cellular callback is
        // registered, and prefetching then depends on the SIM broadcast and on callers.
        if (mContext != null && ContextCompat.checkSelfPermission(mContext, Manifest.permission.CHANGE_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                // Removing VALIDATED lets a cellular network match before it has proven internet
                // access.
                builder.removeCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                try {
                    // requestNetwork asks the system to bring up a matching cellular network, and
                    // onAvailable then retries prefetching.
                    manager.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            super.onAvailable(network);
                            DebugUtils.i("QuickLoginManager onAvailable() called with: network = [" + network + "]");
                            preFetch();
                        }

                        @Override
                        public void onLost(Network network) {
                            super.onLost(network);
                            DebugUtils.i("QuickLoginManager onLost() called with: network = [" + network + "]");
                            FeedbackLogger.warn("BASE", "移动网络onLost");
                        }

                        @Override
                        public void onUnavailable() {
                            // Also retries; preFetch re-checks support and reports failure to the
                            // outer listener if it no longer holds.
                            super.onUnavailable();
                            DebugUtils.i("QuickLoginManager onUnavailable() called");
                            preFetch();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    FeedbackLogger.warn("BASE", "requestNetwork exception:" + e.getMessage());
                }

            }
        }
    }

    private void notifyPrefetchFailed(String ydToken, String errorMsg) {
        // A null message, as sent for an already logged-in user, skips the log but still reaches
        // the outer listener.
        if (errorMsg != null) {
            FeedbackLogger.warn("BASE", "onePass prefetch failed " + errorMsg);
        }
        if (mOuterPreMobileListener != null) {
            mOuterPreMobileListener.onGetMobileNumberError(ydToken, errorMsg);
        }
    }

    private int operatorForReport() {
        if (mQuickLogin == null) {
            return 5; // unknown
        }
        int operator = mQuickLogin.getOperatorType(mContext);
        // Reports use 0 for an unknown operator, so the SDK's code 5 is rewritten; without an SDK
        // instance, 5 is returned unchanged.
        if (operator == OPERATOR_TYPE_UNKNOWN) {
            operator = 0; // unknown for report
        }
        return operator;
    }

    private void performPrefetch() {
        // Blocks overlapping SDK calls, and repeat fetches after a success until mNeedPrefetch is
        // set again.
        if (mIsPreFetching || !mNeedPrefetch) {
            return;
        }
        if (mQuickLogin != null) {
            // A new listener replaces the cached result, so getMobileNumber returns null until the
            // SDK answers.
            mPreFetchListener = new PreFetchListener();
            mIsPreFetching = true;
            mQuickLogin.prefetchMobileNumber(mPreFetchListener);
        } else {
            notifyPrefetchFailed(null, "Can not obtain quick login instance from sdk");
        }
    }

    public String getMobileNumber() {
        // Gives an empty string before any prefetch, and null while one is pending or after a
        // failure.
        if (mPreFetchListener != null) {
            return mPreFetchListener.mMobileNumber;
        }
        return "";
    }

    public String getOperatorAgreementUrl() {
        if (mQuickLogin == null) {
            return "Unknown";
        }
        int operator = mQuickLogin.getOperatorType(mContext);
        switch (operator) {
            case OPERATOR_TYPE_CHINA_MOBILE:
                return mContext.getString(StringResources.url_china_mobile_agreement);
            case OPERATOR_TYPE_CHINA_TELECOM:
                return mContext.getString(StringResources.url_china_telecom_agreement);
            case OPERATOR_TYPE_CHINA_UNICOM:
                return mContext.getString(StringResources.url_china_unicom_agreement);
            default:
                return "Unknown";
        }
    }

    public String getOperatorName() {
        if (mQuickLogin == null) {
            return "Unknown";
        }
        int operator = mQuickLogin.getOperatorType(mContext);
        switch (operator) {
            case OPERATOR_TYPE_CHINA_MOBILE:
                return mContext.getString(StringResources.quick_login_china_mobile);
            case OPERATOR_TYPE_CHINA_TELECOM:
                return mContext.getString(StringResources.quick_login_china_telecom);
            case OPERATOR_TYPE_CHINA_UNICOM:
                return mContext.getString(StringResources.quick_login_china_unicom);
            default:
                return "Unknown";
        }

    }

    public boolean isFetching() {
        return mIsPreFetching;
    }

    boolean isQuickLoginSupported() {
        // A prefetch counts as done only when a non-empty number was cached.
        boolean isPrefetched = (mPreFetchListener != null && StringUtils2.isNotEmpty(mPreFetchListener.mMobileNumber));
        // Has a side effect: when prefetch is possible but not done, a fetch starts and this call
        // still returns false.
        if (isPrefetchSupported() && !isPrefetched) {
            handlePrefetch();
        }
        // True needs all three: operator and cellular support, a cached number and the server
        // check response.
        return isPrefetchSupported() && isPrefetched && mQuickLoginCheckResponse != null;
    }

    public void oneClickLoginCarrierAuthorizeResult(boolean success, String info) {
        AnalyticsReporter.getInstance().reportOneClickLoginCarrierResult(operatorForReport(), success, info);
    }

    public void oneClickLoginFallbackSmscode(String smsCode) {
        AnalyticsReporter.getInstance().reportOneClickLoginFallback(operatorForReport(), smsCode);
    }

    public void oneClickLoginGetPhoneResult(boolean success, String errorCode) {
        AnalyticsReporter.getInstance().reportOneClickLoginPhoneResult(operatorForReport(), success, errorCode);
    }

    public void oneClickLoginPageShow() {
        AnalyticsReporter.getInstance().reportOneClickLoginShow(operatorForReport());
    }

    public void oneClickLoginResult(boolean success, int errorCode) {
        AnalyticsReporter.getInstance().reportOneClickLoginResult(operatorForReport(), success, errorCode);
    }

    public void onePass(QuickLoginTokenListener listener) {
        if (mQuickLogin != null) {
            mQuickLogin.onePass(listener);
        }
    }

    public void preFetch() {
        // A logged-in user needs no number; the outer listener is told of failure with a null
        // token and a null message.
        if (UserManager.getInstance().getLoginUser() != null) {
            Log.w(TAG, "preFetch: do nothing for already login user");
            notifyPrefetchFailed(null, null);
            return;
        }
        if (isPrefetchSupported()) {
            handlePrefetch();
        } else {
            notifyPrefetchFailed(null, "prefetch not supported");
        }
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        // With no finished result, the listener is stored and a prefetch is triggered; if one is
        // already running, performPrefetch skips the new start and the stored listener gets the
        // running fetch's result.
        if (mIsPreFetching || mPreFetchListener == null) {
            mOuterPreMobileListener = listener;
            preFetch();
        } else if (listener != null) {
            if (mPreFetchListener.mFetchSuccess) {
                listener.onGetMobileNumberSuccess(mPreFetchListener.mYdToken, mPreFetchListener.mMobileNumber);
            } else {
                listener.onGetMobileNumberError(mPreFetchListener.mYdToken, mPreFetchListener.mErrorMsg);
            }
        }
    }

    /**
     * Bypasses the cache, the flags and the outer listener: the SDK answers the given listener
     * directly.
     */
    public void realTimePrefetchMobileNumber(QuickLoginPreMobileListener listener) {
        if (mQuickLogin != null) {
            mQuickLogin.prefetchMobileNumber(listener);
        }
    }

    public void reportLoginPageSelectionResult(int result) {
        AnalyticsReporter.getInstance().reportOneClickLoginSelection(result);
    }

    public void resetAfterOnePass() {
        // Re-arms prefetching; the cached number stays readable until the next fetch replaces the
        // listener.
        mNeedPrefetch = true;
    }

    public void setOuterPreMobileListener(QuickLoginPreMobileListener mOuterPreMobileListener) {
        this.mOuterPreMobileListener = mOuterPreMobileListener;
    }

    /*
     * 一键登录预取号监听
     */
    private class PreFetchListener extends QuickLoginPreMobileListener {
        private String mMobileNumber;
        private String mYdToken = null;
        private String mErrorMsg;
        private boolean mFetchSuccess = false;

        @Override
        public void onGetMobileNumberError(String ydToken, String msg) {
            // Errors re-arm mNeedPrefetch, so any later trigger retries.
            mNeedPrefetch = true;
            mIsPreFetching = false;
            mFetchSuccess = false;
            mYdToken = ydToken;
            mErrorMsg = msg;
            // The outer listener hears of the error through notifyPrefetchFailed, which also logs
            // it.
            notifyPrefetchFailed(ydToken, msg);
            DebugUtils.i("QuickLoginManager onGetMobileNumberError() called with: ydToken = [" + ydToken + "], errorMsg = [" + msg + "]");
            FeedbackLogger.info("BASE", "一键登录prefetch失败： " + msg);
            oneClickLoginGetPhoneResult(false, msg);
        }

        @Override
        public void onGetMobileNumberSuccess(String ydToken, String mobileNumber) {
            mNeedPrefetch = false;
            mIsPreFetching = false;
            mFetchSuccess = true;
            mMobileNumber = mobileNumber;
            mYdToken = ydToken;
            // Success calls the outer listener directly, since notifyPrefetchFailed handles only
            // errors.
            if (mOuterPreMobileListener != null) {
                mOuterPreMobileListener.onGetMobileNumberSuccess(ydToken, mobileNumber);
            }
            DebugUtils.i("QuickLoginManager onGetMobileNumberSuccess() called with: ydToken = [" + ydToken + "], mobileNumber = [" + mobileNumber + "]");
            FeedbackLogger.info("BASE", "一键登录prefetch成功");
            oneClickLoginGetPhoneResult(true, null);
        }
    }
}
