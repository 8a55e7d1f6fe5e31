/*
 * Runs a two-step phone rebinding screen. First the user proves they own the stored number with an
 * SMS code; once that succeeds, the screen switches to editable mode, where a new number is
 * entered and bound with a second code. The editable flag decides which number is used, which code
 * category is requested (1 for the stored number, 2 for the new one) and which preference key
 * holds the resend lock deadline. Sending goes through SendCodeCallback, which stores the deadline
 * and calls startCountDown, and a non-null countDownTimer is the shared signal that the send
 * button must stay disabled. UpCodeVerifyClickListener offers another way to get a code, which it
 * fills in before clicking the confirm button.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.android.volley.VolleyError;
import com.netease.uurouter.ColorRes;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.SimpleResponse;
import com.netease.uurouter.model.response.UserInfoResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.utils.FeedbackHelper;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.StringUtils;
import com.netease.uurouter.utils.UserManager;
import com.netease.uurouter.utils.ViewExtKt;
import com.netease.uurouter.widget.UUToast;

import analytics.FeedbackLogger;

import app.base.BaseActivity;
import app.binding.EditPhoneBinding;
import app.network.request2.SendCodeRequest;
import app.network.request2.SmsLoginRequest;
import app.network.request2.SmsVerifyRequest;

import com.ps.framework.view.ThrottledClickListener;

import com.netease.uurouter.utils.DensityUtils;
import util.NetworkErrorChecker;

import login.LoginCallback;

/**
 * 换绑手机号：先验证旧手机号，再绑定新手机号
 */
public class EditPhoneActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {

  EditPhoneBinding binding;

  UserInfo userInfo;
  /**
   * False while the stored number is being verified and true once a new number is being entered;
   * SendCodeCallback and UpCodeVerifyClickListener also read this field.
   */
  boolean editable;
  /**
   * Non-null only while a resend lock is counting down; setSendEnabled and the phone number
   * watcher check it before they enable the send button.
   */
  private CountDownTimer countDownTimer = null;
  /**
   * Passed to every SendCodeRequest and incremented by SendCodeCallback after each success or
   * failure, so it starts at 1 and counts send attempts.
   */
  int sendCount = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView((binding = EditPhoneBinding.inflate(getLayoutInflater())).getRoot());
    ViewExtKt.adaptationEdgeToEdge(binding.getRoot(), binding.viewStatusBarHolder);

    // FLAG_SECURE keeps the phone numbers and codes out of screenshots and out of the recent-apps
    // thumbnail.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

    userInfo = UserManager.getInstance().getLoginUser();
    // Without a logged-in user who has a mobile number there is nothing to rebind, and setEditable
    // reads userInfo fields, so the screen closes before any view setup.
    if (userInfo == null || TextUtils.isEmpty(userInfo.mobile)) {
      finish();
      return;
    }
    initToolbar();
    binding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(this);
    // The screen starts in verification mode unless the launching intent sets the editable extra;
    // launch() does not set it.
    setEditable(getIntent().getBooleanExtra("editable", false));
    bindListeners();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The stored lock deadline is read again each time the screen comes back, so a lock set
    // earlier resumes from the time that remains.
    startCountDown();
  }

  @Override
  public void onGlobalLayout() {
    if (getWindow() == null) {
      return;
    }
    View layout = getWindow().findViewById(android.R.id.content);
    if (layout != null) {
      Rect r = new Rect();
      layout.getWindowVisibleDisplayFrame(r);
      int screenHeight = layout.getRootView().getHeight();
      // A visible frame more than 100 dp shorter than the root view is taken to mean the soft
      // keyboard is open, and the content is scrolled to the bottom. For example, at 3x density
      // the threshold is 300 px, so a root of 2000 px with a visible height of 1200 px triggers
      // the scroll.
      if (screenHeight - r.height() > DensityUtils.dpToPx(getApplicationContext(), 100.0F)) {
        binding.scrollView.scrollTo(0, binding.scrollView.getHeight());
      }
    }
  }

  private void initToolbar() {
    binding.toolbar.back.setOnClickListener(v -> onBackPressed());
    try {
      // The title comes from the activity's manifest label; if the component lookup fails, the
      // title stays as laid out.
      ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), 0);
      CharSequence title = activityInfo.loadLabel(getPackageManager());
      binding.toolbar.title.setText(title);
    } catch (PackageManager.NameNotFoundException e) {
      // ignore
    }
  }

  /**
   * Callers pass true before a request and false after it fails. With false, the button is enabled
   * again only if no countdown is running, so a failed request during a lock does not cut the lock
   * short.
   */
  final void setSendEnabled(boolean error) {
    // 请求进行中（参数为 true）或仍在倒计时中时保持不可点击状态
    if (error) {
      binding.sendBySms.setEnabled(false);
    } else if (countDownTimer != null) {
      binding.sendBySms.setEnabled(false);
    } else {
      binding.sendBySms.setEnabled(true);
    }
  }

  private void requestVerifyCode(int codeCategory, String prefix, String mobile) {
    FeedbackLogger.info("BASE",
        "用户尝试获取短信验证码进行绑定/解绑，phoneNumber: " + mobile);

    // Sending is disabled first so that repeated taps cannot start overlapping requests.
    // SendCodeCallback enables it again through startCountDown on success, or through
    // setSendEnabled(false) on error or failure.
    setSendEnabled(true);
    sendRequest(new SendCodeRequest(prefix, mobile, 0, codeCategory, sendCount, new SendCodeCallback(EditPhoneActivity.this, codeCategory)));
  }

  private void bindListeners() {
    binding.sendBySms.setOnClickListener(new ThrottledClickListener() {
      @Override
      protected void onViewClick(View v) {
        String phone;
        String countryCode;
        if (editable) {
          phone = binding.myPhoneNumber.getText().toString();
          // substring(1) strips the '+' that setEditable adds before the country code, so '+86'
          // becomes '86'.
          countryCode = binding.phonePrefix.getText().toString().substring(1);
        } else {
          phone = userInfo.mobile;
          countryCode = userInfo.countryCode;
        }
        if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(phone)) {
          // The same editable-to-category mapping decides which preference key SendCodeCallback
          // writes the lock deadline under.
          requestVerifyCode(editable ? 2 : 1, countryCode, phone);
        }
      }
    });
    binding.upcodeVerify.setOnClickListener(new UpCodeVerifyClickListener(EditPhoneActivity.this));
    binding.changePhoneNumber.setOnClickListener(new ThrottledClickListener() {
      @Override
      protected void onViewClick(View v) {
        String phone;
        String code;
        String countryCode;
        String verifyCode = binding.verifyEdit.getText().toString();

        if (editable) {
          phone = binding.myPhoneNumber.getText().toString();
          countryCode = binding.phonePrefix.getText().toString().substring(1);
        } else {
          phone = userInfo.mobile;
          countryCode = userInfo.countryCode;
        }
        code = verifyCode;
        if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
          return;
        }
        // In verification mode the code proves the stored number; in editable mode it binds the
        // typed number.
        if (editable) {
          bindNewPhone(countryCode, phone, code);
        } else {
          verifyOldPhone(countryCode, phone, code);
        }
      }
    });
    binding.verifyEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        binding.clearCode.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
        // Only the code and prefix lengths are checked here; the click handler separately ignores
        // a tap when the number is empty.
        binding.changePhoneNumber.setEnabled(binding.verifyEdit.getText().length() != 0 &&
            binding.phonePrefix.getText().length() != 0);
      }
    });
    // The field stays highlighted while it has focus or holds text.
    binding.verifyEdit.setOnFocusChangeListener((v, hasFocus) -> binding.verifyEdit.setSelected(hasFocus || binding.verifyEdit.getText().length() > 0));
    binding.clearCode.setOnClickListener(new ThrottledClickListener() {
      @Override
      protected void onViewClick(View v) {
        binding.verifyEdit.setText("");
      }
    });
    binding.phoneClear.setOnClickListener(new ThrottledClickListener() {
      @Override
      protected void onViewClick(View v) {
        binding.myPhoneNumber.setText("");
      }
    });
    binding.myPhoneNumber.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // While a countdown runs, the send button stays disabled whatever is typed; otherwise it
        // is enabled only when a number has been entered.
        if (countDownTimer == null) {
          binding.sendBySms.setEnabled(s.length() != 0);
        }
        binding.phoneClear.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
        binding.changePhoneNumber.setEnabled(binding.verifyEdit.getText().length() != 0 &&
            binding.phonePrefix.getText().length() != 0);
        binding.phonePrefix.setSelected(binding.myPhoneNumber.hasFocus() || binding.myPhoneNumber.getText().length() > 0);
      }
    });
    binding.verifyCodeFeedback.setOnClickListener(new ThrottledClickListener() {
      @Override
      protected void onViewClick(View v) {
        FeedbackHelper.INSTANCE.openNewFeedbackUI(v.getContext(), "ErrorCode");
      }
    });
  }

  private void verifyOldPhone(String countryCode, String phone, String code) {
    // The spinner replaces the button while the request runs so it cannot be pressed twice, and
    // every callback path makes the button visible again.
    binding.loading.setVisibility(View.VISIBLE);
    binding.changePhoneNumber.setVisibility(View.INVISIBLE);
    sendRequest(new SmsVerifyRequest(countryCode, phone, code, new AuthRetryListener<SimpleResponse>() {
      @Override
      public void onSuccess(SimpleResponse response) {
        UUToast.displayPositive(StringResources.verified);
        // Switching to editable mode empties the number field, sets the button text to confirm and
        // hides the alternative verification views.
        setEditable(true);
        binding.verifyEdit.setText("");
        // The lock for the old number does not apply to the new one. cancel() alone does not run
        // onFinish, so onFinish is called directly to reset the button text, enable sending and
        // clear the field.
        if (countDownTimer != null) {
          countDownTimer.cancel();
          countDownTimer.onFinish();
          countDownTimer = null;
        }
        binding.loading.setVisibility(View.INVISIBLE);
        binding.changePhoneNumber.setVisibility(View.VISIBLE);
      }

      @Override
      public void onError(VolleyError error) {
        error.printStackTrace();
        if (NetworkErrorChecker.isNetworkError(error)) {
          UUToast.display(StringResources.network_error_retry);
        } else {
          UUToast.display(StringResources.unknown_error);
        }
        binding.loading.setVisibility(View.INVISIBLE);
        binding.changePhoneNumber.setVisibility(View.VISIBLE);
      }

      @Override
      public void onFailure(FailureResponse response) {
        binding.loading.setVisibility(View.INVISIBLE);
        // A 'login required' status drops the session and opens the login flow; any other status
        // shows the server's message.
        if ("login required".equals(response.status)) {
          UserManager.getInstance().logout();
          UserManager.getInstance().login(getActivityContext(), (LoginCallback) null);
          UUToast.display(StringResources.login_required);
          binding.changePhoneNumber.setVisibility(View.VISIBLE);
        } else if ("input error".equals(response.status)) {
          binding.changePhoneNumber.setVisibility(View.VISIBLE);
          UUToast.display(response.message);
        } else {
          binding.changePhoneNumber.setVisibility(View.VISIBLE);
          UUToast.display(response.message);
        }
      }
    }));
  }

  private void bindNewPhone(String countryCode, String phone, String code) {
    binding.loading.setVisibility(View.VISIBLE);
    // Sending stays disabled while the bind request runs; the error and failure paths restore it
    // through setSendEnabled(false), which still respects a running countdown.
    setSendEnabled(true);
    ViewCompat.setBackgroundTintList(binding.verifyEdit, ContextCompat.getColorStateList(getActivityContext(), ColorRes.colorAccent));
    sendRequest(new SmsLoginRequest(countryCode, phone, code, new AuthRetryListener<UserInfoResponse>() {
      @Override
      public void onSuccess(UserInfoResponse response) {
        // The stored user is cleared and then replaced with the user returned by the SMS login,
        // after which the app returns to the main screen and this screen closes.
        UserManager.getInstance().saveLoginUser(null);
        UserManager.getInstance().saveLoginUser(response.userInfo);
        MainActivity.launch(EditPhoneActivity.this);
        EditPhoneActivity.this.finish();
      }

      @Override
      public void onError(VolleyError error) {
        error.printStackTrace();
        if (NetworkErrorChecker.isNetworkError(error)) {
          UUToast.display(StringResources.network_error_retry);
        } else {
          UUToast.display(StringResources.unknown_error);
        }
        binding.loading.setVisibility(View.INVISIBLE);
        setSendEnabled(false);
      }

      @Override
      public void onFailure(FailureResponse response) {
        binding.loading.setVisibility(View.INVISIBLE);
        setSendEnabled(false);
        if ("login required".equals(response.status)) {
          UserManager.getInstance().logout();
          UserManager.getInstance().login(getActivityContext(), (LoginCallback) null);
          UUToast.display(StringResources.login_required);
        } else {
          UUToast.display(response.message);
        }
      }
    }));
  }

  /**
   * No editable extra is set here, so a screen opened this way starts in verification mode.
   */
  public static void launch(Context context) {
    Intent intent = new Intent(context, EditPhoneActivity.class);
    context.startActivity(intent);
  }

  /**
   * Reads the deadline stored for the current mode, replaces any running timer, and then either
   * locks the send button until that deadline or enables it. It is called from onResume and by
   * SendCodeCallback after a successful send.
   */
  final void startCountDown() {
    long lockPeriod;
    String key;
    if (editable) {
      key = "new_phone";
    } else {
      key = "old_phone";
    }
    lockPeriod = PrefUtils.getCodeAvailableTime(0, key);
    long now = System.currentTimeMillis();
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
    // A stored value of -1, or a deadline already in the past, leaves the button enabled. For
    // example, a deadline of now + 60000 gives a 60 s timer that ticks every second.
    if (lockPeriod != -1 && now < lockPeriod) {
      binding.sendBySms.setEnabled(false);
      countDownTimer = new CountDownTimer(lockPeriod - now, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
          // Integer division truncates, so 59800 ms remaining shows as 59.
          binding.sendBySms.setText(getString(StringResources.resend_verify_code, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
          binding.sendBySms.setEnabled(true);
          binding.sendBySms.setText(StringResources.send_verify_code);
          // Clearing the field lets setSendEnabled and the phone watcher enable the button again.
          countDownTimer = null;
        }
      }.start();
    } else {
      binding.sendBySms.setEnabled(true);
      binding.sendBySms.setText(StringResources.send_verify_code);
    }
  }

  /**
   * In verification mode the stored number is shown masked and locked; in editable mode the field
   * is emptied and unlocked for input. The prefix always shows the stored country code with a '+',
   * which the click handlers strip again.
   */
  private void setEditable(boolean editable) {
    String prefix = userInfo.countryCode;
    if (prefix != null) {
      binding.phonePrefix.setText(String.format("+%s", prefix));
    }
    this.editable = editable;
    String phone = userInfo.mobile;
    if (phone != null) {
      phone = editable ? "" : StringUtils.getPrivacyPhone(phone);
      binding.myPhoneNumber.setText(phone);
    }
    binding.myPhoneNumber.setOnFocusChangeListener((v, hasFocus) -> binding.phonePrefix.setSelected(hasFocus || binding.myPhoneNumber.getText().length() > 0));
    binding.phonePrefix.setEnabled(editable);
    binding.myPhoneNumber.setEnabled(editable);
    // These views are hidden in both modes; SendCodeCallback makes upcodeVerify visible 3 s after
    // a successful send.
    binding.verifyCodeFeedback.setVisibility(View.GONE);
    binding.upcodeVerify.setVisibility(View.GONE);
    binding.changePhoneNumber.setText(this.editable ? StringResources.confirm : StringResources.next_step);
  }

}
