/*
 * Runs an uplink SMS verification: it fetches a code and a destination number from the server,
 * lets the user send that code by SMS, then asks the server whether the message arrived. A string
 * `state` field drives the screen, and `setState` is the one place that maps each state to the
 * button's text and enabled flag and to which of the info or loading layouts is visible. The flow
 * is `onCreate`, then `fetchUpCode` reaching GET_CODE_SUC, then a button tap that opens the SMS
 * app and starts silent polling in VERIFY_CODE, with manual verification on later taps. On success
 * the static callback stored by `start` gets the response and the activity finishes.
 */
package com.netease.uurouter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.netease.uurouter.DrawableIds;
import com.netease.uurouter.IdRes;
import com.netease.uurouter.LayoutRes;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.model.BaikeUrls;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.UpCodeResponse;
import com.netease.uurouter.model.response.VerifyUpCodeSendResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.StatusBarUtils;
import com.netease.uurouter.widget.CircularProgressView;
import com.netease.uurouter.widget.UUToast;

import analytics.FeedbackLogger;

import app.base.BaseActivity;

import app.network.request2.UpCodeRequest;
import app.network.request2.VerifyUpCodeSendRequest;

import com.ps.framework.view.ThrottledClickListener;

import com.netease.uurouter.utils.IntentUtils;
import app.codec.StringUtils2;

public class UpCodeVerifyActivity extends BaseActivity {

    /**
     * Read from the intent in `onCreate` and in the GET_CODE_FAILED branch; `start` never puts
     * this extra, so launches through `start` take the false branches.
     */
    private static final String KEY_IS_LIGHT = "is_light";
    /**
     * The state values are Strings, so the switches in the click listener and `setState` match
     * them with `equals`.
     */
    private static final String STATE_GET_CODE = "GET_CODE";
    private static final String STATE_GET_CODE_SUC = "GET_CODE_SUC";
    private static final String STATE_GET_CODE_FAILED = "GET_CODE_FAILED";
    private static final String STATE_VERIFY_CODE = "VERIFY_CODE";
    private static final String STATE_VERIFY_CODE_FAILED = "VERIFY_CODE_FAILED";
    private static final String STATE_SMS_NOT_RECEIVE = "SMS_NOT_RECEIVE";

    private TextView codeText;
    private TextView mobileText;
    private Button sendButton;
    private TextView loadText;
    private CircularProgressView verifyLoading;
    private CircularProgressView loadingProgress;
    private View loadingLayout;
    private View smsInfoLayout;
    // 状态机制 （文案，按钮等状态）
    private String state = STATE_GET_CODE;

    /**
     * Null whenever no polling timer is running; `cancelCountDown` and the timer's own `onFinish`
     * both reset it.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Static, so it is shared by every instance and outlives the activity; each call to `start`
     * replaces the previous callback.
     */
    private static VerifyResultCallback callback;

    private static void setCallback(VerifyResultCallback callback) {
        UpCodeVerifyActivity.callback = callback;
    }

    /**
     * Stores the callback before launching, and passes `codeFor` as the "code_for" extra, which
     * `fetchUpCode` reads with a default of 0.
     */
    public static void start(Context context, int codeFor, VerifyResultCallback callback) {
        setCallback(callback);
        Intent intent = new Intent(context, UpCodeVerifyActivity.class);
        intent.putExtra("code_for", codeFor);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isLight = getIntent().getBooleanExtra(KEY_IS_LIGHT, false);
        setContentView(LayoutRes.activity_up_code_verify);
        View rootView = findViewById(android.R.id.content);
        if (rootView != null) {
            rootView.setBackground(AppCompatResources.getDrawable(this, DrawableIds.img_login_bg));
        }

        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        codeText = (TextView) findViewById(IdRes.tv_code);
        mobileText = (TextView) findViewById(IdRes.tv_mobile);
        TextView contact = (TextView) findViewById(IdRes.contact);
        sendButton = (Button) findViewById(IdRes.btn_copy_send);
        verifyLoading = (CircularProgressView) findViewById(IdRes.verify_loading);
        loadText = (TextView) findViewById(IdRes.tv_load);
        smsInfoLayout = findViewById(IdRes.rl_sms_info);
        loadingProgress = (CircularProgressView) findViewById(IdRes.loading_progress);
        loadingLayout = findViewById(IdRes.ll_loading);
        StatusBarUtils.setTransparent(this);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            if (isLight) {
                getSupportActionBar().setTitle(getString(StringResources.change_phone_number));
            } else {
                getSupportActionBar().setTitle(getString(StringResources.login_uu));
            }
        }

        // Opens the help page for users who cannot get the SMS, and does nothing when the stored
        // URLs fail the validity check.
        contact.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                BaikeUrls baikeUrls = PrefUtils.getBaikeUrls();
                if (!StringUtils2.isValid(baikeUrls)) {
                    return;
                }
                WebViewActivity.start(v.getContext(), null, baikeUrls.canNotGetSmsCode);
            }
        });

        sendButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                // In GET_CODE and GET_CODE_FAILED the button is disabled, so those states reach
                // the empty default.
                switch (state) {
                    //验证接口调用失败，需要重试
                    case STATE_VERIFY_CODE_FAILED:
                    // 真正触发验证操作
                    case STATE_VERIFY_CODE:
                        sendVerifyCode(false);
                        break;

                    // 没收到上行短信，需要重新发送
                    case STATE_SMS_NOT_RECEIVE:
                    // 收到上行码，唤起短信App进行验证
                    case STATE_GET_CODE_SUC:
                        // Cancelling before starting means repeated taps restart one timer instead
                        // of stacking several pollers.
                        setLoading(true);
                        cancelCountDown();
                        openSmsApp();
                        // 每间隔2s
                        // 轮询一下验证结果
                        startCountDown();
                        // Runs before `setLoading(false)`, which ends with the button enabled,
                        // matching what VERIFY_CODE wants.
                        setState(STATE_VERIFY_CODE, null);
                        setLoading(false);

                        break;
                    default:
                        break;
                }

            }
        });


        // set the initial state
        setState(STATE_GET_CODE, null);
        fetchUpCode();
    }

    /**
     * Also serves as the retry from the failure link, so it resets to GET_CODE first to bring the
     * spinner back. On success the code and number go into the text views that `openSmsApp` later
     * reads. In both failure paths `setLoading(false)` runs before `setState(GET_CODE_FAILED)`, so
     * the button ends up disabled again.
     */
    private void fetchUpCode() {
        setState(STATE_GET_CODE, null);
        int codeFor = getIntent().getIntExtra("code_for", 0);
        UpCodeRequest request = new UpCodeRequest(codeFor,
                new AuthRetryListener<UpCodeResponse>() {
                    @Override
                    public void onSuccess(UpCodeResponse successResponse) {
                        codeText.setText(successResponse.code);
                        mobileText.setText(successResponse.to);
                        setState(STATE_GET_CODE_SUC, null);
                        setLoading(false);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        error.printStackTrace();
                        setLoading(false);
                        setState(STATE_GET_CODE_FAILED, null);
                    }

                    @Override
                    public void onFailure(final FailureResponse failureResponse) {

                        // The origin response may be absent, so the server message is logged only
                        // when present.
                        if (failureResponse.getOriginResponse() != null) {
                            FeedbackLogger.warn("NETWORK",
                                    "获取上行code失败:" + failureResponse.getOriginResponse().message);
                        }
                        setLoading(false);
                        setState(STATE_GET_CODE_FAILED, null);
                    }
                });
        addRequest(request.setTag(this));
    }

    /**
     * Stores the new state before touching views, so later clicks see it, and shows `msg` as a
     * toast only when it is non-empty.
     */
    private void setState(String state, String msg) {
        this.state = state;
        showToast(msg);
        switch (state) {
            //获取动画，当前验证的界面隐藏
            case STATE_GET_CODE:
                sendButton.setEnabled(false);
                sendButton.setText(StringResources.copy_send_message);
                smsInfoLayout.setVisibility(View.INVISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.VISIBLE);
                // GET_CODE_FAILED sets this padding to 8, so it is reset here when the retry comes
                // back through GET_CODE.
                loadText.setCompoundDrawablePadding(0);
                loadText.setTextColor(0xffffffff);
                loadText.setText(StringResources.loading);
                break;

            //获取码失败后，loading隐藏显示失败情况
            case STATE_GET_CODE_FAILED:
                smsInfoLayout.setVisibility(View.INVISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                sendButton.setEnabled(false);
                sendButton.setText(StringResources.copy_send_message);
                loadText.setCompoundDrawablePadding(8);
                //修改文本不同颜色
                String message1 = getString(StringResources.load_failed_reload);
                SpannableString spannable = new SpannableString(message1);

                if (getIntent().getBooleanExtra(KEY_IS_LIGHT, false)) {
                    //失败颜色
                    spannable.setSpan(new ForegroundColorSpan(
                                    Color.parseColor("#9940424D")), 0, message1.indexOf(" "),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    //失败颜色
                    spannable.setSpan(new ForegroundColorSpan(
                                    Color.parseColor("#A3EBEDFF")), 0, message1.indexOf(" "),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Gives the link its own colour and removes the default underline that
                        // ClickableSpan would draw.
                        ds.setColor(Color.parseColor("#FF14A1FF"));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        //重新请求上行码
                        fetchUpCode();
                    }
                }, (message1.indexOf(" ") + 1), message1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                // Without LinkMovementMethod, taps on the TextView would not reach the
                // ClickableSpan's `onClick`.
                loadText.setMovementMethod(LinkMovementMethod.getInstance());
                loadText.setText(spannable);

                break;

            //验证码授权
            case STATE_VERIFY_CODE:
            // A failed verification shows the same screen as a pending one; the button stays
            // enabled so the user can retry.
            case STATE_VERIFY_CODE_FAILED:
                sendButton.setEnabled(true);
                sendButton.setText(StringResources.verify_sms);
                smsInfoLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.INVISIBLE);
                break;

            //上行码获取成功
            case STATE_GET_CODE_SUC:
                sendButton.setEnabled(true);
                sendButton.setText(StringResources.copy_send_message);
                smsInfoLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.INVISIBLE);

                break;

            // 复制重新发送界面显示
            case STATE_SMS_NOT_RECEIVE:
                sendButton.setEnabled(true);
                sendButton.setText(StringResources.copy_resend_message);
                smsInfoLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.INVISIBLE);

                break;

            default:
                break;
        }
    }

    /**
     * Builds an SMSTO intent addressed to the number in `mobileText` with the code as "sms_body".
     * It relies on a successful `fetchUpCode` having filled both views.
     */
    private void openSmsApp() {
        Uri uri = Uri.parse("smsto:" + mobileText.getText());
        Intent intent = new Intent("android.intent.action.SENDTO", uri);
        intent.putExtra("sms_body", codeText.getText());
        IntentUtils.startActivitySafely(this, intent);
    }

    public interface VerifyResultCallback {
        void onResult(VerifyUpCodeSendResponse response);
    }


    /**
     * Fires a silent `sendVerifyCode` about every 2 seconds for 30 seconds, roughly fifteen
     * checks. After that, polling stops and only a tap on the verify button checks again.
     */
    private void startCountDown() {
        countDownTimer = new CountDownTimer(30000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendVerifyCode(true);
            }

            @Override
            public void onFinish() {
                countDownTimer = null;
            }
        }.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so no further verify requests are issued for a destroyed activity.
        cancelCountDown();
        super.onDestroy();
    }

    /**
     * Swaps the button for the spinner and ties the button's enabled flag to the loading flag.
     * Because `setLoading(false)` re-enables the button, callers that need it disabled call
     * `setState` afterwards.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            sendButton.setVisibility(View.INVISIBLE);
            verifyLoading.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.VISIBLE);
            verifyLoading.setVisibility(View.INVISIBLE);
        }
        sendButton.setEnabled(!loading);
    }

    private void showToast(String msg) {
        if (StringUtils2.isNotEmpty(msg)) {
            UUToast.display(msg);
        }
    }

    /**
     * `silent` is true for timer ticks: they show no spinner and ignore errors and failures. A
     * success from either path reports to the callback and closes the screen.
     */
    private void sendVerifyCode(boolean silent) {
        if (!silent) {
            setLoading(true);
        }
        VerifyUpCodeSendRequest request = new VerifyUpCodeSendRequest(
                new AuthRetryListener<VerifyUpCodeSendResponse>() {
                    @Override
                    public void onSuccess(VerifyUpCodeSendResponse successResponse) {
                        setLoading(false);
                        if (callback != null) {
                            callback.onResult(successResponse);
                        }
                        // Closes the screen after the callback has run. The next timer tick is not
                        // sent because `onDestroy` cancels the timer.
                        finish();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        error.printStackTrace();
                        // Runs even for silent calls, so a failed poll also makes the button
                        // visible and enabled.
                        setLoading(false);
                        if (!silent) {
                            setState(STATE_VERIFY_CODE_FAILED,
                                    getResources().getString(StringResources.network_sucks));
                        }

                    }

                    @Override
                    public void onFailure(FailureResponse failureResponse) {
                        setLoading(false);
                        if (!silent) {
                            // An "input error" status is treated as the SMS not having arrived and
                            // offers a resend. Any other failure status leaves the user in the
                            // verify-retry state, and the server's message is shown as a toast in
                            // both cases.
                            if ("input error".equals(failureResponse.status)) {
                                setState(STATE_SMS_NOT_RECEIVE, failureResponse.message);
                            } else {
                                setState(STATE_VERIFY_CODE_FAILED, failureResponse.message);

                            }
                        }
                    }
                });
        addRequest(request.setTag(this));
    }

}
