/*
 * Settings screen with a push toggle, minor mode, the about, personal-info and third-party pages,
 * and logout. onCreate wires the rows once. onResume refreshes the parts that can change while the
 * screen is away: the update red dot, the minor-mode hint and the visibility of logout. Logout
 * asks for confirmation, sends a LogoutRequest and then ends the local session on any outcome. It
 * finishes with RESULT_OK, so a caller that used launchForResult can react.
 */
package com.netease.uurouter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.dialog.UUAlertDialog;
import com.netease.uurouter.event.CheckVersionEvent;
import com.netease.uurouter.minor.CloseMinorModeActivity;
import com.netease.uurouter.minor.MinorModeManager;
import com.netease.uurouter.minor.OpenMinorModeActivity;
import com.netease.uurouter.model.response.ConfigResponse;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.LogoutResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.utils.DeviceId;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.PushUtils;
import com.netease.uurouter.utils.UserManager;
import com.netease.uurouter.utils.ViewExtKt;
import com.ps.framework.view.ThrottledClickListener;

import app.base.BaseActivity;
import app.binding.SettingBinding;
import app.codec.StringUtils2;
import app.network.request2.LogoutRequest;

public class SettingActivity extends BaseActivity {
    /**
     * Request code used by launchForResult; RESULT_OK is set only in onLoggedOut, so an OK result
     * under this code means the user logged out.
     */
    public static final int REQUEST_CODE = 10020;

    private SettingBinding binding;

    /**
     * Started this way, the screen returns no result; use launchForResult when the caller needs to
     * learn of a logout.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    public static void launchForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SettingActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ViewExtKt.adaptationEdgeToEdge(binding.getRoot(), binding.viewStatusBarHolder);
        binding.toolbar.title.setText(StringResources.setting);
        binding.toolbar.back.setOnClickListener(v -> onBackPressed());

        // 推送开关
        binding.pushContainer.setVisibility(PrefUtils.enablePush() ? View.VISIBLE : View.GONE);
        // The row is hidden when PrefUtils.enablePush is false, but the switch still starts from
        // isAllPushEnabled.
        binding.pushSwitch.setChecked(PrefUtils.isAllPushEnabled());
        binding.pushContainer.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                // A row tap flips the switch. The new value is the opposite of the current check,
                // is passed to PushUtils, and is then shown; for example, a checked switch sends
                // false and becomes unchecked.
                boolean enabled = !binding.pushSwitch.isChecked();
                PushUtils.switchPush(SettingActivity.this, enabled);
                binding.pushSwitch.setChecked(enabled);
            }
        });

        binding.llMinorMode.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                // In minor mode the row asks for the password to turn it off.
                if (MinorModeManager.isInMinorMode()) {
                    CloseMinorModeActivity.start(v.getContext(), null, true);
                } else {
                    // Outside minor mode, the row opens the screen that turns minor mode on.
                    OpenMinorModeActivity.start(v.getContext());
                }
            }
        });
        binding.aboutUs.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                AboutUsActivity.start(v.getContext());
            }
        });
        binding.personalInfoList.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                ConfigResponse config = PrefUtils.getConfig();
                // With no cached config, or no webUrls in it, the tap does nothing.
                if (config != null && config.webUrls != null) {
                    WebViewActivity.start(v.getContext(), getString(StringResources.personal_info_list), config.webUrls.getPersonalInfoList());
                }
            }
        });
        binding.thirdParty.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                // The page opens only when the URL passes isNotEmpty; otherwise the tap is
                // ignored.
                String url = PrefUtils.getAgreements().getThirdParty();
                if (StringUtils2.isNotEmpty(url)) {
                    WebViewActivity.start(v.getContext(), getString(StringResources.third_party), url);
                }
            }
        });
        binding.logout.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Nothing is sent until the positive button is pressed.
                new UUAlertDialog(getActivity())
                        .setMessage(StringResources.logout_message)
                        .setPositiveButton(StringResources.logout_confirm, new ThrottledClickListener() {
                            @Override
                            protected void onViewClick(View v) {
                                logout();
                            }
                        })
                        .setNegativeButton(StringResources.cancel, null)
                        .show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached version check is read each time the screen comes to the front, so the red dot
        // follows the latest stored result.
        CheckVersionEvent checkVersion = PrefUtils.getCheckVersionResult();
        binding.aboutUsRedpoint.setVisibility(checkVersion != null && checkVersion.needUpdate ? View.VISIBLE : View.GONE);
        binding.tvMinorEnableHint.setVisibility(MinorModeManager.isInMinorMode() ? View.VISIBLE : View.GONE);
        // Logout is shown only while a user is logged in.
        binding.logout.setVisibility(UserManager.getInstance().getLoginUser() != null ? View.VISIBLE : View.GONE);
    }

    // 服务端注销失败时本地仍然退出登录
    private void logout() {
        addRequest(new LogoutRequest(DeviceId.getUUDeviceId(), new AuthRetryListener<LogoutResponse>() {
            @Override
            public void onSuccess(LogoutResponse response) {
                // Each of the three outcomes calls onLoggedOut, so the screen closes once the
                // request ends, however it ends.
                onLoggedOut();
            }

            @Override
            public void onError(VolleyError error) {
                onLoggedOut();
            }

            @Override
            public void onFailure(FailureResponse response) {
                onLoggedOut();
            }
        }));
    }

    private void onLoggedOut() {
        // Local login state is cleared before the result is set and the screen finishes, so
        // RESULT_OK reaches the caller with the user already gone.
        UserManager.getInstance().logout();
        setResult(RESULT_OK);
        finish();
    }
}
