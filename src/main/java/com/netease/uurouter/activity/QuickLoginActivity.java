/*
 * Runs the one-click carrier login screen and its WeChat alternative. A login click, once the
 * agreement box is ticked, goes through three async steps: get the phone number, get a carrier
 * token, then send the yiDun token and access code to the server for user info. Each failed step
 * hides the loading dialog, re-enables the login button and, from the third counted attempt on,
 * sends the user to SMS code login. The caller's LoginCallback sits in a static field set by
 * launch. It is passed on to LoginActivity when leaving, and cleared after success or on destroy.
 */
package com.netease.uurouter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.android.volley.VolleyError;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.netease.uurouter.DrawableIds;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.dialog.AccountUsageDialog;
import com.netease.uurouter.dialog.LoadingDialog;
import com.netease.uurouter.dialog.UUSystemAlertDialog;
import com.netease.uurouter.model.Alert;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.UserInfoResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.utils.AppManager;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.utils.MainThreadUtils;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.QuickLoginManager;
import com.netease.uurouter.utils.StatusBarUtils;
import com.netease.uurouter.utils.StringUtils;
import com.netease.uurouter.utils.UriUtilsKt;
import com.netease.uurouter.utils.UserManager;
import com.netease.uurouter.widget.UUToast;
import com.ps.framework.view.ThrottledClickListener;

import app.base.BaseActivity;
import app.binding.QuickLoginBinding;
import app.network.request2.UserInfoByTokenRequest;
import app.network.request2.UserInfoRequest;
import analytics.AnalyticsReporter;
import analytics.FeedbackLogger;

import app.codec.StringUtils2;

import login.LoginCallback;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class QuickLoginActivity extends BaseActivity {

    /**
     * Static so launch can hand the callback over without the Intent. It is told of success once
     * in onSuccess, told onCancel on back press, passed to LoginActivity on fallback or
     * other-account, and nulled in onDestroy.
     */
    static LoginCallback pendingLoginCallback;
    QuickLoginBinding binding;
    /**
     * Created lazily by showLoadingDialog and reused across attempts; the WeChat path builds its
     * own dialog instead.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Counts only login clicks made with the agreement ticked and is never reset in this instance,
     * so it drives both the SMS fallback and the fallback toast text.
     */
    private int loginAttempts = 0;
    /**
     * Kept as a single instance so onResume can reattach exactly the listener that onPause
     * detached.
     */
    private final QuickLoginPreMobileListener preMobileListener = new PreMobileListener(this);

    /**
     * 微信登录已拉起时置位, 在onResume中完成登录请求
     **/
    boolean needWxLogin = false;

    /**
     * Does nothing below 3. Example: the third ticked click fails at any step, so loginAttempts is
     * 3; the failure message is reported, LoginActivity opens with the pending callback and this
     * screen finishes. With 1 or 2 attempts the user simply stays and can retry.
     */
    private void fallbackToSmsLogin(String message) {
        // 如果登录尝试三次失败，就跳转到验证码登录
        if (loginAttempts >= 3) {
            QuickLoginManager.getInstance().oneClickLoginFallbackSmscode(message);
            LoginActivity.startWithQuickLogin(getActivity(), pendingLoginCallback, true);
            FeedbackLogger.info("BASE", "fallback to sms login after " + loginAttempts + " try counts");
            finish();
        }
    }

    /**
     * Without the agreement ticked nothing is counted. The dialog's agree button ticks the box and
     * calls this method again, which then takes the counted branch.
     */
    private void onLoginClick() {
        if (binding.agree.isChecked()) {
            loginAttempts++;
            AnalyticsReporter.getInstance().reportOneClickLoginLoginClick();
            requestMobileNumber();
        } else {
            showAgreementDialog(() -> {
                onLoginClick();
                return null;
            });
        }
    }

    /**
     * Posted to the main thread so it can be called from any thread, including the SDK listener
     * callbacks.
     */
    final void showErrorToast(String message) {
        MainThreadUtils.post(() -> {
            int msg = StringResources.quick_login_failed;
            // A message mentioning network type (网络类型) gets the network-retry text instead of the
            // generic failure text. From the third attempt on, the fallback-to-SMS text replaces
            // both.
            if (message != null && message.contains("网络类型")) {
                msg = StringResources.network_error_retry;
            }
            UUToast.display(loginAttempts >= 3 ? StringResources.quick_login_fallback_to_sms : msg);
        });
    }

    /**
     * Guarded so it is harmless when no dialog was ever created or it has already closed.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Third step: the server exchanges both tokens for the user. Every callback restores the login
     * button, but only onSuccess ends with a logged-in user.
     */
    private void requestOneClickLogin(String yiDunToken, String accessCode) {
        UserInfoByTokenRequest request = new UserInfoByTokenRequest(yiDunToken, accessCode, new AuthRetryListener<UserInfoResponse>() {
            @Override
            public void onError(VolleyError error) {
                // Network-level failure: always recorded as a failed result, shown as the network
                // retry toast, then counted toward the SMS fallback with the error text.
                QuickLoginManager.getInstance().oneClickLoginResult(false, loginAttempts);
                FeedbackLogger.error("BASE", "一键登录失败: " + error);
                MainThreadUtils.post(() -> UUToast.display(StringResources.network_error_retry));
                dismissLoadingDialog();
                binding.login.setText(StringResources.quick_login);
                binding.login.setEnabled(true);
                fallbackToSmsLogin(error.toString());
            }

            @Override
            public void onFailure(FailureResponse failure) {
                FeedbackLogger.error("BASE", "一键登录失败: " + failure);
                // A server failure whose original response is a UserInfoResponse with an alert
                // finishes this screen and shows the alert on another activity. Only a
                // UserInfoResponse without an alert records a failed result. All other failures
                // just toast the server message.
                if (failure.getOriginResponse() != null && failure.getOriginResponse() instanceof UserInfoResponse) {
                    UserInfoResponse userInfoResponse = (UserInfoResponse) failure.getOriginResponse();
                    if (userInfoResponse != null && userInfoResponse.alert != null) {
                        finish();
                        showAccountUsageDialog(userInfoResponse.alert);
                    } else {
                        QuickLoginManager.getInstance().oneClickLoginResult(false, loginAttempts);
                        UUToast.display(failure.message);
                    }
                } else {
                    UUToast.display(failure.message);
                }
                dismissLoadingDialog();
                binding.login.setText(StringResources.quick_login);
                binding.login.setEnabled(true);
                fallbackToSmsLogin(failure.message);
            }

            @Override
            public void onSuccess(UserInfoResponse result) {
                DebugUtils.i("QuickLoginActivity onSuccess() called with: response = [" + result + "]");
                dismissLoadingDialog();
                binding.login.setText(StringResources.quick_login);
                binding.login.setEnabled(true);
                // The user is saved and the phone number cached before the callback runs and the
                // screen finishes.
                UserManager.getInstance().saveLoginUser(result.userInfo);
                PrefUtils.checkAgreementWhenQuickLogin();
                // 登录成功后缓存手机号
                if (result.userInfo != null && StringUtils2.isNotEmpty(result.userInfo.mobile)) {
                    PrefUtils.saveLastLoginPhoneNumber(result.userInfo.mobile, null);
                }
                // Nulled right after the call, so the callback fires once and onBackPressed or
                // onDestroy will not reach it again.
                if (pendingLoginCallback != null) {
                    pendingLoginCallback.onLoginSuccess(result.userInfo);
                    pendingLoginCallback = null;
                }
                QuickLoginManager.getInstance().oneClickLoginResult(true, loginAttempts);
                if (pendingLoginCallback != null) {
                    pendingLoginCallback.onLoginSuccess(result.userInfo);
                }
                finish();
            }
        });
        addRequest(request);
    }

    /**
     * First step: showing the loading dialog and disabling the button stops repeated clicks from
     * starting parallel attempts until a callback re-enables it. It uses the real-time prefetch
     * with its own listener, separate from preMobileListener, which serves the page's initial
     * prefetch.
     */
    private void requestMobileNumber() {
        showLoadingDialog();
        binding.login.setText(StringResources.logging_in);
        binding.login.setEnabled(false);

        QuickLoginManager.getInstance().realTimePrefetchMobileNumber(new QuickLoginPreMobileListener() {
            @Override
            public void onGetMobileNumberError(String yiDunToken, String errorMessage) {
                QuickLoginManager.getInstance().oneClickLoginGetPhoneResult(false, errorMessage);
                showErrorToast(errorMessage);
                dismissLoadingDialog();
                binding.login.setText(StringResources.quick_login);
                binding.login.setEnabled(true);
                FeedbackLogger.info("BASE", "一键登录第一步失败: " + errorMessage);
                fallbackToSmsLogin(errorMessage);
            }

            @Override
            public void onGetMobileNumberSuccess(String yiDunToken, String mobileNumber) {
                // Success moves straight on to the carrier token step; the log line is written
                // after it is started.
                QuickLoginManager.getInstance().oneClickLoginGetPhoneResult(true, null);
                requestCarrierToken();
                FeedbackLogger.info("BASE", "一键登录第一步成功");
            }
        });
    }

    /**
     * Second step: asks the carrier for an access code. Both callbacks call resetAfterOnePass
     * first. On success, yiDunToken and accessCode go to requestOneClickLogin.
     */
    private void requestCarrierToken() {
        QuickLoginManager.getInstance().onePass(new QuickLoginTokenListener() {
            @Override
            public void onGetTokenError(String yiDunToken, String errorMessage) {
                QuickLoginManager.getInstance().resetAfterOnePass();
                QuickLoginManager.getInstance().oneClickLoginCarrierAuthorizeResult(false, errorMessage);
                DebugUtils.w("QuickLoginActivity onGetTokenError() called with: errorMsg = [" + errorMessage + "]");
                showErrorToast(errorMessage);
                dismissLoadingDialog();
                binding.login.setText(StringResources.quick_login);
                binding.login.setEnabled(true);
                FeedbackLogger.error("BASE", "一键登录第二步失败: " + errorMessage);
                fallbackToSmsLogin(errorMessage);
            }

            @Override
            public void onGetTokenSuccess(String yiDunToken, String accessCode) {
                QuickLoginManager.getInstance().resetAfterOnePass();
                QuickLoginManager.getInstance().oneClickLoginCarrierAuthorizeResult(true, null);
                DebugUtils.i("QuickLoginActivity onGetTokenSuccess() called");
                requestOneClickLogin(yiDunToken, accessCode);
                FeedbackLogger.info("BASE", "一键登录第二步成功");
            }
        });
    }

    /**
     * WeChat path, started from onResume once authorization returns. This uses its own local
     * dialog, which QuickWxLoginCallback dismisses; the loadingDialog field is not touched.
     */
    private void startWxLogin() {
        LoadingDialog loadingDialog = new LoadingDialog(getActivity(), 1000);
        loadingDialog.show();
        addRequest(new UserInfoRequest(
            new QuickWxLoginCallback(this, loadingDialog)
        ));
    }

    private void initExtraViews() {
    }

    /**
     * ctx is the top activity at call time, normally this screen, which the caller has just
     * finished. If it is still on top when the posted task runs, the dialog goes to the activity
     * beneath it from getSecondActivity. If no activity is found, nothing is shown.
     */
    final void showAccountUsageDialog(Alert alert) {
        Activity ctx = UUApplication.getInstance().getTopActivity();
        MainThreadUtils.post(() -> {
            Activity topActivity = UUApplication.getInstance().getTopActivity();
            if (topActivity == ctx) {
                // got quick login activity
                topActivity = AppManager.getInstance().getSecondActivity();
            }
            if (topActivity != null) {
                new AccountUsageDialog(topActivity, alert, null, null).show();
            }
        });
    }

    /**
     * Formats the operator's agreement URL and name into the linkable message. Cancel only closes
     * the dialog; Agree ticks the box and then runs onAgree.
     */
    final void showAgreementDialog(Function0<Unit> onAgree) {
        String agreementText = String.format(Locale.getDefault(), getString(StringResources.quick_login_agreement_text), QuickLoginManager.getInstance().getOperatorAgreementUrl(), QuickLoginManager.getInstance().getOperatorName());
        new UUSystemAlertDialog.Builder(this)
            .setMessageLinkable(agreementText, true)
            .setGravity(Gravity.LEFT)
            .setNeutralButtonResId(StringResources.cancel, null)
            .setPositiveButtonResId(StringResources.agree, new ThrottledClickListener() {
                @Override
                protected void onViewClick(View v) {
                    binding.agree.setChecked(true);
                    onAgree.invoke();
                }
            })
            .create()
            .show();
    }

    /**
     * Created once, then shown only if not already visible, so repeated steps never stack dialogs.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), true);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * The callback is stored statically, not in the Intent, so a second launch replaces the
     * callback of any screen still open.
     */
    public static void launch(Context context, LoginCallback callback) {
        Intent intent = new Intent(context, QuickLoginActivity.class);
        context.startActivity(intent);
        pendingLoginCallback = callback;
    }

    /**
     * Builds the same agreement text as the dialog into termsOfService and shows the masked phone
     * number. It runs in onCreate and again after a successful prefetch, so the text reflects the
     * prefetched operator and number.
     */
    final void refreshAgreementText() {
        String agreementText = String.format(Locale.getDefault(), getString(StringResources.quick_login_agreement_text), QuickLoginManager.getInstance().getOperatorAgreementUrl(), QuickLoginManager.getInstance().getOperatorName());
        UriUtilsKt.setLinkText(binding.termsOfService, agreementText);
        String mobileText = StringUtils.getPrivacyPhone(QuickLoginManager.getInstance().getMobileNumber());
        binding.mobileNumber.setText(mobileText);
    }

    @Override
    public void onBackPressed() {
        // Super runs first and closes the screen, then the caller is told of the cancel; the close
        // button also routes here.
        super.onBackPressed();
        if (pendingLoginCallback != null) {
            pendingLoginCallback.onCancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = QuickLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setTransparent(getActivity());
        if (savedInstanceState != null) {
            needWxLogin = savedInstanceState.getBoolean("need_wx_login", false);
        }
        binding.getRoot().setBackground(AppCompatResources.getDrawable(this, DrawableIds.img_login_bg));
        binding.close.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                onBackPressed();
            }
        });
        binding.login.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                onLoginClick();
            }
        });
        binding.otherAccount.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                AnalyticsReporter.getInstance().reportOneClickLoginOtherAccountClick();
                // Leaves for the other login screen with the same pending callback, without
                // counting an attempt.
                LoginActivity.startWithQuickLogin(getActivity(), pendingLoginCallback, true);
                finish();
            }
        });
        // Needed so the links inside the agreement text respond to taps.
        binding.termsOfService.setMovementMethod(LinkMovementMethod.getInstance());
        // 若开启微信登录
        if (PrefUtils.enableWxLogin()) {
            binding.ivWxLogin.setVisibility(View.VISIBLE);
            binding.ivWxLogin.setOnClickListener(new QuickWxLoginClickListener(this));
        } else {
            binding.ivWxLogin.setVisibility(View.GONE);
        }
        initExtraViews();
        refreshAgreementText();
        // Starts the background prefetch whose result reaches the page through PreMobileListener.
        QuickLoginManager.getInstance().prefetchMobileNumber(preMobileListener);
        QuickLoginManager.getInstance().oneClickLoginPageShow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static callback so it does not outlive this screen.
        pendingLoginCallback = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 停止接收预取号回调
        QuickLoginManager.getInstance().setOuterPreMobileListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 恢复接收预取号回调
        QuickLoginManager.getInstance().setOuterPreMobileListener(preMobileListener);
        // 微信授权返回后发起登录请求
        if (needWxLogin) {
            needWxLogin = false;
            startWxLogin();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Written before super so the flag is in the bundle that onCreate reads back.
        savedInstanceState.putBoolean("need_wx_login", needWxLogin);
        super.onSaveInstanceState(savedInstanceState);
    }
}
