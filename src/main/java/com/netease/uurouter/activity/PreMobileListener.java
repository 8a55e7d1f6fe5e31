/*
 * Receives the result of the background phone number prefetch for QuickLoginActivity and reports
 * it back to that activity. A failure is logged and shown as a toast. A success posts
 * refreshAgreementText to the main thread, so the operator agreement and masked number appear on
 * the page.
 */
package com.netease.uurouter.activity;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.uurouter.utils.MainThreadUtils;

import analytics.FeedbackLogger;

class PreMobileListener extends QuickLoginPreMobileListener {

    final QuickLoginActivity activity;

    PreMobileListener(QuickLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetMobileNumberError(String yiDunToken, String errorMessage) {
        FeedbackLogger.warn("BASE", "pre get mobile number error: " + errorMessage);
        activity.showErrorToast(errorMessage);
    }

    @Override
    public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
        MainThreadUtils.post(activity::refreshAgreementText);
    }
}
