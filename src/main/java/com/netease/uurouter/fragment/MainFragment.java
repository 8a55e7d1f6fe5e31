/*
 * Runs the app's main screen: a pager with four pages (boost at 0, tools at 1, my at 2, splash at
 * 3) paired with a bottom tab bar, opening on the splash page. Tab picks from BottomTabLayout move
 * the pager, and pager page changes move the tab highlight. The static currentTab keeps the chosen
 * tab across resumes and instances. Nothing beyond the splash happens until handleIntent runs
 * after the splash has finished loading: it reveals the bar, dispatches any scheme URI, queries
 * red-point badges, checks firmware and VIP expiry, then checks the privacy agreement, which gates
 * screenshot watching. The React pages receive events only through the public send, refresh and
 * notify methods.
 */
package com.netease.uurouter.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.uurouter.network.base.AuthRetryListener;
import analytics.FeedbackLogger;
import vip.VipPurchaseLauncher;
import app.network.request2.RedPointRequest;
import app.network.request2.UserInfoRequest;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.netease.uurouter.utils.VersionUtils;
import com.netease.uurouter.utils.DebugUtils;
import screenshot.ScreenShotManager;
import com.ps.share.utils.permission.PermissionHelper;
import com.netease.uurouter.R;
import com.netease.uurouter.activity.MainActivity;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.core.UUFragment;
import com.netease.uurouter.dialog.GorgeousDialog;
import com.netease.uurouter.dialog.PrivacyAgreementDialog;
import com.netease.uurouter.event.NativeBarEvent;
import com.netease.uurouter.event.RenewalDialogEvent;
import com.netease.uurouter.model.BoxSetting;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.RedPointResponse;
import com.netease.uurouter.model.response.UserInfoResponse;
import com.netease.uurouter.utils.BoxUtils;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.UUSchemeHandler;
import com.netease.uurouter.utils.UserManager;
import com.netease.uurouter.widget.BottomTabLayout;
import com.netease.uurouter.widget.NotSwipeViewPager;
import com.netease.uurouter.widget.ViewTooltip;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends UUFragment implements ViewPager.OnPageChangeListener, BottomTabLayout.OnTabSelectedListener {

    /**
     * Last chosen tab (0 boost, 1 tools, 2 my). It is static so it outlives this fragment, and
     * handleIntent and onResume read it to restore the highlighted tab.
     */
    public static int currentTab = 0;

    /**
     * Last bar visibility reported by a NativeBarEvent, starting as true; handleIntent applies it
     * when a URI arrives, so a bar hidden by the page stays hidden.
     */
    public static boolean nativeBarShown = true;

    /**
     * Set to true before the first initScreenShotShare call. Both triggers, checkPrivacyAgreement
     * and a visible NativeBarEvent, test it first, so watching is not started twice.
     */
    public static boolean screenShotWatching = false;

    /**
     * These four views are filled by MainFragment_ViewBinding from the container, root, pager and
     * bottom_bar ids, and must not be used before the view exists.
     */
    @BindView
    CoordinatorLayout mContainer;
    @BindView
    View mRoot;
    @BindView
    NotSwipeViewPager mViewPager;
    @BindView
    BottomTabLayout mBottomTabLayout;

    /**
     * Child pages, either created on a fresh start or recovered from the child fragment manager
     * after recreation, so the adapter hands back the instances the manager already holds.
     */
    private ReactMainFragment reactMainFragment;
    private ReactToolsFragment reactToolsFragment;
    private MyFragment myFragment;
    private SplashFragment splashFragment;

    /**
     * Becomes true only after handleIntent gets past its null and splash-loading checks. Until
     * then fetchRedPoints returns at once, so early onResume calls send no request.
     */
    private boolean handledIntent = false;

    /**
     * Closed and cleared the first time the my tab is chosen while the tooltip is still attached
     * to a parent.
     */
    private ViewTooltip.TooltipView tooltipView;

    /**
     * Refreshes the cached login user and is called on every tab selection. A "login required"
     * failure clears the saved user, so the app sees a logged-out state. Any other failure keeps
     * the cache, and network errors are only printed.
     */
    private void loadUserInfo() {
        UserInfoRequest request = new UserInfoRequest(new AuthRetryListener<UserInfoResponse>() {
            @Override
            public void onSuccess(@NonNull UserInfoResponse response) {
                UserManager.getInstance().saveLoginUser(response.userInfo);
            }

            @Override
            public void onFailure(FailureResponse failureResponse) {
                if ("login required".equals(failureResponse.status)) {
                    UserManager.getInstance().saveLoginUser(null);
                }
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        });
        addToRequestQueue(request);
    }

    /**
     * If the agreement is not yet accepted, shows the dialog, which needs a live activity, and
     * leaves screenshot watching off. Watching then waits for a later call here or for a visible
     * NativeBarEvent.
     */
    private void checkPrivacyAgreement() {
        if (!PrefUtils.isAgreedPrivacyAgreement()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                PrivacyAgreementDialog dialog = new PrivacyAgreementDialog(activity);
                dialog.show();
            }
        } else {
            if (!screenShotWatching) {
                DebugUtils.d("startScreenShotWatching");
                screenShotWatching = true;
                initScreenShotShare();
            }
        }
    }

    /**
     * Returns at once once the main-page permission check has been stored. Otherwise, when the
     * user has screenshot sharing on and the activity is not finishing, it installs a permission
     * listener and starts ScreenShotManager on the application's root view.
     */
    private void initScreenShotShare() {
        if (PrefUtils.isScreenShotShareMainPagePermissionCheck()) {
            return;
        }
        if (PrefUtils.isScreenShotShareEnable()) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                ScreenShotManager.getInstance().setPermissionListener(new PermissionHelper.PermissionListener() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onPermissionEvent(int code) {
                        DebugUtils.d("onPermissionEvent " + code);
                        // Only three codes change anything. Code 0 stores the check flag, which
                        // makes every later initScreenShotShare return early. Code 2 turns sharing
                        // off. Code 6 shows a toast. All other codes are only logged.
                        if (code == 0) {
                            PrefUtils.setScreenShotShareMainPagePermissionCheck(true);
                        }
                        if (code == 2) {
                            PrefUtils.setScreenShotShare(false);
                        }
                        if (code == 6) {
                            Toast.makeText(activity, R.string.deny_permission_for_share_image_tips, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDenied() {

                    }
                });

                ScreenShotManager.getInstance().setRootView(UUApplication.getInstance().rootView);
                ScreenShotManager.getInstance().startWatching(activity);
            }
        }
    }

    /**
     * Sends the server the last fetch time of each section and applies the yes/no flags it
     * returns. The my and tools badges go on the bottom bar; the notice, card-package, feedback
     * and box-setting badges go on MyFragment when it exists. Each badge that is turned on is also
     * logged.
     */
    private void fetchRedPoints() {
        if (!handledIntent) {
            // 尚未处理过启动Intent时不查询红点
            return;
        }
        String noticeFetchTime = PrefUtils.getLastNoticeFetchTime();
        String feedbackFetchTime = PrefUtils.getLastFeedbackFetchTime();
        String boxSettingFetchTime = PrefUtils.getLastBoxSettingFetchTime();
        String vipCouponFetchTime = PrefUtils.getLastVipCouponFetchTime();
        String lastToolBoxFetchTime = PrefUtils.getLastToolBoxFetchTime();
        String myFetchTime = PrefUtils.getLastMyFetchTime();
        // The constructor takes the feedback time before the notice time, so this argument order
        // must match it, not the order of the reads above.
        RedPointRequest request = new RedPointRequest(feedbackFetchTime, noticeFetchTime
                , boxSettingFetchTime, vipCouponFetchTime, lastToolBoxFetchTime, myFetchTime, new AuthRetryListener<RedPointResponse>() {
            @Override
            public void onSuccess(@NonNull RedPointResponse response) {
                if (response.shouldDisplayMy) {
                    FeedbackLogger.getInstance().info("显示我的红点");
                }
                // The flag is applied even when false, so a badge left over from an earlier query
                // is cleared.
                mBottomTabLayout.setMyRedPoint(response.shouldDisplayMy);

                if (response.shouldDisplayNotice) {
                    FeedbackLogger.getInstance().info("显示公告消息红点");
                }
                // MyFragment can be null before the view is built; its badges are then skipped for
                // this response, and the next query sets them again.
                if (myFragment != null) {
                    myFragment.setNoticeRedPoint(response.shouldDisplayNotice);
                }

                if (response.shouldDisplayVip) {
                    FeedbackLogger.getInstance().info("显示卡包红点");
                }
                if (myFragment != null) {
                    myFragment.setCardPackageRedPoint(response.shouldDisplayVip);
                }

                if (response.shouldDisplayFeedback) {
                    FeedbackLogger.getInstance().info("显示问题反馈红点");
                }
                if (myFragment != null) {
                    myFragment.setFeedbackRedPoint(response.shouldDisplayFeedback);
                }

                if (response.shouldDisplayBoxSetting) {
                    FeedbackLogger.getInstance().info("显示盒子设置红点");
                }
                if (myFragment != null) {
                    myFragment.setBoxSettingRedPoint(response.shouldDisplayBoxSetting);
                }

                if (response.shouldDisplayToolBox) {
                    FeedbackLogger.getInstance().info("显示工具箱红点");
                }
                mBottomTabLayout.setToolsRedPoint(response.shouldDisplayToolBox);
                // Called once all badges are set; the hook does nothing in this class.
                onRedPointsUpdated();
            }

            @Override
            public void onFailure(FailureResponse failureResponse) {
                // Failures are only logged, so badges keep whatever state the last successful
                // query left.
                FeedbackLogger.getInstance().info("红点接口请求失败：" + "FailureResponse invalid: " + failureResponse);
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        });
        addToRequestQueue(request);
    }

    public void refreshToolsFragment() {
        if (reactToolsFragment != null) {
            reactToolsFragment.sendTapToolsTabEvent();
        }
    }

    /**
     * Forwards to the React main page; it does nothing if that page has not been created yet, as
     * with the other forwarding methods here.
     */
    public void refreshReactMainFragment() {
        if (reactMainFragment != null) {
            reactMainFragment.sendSchemeEvent();
        }
    }

    public void showBottomTab() {
        if (mBottomTabLayout != null) {
            mBottomTabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The raw data string goes straight to the React main page and is dropped if that page does
     * not exist.
     */
    public void sendReactMainEvent(String data) {
        if (reactMainFragment != null) {
            reactMainFragment.sendEvent(data);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * On a fresh start the child manager holds no fragments, so all four pages are created. After
     * recreation the manager already holds restored pages, and they are picked up by type so the
     * fields point at the fragments on screen rather than at new detached copies.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DebugUtils.d("MainFragment onViewCreated");
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments.isEmpty()) {
            if (reactMainFragment == null) {
                reactMainFragment = new ReactMainFragment();
            }
            if (reactToolsFragment == null) {
                reactToolsFragment = new ReactToolsFragment();
            }
            if (myFragment == null) {
                myFragment = new MyFragment();
            }
            if (splashFragment == null) {
                splashFragment = new SplashFragment();
            }
            // 默认启动先加载splash页
            mViewPager.setCurrentItem(3, false);
        } else {
            for (Fragment fragment : fragments) {
                if (fragment instanceof ReactMainFragment) {
                    reactMainFragment = (ReactMainFragment) fragment;
                }
                if (fragment instanceof ReactToolsFragment) {
                    reactToolsFragment = (ReactToolsFragment) fragment;
                }
                if (fragment instanceof MyFragment) {
                    myFragment = (MyFragment) fragment;
                }
                if (fragment instanceof SplashFragment) {
                    splashFragment = (SplashFragment) fragment;
                }
            }
        }

        // With four pages, a limit of 3 keeps every page alive, so switching tabs never destroys a
        // React page.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(this);
        mBottomTabLayout.setOnTabSelectedListener(this);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the shown page reaches RESUMED, while
        // the others stay STARTED.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Creates the page lazily if its field is still null; any position other than 0 to
                // 2 maps to the splash page.
                switch (position) {
                    case 0:
                        if (reactMainFragment == null) {
                            reactMainFragment = new ReactMainFragment();
                        }
                        return reactMainFragment;
                    case 1:
                        if (reactToolsFragment == null) {
                            reactToolsFragment = new ReactToolsFragment();
                        }
                        return reactToolsFragment;
                    case 2:
                        if (myFragment == null) {
                            myFragment = new MyFragment();
                        }
                        return myFragment;
                    case 3:
                    default:
                        if (splashFragment == null) {
                            splashFragment = new SplashFragment();
                        }
                        return splashFragment;
                }
            }

            @Override
            public int getCount() {
                return 4;
            }
        });

        // Always starts on page 3, which is the state isSplashSelected and the plain-launch branch
        // of handleIntent rely on.
        mViewPager.setCurrentItem(3, false);
    }

    public boolean isBottomTabVisible() {
        return mBottomTabLayout != null && mBottomTabLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns false before the view exists because mViewPager is still null.
     */
    public boolean isSplashSelected() {
        return mViewPager != null && mViewPager.getCurrentItem() == 3;
    }

    public void refreshReactFragments() {
        if (reactMainFragment != null) {
            reactMainFragment.sendLoginStateEvent();
        }
        if (reactToolsFragment != null) {
            reactToolsFragment.sendLoginStateEvent();
        }
    }

    public void setReactMainVisibility(boolean success) {
        if (reactMainFragment != null) {
            reactMainFragment.sendNetworkChangeEvent(success);
        }
    }

    public void notifyReactMainFragment() {
        if (reactMainFragment != null) {
            reactMainFragment.sendGoBackEvent();
        }
    }

    /**
     * If the my tab is current, onMySelected runs again, which reloads the user, clears the my
     * badge and records the my fetch time.
     */
    public void refreshMyFragment() {
        if (myFragment != null) {
            myFragment.refreshUserView();
        }
        if (mBottomTabLayout != null && mBottomTabLayout.isMySelected()) {
            onMySelected();
        }
    }

    public void refreshReactMainData() {
        if (reactMainFragment != null) {
            reactMainFragment.sendShowReactNativePageEvent();
        }
    }

    public void selectReactTab(int index) {
        if (reactMainFragment != null) {
            reactMainFragment.sendVpnStatusEvent(index);
        }
    }

    public void notifyViewReady() {
        // The bar check means the event is sent only once the view is bound.
        if (reactMainFragment != null && mBottomTabLayout != null) {
            reactMainFragment.sendViewReadyEvent();
        }
    }

    /**
     * Returns early, without marking anything handled, while the splash is still loading, so it
     * must be called again later. An intent carrying a URI restores the bar and the saved tab,
     * then dispatches the URI. An intent without one acts only while the splash is shown, choosing
     * my if the "my" extra is present or my is already selected, and boost otherwise. Both paths
     * then run the same follow-up checks.
     */
    @SuppressLint("StaticFieldLeak")
    public void handleIntent(Intent intent) {
        DebugUtils.d("handleIntent 1");
        if (intent == null) {
            return;
        }
        // 如果启动屏页面加载未完成
        // 避免操作底部Tab
        if (splashFragment != null && splashFragment.needLoading()) {
            return;
        }
        handledIntent = true;
        if (intent.getData() != null) {
            // 如果nativeBarShown是true，才显示底部Tab
            if (nativeBarShown) {
                mBottomTabLayout.setVisibility(View.VISIBLE);
            } else {
                mBottomTabLayout.setVisibility(View.GONE);
            }
            // Restores the tab kept in currentTab; any value outside 0 to 2 leaves the selection
            // as it is.
            int index = MainFragment.currentTab;
            if (index == 0) {
                mBottomTabLayout.setBoostSelected();
            } else if (index == 1) {
                mBottomTabLayout.setToolsSelected();
            } else if (index == 2) {
                mBottomTabLayout.setMySelected();
            }

            Uri uri = intent.getData();
            if (uri != null) {
                // A URI the handler rejects is only logged; the React main page is refreshed
                // either way.
                if (!UUSchemeHandler.handle(getActivity(), intent.getData().toString())) {
                    FeedbackLogger.getInstance().info("error handle url: " + intent.getData().toString());
                }
                refreshReactMainFragment();
            }
            // Clearing the data stops the same URI from being dispatched twice; a repeat call with
            // this intent takes the plain-launch branch.
            intent.setData(null);
        } else {
            // 未选中Splash, 则什么都不做
            if (!isSplashSelected()) {
                return;
            }
            if (intent.hasExtra("my") || mBottomTabLayout.isMySelected()) {
                mBottomTabLayout.setMySelected();
            } else {
                mBottomTabLayout.setBoostSelected();
            }
            mBottomTabLayout.setVisibility(View.VISIBLE);
        }

        // 查询红点
        MainActivity.onIntentHandled();
        fetchRedPoints();

        // The firmware check runs only when a user is logged in and has at least one entry in
        // uuboxList.
        UserInfo me = UserManager.getInstance().getLoginUser();
        if (getContext() != null && me != null) {
            List<BoxSetting> uuboxList = me.uuboxList;
            if (uuboxList != null && uuboxList.size() > 0) {
                long currentTimeStamp = PrefUtils.getTimeStamp();
                BoxUtils.checkFirmware(getContext(), currentTimeStamp, true);
            }
        }

        // 查询是否有vip即将到期
        if (PrefUtils.membership() && me != null && me.vipInfo != null && me.vipInfo.expiredDuration > 0) {
            // The limit is 30 * 60 * 1000 = 1,800,000. A remaining 1,200,000 posts
            // RenewalDialogEvent. A remaining 3,600,000 falls to the one-time warning dialog. A
            // value of 0 or less skips both.
            if (me.vipInfo.expiredDuration < 30 * 60 * 1000) {
                EventBus.getDefault().post(new RenewalDialogEvent());
            } else {
                if (!PrefUtils.isRenewAfterBufferWarningDisplayed()) {
                    int messageRes;
                    int buttonRes;

                    // A vip value of 99 picks expire_try_desc with buy_right_now; any other value
                    // gets expire_desc with renewal.
                    if (me.vipInfo.vip == 99) {
                        messageRes = R.string.expire_try_desc;
                        buttonRes = R.string.buy_right_now;
                    } else {
                        messageRes = R.string.expire_desc;
                        buttonRes = R.string.renewal;
                    }

                    // The flag is stored before the dialog is shown, so the warning appears only
                    // once even if the user dismisses it without buying.
                    PrefUtils.setRenewAfterBufferWarningDisplayed(true);

                    // 显示弹窗，提示续费
                    GorgeousDialog dialog = new GorgeousDialog(getContext());
                    dialog.setMessage(messageRes);
                    // The click handler dismisses the dialog itself, then opens the VIP page.
                    dialog.setPositiveButton(buttonRes, false, (dialog1, which) -> {
                        dialog1.dismiss();
                        VipPurchaseLauncher.openVipPage(getContext(), null);
                    });
                    dialog.show();
                }
            }
        }

        // 检查是否同意隐私协议
        checkPrivacyAgreement();

        refreshReactMainData();
    }

    public void notifyBoostSelected() {
        if (reactMainFragment != null) {
            reactMainFragment.sendTapBoostTabEvent();
        }
    }

    /**
     * Each tab callback follows the same order: reload the user, store currentTab, log, then
     * switch the pager without animation.
     */
    @Override
    public void onBoostSelected() {
        loadUserInfo();

        currentTab = 0;
        FeedbackLogger.getInstance().info("显示加速的Tab");

        notifyBoostSelected();

        mViewPager.setCurrentItem(0, false);
    }

    /**
     * Besides switching to page 1, makes the status bar transparent with dark icons and lets the
     * layout extend under it. It also clears the tools badge and records the tools fetch time that
     * fetchRedPoints later sends.
     */
    @Override
    public void onToolsSelected() {
        loadUserInfo();

        currentTab = 1;
        FeedbackLogger.getInstance().info("显示工具的Tab");

        Activity activity = getActivity();
        if (activity != null) {
            if (VersionUtils.isMarshmallowOrAbove()) {
                // 浅色状态栏，布局延伸到状态栏
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            if (VersionUtils.isLollipopOrAbove()) {
                // 状态栏为透明
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }

        mBottomTabLayout.setToolsRedPoint(false);
        mViewPager.setCurrentItem(1, false);

        PrefUtils.initLastToolBoxFetchTime();

        refreshToolsFragment();
    }

    /**
     * Sets a white window background and lets the layout extend under a transparent status bar,
     * without the dark-icon flag used for tools. It then clears the my badge and records the my
     * fetch time.
     */
    @Override
    public void onMySelected() {
        loadUserInfo();

        currentTab = 2;
        FeedbackLogger.getInstance().info("显示我的Tab");

        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().setBackgroundDrawableResource(R.color.white);
            if (VersionUtils.isMarshmallowOrAbove()) {
                // 布局延伸到状态栏
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            if (VersionUtils.isLollipopOrAbove()) {
                // 状态栏为透明
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }

        mBottomTabLayout.setMyRedPoint(false);
        mViewPager.setCurrentItem(2, false);

        // Closing an attached tooltip also turns the calendar tips preference off.
        if (tooltipView != null && tooltipView.getParent() != null) {
            PrefUtils.setCalendarTips(false);
            tooltipView.closeNow();
            tooltipView = null;
        }

        PrefUtils.initLastMyFetchTime();
    }

    /**
     * Delivered on the main thread. It is ignored while the splash loads so the bar cannot appear
     * over it. Showing the bar stores nativeBarShown and starts screenshot watching once; hiding
     * it only stores the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNativeBarResult(NativeBarEvent event) {
        if (splashFragment != null && splashFragment.needLoading()) {
            DebugUtils.d("onNativeBarResult needLoading");
            return;
        }

        if (mBottomTabLayout != null) {
            if (event.visible) {
                DebugUtils.d("onNativeBarResult show");
                mBottomTabLayout.setVisibility(View.VISIBLE);
                nativeBarShown = true;
                onRedPointsUpdated();

                // 开启截屏事件监听
                if (!screenShotWatching) {
                    DebugUtils.d("startScreenShotWatching");
                    screenShotWatching = true;
                    initScreenShotShare();
                }
            } else {
                DebugUtils.d("onNativeBarResult GONE");
                mBottomTabLayout.setVisibility(View.GONE);
                nativeBarShown = false;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the bar highlight in step with the pager; the splash page at 3 leaves the highlight
     * unchanged.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                mBottomTabLayout.setBoostSelected();
                break;
            case 1:
                mBottomTabLayout.setToolsSelected();
                break;
            case 2:
                mBottomTabLayout.setMySelected();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void onRedPointsUpdated() {

    }

    /**
     * Queries badges again, which does nothing until an intent has been handled. If the bar's
     * index has drifted from currentTab, the stored tab is selected again, and the bar is forced
     * visible while the my tab is current.
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchRedPoints();

        if (mBottomTabLayout != null && currentTab != mBottomTabLayout.getIndex()) {
            // 改回选中的tab
            if (currentTab == 0) {
                mBottomTabLayout.setBoostSelected();
            } else if (currentTab == 1) {
                mBottomTabLayout.setToolsSelected();
            } else if (currentTab == 2) {
                mBottomTabLayout.setMySelected();
            }
        }

        if (MainFragment.currentTab == 2 && mBottomTabLayout != null) {
            mBottomTabLayout.setVisibility(View.VISIBLE);
        }
    }
}
