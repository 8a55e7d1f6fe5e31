/*
 * Runs uplink SMS verification. The dialog fetches a code and target number, sends the code
 * through the messaging app, then asks the server whether the SMS arrived and passes a success to
 * the login callback. A string field holds the current step, and setState alone maps each step to
 * the visible panel, button label and warning. After the SMS app opens, a timer re-checks
 * silently, while a button-driven check turns failures into warnings. Requests carry this dialog
 * as tag so onDestroy can cancel them, and the step, warning, number and code survive recreation
 * through the saved bundle.
 */
package com.netease.uurouter.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.netease.uurouter.network.base.AuthRetryListener;
import analytics.FeedbackLogger;
import app.network.request2.UpCodeRequest;
import app.network.request2.VerifyUpCodeSendRequest;
import com.ps.framework.view.ThrottledClickListener;
import app.network.RequestManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import app.codec.StringUtils2;
import com.netease.uurouter.utils.DialogUtils;
import com.netease.uurouter.utils.IntentUtils;
import com.netease.uurouter.R;
import com.netease.uurouter.activity.LoginActivity;
import com.netease.uurouter.activity.WebViewActivity;
import com.netease.uurouter.model.BaikeUrls;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.UpCodeResponse;
import com.netease.uurouter.model.response.VerifyUpCodeSendResponse;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.widget.CircularProgressView;

public class UpCodeVerifyDialog extends DialogFragment {

    /**
     * Step name read by setState and the click handler. setState shows views only for its six
     * known names, and the click handler acts only on four of them.
     */
    private String state = "GET_CODE";
    /**
     * Receives the verification response, and may stay null, in which case success only closes the
     * dialog.
     */
    private LoginActivity.LoginCallback listener;
    @BindView(R.id.rl_sms_info)
    View mSmsInfoView;
    @BindView(R.id.ll_loading)
    View mLoadingView;
    @BindView(R.id.tv_mobile)
    TextView mTvMobile;
    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.tv_load)
    TextView mTvLoad;
    @BindView(R.id.warning)
    TextView mTvWarn;
    @BindView(R.id.contact)
    TextView mTvContact;
    @BindView(R.id.btn_copy_send)
    Button mBtnCopySend;
    @BindView(R.id.close)
    ImageView mIvClose;
    @BindView(R.id.verify_loading)
    CircularProgressView mProgress;
    @BindView(R.id.loading_progress)
    CircularProgressView mLoadProgress;
    /**
     * Non-null only while a re-check timer runs, and reset by cancelCountDown or by the timer's
     * onFinish.
     */
    private CountDownTimer countDownTimer = null;

    public UpCodeVerifyDialog() {
        super();
    }

    /**
     * Shows the loading panel and requests a new code. Success fills the number and code views and
     * shows the SMS panel, while a failure status or network error shows the reload prompt. The
     * reload link in that prompt calls this method again.
     */
    private void fetchVerifyCode() {
        this.setState("GET_CODE", null);
        RequestManager.getInstance(this.getContext()).add(new UpCodeRequest(new AuthRetryListener<UpCodeResponse>() {
            @Override
            public void onFailure(FailureResponse response) {
                FeedbackLogger.getInstance().log("获取上行验证码失败:" + response);
                UpCodeVerifyDialog.this.setLoading(false);
                UpCodeVerifyDialog.this.setState("GET_CODE_FAILED", null);
            }

            @Override
            public void onError(VolleyError error) {
                FeedbackLogger.getInstance().log("获取上行验证码出错:" + error.getMessage());
                UpCodeVerifyDialog.this.setLoading(false);
                UpCodeVerifyDialog.this.setState("GET_CODE_FAILED", null);
            }

            @Override
            public void onSuccess(UpCodeResponse response) {
                UpCodeVerifyDialog.this.mTvCode.setText(response.code);
                UpCodeVerifyDialog.this.mTvMobile.setText(response.to);
                UpCodeVerifyDialog.this.setState("GET_CODE_SUC", null);
                UpCodeVerifyDialog.this.setLoading(false);
            }
        }).setTag(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 2 is DialogFragment.STYLE_NO_FRAME, combined with the login dialog theme.
        this.setStyle(2, R.style.AlertDialog_AppTheme_Login);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_up_code_verify, container);
        // Binds the @BindView fields, which onViewCreated and every setState call rely on.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancels all requests tagged with this dialog and stops the timer, so pending responses
        // and ticks are not delivered after destruction.
        RequestManager.getInstance(this.getContext()).cancelAll(this);
        this.cancelCountDown();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Values are read from the views, so the views must already be bound. onViewCreated reads
        // these four keys back.
        outState.putString("state", this.state);
        outState.putString("warn", this.mTvWarn.getText().toString());
        outState.putString("mobile", this.mTvMobile.getText().toString());
        outState.putString("code", this.mTvCode.getText().toString());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an attached, non-finishing activity, no listener is set and no request is sent.
        if(this.getActivity() != null) {
            if(this.getActivity().isFinishing()) {
                return;
            }
            this.mIvClose.setOnClickListener(new ThrottledClickListener() {
                @Override
                protected void onViewClick(View clicked) {
                    if(DialogUtils.isValid(UpCodeVerifyDialog.this.getDialog())) {
                        UpCodeVerifyDialog.this.getDialog().cancel();
                    }
                }
            });
            this.mTvContact.setOnClickListener(new ThrottledClickListener() {
                @Override
                protected void onViewClick(View clicked) {
                    BaikeUrls baikeUrls = PrefUtils.getBaikeUrls();
                    // Opens the help page only when StringUtils2.isNotNull accepts the stored
                    // links.
                    if(StringUtils2.isNotNull(baikeUrls)) {
                        WebViewActivity.start(clicked.getContext(), null, baikeUrls.canNotGetSmsCode);
                    }
                }
            });
            this.mBtnCopySend.setOnClickListener(new ThrottledClickListener() {
                @Override
                protected void onViewClick(View clicked) {
                    // Maps the step to an action. GET_CODE_SUC gives 0 and SMS_NOT_RECEIVE gives
                    // 1, and both open the SMS app. VERIFY_CODE gives 2 and VERIFY_CODE_FAILED
                    // gives 3, and both check with the server. Any other step leaves -1, and the
                    // click does nothing.
                    String currentState = UpCodeVerifyDialog.this.state;
                    int action = -1;
                    switch(currentState) {
                        case "SMS_NOT_RECEIVE": {
                            action = 1;
                            break;
                        }
                        case "VERIFY_CODE_FAILED": {
                            action = 3;
                            break;
                        }
                        case "VERIFY_CODE": {
                            action = 2;
                            break;
                        }
                        case "GET_CODE_SUC": {
                            action = 0;
                            break;
                        }
                    }

                    // Cancelling before starting keeps at most one re-check timer running. Moving
                    // to VERIFY_CODE makes the next click a server check.
                    if(action == 0 || action == 1) {
                        UpCodeVerifyDialog.this.setLoading(true);
                        UpCodeVerifyDialog.this.cancelCountDown();
                        UpCodeVerifyDialog.this.openSmsApp();
                        UpCodeVerifyDialog.this.startCountDown();
                        UpCodeVerifyDialog.this.setState("VERIFY_CODE", null);
                        UpCodeVerifyDialog.this.setLoading(false);
                        return;
                    }

                    // Actions 2 and 3 reach a button-driven check, and passing false shows the
                    // spinner and turns failures into warnings.
                    if(action != 2) {
                        if(action != 3) {
                            return;
                        }
                    }

                    UpCodeVerifyDialog.this.submitVerifyCode(false);
                }
            });
            // Starts from the loading panel, and a saved step then replaces it.
            this.setState("GET_CODE", null);
            String mobile = null;
            String code = null;
            if(savedInstanceState != null) {
                String savedState = savedInstanceState.getString("state");
                if(savedState != null) {
                    // Only the failure states restore their warning text
                    String warning = null;
                    switch(savedState) {
                        case "SMS_NOT_RECEIVE":
                        case "GET_CODE_FAILED":
                        case "VERIFY_CODE_FAILED": {
                            warning = savedInstanceState.getString("warn");
                            break;
                        }
                    }
                    // Other steps are restored with a null warning, which hides the warning view.
                    this.setState(savedState, warning);
                }

                mobile = savedInstanceState.getString("mobile", null);
                code = savedInstanceState.getString("code", null);
            }

            // A saved number and code skip the fetch and refill the views used for the SMS. If
            // either is empty, fetchVerifyCode runs and resets the step to GET_CODE, overriding
            // any restored step.
            if(StringUtils2.isNotEmpty(mobile) && StringUtils2.isNotEmpty(code)) {
                this.mTvMobile.setText(mobile);
                this.mTvCode.setText(code);
                return;
            }

            this.fetchVerifyCode();
        }
    }

    private void openSmsApp() {
        // Addresses a SENDTO intent to smsto: followed by the displayed number, with the displayed
        // code as the message body.
        Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + this.mTvMobile.getText()));
        intent.putExtra("sms_body", this.mTvCode.getText());
        IntentUtils.startActivitySafely(this.getContext(), intent);
    }

    /**
     * Visibility 4 is View.INVISIBLE and 0 is View.VISIBLE, so the button and spinner swap without
     * shifting the layout. The button is disabled while the spinner shows.
     */
    private void setLoading(boolean loading) {
        if(loading) {
            this.mBtnCopySend.setVisibility(4);
            this.mProgress.setVisibility(0);
        }
        else {
            this.mBtnCopySend.setVisibility(0);
            this.mProgress.setVisibility(4);
        }

        this.mBtnCopySend.setEnabled(!loading);
    }

    public void setListener(LoginActivity.LoginCallback listener) {
        this.listener = listener;
    }

    /**
     * Records the step, updates the warning, then maps the name to a panel index: GET_CODE 0,
     * GET_CODE_FAILED 1, GET_CODE_SUC 2, VERIFY_CODE_FAILED 3, VERIFY_CODE 4, SMS_NOT_RECEIVE 5.
     * An unknown name still becomes the state but leaves the views unchanged.
     */
    private void setState(String newState, String warning) {
        this.state = newState;
        this.showWarning(warning);
        int index = -1;
        switch(newState) {
            case "SMS_NOT_RECEIVE": {
                index = 5;
                break;
            }
            case "GET_CODE": {
                index = 0;
                break;
            }
            case "GET_CODE_FAILED": {
                index = 1;
                break;
            }
            case "VERIFY_CODE_FAILED": {
                index = 3;
                break;
            }
            case "VERIFY_CODE": {
                index = 4;
                break;
            }
            case "GET_CODE_SUC": {
                index = 2;
                break;
            }
        }

        switch(index) {
            // Loading panel with the button disabled until a code arrives. Drawables and padding
            // are cleared because the failed panel may have set a warning icon, and -1 is opaque
            // white as an ARGB int.
            case 0: {
                this.mBtnCopySend.setEnabled(false);
                this.mBtnCopySend.setText(R.string.copy_send_message);
                this.mSmsInfoView.setVisibility(4);
                this.mLoadingView.setVisibility(0);
                this.mLoadProgress.setVisibility(0);
                this.mTvLoad.setCompoundDrawables(null, null, null, null);
                this.mTvLoad.setCompoundDrawablePadding(0);
                this.mTvLoad.setTextColor(-1);
                this.mTvLoad.setText(R.string.loading);
                return;
            }
            case 1: {
                this.mSmsInfoView.setVisibility(4);
                this.mLoadingView.setVisibility(0);
                // Visibility 8 is View.GONE, which removes the spinner so the warning icon and
                // reload text take its place.
                this.mLoadProgress.setVisibility(8);
                this.mBtnCopySend.setEnabled(false);
                this.mBtnCopySend.setText(R.string.copy_send_message);
                this.mTvLoad.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.ic_warning), null, null, null);
                this.mTvLoad.setCompoundDrawablePadding(8);
                // The string needs a space. Text before the first space gets the first color, and
                // text after it becomes the underlined reload link that calls fetchVerifyCode.
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. Without a space, indexOf gives -1
                // and setSpan rejects the range.
                String text = this.getString(R.string.load_failed_reload);
                SpannableString spannable = new SpannableString(text);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF1B43")), 0, text.indexOf(" "), 33);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF00AAFF")), text.indexOf(" ") + 1, text.length(), 33);
                spannable.setSpan(new UnderlineSpan(), text.indexOf(" ") + 1, text.length(), 33);
                spannable.setSpan(new ClickableSpan() {
                    @Override  // android.text.style.ClickableSpan
                    public void onClick(View widget) {
                        UpCodeVerifyDialog.this.fetchVerifyCode();
                    }
                }, text.indexOf(" ") + 1, text.length(), 33);
                // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                this.mTvLoad.setMovementMethod(LinkMovementMethod.getInstance());
                this.mTvLoad.setText(spannable);
                return;
            }
            case 2: {
                this.mBtnCopySend.setEnabled(true);
                this.mBtnCopySend.setText(R.string.copy_send_message);
                this.mSmsInfoView.setVisibility(0);
                this.mLoadingView.setVisibility(4);
                return;
            }
            // Checking and failed checking both show the number and code with the verify label, so
            // the user can run the check again.
            case 3: 
            case 4: {
                this.mBtnCopySend.setEnabled(true);
                this.mBtnCopySend.setText(R.string.verify_sms);
                this.mSmsInfoView.setVisibility(0);
                this.mLoadingView.setVisibility(4);
                return;
            }
            // After an input error the button offers to resend, which the click handler maps to
            // reopening the SMS app.
            case 5: {
                this.mBtnCopySend.setEnabled(true);
                this.mBtnCopySend.setText(R.string.copy_resend_message);
                this.mSmsInfoView.setVisibility(0);
                this.mLoadingView.setVisibility(4);
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A null manager is ignored rather than passed to DialogFragment.show.
        if(manager == null) {
            return;
        }

        super.show(manager, tag);
    }

    private void showWarning(String warning) {
        // A null or empty warning hides the view with INVISIBLE, so its space in the layout stays
        // reserved.
        if(StringUtils2.isNotEmpty(warning)) {
            this.mTvWarn.setText(warning);
            this.mTvWarn.setVisibility(0);
            return;
        }

        this.mTvWarn.setVisibility(4);
    }

    // Checks the verification silently every 2 seconds for 30 seconds
    private void startCountDown() {
        // 30000 ms in 2000 ms steps gives about 15 silent checks. CountDownTimer delivers its
        // first tick right after start, so one check is sent as soon as the SMS app opens.
        this.countDownTimer = new CountDownTimer(30000, 2000) {
            @Override  // android.os.CountDownTimer
            public void onFinish() {
                // Clearing the field lets cancelCountDown skip a timer that has already ended.
                UpCodeVerifyDialog.this.countDownTimer = null;
            }

            @Override  // android.os.CountDownTimer
            public void onTick(long millisUntilFinished) {
                // Silent check, where failures change neither the step nor the warning and only a
                // success acts.
                UpCodeVerifyDialog.this.submitVerifyCode(true);
            }
        }.start();
    }

    private void cancelCountDown() {
        if(this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    /**
     * A button-driven check (isCount false) shows the spinner and turns failures into warnings,
     * while a timed check only re-enables the button. Either kind closes the dialog on success.
     */
    private void submitVerifyCode(boolean isCount) {
        if(!isCount) {
            this.setLoading(true);
        }
        RequestManager.getInstance(this.getContext()).add(new VerifyUpCodeSendRequest(new AuthRetryListener<VerifyUpCodeSendResponse>(){
            @Override
            public void onFailure(FailureResponse failureResponse) {
                FeedbackLogger.getInstance().log("验证上行验证码失败:" + failureResponse);
                UpCodeVerifyDialog.this.setLoading(false);
                if(!isCount) {
                    // The status "input error" moves to SMS_NOT_RECEIVE so the button offers to
                    // resend. Any other failure becomes VERIFY_CODE_FAILED, and both show the
                    // server's message.
                    if("input error".equals(failureResponse.status)) {
                        UpCodeVerifyDialog.this.setState("SMS_NOT_RECEIVE", failureResponse.message);
                        return;
                    }
                    UpCodeVerifyDialog.this.setState("VERIFY_CODE_FAILED", failureResponse.message);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                FeedbackLogger.getInstance().log("验证上行验证码出错:" + volleyError.getMessage());
                UpCodeVerifyDialog.this.setLoading(false);
                if(!isCount) {
                    // Network errors show a fixed string resource, not the Volley message.
                    UpCodeVerifyDialog.this.setState("VERIFY_CODE_FAILED", UpCodeVerifyDialog.this.getResources().getString(R.string.network_sucks));
                }
            }

            @Override
            public void onSuccess(VerifyUpCodeSendResponse verifyUpCodeSendResponse) {
                UpCodeVerifyDialog.this.setLoading(false);
                // With no listener the dialog simply closes. dismissAllowingStateLoss allows
                // closing even if the state was already saved, and onDestroy then stops the timer.
                if(UpCodeVerifyDialog.this.listener != null) {
                    UpCodeVerifyDialog.this.listener.onVerified(verifyUpCodeSendResponse);
                }
                UpCodeVerifyDialog.this.dismissAllowingStateLoss();
            }
        }).setTag(this));
    }
}
