/*
 * Handles the reply to the download-page request sent from the upgrade dialog. It searches the
 * returned page for a file link and opens the in-app updater with it as a non-forced update, or
 * otherwise shows the fallback page in a web view. Success and error both finish the setup
 * activity afterwards.
 */
package com.netease.uurouter.activity;

import android.view.View;

import analytics.FeedbackLogger;

import com.android.volley.VolleyError;
import com.netease.uurouter.event.CheckVersionEvent;
import com.netease.uurouter.network.base.NetworkResponseListener;

import kotlin.text.MatchResult;
import kotlin.text.Regex;

public final class UpdateUrlCallback extends NetworkResponseListener<String> {
    final WelroTixSetupActivity activity;
    /**
     * The view supplies the Context for the web view, and the activity is finished after every
     * outcome.
     */
    final View clickedView;
    final String fallbackUrl;

    UpdateUrlCallback(WelroTixSetupActivity mainActivity, View view, String str) {
        this.activity = mainActivity;
        this.clickedView = view;
        this.fallbackUrl = str;
    }

    @Override
    public void onError(VolleyError volleyError) {
        FeedbackLogger.error("HARDWARE", "\u8bf7\u6c42adl\u6570\u636e\u51fa\u9519:" + volleyError );
        // On a network error the page URL itself is opened in a web view instead.
        WebViewActivity.start(this.clickedView.getContext(), "", this.fallbackUrl);
        this.activity.finish();
    }

    @Override
    public void onSuccess(String str) {
        // 从返回的页面中提取app的下载链接，提取失败则用网页打开
        MatchResult match = new Regex("https://files\\.example/[^\"]+").find(str, 0);
        String downloadUrl = match != null ? match.getValue() : null;
        if (downloadUrl != null) {
            FeedbackLogger.info("HARDWARE", "adl\u94fe\u63a5\u6b63\u5219\u63d0\u53d6app\u7684\u4e0b\u8f7d\u6210\u529f:" + downloadUrl);
            WelroTixSetupActivity mainActivity = this.activity;
            CheckVersionEvent checkVersionEvent = new CheckVersionEvent();
            checkVersionEvent.downloadUrl = downloadUrl;
            checkVersionEvent.forceUpdate = false;
            AppUpdateActivity.start(mainActivity, checkVersionEvent);
        } else {
            FeedbackLogger.warn("HARDWARE", "adl\u94fe\u63a5\u6b63\u5219\u63d0\u53d6app\u7684\u4e0b\u8f7durl\u5931\u8d25");
            WebViewActivity.start(this.clickedView.getContext(), "", this.fallbackUrl);
        }
        this.activity.finish();
    }
}
