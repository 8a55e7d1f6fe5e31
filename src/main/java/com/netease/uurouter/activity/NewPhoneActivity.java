/*
 * Lets the user enter a new phone number, get a verification code by SMS (channel 0) or by voice
 * dial (channel 1), and submit both as an SMS login request. Each channel has a cooldown end time
 * stored in preferences. updateCodeButton, called from onStart and onResume, turns that time into
 * a CountDownTimer that relabels the channel's button every second and keeps both code buttons
 * disabled until it ends. The phone text watcher, setRequesting and the timers share control of
 * the code buttons, and each leaves them disabled while a request is in flight or either countdown
 * runs. A successful submit saves the returned user and calls AppManager to finish every activity
 * except the main one.
 */
package com.netease.uurouter.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.android.volley.VolleyError;
import com.netease.uurouter.R;
import com.netease.uurouter.dialog.UUAlertDialog;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.UserInfoResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.utils.AppManager;
import com.netease.uurouter.utils.FeedbackHelper;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.UserManager;
import com.netease.uurouter.widget.UUToast;
import com.ps.framework.view.ThrottledClickListener;

import java.util.Locale;

import app.network.request2.SmsLoginRequest;

import com.netease.uurouter.utils.DensityUtils;

import app.base.BaseActivity;

import app.binding.EditPhoneBinding;

/**
 * Acts as its own TextWatcher for the phone field and as a global layout listener on the root
 * view, which it uses to detect the soft keyboard.
 */
public class NewPhoneActivity extends BaseActivity implements TextWatcher, ViewTreeObserver.OnGlobalLayoutListener {

    EditPhoneBinding binding;

    /**
     * A null timer means that channel has no running countdown. afterTextChanged, setRequesting
     * and the other channel's updateCodeButton all test for null, so a finished or cancelled timer
     * must be set back to null.
     */
    private CountDownTimer phoneTimer = null;
    private CountDownTimer dialTimer = null;
    /**
     * True while a code request is in flight; setRequesting is the only method here that writes
     * it.
     */
    private boolean requesting = false;
    int requestSeq = 1;
    /**
     * Static, so the count survives across instances of this activity within the process; once it
     * reaches 2 the dial-code button is shown.
     */
    static int sendCount = 0;

    /**
     * Uses the activity's manifest label as the title; if the lookup throws, the layout's own
     * title text is kept.
     */
    private void setupTitle() {
        binding.titleBar.back.setOnClickListener(NewPhoneActivity.this::onBackClick);
        try {
            PackageManager packageManager = getPackageManager();
            ActivityInfo info = packageManager.getActivityInfo(getComponentName(), 0);
            CharSequence label = info.loadLabel(packageManager);
            binding.titleBar.title.setText(label);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Enables the code buttons only when no request is in flight, neither channel is counting down
     * and the phone field is non-empty; in every other case both buttons are disabled together.
     */
    final void setRequesting(boolean requesting) {
        this.requesting = requesting;
        if (this.requesting) {
            binding.sendCode.setEnabled(false);
            binding.dialCode.setEnabled(false);
        } else if (phoneTimer != null || dialTimer != null) {
            binding.sendCode.setEnabled(false);
            binding.dialCode.setEnabled(false);
        } else {
            binding.sendCode.setEnabled(binding.phone.getText().length() != 0);
            binding.dialCode.setEnabled(binding.phone.getText().length() != 0);
        }
    }

    /**
     * Channel 0 fires the send listener at once with a null view; channel 1 first shows a hint
     * dialog and sends only when its positive button is tapped.
     */
    private void requestCode(int requestCode) {
        ThrottledClickListener clickListener = new SendCodeClickListener(NewPhoneActivity.this, requestCode);
        if (requestCode == 0) {
            clickListener.onClick(null);
        } else {
            UUAlertDialog dialog = new UUAlertDialog(NewPhoneActivity.this);
            dialog.setMessage(R.string.dial_verify_code_hint);
            dialog.setPositiveButton(R.string.i_know_it, clickListener);
            dialog.show();
        }
    }

    /**
     * Any code other than 0 maps to the dial button.
     */
    private Button getButton(int requestCode) {
        if (requestCode == 0) {
            return binding.sendCode;
        } else {
            return binding.dialCode;
        }
    }

    /**
     * Codes other than 0 and 1 yield null, which callers treat as no running countdown.
     */
    private CountDownTimer getTimer(int requestCode) {
        switch (requestCode) {
            case 0:
                return phoneTimer;
            case 1:
                return dialTimer;
        }
        return null;
    }

    private void setTimer(int requestCode, CountDownTimer timer) {
        switch (requestCode) {
            case 0:
                phoneTimer = timer;
                break;
            case 1:
                dialTimer = timer;
                break;
        }
    }

    /**
     * Plain launch with no extras.
     */
    public static void start2(Context context) {
        context.startActivity(new Intent(context, NewPhoneActivity.class));
    }

    /**
     * Reads the channel's stored end time. A value of -1, or a time already passed, means the
     * channel is ready; anything later starts a countdown for the remaining span.
     */
    final void updateCodeButton(int requestCode) {
        long lastCodeTime = PrefUtils.getCodeAvailableTime(requestCode, "new_phone");
        long now = System.currentTimeMillis();

        // Cancelling first matters because onStart and onResume both call this, and the second
        // call would otherwise leave an older timer still ticking on the same button.
        CountDownTimer timer = getTimer(requestCode);
        if (timer != null) {
            timer.cancel();
            setTimer(requestCode, null);
        }

        if (lastCodeTime == -1 || now >= lastCodeTime) {
            // 1 - requestCode picks the other channel, so a ready button stays disabled while the
            // other channel still counts down.
            getButton(requestCode).setEnabled(binding.phone.getText().length() != 0
                    && getTimer(1 - requestCode) == null);
            if (requestCode == 0) {
                // While the dial button is visible, the SMS button gets the short label.
                if(binding.dialCode.getVisibility()==View.VISIBLE){
                    binding.sendCode.setText(R.string.send_verify_code_short);
                }else{
                    binding.sendCode.setText(R.string.send_verify_code);
                }
            } else if (requestCode == 1) {
                binding.dialCode.setText(R.string.dial_verify_code);
            }
        } else {
            // Any pending cooldown disables both channels, not just this one.
            getButton(0).setEnabled(false);
            getButton(1).setEnabled(false);

            // Example: an end time 45,000 ms away gives a 45 s timer ticking each second; a tick
            // with 44,999 ms left shows 44s, because the integer division truncates.
            timer = new CountDownTimer(lastCodeTime - now, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (requestCode == 0) {
                        if(binding.dialCode.getVisibility()==View.VISIBLE){
                            binding.sendCode.setText(String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000));
                        }else{
                            binding.sendCode.setText(getString(R.string.resend_verify_code, millisUntilFinished / 1000));
                        }
                    } else if (requestCode == 1) {
                        binding.dialCode.setText(String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000));
                    }
                }

                @Override
                public void onFinish() {
                    // Despite the name, this holds whether the phone field has text and the
                    // other channel has no running countdown.
                    boolean requesting = binding.phone.getText().length() != 0
                            && getTimer(1 - requestCode) == null;
                    // Both buttons get the same state. The finishing channel's own timer is still
                    // set at this point and is cleared only at the end.
                    getButton(0).setEnabled(requesting);
                    getButton(1).setEnabled(requesting);
                    if (requestCode == 0) {
                        // After two or more sends, the dial channel is revealed when the SMS
                        // cooldown ends.
                        if (sendCount >= 2) {
                            binding.dialCode.setVisibility(View.VISIBLE);
                            binding.sendCode.setText(R.string.send_verify_code_short);
                        } else {
                            binding.sendCode.setText(R.string.send_verify_code);
                        }
                    } else if (requestCode == 1) {
                        binding.dialCode.setText(R.string.dial_verify_code);
                    }
                    setTimer(requestCode, null);
                }
            };
            timer.start();
            setTimer(requestCode, timer);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        binding.clearPhone.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
        // Skipped while a request or either countdown is active, so typing cannot re-enable a
        // button mid-request or mid-cooldown.
        if (!requesting && phoneTimer == null && dialTimer == null) {
            binding.sendCode.setEnabled(s.length() != 0);
            binding.dialCode.setEnabled(s.length() != 0);
        }

        updateSubmitButton();
    }

    /**
     * Submitting needs both a phone number and a code.
     */
    private void updateSubmitButton() {
        binding.submit.setEnabled(binding.phone.getText().length() != 0
                && binding.code.getText().length() != 0);
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // Override
    /////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = EditPhoneBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        setupTitle();
        // Registered so onGlobalLayout can react to the keyboard opening.
        binding.root.getViewTreeObserver().addOnGlobalLayoutListener(this);
        ViewCompat.setBackgroundTintList(binding.disabledInput,
                ContextCompat.getColorStateList(getApplicationContext(), R.color.edittext_disable_tint));

        binding.phone.addTextChangedListener(this);
        binding.clearPhone.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                binding.phone.setText("");
            }
        });

        binding.clearCode.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                binding.code.setText("");
            }
        });
        binding.code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                binding.clearCode.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
                updateSubmitButton();
            }
        });

        binding.sendCode.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                requestCode(0);
            }
        });
        binding.dialCode.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                requestCode(1);
            }
        });

        binding.feedback.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                FeedbackHelper.INSTANCE.openNewFeedbackUI(v.getContext(), "ErrorCode");
            }
        });
        // Restores the dial button in a new instance once the shared send count has reached 2.
        if (sendCount >= 2) {
            binding.dialCode.setVisibility(View.VISIBLE);
            binding.sendCode.setText(R.string.send_verify_code_short);
        }
        binding.submit.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Swaps the submit button for a progress indicator and clears any earlier error
                // until the response arrives.
                binding.progress.setVisibility(View.VISIBLE);
                binding.submit.setVisibility(View.INVISIBLE);
                binding.errorText.setVisibility(View.INVISIBLE);
                ViewCompat.setBackgroundTintList(binding.code,
                        ContextCompat.getColorStateList(getActivity(), R.color.colorAccent));

                String code = binding.code.getText().toString();
                String phone = binding.phone.getText().toString();
                // addRequest comes from BaseActivity. The listener restores the submit button on
                // error or failure but not on success, which instead calls
                // finishAllExceptMainActivity.
                addRequest(new SmsLoginRequest(phone, code, new AuthRetryListener<UserInfoResponse>() {

                    @Override
                    public void onError(VolleyError error) {
                        error.printStackTrace();

                        binding.errorText.setVisibility(View.VISIBLE);
                        binding.errorText.setText(R.string.network_error);
                        binding.progress.setVisibility(View.INVISIBLE);
                        binding.submit.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(FailureResponse response) {
                        binding.progress.setVisibility(View.INVISIBLE);
                        binding.submit.setVisibility(View.VISIBLE);
                        // A "login required" status logs the user out and starts login again
                        // instead of showing the server message.
                        if ("login required".equals(response.status)) {
                            UserManager.getInstance().logout();
                            UserManager.getInstance().login(getActivity(), null);
                            UUToast.display(getApplicationContext(), R.string.login_required);
                        } else {
                            binding.errorText.setText(response.message);
                            binding.errorText.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(UserInfoResponse response) {
                        UserManager.getInstance().saveLoginUser(response.userInfo);

                        AppManager.getInstance().finishAllExceptMainActivity();
                    }
                }));
            }
        });
    }

    /**
     * Estimates keyboard height as the root view height minus the visible window frame. For
     * example, 2,000 px minus a 1,200 px frame is 800 px, above the 100 dp threshold (300 px at
     * density 3), so the scroll view is asked to scroll down by its own height.
     */
    @Override
    public void onGlobalLayout() {
        // A missing window or content view ends the check early.
        if (getWindow() == null) {
            return;
        }
        View root = getWindow().findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        Rect rect = new Rect();
        root.getWindowVisibleDisplayFrame(rect);
        int screenHeight = root.getRootView().getHeight();

        int keypadHeight = screenHeight - rect.height();

        if (keypadHeight > DensityUtils.dpToPx(getApplicationContext(), 100)) {
            // keyboard is opened
            binding.scrollView.scrollTo(0, binding.scrollView.getHeight());
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // Activity Lifecycle
    /////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes both channels so that cooldowns which changed while the activity was away
        // resume with the correct remaining time.
        updateCodeButton(0);
        updateCodeButton(1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both lifecycle callbacks run the refresh. The cancel step in updateCodeButton keeps the
        // repeated call from stacking timers.
        updateCodeButton(0);
        updateCodeButton(1);
    }
}
