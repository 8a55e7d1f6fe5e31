/*
 * Shows the account tab: a header that switches between a logged-out login prompt and the
 * signed-in user's profile, plus rows for notices, card package, feedback, settings and the router
 * device page. Row click handlers are set once in onViewCreated. refreshUserView rebuilds the
 * header and VIP visibility on each resume and on config or login events. Four boolean flags hold
 * red-point state: the public setters and some row clicks change them, and refreshRedPoints copies
 * them onto the dot views, so the flags, not the views, decide what shows. Only the notice flag is
 * kept across recreation, through the saved-state bundle.
 */
package com.netease.uurouter.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ps.framework.view.ThrottledClickListener;
import login.LoginCallback;
import analytics.AnalyticsReporter;
import vip.VipPurchaseLauncher;

import butterknife.BindView;

import com.netease.uurouter.R;
import com.netease.uurouter.activity.EditProfileActivity;
import com.netease.uurouter.activity.NoticeListActivity;
import com.netease.uurouter.activity.RouterReactActivity;
import com.netease.uurouter.activity.SettingActivity;
import com.netease.uurouter.activity.WebViewActivity;
import com.netease.uurouter.core.UUConfig;
import com.netease.uurouter.core.UUFragment;
import com.netease.uurouter.event.CheckVersionEvent;
import com.netease.uurouter.event.ConfigChangedEvent;
import com.netease.uurouter.event.LoginStateEvent;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.utils.AppUtils;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.UserManager;
import com.netease.uurouter.utils.VersionChecker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends UUFragment {
    @BindView
    View mNotice;
    @BindView
    TextView mNoticeIcon;
    @BindView
    View mNoticeRedPoint;
    @BindView
    View mCardPackage;
    @BindView
    View mCardPackageRedPoint;
    @BindView
    View mFeedback;
    @BindView
    View mFeedbackRedPoint;
    @BindView
    View mSetting;
    @BindView
    View mSettingRedPoint;
    @BindView
    View mDebug;
    @BindView
    View mBackground;
    @BindView
    ImageView mAvatar;
    @BindView
    TextView mNickName;
    @BindView
    TextView mDesc;
    @BindView
    ImageView mVipIcon;
    @BindView
    View mRouter;
    @BindView
    View mBoxSettingRedPoint;

    /**
     * Red-point flags start hidden. The setters change them, the notice and card package clicks
     * clear them, and refreshRedPoints renders them, possibly before the views exist.
     */
    private boolean hasNoticeRedPoint = false;
    private boolean hasCardPackageRedPoint = false;
    private boolean hasFeedbackRedPoint = false;
    private boolean hasBoxSettingRedPoint = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mNotice.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                AnalyticsReporter.getInstance().logNoticeClick();
                // Clearing the flag as well as hiding the dot stops a later refreshRedPoints from
                // showing it again.
                hasNoticeRedPoint = false;
                mNoticeRedPoint.setVisibility(View.INVISIBLE);
                NoticeListActivity.start(v.getContext());
            }
        });
        mCardPackage.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                AnalyticsReporter.getInstance().logCardPackageClick();
                // A logged-out user goes through login first. On success, performClick runs this
                // same handler again, which now takes the else branch because a login user exists.
                // Cancelling leaves everything as it was.
                if (UserManager.getInstance().getLoginUser() == null) {
                    UserManager.getInstance().login(getActivity(), new LoginCallback() {
                        @Override
                        public void onLoginSuccess(UserInfo userInfo) {
                            mCardPackage.performClick();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    hasCardPackageRedPoint = false;
                    mCardPackageRedPoint.setVisibility(View.INVISIBLE);
                    // The coupon fetch time is reset before the card package page opens.
                    PrefUtils.initLastVipCouponFetchTime();
                    WebViewActivity.startWithStatusBarColor(v.getContext(), "", UUConfig.Urls.cardPackageUrl, R.color.status_bar_color);
                }
            }
        });
        mFeedback.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                AnalyticsReporter.getInstance().logFeedbackClick();
                // This resets the feedback fetch time but leaves hasFeedbackRedPoint unchanged;
                // that dot changes only through setFeedbackRedPoint.
                PrefUtils.initLastFeedbackFetchTime();
                WebViewActivity.start(v.getContext(), getString(R.string.wiki_feedback), UUConfig.Urls.feedbackUrl);
            }
        });
        mSetting.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                AnalyticsReporter.getInstance().logSettingClick();
                SettingActivity.start(getActivity());
            }
        });
        mRouter.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                AnalyticsReporter.getInstance().logRouterClick();
                // As with feedback, this resets a fetch time without touching
                // hasBoxSettingRedPoint.
                PrefUtils.initLastBoxSettingFetchTime();
                RouterReactActivity.start(getActivity(), "DevicePage");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the notice flag is restored here; the other three start false after recreation
        // until their setters run again.
        if (savedInstanceState != null) {
            hasNoticeRedPoint = savedInstanceState.getBoolean("notice_redpoint");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the header is rebuilt first, then a version check starts, then the dots are
        // redrawn from the flags.
        refreshUserView();
        checkVersion();
        refreshRedPoints();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("notice_redpoint", hasNoticeRedPoint);
    }

    private void checkVersion() {
        // The check is skipped when AppUtils.isNewPackageName() is true. If a newer version is
        // reported, the event is stored and the settings dot is shown; otherwise the stored result
        // is replaced with null.
        if (!AppUtils.isNewPackageName()) {
            VersionChecker.checkNewVersion(getContext(), new VersionChecker.OnCheckVersionListener() {
                @Override
                public void onResult(CheckVersionEvent checkVersionEvent) {
                    if (checkVersionEvent.hasNewVersion) {
                        PrefUtils.saveCheckVersionResult(checkVersionEvent);
                        mSettingRedPoint.setVisibility(View.VISIBLE);
                    } else {
                        PrefUtils.saveCheckVersionResult(null);
                    }
                }
            });
        }
    }

    /**
     * Each setter stores its flag and redraws all four dots. It can be called before the view
     * exists: refreshRedPoints skips unbound views, and the flag is applied on the next resume.
     */
    public void setNoticeRedPoint(boolean hasRedPoint) {
        hasNoticeRedPoint = hasRedPoint;
        refreshRedPoints();
    }

    public void setCardPackageRedPoint(boolean hasRedPoint) {
        hasCardPackageRedPoint = hasRedPoint;
        refreshRedPoints();
    }

    public void setFeedbackRedPoint(boolean hasRedPoint) {
        hasFeedbackRedPoint = hasRedPoint;
        refreshRedPoints();
    }

    public void setBoxSettingRedPoint(boolean hasRedPoint) {
        hasBoxSettingRedPoint = hasRedPoint;
        refreshRedPoints();
    }

    public void refreshUserView() {
        // Rebuilds the header from the current login user on each call. The listeners on
        // mBackground and mVipIcon are replaced each time, so repeated calls leave one handler on
        // each view.
        UserInfo user = UserManager.getInstance().getLoginUser();
        if (user == null) {
            //未登录
            mRouter.setVisibility(View.GONE);
            if (mAvatar != null) {
                mAvatar.setImageResource(R.drawable.img_avatar_default);
            }
            mNickName.setText(R.string.login_uu);
            mNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_more, 0);
            mNickName.setTextSize(24f);
            mDesc.setText(R.string.experience_high_speed);
            mBackground.setOnClickListener(new ThrottledClickListener() {
                @Override
                protected void onViewClick(View v) {
                    UserManager.getInstance().login(getActivity(), new LoginCallback() {
                        @Override
                        public void onLoginSuccess(UserInfo userInfo) {
                            refreshUserView();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            });
            mVipIcon.setImageResource(R.drawable.btn_vip_off_sc);
        } else {
            //已登陆
            mRouter.setVisibility(View.VISIBLE);
            if (mAvatar != null) {
                b.h.a.b.d_2.h().d(user.avatar, mAvatar);
            }
            mNickName.setText(user.nickname);
            mNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mNickName.setTextSize(18f);
            mDesc.setText(R.string.view_and_edit_personal_information);
            mBackground.setOnClickListener(new ThrottledClickListener() {
                @Override
                protected void onViewClick(View v) {
                    AnalyticsReporter.getInstance().logEditProfileClick();
                    EditProfileActivity.start(v.getContext());
                }
            });
            // The lit VIP icon needs both a non-null vipInfo and isVipAvailable(); a missing
            // vipInfo counts as not VIP.
            mVipIcon.setImageResource(user.vipInfo != null && user.vipInfo.isVipAvailable() ? R.drawable.btn_vip_sc : R.drawable.btn_vip_off_sc);
        }

        mVipIcon.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                AnalyticsReporter.getInstance().logVipClick();
                VipPurchaseLauncher.open(v.getContext(), null);
            }
        });

        // The membership preference decides whether the VIP icon and the card package row show,
        // whatever the login state. GONE collapses their space in the layout.
        if (PrefUtils.membership()) {
            mVipIcon.setVisibility(View.VISIBLE);
            mCardPackage.setVisibility(View.VISIBLE);
        } else {
            mVipIcon.setVisibility(View.GONE);
            mCardPackage.setVisibility(View.GONE);
        }

    }

    private void refreshRedPoints() {
        // The null checks let this run before the views are bound. A false flag uses INVISIBLE, so
        // the dot keeps its layout space.
        if (mNoticeRedPoint != null) {
            mNoticeRedPoint.setVisibility(hasNoticeRedPoint ? View.VISIBLE : View.INVISIBLE);
        }
        if (mFeedbackRedPoint != null) {
            mFeedbackRedPoint.setVisibility(hasFeedbackRedPoint ? View.VISIBLE : View.INVISIBLE);
        }
        if (mBoxSettingRedPoint != null) {
            mBoxSettingRedPoint.setVisibility(hasBoxSettingRedPoint ? View.VISIBLE : View.INVISIBLE);
        }
        if (mCardPackageRedPoint != null) {
            mCardPackageRedPoint.setVisibility(hasCardPackageRedPoint ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * EventBus delivers these on the main thread, so they can touch views. A config change and a
     * login state change both simply rebuild the header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateConfigEvent(ConfigChangedEvent event) {
        refreshUserView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChangedEvent(LoginStateEvent event) {
        refreshUserView();
    }

}
