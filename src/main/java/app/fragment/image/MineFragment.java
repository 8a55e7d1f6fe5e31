/*
 * Builds the profile tab: a header that shows either a login prompt or the logged-in user's
 * avatar, nickname, membership badge and college badge, plus rows for notices, card package,
 * feedback, settings and, outside release builds, a debug menu. onViewCreated wires the rows once,
 * while refreshProfile redraws the header and runs on every resume, on config and login events,
 * and after a login started from the header succeeds. Three red-point flags live in fields so that
 * the public setters can be applied whenever a binding exists; refreshRedPoints skips until it
 * does. Each resume also starts a version check that may light the settings dot, and an account
 * extra request that decides the college badge.
 */
package app.fragment.image;


import org.greenrobot.eventbus.Subscribe;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.ApiEndpoints;
import app.base.EventSubscribingFragment;
import app.network.request2.AccountExtraRequest;
import app.binding.MyFragmentBinding;

import com.android.volley.VolleyError;
import com.netease.uurouter.DimenRes;
import com.netease.uurouter.DrawableIds;
import com.netease.uurouter.ColorRes;
import com.netease.uurouter.IdRes;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.activity.EditProfileActivity;
import com.netease.uurouter.activity.NoticeListActivity;
import com.netease.uurouter.activity.SettingActivity;
import com.netease.uurouter.activity.WebViewActivity;
import com.netease.uurouter.minor.MinorModeManager;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.model.response.AccountExtraResponse;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.utils.AppUtils;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.StatusBarUtils;
import com.netease.uurouter.utils.UUUtils;
import com.netease.uurouter.utils.UserManager;
import com.netease.uurouter.utils.VersionChecker;

import com.ps.framework.view.ThrottledClickListener;

import org.greenrobot.eventbus.ThreadMode;

import com.netease.uurouter.utils.DensityUtils;

import com.netease.uurouter.event.ConfigChangedEvent;
import com.netease.uurouter.event.LoginStateEvent;

import login.LoginCallback;

import analytics.AnalyticsReporter;

import debug.DebugMenu;

public class MineFragment extends EventSubscribingFragment {
    /**
     * Null until onCreateView. Red points set before the view exists are shown on resume.
     */
    private MyFragmentBinding binding;

    // 是否有运营信息提醒标识
    private boolean noticeRedPoint = false;
    /**
     * Unlike noticeRedPoint, this flag and toolsRedPoint are not written to the saved instance
     * state, so they come back false when the fragment is recreated.
     */
    private boolean vipRedPoint = false;
    private boolean toolsRedPoint = false;

    /**
     * Forces the view's width to the DimenRes.content_max_width dimension. A zero or negative
     * value leaves the layout params untouched, so the view keeps the width its layout gives it.
     * The dimension is re-read on every call, so onConfigurationChanged picks up the value for the
     * new configuration.
     */
    private void applyContentMaxWidth(View view) {
        int maxWidth = getResources().getDimensionPixelSize(DimenRes.content_max_width);
        if (maxWidth > 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = maxWidth;
            view.setLayoutParams(layoutParams);
        }
    }

    // 获取账号补充信息
    private void loadAccountExtra() {
        // The "userinfo" string is passed to AccountExtraRequest as given. Only a successful
        // response changes the screen: it shows the college badge when college verification is
        // reported and hides it otherwise. Errors and failures leave the badge in whatever state
        // refreshProfile left it.
        AccountExtraRequest request = new AccountExtraRequest("userinfo", new AuthRetryListener<AccountExtraResponse>() {
            @Override
            public void onSuccess(AccountExtraResponse response) {
                if (response.getCollegeVerification()) {
                    binding.collegeIcon.setVisibility(View.VISIBLE);
                } else {
                    binding.collegeIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onFailure(FailureResponse response) {

            }
        });
        sendRequest(request);
    }

    //检查是否有新版本
    private void checkAppUpdate() {
        // 如果APP是“新包名”，就不进行版本检测了。
        if (AppUtils.isNewPackageName()) {
            return;
        }
        // Clears any stored result before the check starts, so no earlier update record stays
        // stored while the check is running.
        PrefUtils.saveCheckVersionResult(null);
        VersionChecker.checkAppVersion(getContext(), event -> {
			// With the external force-upgrade path in use and no forced update, the callback
			// returns without touching the stored result or the red point, so the result stays
			// cleared from the line above.
			if (event.useExternalForceUpgrade && !event.forceUpdate) {
				return null;
			}

			// Only this branch touches settingRedpoint, and only to show it; the stored event is
			// kept for later reading elsewhere.
			if (event.needUpdate) {
				//记录需要更新的版本信息
				PrefUtils.saveCheckVersionResult(event);
				// 更新小红点
				binding.settingRedpoint.setVisibility(View.VISIBLE);
			} else {
				// 删除版本信息
				PrefUtils.saveCheckVersionResult(null);
			}
			return null;
		});
    }

    /**
     * Copies the three flags onto their dots. INVISIBLE rather than GONE keeps each hidden dot's
     * layout space. The tools flag drives the feedback row's dot and the vip flag drives the card
     * package dot. The early return while binding is null is why the flags are kept in fields.
     */
    private void refreshRedPoints() {
        if (binding == null) {
            return;
        }
        binding.noticeRedpoint.setVisibility(noticeRedPoint ? View.VISIBLE : View.INVISIBLE);
        binding.feedbackRedpoint.setVisibility(toolsRedPoint ? View.VISIBLE : View.INVISIBLE);
        binding.cardPackageRedpoint.setVisibility(vipRedPoint ? View.VISIBLE : View.INVISIBLE);
    }

    @SuppressLint("ClickableViewAccessibility")
	public void refreshProfile() {
        UserInfo loginUser = UserManager.getInstance().getLoginUser();

        // 加载用户头像
        if (loginUser == null) {
            // Logged-out state uses the default avatar and a login prompt with a trailing arrow
            // drawable. Both badges and the edit button are hidden.
            binding.avatar.setImageResource(DrawableIds.img_cover_user_default);
            binding.nickname.setText(StringResources.login_uu);
            binding.desc.setVisibility(View.VISIBLE);
            binding.desc.setText(StringResources.experience_high_speed);
            binding.desc.setCompoundDrawablePadding(DensityUtils.dpToPx(binding.desc.getContext(), 4));
            binding.desc.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_more_dark_small_normal, 0);
            binding.desc.setClickable(false);
            binding.vipIcon.setVisibility(View.INVISIBLE);
            binding.editProfile.setVisibility(View.INVISIBLE);
            binding.collegeIcon.setVisibility(View.GONE);

            // The header is enabled here and disabled in the logged-in branch. A disabled view
            // delivers neither clicks nor touch-listener calls, so the listeners set below only
            // act while logged out, even though they are never removed.
            binding.clUserLogin.setEnabled(true);
            binding.clUserLogin.setOnClickListener(new ThrottledClickListener() {
                @Override
                protected void onViewClick(View v) {
                    // On success the header is redrawn at once; cancelling leaves it as it is.
                    UserManager.getInstance().login(getActivity(), new LoginCallback() {
                        @Override
                        public void onLoginSuccess(UserInfo user) {
                            refreshProfile();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            });
            // Dims clUserInfo to 40% opacity while a finger is down and restores it on up or
            // cancel. Returning false leaves the event unconsumed, so the click listener above
            // still gets the click.
            binding.clUserLogin.setOnTouchListener((view, event) -> {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						binding.clUserInfo.setAlpha(1.0f);
						break;
					case MotionEvent.ACTION_DOWN:
						binding.clUserInfo.setAlpha(0.4f);
						break;
				}
				return false;
			});
        } else {
            ImageLoader.getInstance().displayImage(loginUser.avatar, binding.avatar);
            binding.nickname.setText(loginUser.nickname);
            binding.desc.setVisibility(View.GONE);
            binding.clUserLogin.setEnabled(false);

            // In minor mode the vip badge is not touched and the edit button is hidden.
            if (!MinorModeManager.isInMinorMode()) {
                // Vip types 3 and 2 show the coloured global and premium badges. Type 0 falls back
                // to the expired type: 3 or 2 show the gray versions and 0 hides the badge. Any
                // other value in either switch leaves the badge as it was. For example, vip type 0
                // with expired type 1 keeps whatever the previous refresh showed.
                switch (loginUser.getVipType()) {
                    case 0: {
                        int expiredType = loginUser.getExpiredVipType();
                        switch (expiredType) {
                            case 3:
                                binding.vipIcon.setVisibility(View.VISIBLE);
                                binding.vipIcon.setImageResource(DrawableIds.btn_vip_global_gray);
                                break;
                            case 2:
                                binding.vipIcon.setVisibility(View.VISIBLE);
                                binding.vipIcon.setImageResource(DrawableIds.btn_vip_premium_gray);
                                break;
                            case 0:
                                binding.vipIcon.setVisibility(View.GONE);
                                break;
                        }
                        break;
                    }
                    case 3:
                        binding.vipIcon.setVisibility(View.VISIBLE);
                        binding.vipIcon.setImageResource(DrawableIds.btn_vip_global);
                        break;
                    case 2:
                        binding.vipIcon.setVisibility(View.VISIBLE);
                        binding.vipIcon.setImageResource(DrawableIds.btn_vip_premium);
                        break;
                }
                binding.editProfile.setVisibility(View.VISIBLE);
                // The edit listener is set again on each refresh, replacing the previous one.
                binding.editProfile.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    protected void onViewClick(View v) {
                        AnalyticsReporter.getInstance().reportAboutMeMyFile();
                        EditProfileActivity.start(v.getContext());
                    }
                });
            } else {
                binding.editProfile.setVisibility(View.INVISIBLE);
            }
        }

        // Shown only when PrefUtils.membership() is true and minor mode is off, whether or not a
        // user is logged in.
        if (PrefUtils.membership() && !MinorModeManager.isInMinorMode()) {
            binding.cardPackage.setVisibility(View.VISIBLE);
        } else {
            binding.cardPackage.setVisibility(View.GONE);
        }
        // Also runs when logged out; a successful response then decides the college badge after
        // the branch above hid it.
        loadAccountExtra();
    }

    /**
     * Only re-applies the stored red-point flags; the header is not redrawn here.
     */
    public void onVisibilityChanged(boolean visible) {
        refreshRedPoints();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the width cap so the dimension is resolved for newConfig.
        applyContentMaxWidth(binding.container);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the flag saved under "notice_redpoint" in onSaveInstanceState. Its dot is drawn
        // later, when refreshRedPoints runs on resume.
        if (savedInstanceState != null) {
            noticeRedPoint = savedInstanceState.getBoolean("notice_redpoint");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = MyFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Light status bar mode is turned on in onResume and off here, so it holds only while this
        // tab is resumed.
        StatusBarUtils.setStatusBarLightMode(requireActivity().getWindow(), false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order on resume: header first, then the version check, whose callback may show the
        // settings dot, then the stored red-point flags, then the light status bar.
        refreshProfile();
        // 检查新版本信息
        checkAppUpdate();
        refreshRedPoints();
        StatusBarUtils.setStatusBarLightMode(requireActivity().getWindow(), true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("notice_redpoint", noticeRedPoint);
    }

    /**
     * Both bus handlers run on the main thread because they touch views; each one just redraws the
     * header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateConfigEvent(ConfigChangedEvent e) {
		// Config更新了
		refreshProfile();
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserInfoChangedEvent(LoginStateEvent e) {
		refreshProfile();
	}

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 未成年隐藏会员入口
        ConstraintLayout.LayoutParams listContainerLp = (ConstraintLayout.LayoutParams) binding.listContainer.getLayoutParams();
        // Minor mode adds a 24dp top margin to the list, hides the notice row, uses the lite
        // feedback label and sets the background height to 246dp. The VipCardsFragment child is
        // only added outside minor mode.
        if (MinorModeManager.isInMinorMode()) {
            listContainerLp.topMargin = DensityUtils.dpToPx(view.getContext(), 24);
            binding.listContainer.setLayoutParams(listContainerLp);
            binding.notice.setVisibility(View.GONE);
            binding.tvFeedback.setText(StringResources.feedback_lite);
            ViewGroup.LayoutParams layoutParams = binding.background.getLayoutParams();
            layoutParams.height = DensityUtils.dpToPx(view.getContext(), 246);
        } else {
            // Skipped on recreation because the child fragment manager restores the existing
            // VipCardsFragment. Replacing it again would discard the restored instance and add a
            // new one.
            if (savedInstanceState == null) {
                getChildFragmentManager().beginTransaction()
                        .replace(IdRes.vip_cards, new VipCardsFragment(), null)
                        .commit();
            }
        }
        applyContentMaxWidth(binding.container);

        binding.notice.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                // SA埋点
                AnalyticsReporter.getInstance().reportAboutMeMess();
                // Clears the flag and hides the dot right away, before the notice list opens.
                noticeRedPoint = false;
                binding.noticeRedpoint.setVisibility(View.INVISIBLE);
                NoticeListActivity.start(v.getContext());
            }
        });

        binding.cardPackage.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                AnalyticsReporter.getInstance().reportAboutMeCard();
                // When logged out, the tap starts a login and, on success, replays itself through
                // performClick, so the same checks run again with the new user. Once logged in, it
                // clears the vip flag and dot, resets the stored coupon fetch time, and opens the
                // package page in a web view with the status bar colour.
                if (UserManager.getInstance().getLoginUser() == null) {
                    UserManager.getInstance().login(getActivity(), new LoginCallback() {
                        @Override
                        public void onLoginSuccess(UserInfo user) {
                            binding.cardPackage.performClick();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    return;
                }
                vipRedPoint = false;
                binding.cardPackageRedpoint.setVisibility(View.INVISIBLE);
                PrefUtils.initLastVipCouponFetchTime();
                WebViewActivity.start(v.getContext(), "", ApiEndpoints.QaPaths.packageUrl, ColorRes.status_bar_color);
            }
        });

        binding.feedback.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                AnalyticsReporter.getInstance().reportAboutMeHelp();
                // Resets the stored feedback fetch time. Minor mode opens a separate URL under the
                // same title. The tools flag is not cleared here.
                PrefUtils.initLastFeedbackFetchTime();
                String defaultFeedbackUrl = ApiEndpoints.QaPaths.qaUrl;
                String feedbackUrl = MinorModeManager.isInMinorMode() ? ApiEndpoints.QaPaths.qaMinorUrl : defaultFeedbackUrl;
                WebViewActivity.start(v.getContext(), getString(StringResources.wiki_feedback), feedbackUrl);
            }
        });

        binding.setting.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                // SA埋点
                AnalyticsReporter.getInstance().reportAboutMeSetup();
                // getActivity() is null once the fragment is detached; a tap arriving then is
                // ignored.
                if (getActivity() != null) {
                    SettingActivity.launchForResult(getActivity());
                }
            }
        });

        // The debug entry only appears when UUUtils.isRelease() is false.
        if (!UUUtils.isRelease()) {
            binding.debug.setVisibility(View.VISIBLE);
            binding.debug.setOnClickListener(new ThrottledClickListener() {
                @Override
                protected void onViewClick(View v) {
                    DebugMenu.show(v.getContext());
                }
            });
        }
    }

    /**
     * Each of the three setters stores its flag and redraws at once if the view exists; otherwise
     * the flag waits for the next refreshRedPoints.
     */
    public void setVipRedPoint(boolean vipRedPoint) {
        this.vipRedPoint = vipRedPoint;
        refreshRedPoints();
    }

    public void setToolsRedPoint(boolean toolsRedPoint) {
        this.toolsRedPoint = toolsRedPoint;
        refreshRedPoints();
    }

    public void setNoticeRedPoint(boolean noticeRedPoint) {
        this.noticeRedPoint = noticeRedPoint;
        refreshRedPoints();
    }
}
