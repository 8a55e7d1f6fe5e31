/*
 * Keeps the signed-in user in one process-wide instance, loaded from preferences when it is first
 * created, then replaced through saveLoginUser or cleared through logout, both under the class
 * lock. Server refreshes from updateInfo feed saveLoginUser, which stores the user, switches minor
 * mode on entry or exit, and posts LoginStateEvent and VipCountDownEvent on the EventBus. The
 * login methods either return the cached user at once or open a quick or regular login screen, and
 * loginByWx hands off to a WeChat mini program carrying the session ID. Tab configuration
 * responses are persisted as JSON before reaching the caller's listener, and getMyTabConfig reads
 * them back.
 */
package com.netease.uurouter.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.activity.LoginActivity;
import com.netease.uurouter.activity.QuickLoginActivity;
import com.netease.uurouter.minor.MinorModeManager;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.MyTabConfigResponse;
import com.netease.uurouter.model.response.UserInfoResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.welrotix.WelroTixManager;
import com.netease.uurouter.vpn.BoostManager;
import com.netease.uurouter.widget.UUToast;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import analytics.AnalyticsReporter;
import analytics.FeedbackLogger;

import app.base.EventSubscribingFragment;
import app.network.JsonHelper;
import app.network.RequestManager;
import app.network.request2.MyTabConfigRequest;
import app.network.request2.UserInfoFetchRequest;

import org.greenrobot.eventbus.EventBus;

import com.netease.uurouter.utils.JsEscaper;

import com.netease.uurouter.event.LoginStateEvent;
import com.netease.uurouter.event.VipCountDownEvent;

import login.LoginCallback;

public class UserManager {

    /**
     * Created lazily by getInstance; the constructor reads the stored user, so the first call
     * touches preferences.
     */
    private static UserManager sInstance;

    /**
     * The second null check inside the lock stops two threads that both saw null outside it from
     * each creating an instance.
     */
    public static UserManager getInstance() {
        if (sInstance == null) {
            synchronized (UserManager.class) {
                if (sInstance == null) {
                    sInstance = new UserManager();
                }
            }
        }
        return sInstance;
    }

    private UserManager() {
        mCachedUserInfo = PrefUtils.getClientUserInfo();
    }
    /**
     * Current user, or null when signed out; read and written under the UserManager class lock by
     * getLoginUser, logout and saveLoginUser.
     */
    private UserInfo mCachedUserInfo;

    /**
     * Wraps the caller's listener so a successful response is always written to preferences before
     * the listener sees it; the listener may be null, and then only the save happens and errors
     * and failures are dropped.
     */
    private MyTabConfigRequest getTabConfigRequest(AuthRetryListener<MyTabConfigResponse> listener) {
        return new MyTabConfigRequest(new AuthRetryListener<MyTabConfigResponse>() {
            @Override
            public void onSuccess(MyTabConfigResponse response) {
                saveMyTabConfig(response);
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }

            @Override
            public void onFailure(FailureResponse response) {
                if (listener != null) {
                    listener.onFailure(response);
                }
            }
        });
    }

    private void saveMyTabConfig(MyTabConfigResponse response) {
        JsonHelper jsonHelper = new JsonHelper();
        PrefUtils.setStringKeyValue(PrefKeys.MY_TAB_CONFIG_RSP, jsonHelper.toJson(response));
    }

    public UserInfo getLoginUser() {
        synchronized (UserManager.class) {
            return mCachedUserInfo;
        }
    }

    /**
     * Returns null when nothing has been saved or the saved string is empty; otherwise parses the
     * JSON last written by saveMyTabConfig.
     */
    public MyTabConfigResponse getMyTabConfig() {
        String json = PrefUtils.getStringKeyValue(PrefKeys.MY_TAB_CONFIG_RSP);
        if (!TextUtils.isEmpty(json)) {
            JsonHelper jsonHelper = new JsonHelper();
            return jsonHelper.fromJson(json, MyTabConfigResponse.class);
        }
        return null;
    }

    /**
     * An already signed-in user short-circuits: the callback receives the cached user and no
     * screen opens. Otherwise the quick login screen is used when supported, and the choice is
     * reported as 1 for quick and 0 for the regular screen.
     */
    public void login(FragmentActivity context, LoginCallback callback) {
        UserInfo loginUser = getLoginUser();
        if (loginUser != null) {
            if (callback != null) {
                callback.onLoginSuccess(loginUser);
            }
            return;
        }
        if (QuickLoginManager.getInstance().isQuickLoginSupported()) {
            QuickLoginActivity.launch(context, callback);
            QuickLoginManager.getInstance().reportLoginPageSelectionResult(1);
        } else {
            LoginActivity.start(context, callback);
            QuickLoginManager.getInstance().reportLoginPageSelectionResult(0);
        }
    }

    /**
     * Told once whether the login started by login(FragmentActivity, LoginResultCallback) ended
     * with a signed-in user.
     */
    public interface LoginResultCallback {
        void onLoginResult(boolean isOK, SnackBar snackBar);
    }

    /**
     * Handed to LoginResultCallback with each result.
     */
    public static class SnackBar {
    }

    /**
     * Adapts the boolean callback onto the LoginCallback overload: success maps to true and cancel
     * to false, each with a new SnackBar, and a user who is already signed in gets true at once.
     */
    public void login(FragmentActivity context, LoginResultCallback callback) {
        login(context, new LoginCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                callback.onLoginResult(true, new SnackBar());
            }

            @Override
            public void onCancel() {
                callback.onLoginResult(false, new SnackBar());
            }
        });
    }

    /**
     * Returns false, after a toast and an analytics report, only when WeChat is not installed;
     * otherwise it returns true, and whether UUSchemeHandler handled the link goes only to
     * analytics.
     */
    public boolean loginByWx(Context context) {
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", UUUtils.isRelease());
        if (!wxapi.isWXAppInstalled()) {
            UUToast.display(StringResources.pay_wechat_not_installed);
            AnalyticsReporter.getInstance().reportWechatInvoke(false, false);
            return false;
        }

        // The scene parameter embeds the current session ID between fixed markers, and the whole
        // path is escaped before becoming the path query value of the app scheme link.
        String path = "pages/accreditLogin/accreditLoginMain/accreditLoginMain?scene=06:" + PrefUtils.getSessionID() + ":rt";
        String url = "uu-router-mobile://open_wx_mini_program?id=YOUR_MINI_PROGRAM_ID&path=" + JsEscaper.escape(path);
        boolean ok = UUSchemeHandler.handle(context, url);
        AnalyticsReporter.getInstance().reportWechatInvoke(ok, true);
        return true;
    }

    /**
     * Does nothing when no user is cached. Minor mode is read first because the cached user is
     * cleared further down; when it was on, the open time is reset and
     * MinorModeManager.exitAllAndNotify runs.
     */
    public void logout() {
        synchronized (UserManager.class) {
            if (mCachedUserInfo == null) {
                return;
            }
            boolean inMinorMode = mCachedUserInfo.inMinorMode;
            FeedbackLogger.info("BASE", "用户退出登录");
            PrefUtils.saveClientUserInfo(null);
            PrefUtils.setVipExpireDisplayed(false);
            PrefUtils.setVipExpiringDisplayed(false);
            WelroTixManager.unbindDevice();
            EventBus.getDefault().post(
                    new VipCountDownEvent(false));
            // Cleared after the stored copy, VIP flags and countdown are reset, but before the
            // state change is announced and boosting stops.
            mCachedUserInfo = null;
            RNEventUtils.sendLoginStateChangedEvent();
            BoostManager.getInstance().stopBoost();
            if (inMinorMode) {
                PrefUtils.resetMinorModeOpenTime();
                MinorModeManager.exitAllAndNotify();
            }
            FeedbackHelper.INSTANCE.resetToken();
            // Posted last, after all cleanup, so listeners see a fully signed-out state.
            EventBus.getDefault().post(new LoginStateEvent(true));
        }
    }

    /**
     * A null user means signed out and is routed to logout, which takes the same lock again on
     * this thread.
     */
    public void saveLoginUser(UserInfo userInfo) {
        synchronized (UserManager.class) {
            if (userInfo == null) {
                logout();
                return;
            }

            // An available VIP clears both renewal warning flags.
            if (userInfo.vipInfo != null && userInfo.vipInfo.isVipAvailable()) {
                PrefUtils.setRenewWarningDisplayed(false);
                PrefUtils.setRenewAfterBufferWarningDisplayed(false);
            }

            // The previous user decides minor mode transitions and whether the account changed.
            // Example: old null with new minor enables minor mode; old minor with new not minor
            // disables it; old not minor with new minor changes nothing here.
            UserInfo oldUserInfo = mCachedUserInfo;
            if (userInfo.inMinorMode) {
                PushUtils.disablePush(null);
            }
            PrefUtils.saveClientUserInfo(userInfo);
            // Cached before MinorModeManager runs, so getLoginUser on this thread already returns
            // the new user during those calls.
            mCachedUserInfo = userInfo;
            if (oldUserInfo == null && userInfo.inMinorMode) {
                MinorModeManager.enableMinorMode();
            } else if (oldUserInfo != null && oldUserInfo.inMinorMode && !userInfo.inMinorMode) {
                MinorModeManager.disableMinorMode();
            }
            EventBus.getDefault().post(
                    new VipCountDownEvent(true));

            // The change hook runs when nobody was signed in or the ID differs: old null runs it,
            // old "a" to new "b" runs it, "a" to "a" skips it, and an old user with a null ID also
            // skips it.
            if (oldUserInfo == null || (oldUserInfo.id != null && !oldUserInfo.id.equals(userInfo.id))) {
                FeedbackLogger.info("BASE", "用户已登录: " + userInfo.id);
                // exec user changed hook
                RNEventUtils.sendLoginStateChangedEvent();
                FeedbackHelper.INSTANCE.resetToken();
            }
            // Always posted, carrying what isStateUpdate reports against the previous user, which
            // may be null.
            EventBus.getDefault().post(new LoginStateEvent(userInfo.isStateUpdate(oldUserInfo)));
        }
    }

    /**
     * Success replaces the cached user through saveLoginUser; a failure whose status is exactly
     * "login required" or "auth required" signs the user out, while other failures and network
     * errors leave the cached user as it was.
     */
    public void updateInfo() {
        RequestManager.getInstance(ContextUtilsKt.getContext()).add(new UserInfoFetchRequest(new AuthRetryListener<UserInfoResponse>() {
            @Override
            public void onSuccess(UserInfoResponse response) {
                saveLoginUser(response.userInfo);
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }

            @Override
            public void onFailure(FailureResponse response) {
                if ("login required".equals(response.status) || "auth required".equals(response.status)) {
                    saveLoginUser(null);
                }
            }

        }));
    }

    /**
     * Queues the fetch on the given fragment; the response is saved whatever the listener does.
     */
    public void updateTabConfig(EventSubscribingFragment fragment, AuthRetryListener<MyTabConfigResponse> listener) {
        fragment.addRequest(getTabConfigRequest(listener));
    }

    //使用全局context
    public void updateTabConfig() {
        // With no listener, the only effect of a success is saving the response to preferences.
        RequestManager.getInstance(ContextUtilsKt.getContext()).add(getTabConfigRequest(null));
    }

}
