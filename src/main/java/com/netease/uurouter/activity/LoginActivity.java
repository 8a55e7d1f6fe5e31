/*
 * Signs the user in with a phone number and SMS code, with an optional WeChat path. The user picks
 * a country prefix and a number, requests a code through SendCodeRequest, then submits it through
 * RegisterRequest; both actions need the agreement checkbox, and when it is unchecked
 * showAgreementDialog checks it and then runs the action. The next allowed send time is stored in
 * PrefUtils, so startCodeCountdown can rebuild the resend countdown on every onStart, while
 * setSendingCode and updateLoginButton recompute the button states from the field contents. The
 * static loginCallback is set by start before launch and receives either the cancel or the
 * logged-in user. needWxLogin carries a pending WeChat login across the trip to WeChat and back to
 * onResume.
 */
package com.netease.uurouter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.VolleyError;
import com.netease.uurouter.DrawableIds;
import com.netease.uurouter.LayoutRes;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.dialog.AccountUsageDialog;
import com.netease.uurouter.dialog.LoadingDialog;
import com.netease.uurouter.dialog.UUSystemAlertDialog;
import com.netease.uurouter.model.Alert;
import com.netease.uurouter.model.response.CodeResponse;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.UserInfoResponse;
import com.netease.uurouter.model.response.VerifyUpCodeSendResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.utils.AppManager;
import com.netease.uurouter.utils.FeedbackHelper;
import com.netease.uurouter.utils.MainThreadUtils;
import com.netease.uurouter.utils.MobileUtils;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.StatusBarUtils;
import com.netease.uurouter.utils.UUUtils;
import com.netease.uurouter.utils.UriUtilsKt;
import com.netease.uurouter.utils.UserManager;
import com.netease.uurouter.widget.UUToast;
import com.ps.framework.view.ThrottledClickListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.binding.LoginBinding;

import com.netease.uurouter.utils.DensityUtils;
import util.NetworkErrorChecker;
import app.codec.StringUtils2;

import com.netease.uurouter.event.LoginStateEvent;

import login.LoginCallback;

import app.network.request2.SendCodeRequest;
import app.network.request2.UserInfoRequest;
import app.network.request2.RegisterRequest;

import analytics.FeedbackLogger;

import app.base.BaseActivity;

/**
 * Registered in onCreate as the root view's global layout listener, so onGlobalLayout can react to
 * the soft keyboard opening and closing.
 */
public class LoginActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    LoginBinding binding;

    /**
     * Non-null only while a resend countdown runs; setSendingCode reads it to keep the send button
     * disabled until the countdown ends.
     */
    private CountDownTimer codeTimer = null;
    /**
     * True while a send-code request is in flight.
     */
    private boolean sendingCode = false;
    /**
     * Starts at 1 and is passed with each SendCodeRequest; it rises after a success or a server
     * failure, but not after a transport error.
     */
    private int sendAttempts = 1;
    /**
     * Set when a WeChat authorization was started. It is saved with the instance state, so
     * onResume still fetches the user if the page was recreated meanwhile.
     */
    boolean needWxLogin = false;

    /**
     * Called by UpCodeVerifyActivity with the number and code it obtained; filling both fields
     * first lets loginWithCode read them exactly like typed input.
     */
    private final UpCodeVerifyActivity.VerifyResultCallback verifyCallback = new UpCodeVerifyActivity.VerifyResultCallback() {
        @Override
        public void onResult(VerifyUpCodeSendResponse pResponse) {
            binding.phoneEdit.setText(pResponse.mobile);
            binding.verifyEdit.setText(pResponse.code);

            loginWithCode();
        }
    };

    /**
     * Reads the prefix without its leading '+' ("+86" gives "86") and does nothing when either the
     * number or the prefix is empty. The send button stays disabled while the request runs. A
     * success persists now + lockPeriod as the next allowed send time, which startCodeCountdown
     * reads back both here and after any restart.
     */
    final void sendVerifyCode() {

        String phone = binding.phoneEdit.getText().toString();
        String prefix = binding.phonePrefix.getText().toString().substring(1);
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(prefix)) {
            FeedbackLogger.info("BASE", "用户尝试获取短信验证码进行登录，countryCode: +" + prefix + ", phoneNumber: " + phone);
            setSendingCode(true);
            addRequest(new SendCodeRequest(prefix, phone, 0, 0, sendAttempts, new AuthRetryListener<CodeResponse>() {

                @Override
                public void onSuccess(CodeResponse response) {
                    // Persisting the unlock time, rather than relying only on a timer, lets
                    // onStart resume the lock; e.g. a lockPeriod of 60000 ms blocks resending for
                    // 60 s.
                    PrefUtils.saveCodeAvailableTime(0, "login", System.currentTimeMillis() + response.lockPeriod);
                    startCodeCountdown();
                    binding.verifyEdit.requestFocus();
                    sendAttempts++;
                    // Reveals the missing-code entry 10 s after a successful send; onDestroy
                    // removes the pending run if the page closes first.
                    MainThreadUtils.post(showHintRunnable, 10 * 1000);
                }

                @Override
                public void onError(VolleyError error) {
                    error.printStackTrace();
                    if (NetworkErrorChecker.isNetworkError(error)) {
                        UUToast.display(StringResources.network_error_retry);
                    } else {
                        UUToast.display(StringResources.unknown_error);
                    }
                    // Errors clear only the in-flight flag and save no lock time, so the user can
                    // retry at once.
                    setSendingCode(false);
                }

                @Override
                public void onFailure(FailureResponse response) {
                    // A failure that carries a CodeResponse with an alert opens AccountUsageDialog
                    // instead of showing a toast.
                    if (response.getOriginResponse() != null && response.getOriginResponse() instanceof CodeResponse) {
                        CodeResponse cr = (CodeResponse) response.getOriginResponse();
                        if (cr.alert == null) {
                            UUToast.display(response.message);
                        } else {
                            new AccountUsageDialog(LoginActivity.this, cr.alert, null, null).show();
                        }
                    } else {
                        UUToast.display(response.message);
                    }
                    setSendingCode(false);
                    sendAttempts++;
                }
            }));
        }
    }

    private void initEmptyHook() {
    }

    /**
     * Cancel leaves the checkbox unchanged and drops the action. Only Agree checks the box and
     * then runs the action, so callers pass the same action they run when the box is already
     * checked.
     */
    final void showAgreementDialog(Function0<Unit> a) {
        String info = getActivity().getString(StringResources.login_agreement);
        UUSystemAlertDialog dialog = new UUSystemAlertDialog.Builder(this).
                setMessageLinkable(info, true).
                setGravity(3).
                setNeutralButtonResId(StringResources.cancel, null).
                setPositiveButtonResId(StringResources.agree, new ThrottledClickListener() {
                    @Override
                    protected void onViewClick(View v) {
                        binding.loginAgreementCheckbox.setChecked(true);
                        a.invoke();
                    }
                }).create();
        dialog.show();
    }


    /**
     * Captures the top activity at call time so the posted check can tell whether the finish()
     * called just before has taken effect. Nothing is shown when no activity is found.
     */
    final void showAlert(final Alert alert) {
        Activity topActivity = UUApplication.getInstance().getTopActivity();
        MainThreadUtils.post(() -> {
            Activity secondActivity = UUApplication.getInstance().getTopActivity();
            // The login page may still be on top; show the dialog on the page below it instead
            if (secondActivity == topActivity) {
                secondActivity = AppManager.getInstance().getSecondActivity();
            }
            if (secondActivity != null) {
                new AccountUsageDialog(secondActivity, alert, null, null).show();
            }
        });
    }

    private final Runnable showHintRunnable = new Runnable() {
        @Override
        public void run() {
            MainThreadUtils.remove(this);
            binding.missVerifyCode.setVisibility(View.VISIBLE);
        }
    };

    private void bindListeners() {
        binding.close.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                cancelLogin();
            }
        });

        binding.phoneClear.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                FeedbackLogger.info("BASE", "清空手机号码");
                binding.phoneEdit.setText("");
            }
        });

        binding.verifyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence pCharSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence pCharSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable pEditable) {
                // The clear icon is hidden while the field is empty, and the login button is
                // re-evaluated on every edit.
                binding.codeClear.setVisibility(pEditable.length() == 0 ? View.INVISIBLE : View.VISIBLE);

                updateLoginButton();
            }
        });

        binding.codeClear.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                FeedbackLogger.info("BASE", "清空验证码");
                binding.verifyEdit.setText("");
            }
        });

        // Sending and logging in go through listener classes that first check the agreement
        // checkbox.
        binding.sendBySms.setOnClickListener(new SendCodeClickListener(this));

        binding.missVerifyCode.setOnClickListener(new ThrottledClickListener() {

            // With a SIM operator present, opens UpCodeVerifyActivity, whose result comes back
            // through verifyCallback. Without one, it opens the feedback screen instead.
            private void openVerifyOrFeedback(View pView) {
                if(StringUtils2.isNotEmpty(MobileUtils.getSimOperator())) {
                    UpCodeVerifyActivity.start(getActivity(),
                            0, verifyCallback);
                }else {
                    FeedbackHelper.INSTANCE.openNewFeedbackUI(pView.getContext(), "ErrorCode");
                }
            }

            @Override
            protected void onViewClick(View v) {
                if (binding.loginAgreementCheckbox.isChecked()) {
                    openVerifyOrFeedback(v);
                } else {
                    showAgreementDialog(() -> {
                        openVerifyOrFeedback(v);
                        return null;
                    });
                }
            }
        });

        binding.phoneEdit.setOnFocusChangeListener((v, hasFocus) -> updatePhoneFocus(hasFocus));
        binding.verifyEdit.setOnFocusChangeListener((v, hasFocus) -> binding.verifyLine.setSelected(hasFocus));

        binding.phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence pCharSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence pCharSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable pEditable) {
                binding.phoneClear.setVisibility(pEditable.length() == 0 ? View.INVISIBLE : View.VISIBLE);

                // Passes the current flag back in only to recompute the send button, which needs a
                // non-empty number.
                setSendingCode(sendingCode);

                updateLoginButton();
            }
        });

        binding.login.setOnClickListener(new LoginClickListener(this));

        binding.phonePrefix.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                CountryCodeSelectActivity.start(getActivity(),
                        REQUEST_CODE_SELECT_MOBILE_AREA_CODE);
            }
        });

    }

    /**
     * Needs the prefix, number and code all non-empty. While the request runs, the login button is
     * disabled and labeled as logging in. Every outcome dismisses the loading dialog and calls
     * updateLoginButton, which restores both the label and the enabled state.
     */
    final void loginWithCode() {
        String phone = binding.phoneEdit.getText().toString();
        String code = binding.verifyEdit.getText().toString();
        String countryCode = binding.phonePrefix.getText().toString().substring(1);
        if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
            binding.login.setEnabled(false);
            binding.login.setText(StringResources.logging_in);
            LoadingDialog dialog = new LoadingDialog(getActivity(), true);
            dialog.show();
            addRequest(new RegisterRequest(countryCode, phone, code, UUUtils.getDeviceInfo(), new AuthRetryListener<UserInfoResponse>() {
                @Override
                public void onError(VolleyError error) {
                    error.printStackTrace();
                    dialog.dismiss();
                    updateLoginButton();
                    if (NetworkErrorChecker.isNetworkError(error)) {
                        UUToast.display(StringResources.network_error_retry);
                    } else {
                        UUToast.display(StringResources.unknown_error);
                    }
                }

                @Override
                public void onFailure(FailureResponse response) {
                    dialog.dismiss();
                    updateLoginButton();
                    if (response.getOriginResponse() != null && response.getOriginResponse() instanceof UserInfoResponse) {
                        UserInfoResponse r = (UserInfoResponse) response.getOriginResponse();
                        if (r.alert == null) {
                            UUToast.display(response.message);
                        } else {
                            // Finishes first so that showAlert places the alert on the page
                            // beneath this one.
                            finish();
                            showAlert(r.alert);
                        }
                    } else {
                        UUToast.display(response.message);
                    }
                }

                @Override
                public void onSuccess(UserInfoResponse response) {
                    dialog.dismiss();
                    updateLoginButton();
                    // Saves the user and the number with its country code before the callback and
                    // LoginStateEvent(false) run, so both are already stored when they do.
                    UserManager.getInstance().saveLoginUser(response.userInfo);
                    PrefUtils.saveLastLoginPhoneNumber(phone, countryCode);
                    if (loginCallback != null) {
                        loginCallback.dispatchLoginResult(response.userInfo, response.alert);
                    }
                    finish();
                    EventBus.getDefault().post(new LoginStateEvent(false));
                }
            }));
        }
    }

    /**
     * Starts from prefix 86, or from the config's recommended code when an smsCountryCode config
     * exists. A last-login number is restored only when its country code differs from that
     * default; numbers for the default code come from the saved phone map instead.
     */
    private void initPhoneInput() {
        String defaultCountryCode = "86";
        if (PrefUtils.getConfig() != null && PrefUtils.getConfig().smsCountryCode != null) {
            defaultCountryCode = PrefUtils.getConfig().smsCountryCode.recommendCode;
            binding.phonePrefix.setOnClickListener(new ThrottledClickListener() {
                @Override
                protected void onViewClick(View v) {
                    CountryCodeSelectActivity.start(getActivity(),
                            REQUEST_CODE_SELECT_MOBILE_AREA_CODE);
                }
            });
        }
        binding.phonePrefix.setText(String.format("+%s", defaultCountryCode));
        String recommendCountryCode = PrefUtils.getLatestLoginCountryCode(defaultCountryCode);

        String recommendPhone = PrefUtils.getLatestLoginPhoneNumber(binding.phoneEdit.getText().toString());
        // E.g. with default 86 and a last login under +1, the prefix becomes +1 and the number is
        // filled in. A last login under +86 leaves the fields to the history step below.
        if (!TextUtils.isEmpty(recommendCountryCode) && !TextUtils.isEmpty(recommendPhone)) {
            if (!recommendCountryCode.equals(defaultCountryCode)) {
                binding.phonePrefix.setText(String.format("+%s", recommendCountryCode));
                binding.phoneEdit.setText(recommendPhone);
            }

        }

        // Keys are numbers and values are their country codes. If any entry uses the default code,
        // every number is inserted at the front of the suggestion list, which reverses iteration
        // order, and the field ends up with the last matching number iterated; otherwise the list
        // stays empty.
        Map<String, String> loginPhoneNumbers = PrefUtils.getLoginPhoneNumbers();
        List<String> data = new ArrayList<>();
        if (!loginPhoneNumbers.isEmpty() && defaultCountryCode != null && loginPhoneNumbers.containsValue(defaultCountryCode)) {
            for (String phoneNumber : loginPhoneNumbers.keySet()) {
                data.add(0, phoneNumber);
                if (defaultCountryCode.equals(loginPhoneNumbers.get(phoneNumber))) {
                    binding.phoneEdit.setText(phoneNumber);
                }
            }
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, LayoutRes.item_login_phone_complete, data);
        binding.phoneEdit.setAdapter(arrayAdapter);

        // Sets the prefix highlight for a prefilled number while the field has no focus.
        updatePhoneFocus(false);
    }


    private void initLoginViews() {
        String info = getActivity().getString(StringResources.login_agreement);
        UriUtilsKt.setLinkText(binding.loginAgreement, info);

        initPhoneInput();

        // The WeChat button appears only when the page was not launched with from_quick_login true
        // and PrefUtils enables WeChat login.
        if (!getIntent().getBooleanExtra("from_quick_login", false) && PrefUtils.enableWxLogin()) {
            binding.ivWxLogin.setVisibility(View.VISIBLE);
            binding.ivWxLogin.setOnClickListener(new WxLoginClickListener(this));
        } else {
            binding.ivWxLogin.setVisibility(View.GONE);
        }

        initEmptyHook();
    }

    private void startWxLogin() {
        // The dialog is handed to WxLoginCallback, which dismisses it through dismissAfterMinimum
        // in every outcome.
        LoadingDialog dialog = new LoadingDialog(getActivity(), 1000);
        dialog.show();
        addRequest(new UserInfoRequest(new WxLoginCallback(this, dialog)));

    }

    private void cancelCodeTimer() {
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
    }

    /**
     * Static so that start can set it before the activity exists and WxLoginCallback can read it.
     * It stays set after this page finishes.
     */
    static LoginCallback loginCallback;

    private static void setLoginCallback(LoginCallback loginCallback) {
        LoginActivity.loginCallback = loginCallback;
        FeedbackLogger.info("BASE", "显示国内登陆对话框");
    }

    public static void start(Context pContext, LoginCallback pCallback) {
        startWithQuickLogin(pContext, pCallback, false);
    }

    /**
     * fromTab is stored as from_quick_login, which hides the WeChat button.
     */
    public static void startWithQuickLogin(Context pContext, LoginCallback pCallback, boolean fromTab) {
        setLoginCallback(pCallback);
        Intent intent = new Intent(pContext, LoginActivity.class);
        intent.putExtra("from_quick_login", fromTab);
        pContext.startActivity(intent);
    }


    /**
     * Tells the caller about the cancel before finishing; the close button and back navigation
     * both use this.
     */
    public void cancelLogin() {
        if (loginCallback != null) loginCallback.onCancel();
        finish();
    }

    private static final int REQUEST_CODE_SELECT_MOBILE_AREA_CODE = 100;

    @Override
    protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
        super.onActivityResult(pRequestCode, pResultCode, pData);
        // Only an OK result from the country picker changes the prefix. It is stored with a '+',
        // which later reads strip again.
        if (pRequestCode == REQUEST_CODE_SELECT_MOBILE_AREA_CODE
                && pResultCode == Activity.RESULT_OK) {
            if (pData != null) {
                String code = pData.getStringExtra("country_code");
                binding.phonePrefix.setText(String.format("+%s",code));
            }
        }
    }

    @Override
    public void onBackPressed() {
        cancelLogin();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        binding = LoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setTransparent(this);
        binding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(this);
        binding.getRoot().setBackground(AppCompatResources.getDrawable(this, DrawableIds.img_login_bg));
        // Restores a pending WeChat login if the system recreated the page while the user was in
        // WeChat.
        if (savedInstanceState != null) {
            needWxLogin = savedInstanceState.getBoolean("need_wx_login", false);
        }
        bindListeners();
        initLoginViews();
        // On large screens, the login card gets margins from the measured root once, before its
        // first draw; e.g. a 1600x2000 px root gives 224 px side margins and a 320 px top margin.
        // Returning false skips that draw, so the next draw uses the new margins.
        if(DensityUtils.isLargeScreen(this)) {
            binding.clLoginRect.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    binding.clLoginRect.getViewTreeObserver().removeOnPreDrawListener(this);
                    int margin = (int) (binding.getRoot().getHeight() * 0.16f);
                    int margins = (int) (binding.getRoot().getWidth() * 0.14f);
                    ((LinearLayout.LayoutParams) binding.clLoginRect.getLayoutParams()).setMargins(margins, margin,margins, 0);
                    return false;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        FeedbackLogger.info("BASE", "关闭国内登陆对话框");
        // Stops the delayed hint and the countdown so that neither touches views after
        // destruction.
        MainThreadUtils.remove(showHintRunnable);
        cancelCodeTimer();
        super.onDestroy();
    }

    /** Sets the WeChat button's top margin only when it changes, so the page is laid out once. */
    private void setWxLoginTopMargin(int dp) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.ivWxLogin.getLayoutParams();
        int topMargin = DensityUtils.dpToPx(getBaseContext(), dp);
        if (layoutParams.topMargin != topMargin) {
            layoutParams.topMargin = topMargin;
            binding.ivWxLogin.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onGlobalLayout() {
        if(getWindow() != null) {
            View rootView = getWindow().findViewById(android.R.id.content);
            //r will be populated with the coordinates of your view that area still visible.
            if (rootView != null) {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                // The root height minus the visible frame height is the covered area, which is
                // treated as the keyboard once it exceeds 100 dp.
                int heightDiff = rootView.getRootView().getHeight() - r.height();

                if (heightDiff > DensityUtils.dpToPx(rootView.getContext(), 100)) { // if more than 100dp, its probably a keyboard...
                    binding.loginHint.setVisibility(View.GONE);
                    if(binding.ivWxLogin.getVisibility() == View.VISIBLE) {
                        int[] position = new int[2];
                        binding.ivWxLogin.getLocationInWindow(position);
                        // Moves the button up to a 16 dp margin when the covered height exceeds
                        // its bottom edge in the window minus 15 dp. E.g. heightDiff 900 px, top
                        // 700, height 150 and 15 dp = 45 px give 805 < 900, so the margin shrinks.
                        if(heightDiff > position[1] + binding.ivWxLogin.getHeight() - DensityUtils.dpToPx(getBaseContext(), 15)) {
                            setWxLoginTopMargin(16);
                        }
                    }
                } else {
                    // With the keyboard gone, the hint returns and the button's margin goes back
                    // to 40 dp.
                    binding.loginHint.setVisibility(View.VISIBLE);
                    if(binding.ivWxLogin.getVisibility() == View.VISIBLE) {
                        setWxLoginTopMargin(40);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before starting so that a later resume does not fetch again.
        if(needWxLogin) {
            needWxLogin = false;
            startWxLogin();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("need_wx_login", needWxLogin);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes or resets the countdown from the stored unlock time each time the page becomes
        // visible.
        startCodeCountdown();
    }

    /**
     * A stored value of -1 means no lock was saved. Any old timer is cancelled first, so only one
     * timer updates the button.
     */
    private void startCodeCountdown() {
        long availableTime = PrefUtils.getCodeAvailableTime(0, "login");
        long now = System.currentTimeMillis();

        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }

        if (availableTime == -1 || now >= availableTime) {
            binding.sendBySms.setText(StringResources.send_verify_code);
            setSendingCode(false);
        } else {
            FeedbackLogger.info("BASE", "短信验证码倒计时开始");
            // Ticks every second and shows whole seconds left; e.g. 59500 ms remaining shows 59.
            codeTimer = new CountDownTimer(availableTime - now, 1000) {
                @SuppressLint("StringFormatInvalid")
                @Override
                public void onTick(long millisUntilFinished) {
                    binding.sendBySms.setText(
                            getActivity().getString(StringResources.resend_verify_code, millisUntilFinished
                                    / 1000));
                }

                @Override
                public void onFinish() {
                    FeedbackLogger.info("BASE", "短信验证码倒计时结束");
                    binding.sendBySms.setText(
                            getActivity().getString(StringResources.send_verify_code));
                    // Nulled before setSendingCode so that the send button can enable again.
                    codeTimer = null;
                    setSendingCode(false);
                }
            };
            codeTimer.start();
            // Clears the in-flight flag; the send button still stays disabled because codeTimer is
            // now set.
            setSendingCode(false);
        }
    }

    /**
     * Enables the send button only when the number is non-empty, no countdown is running and no
     * request is in flight.
     */
    private void setSendingCode(boolean sending) {
        sendingCode = sending;
        boolean notEmpty = binding.phoneEdit.getText().length() != 0;
        boolean noTimer = codeTimer == null;
        binding.sendBySms.setEnabled(notEmpty && noTimer && !sendingCode);
    }

    /**
     * Also resets the label from the logging-in text that loginWithCode sets.
     */
    private void updateLoginButton() {
        boolean phoneNumberNotEmpty = binding.phoneEdit.getText().length() != 0;
        boolean verificationCodeNotEmpty = binding.verifyEdit.getText().length() != 0;
        binding.login.setEnabled(phoneNumberNotEmpty  && verificationCodeNotEmpty);
        binding.login.setText(StringResources.login);
    }

    /**
     * The prefix is highlighted while the number field has focus or holds text; the underline
     * follows focus only.
     */
    private void updatePhoneFocus(boolean hasFocus) {
        boolean phoneNotEmpty = binding.phoneEdit.getText().length() > 0;
        binding.phonePrefix.setSelected(hasFocus || (phoneNotEmpty));
        binding.phoneLine.setSelected(hasFocus);
    }

}
