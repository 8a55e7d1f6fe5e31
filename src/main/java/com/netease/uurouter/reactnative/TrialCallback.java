/*
 * Handles the server reply to a trial-period claim for the given number of days and informs the
 * user through toasts on the activity. An "ok" status triggers a user-info refresh whose result
 * decides the toast. Any other status also refreshes user info, silently, and shows the server
 * message at once. A network error on the claim itself only logs and shows the network error
 * toast.
 */
package com.netease.uurouter.reactnative;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.UserInfoResponse;
import com.netease.uurouter.model.response.rn.RNNetworkResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.RNResponseListener;
import com.netease.uurouter.utils.UserManager;
import com.netease.uurouter.widget.UUToast;

import analytics.FeedbackLogger;

import app.network.RequestManager;
import app.network.request2.UserInfoFetchRequest;

class TrialCallback extends RNResponseListener<RNNetworkResponse> {
    final UUClientModule module;
    final Activity activity;
    /**
     * Used only to format the success toast after the refresh.
     */
    final int days;

    TrialCallback(UUClientModule module, Activity activity, int days) {
        this.module = module;
        this.activity = activity;
        this.days = days;
    }

    @Override
    public void onError(VolleyError error) {
        FeedbackLogger.error("BASE", "领取试用期失败：" + error.getMessage());
        error.printStackTrace();
        UUToast.display(activity, StringResources.network_error);
    }

    @Override
    public void onSuccess(RNNetworkResponse response) {
        if ("ok".equals(response.status)) {
            FeedbackLogger.info("BASE", "领取试用期成功");
            // The success toast waits for this refresh, so it shows only once the updated user
            // info has been saved. If the refresh fails, the user sees the failure message
            // instead.
            RequestManager.getInstance(UUApplication.getInstance()).add(new UserInfoFetchRequest(new AuthRetryListener<UserInfoResponse>() {
                @Override
                public void onSuccess(UserInfoResponse response) {
                    UserManager.getInstance().saveLoginUser(response.userInfo);
                    FeedbackLogger.info("BASE", "刷新用户信息成功");
                    UUToast.display(activity, activity.getString(StringResources.trial_success, days));
                }

                @Override
                public void onFailure(FailureResponse response) {
                    FeedbackLogger.error("BASE", "刷新用户信息失败：" + response.message);
                    // A "login required" status clears the saved user by storing null, in addition
                    // to showing the server message.
                    if ("login required".equals(response.status)) {
                        UserManager.getInstance().saveLoginUser(null);
                    }
                    UUToast.display(activity, response.message);
                }

                @Override
                public void onError(VolleyError error) {
                    FeedbackLogger.error("BASE", "刷新用户信息失败：" + error.getMessage());
                    error.printStackTrace();
                    UUToast.display(activity, StringResources.network_error);
                }
            }));
        } else {
            // Every non-"ok" status takes this branch, whatever the log text says. User info is
            // still refreshed so the saved profile is replaced with the server's copy, but the
            // refresh reports nothing to the user.
            FeedbackLogger.warn("BASE", "重复领取试用 " + response.message);
            RequestManager.getInstance(UUApplication.getInstance()).add(new UserInfoFetchRequest(new AuthRetryListener<UserInfoResponse>() {
                @Override
                public void onSuccess(UserInfoResponse response) {
                    UserManager.getInstance().saveLoginUser(response.userInfo);
                    FeedbackLogger.info("BASE", "刷新用户信息成功");
                }

                @Override
                public void onFailure(FailureResponse response) {
                    if ("login required".equals(response.status)) {
                        UserManager.getInstance().saveLoginUser(null);
                    }
                    FeedbackLogger.error("BASE", "刷新用户信息失败：" + response.message);
                }

                @Override
                public void onError(VolleyError error) {
                    FeedbackLogger.error("BASE", "刷新用户信息失败：" + error.getMessage());
                }
            }));
            // Shown right after queueing the refresh, so this toast carries the claim's message
            // however the refresh ends.
            UUToast.display(activity, response.message);
        }
    }
}
