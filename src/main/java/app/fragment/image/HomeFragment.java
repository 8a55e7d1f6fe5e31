/*
 * Hosts the three-tab home screen, a ViewPager kept in sync with a bottom navigation bar, and
 * drives the startup checks around it. Selecting a bar item moves the pager, and each page change
 * runs the matching show*Tab method, which records the tab in the static currentTab and adjusts
 * window styling and badges. The bottom bar stays hidden until a launch intent or a sticky
 * NativeBarEvent decides its visibility, with a ten-second fallback if the event never comes.
 * handleIntent must run before red points are fetched, and it also dispatches deep links, renewal
 * prompts and the privacy or screenshot setup.
 */
package app.fragment.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.material.navigation.NavigationBarView;
import com.netease.uurouter.ColorRes;
import com.netease.uurouter.IdRes;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.activity.MainActivity;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.dialog.GorgeousDialog;
import com.netease.uurouter.dialog.PrivacyAgreementDialog;
import com.netease.uurouter.minor.MinorModeManager;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.FeedbackTokenResponse;
import com.netease.uurouter.model.response.RedPointResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.welrotix.WelroTixManager;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.utils.GreyModeUtils;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.UUSchemeHandler;
import com.netease.uurouter.utils.UserManager;
import com.netease.uurouter.widget.ViewTooltip;
import com.ps.share.utils.permission.PermissionHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.binding.FragmentMainBinding;
import app.network.request2.RedPointRequest;
import app.base.EventSubscribingFragment;
import app.feedback.FeedbackTokenRequest;
import analytics.AnalyticsReporter;
import analytics.FeedbackLogger;
import com.netease.uurouter.utils.VersionUtils;
import com.netease.uurouter.event.NativeBarEvent;
import com.netease.uurouter.event.RenewalDialogEvent;
import screenshot.ScreenShotManager;
import vip.VipPurchaseLauncher;

/**
 * Listens to both the pager and the bottom bar so either one can drive the other;
 * onNavigationItemSelected moves the pager and onPageSelected checks the matching menu item.
 */
public class HomeFragment extends EventSubscribingFragment implements ViewPager.OnPageChangeListener, NavigationBarView.OnItemSelectedListener {

    /**
     * Pager index of the last shown tab (0 boost, 1 tools, 2 mine), static so it outlives this
     * fragment's view; written by the show*Tab methods and handleIntent, read by onResume and
     * handleIntent to restore the selection.
     */
    public static int currentTab;

    //true代表显示底部导航条
    public static boolean navBarVisible = true;

    private FragmentMainBinding binding;
    /**
     * Page 0 and the only fragment notified about VPN, network, login, firmware and back events;
     * null in minor mode until the adapter creates it.
     */
    private ReactHostFragment boostFragment;
    private ToolsFragment toolsFragment;
    private MineFragment myFragment;
    private ViewTooltip.TooltipView tooltipView;

    /**
     * Set by handleIntent; until then fetchRedPoints returns without sending a request.
     */
    private boolean intentReceived = false;
    /**
     * Set once a NativeBarEvent arrives outside minor mode; it stops the timeout fallback from
     * forcing the bar visible and lets cancelRnFallback run.
     */
    private boolean nativeBarReceived = false;
    /**
     * Copied from the "refresh_usb" extra; when true, showBoostTab skips auto-starting the manager
     * service.
     */
    private boolean refreshUsb = false;

    /**
     * Static, so the screenshot watcher is started at most once per process whichever path
     * (startup dialogs or native bar event) reaches it first.
     */
    public static boolean screenShotWatching = false;
    
    // RN加载失败处理机制
    private Runnable rnTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // 10秒后检查RN是否加载成功
            if (!nativeBarReceived) {
                // Runs ten seconds after onViewCreated unless cancelRnFallback removed it; when no
                // native bar event came, the bar is shown and the pager jumps to page 2, the mine
                // tab.
                FeedbackLogger.info("UI", "RN加载失败，强制进入app");
                // RN加载失败，直接显示底部导航
                binding.bottomBar.setVisibility(View.VISIBLE);
                // 跳转到我的页面
                binding.pager.setCurrentItem(2);
            }
        }
    };

    /**
     * The divider is toggled with the bar so a hidden bar leaves no stray line.
     */
    private void setBottomBarVisibility(int visibility) {
        binding.bottomBar.setVisibility(visibility);
        binding.bottomDivider.setVisibility(visibility);
    }

    /**
     * The privacy dialog takes priority; screenshot watching only starts on a launch where the
     * agreement has already been shown.
     */
    private void checkStartupDialogs() {
        // 如果尚未同意隐私政策，则弹窗提示
        if (!PrefUtils.haveDisplayedAgreementWhenLaunch()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                PrivacyAgreementDialog dialog = new PrivacyAgreementDialog(activity);
                dialog.show();
            }
        } else {
            if (!screenShotWatching) {
                screenShotWatching = true;
                requestStoragePermission();
            }
        }
    }

    /**
     * Returns without asking for anything; the watcher starts only if the permission is already
     * granted, otherwise nothing happens.
     */
    private void requestStoragePermission() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String requestPermission;
        // Android 13 split media access, so the image permission is checked there and external
        // storage read below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermission = android.Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            requestPermission = android.Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        if (PermissionHelper.hasPermission(getActivity(), getActivity().getPackageName(), requestPermission)) {
            ScreenShotManager.getInstance().setListener(UUApplication.getInstance().shareCallback);
            ScreenShotManager.getInstance().startWatching(activity);
        }
    }

    /**
     * Only the quick-bind and wifi-bind hosts switch to the boost page, without animation; every
     * link is still handed to the boost fragment so it can handle any pending scheme.
     */
    private void handleDeepLink(Uri uri) {
        if (boostFragment != null) {
            String host = uri.getHost();
            if ("quick-bind".equals(host) || "wifi-bind".equals(host)) {
                binding.pager.setCurrentItem(0, false);
            }
            boostFragment.notifySchemeIfPending();
        }
    }

    /**
     * Polls every 1000 ms until a session id exists, then requests a new token only when the
     * stored one has expired; errors and failures are ignored, so the next call retries.
     */
    private void checkFeedbackToken() {
        // 会话未建立，延时检测
        String sessionId = PrefUtils.getSessionID();
        if (sessionId == null) {
            binding.getRoot().postDelayed(this::checkFeedbackToken, 1000);
            return;
        }
        if (PrefUtils.isFeedbackTokenExpired()) {
            addRequest(new FeedbackTokenRequest(new AuthRetryListener<FeedbackTokenResponse>() {
                @Override
                public void onSuccess(FeedbackTokenResponse feedbackTokenResponse) {
                    // The server gives a relative interval, stored as an absolute time: an
                    // interval of 60000 saved at time T expires at T + 60000.
                    PrefUtils.saveFeedbackTokenInfo(feedbackTokenResponse.getToken(), feedbackTokenResponse.getExpiredInterval() + System.currentTimeMillis());
                }

                @Override
                public void onError(VolleyError error) {}

                @Override
                public void onFailure(FailureResponse response) {}
            }));
        }
    }

    /**
     * Sends the last fetch time of each section so the server decides which badges to show; the
     * mine and tools badges live on the bottom bar, the rest are forwarded to the mine fragment if
     * it exists.
     */
    private void fetchRedPoints() {
        if (!intentReceived) {
            return;
        }

        String noticeTime = PrefUtils.getLastNoticeFetchTime();
        String feedbackTime = PrefUtils.getLastFeedbackFetchTime();
        String boxSettingTime = PrefUtils.getLastBoxSettingFetchTime();
        String vipCouponTime = PrefUtils.getLastVipCouponFetchTime();
        String toolBoxFetchTime = PrefUtils.getLastToolBoxFetchTime();
        String myFetchTime = PrefUtils.getLastMyFetchTime();
        addRequest(new RedPointRequest(feedbackTime, noticeTime, boxSettingTime, vipCouponTime, toolBoxFetchTime, myFetchTime, new AuthRetryListener<RedPointResponse>() {
            @Override
            public void onSuccess(RedPointResponse response) {
                binding.bottomBar.getOrCreateBadge(IdRes.my).setVisible(response.shouldDisplayMy);
                if (myFragment != null) myFragment.setNoticeRedPoint(response.shouldDisplayNotice);
                if (myFragment != null) myFragment.setVipRedPoint(response.shouldDisplayVip);
                if (myFragment != null) myFragment.setToolsRedPoint(response.shouldDisplayFeedback);

                // The box-setting flag is delivered through onVisibilityChanged rather than a red
                // point setter.
                if (myFragment != null) myFragment.onVisibilityChanged(response.shouldDisplayBoxSetting);

                binding.bottomBar.getOrCreateBadge(IdRes.tools).setVisible(response.shouldDisplayToolBox);
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }

            @Override
            public void onFailure(FailureResponse response) {
                FeedbackLogger.error("UI", "红点接口请求失败：" + "FailureResponse invalid: " + response);
            }
        }));
    }
    /**
     * Maps the selected bar item back to a pager index; any id other than boost or tools,
     * including the mine tab, maps to 2.
     */
    private int currentTabIndex() {
        int id = binding.bottomBar.getSelectedItemId();

        int index;
        if (id == IdRes.boost) {
            index = 0;
        } else if (id == IdRes.tools) {
            index = 1;
        } else {
            index = 2;
        }
        return index;
    }

    /**
     * Called from onPageSelected for page 2; besides styling the window it clears the mine badge,
     * dismisses a still-attached tooltip while saving that the calendar tip is done, and resets
     * the mine fetch time used by the next red point request.
     */
    public void showMyTab() {
        UserManager.getInstance().updateInfo();
        currentTab = 2;
        FeedbackLogger.info("UI", "显示我的Tab");
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            window.setBackgroundDrawableResource(ColorRes.white);
            if (VersionUtils.canLayoutFullscreen()) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            if (VersionUtils.canSetStatusBarColor()) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
        binding.bottomBar.getOrCreateBadge(IdRes.my).setVisible(false);
        if (this.tooltipView != null && this.tooltipView.getParent() != null) {
            PrefUtils.setCalendarTips(false);
            this.tooltipView.closeNow();
            this.tooltipView = null;
        }
        PrefUtils.initLastMyFetchTime();
    }

    /**
     * Does nothing until both the native bar event has arrived and the boost fragment exists; the
     * timeout is then removed once and the field nulled so later calls only notify the fragment.
     */
    public void cancelRnFallback() {
        if (nativeBarReceived && boostFragment != null) {
            // 取消RN超时处理机制
            if (rnTimeoutTask != null) {
                binding.rootLayout.removeCallbacks(rnTimeoutTask);
                rnTimeoutTask = null;
            }
            boostFragment.notifyTapBoostTab();
        }
    }

    public void refreshTools() {
        if (toolsFragment != null) {
            toolsFragment.notifyTapToolsTab();
        }
    }

    /**
     * Called for page 1; uses a light status bar over a transparent background, clears the tools
     * badge, resets its fetch time and asks the tools fragment to refresh.
     */
    public void showToolsTab() {
        UserManager.getInstance().updateInfo();
        currentTab = 1;
        FeedbackLogger.info("UI", "显示工具的Tab");

        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (VersionUtils.canLayoutFullscreen()) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            if (VersionUtils.canSetStatusBarColor()) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
        binding.bottomBar.getOrCreateBadge(IdRes.tools).setVisible(false);
        PrefUtils.initLastToolBoxFetchTime();
        refreshTools();
    }

    /**
     * Selecting the item fires onNavigationItemSelected, which moves the pager and in turn runs
     * showBoostTab.
     */
    public void selectBoostTab() {
        binding.bottomBar.setSelectedItemId(IdRes.boost);
    }

    public void notifyBoostFragment(int type) {
        if (boostFragment != null) {
            boostFragment.notifyVpnStatus(type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is kept for the fragment's life; every other method reads views through it,
        // so they need onCreateView to have run.
        binding = FragmentMainBinding.inflate(inflater, container, false);
        return binding.rootLayout;
    }

    /**
     * 接收底部导航框的信息
     *
     * @param event event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNativeBarResult(NativeBarEvent event) {
        // The event is sticky so it reaches this fragment even if posted before registration;
        // removing it makes it apply only once.
        EventBus.getDefault().removeStickyEvent(event);

        // 在未成年人模式下，不需要处理onNativeBarResult
        if (MinorModeManager.isInMinorMode()) {
            return;
        }

        nativeBarReceived = true;

        // A hidden result returns early, leaving the navigation bar color and screenshot watching
        // untouched.
        navBarVisible = event.visible;
        if (!navBarVisible) {
            DebugUtils.i("onNativeBarResult GONE");
            setBottomBarVisibility(View.GONE);
            return;
        }

        // A visible bottom bar gets a white system navigation bar, with contrast enforcement where
        // the platform supports it.
        if (getActivity() != null) {
            getActivity().getWindow().setNavigationBarColor(Color.WHITE);
            if (VersionUtils.supportsNavBarContrast()) {
                getActivity().getWindow().setNavigationBarContrastEnforced(true);
            }
        }

        DebugUtils.i("onNativeBarResult show");
        setBottomBarVisibility(View.VISIBLE);

        if (!screenShotWatching) {
            DebugUtils.i("startScreenShotWatching");
            screenShotWatching = true;
            requestStoragePermission();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Pages change without animation; returning true marks the item selected, and an unknown
        // id returns false so the selection is left as it was.
        int id = item.getItemId();
        if (id == IdRes.boost) {
            binding.pager.setCurrentItem(0, false);
            return true;
        } else if (id == IdRes.tools) {
            binding.pager.setCurrentItem(1, false);
            return true;
        } else if (id == IdRes.my) {
            binding.pager.setCurrentItem(2, false);
            return true;
        }
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the bar's checked item in step with swipes and runs each tab's setup; positions
        // outside 0–2 are ignored.
        switch (position) {
            case 0:
                binding.bottomBar.getMenu().findItem(IdRes.boost).setChecked(true);
                showBoostTab();
                break;
            case 1:
                binding.bottomBar.getMenu().findItem(IdRes.tools).setChecked(true);
                showToolsTab();
                break;
            case 2:
                binding.bottomBar.getMenu().findItem(IdRes.my).setChecked(true);
                showMyTab();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // fetchRedPoints returns early until handleIntent has run, so the first resume before the
        // launch intent sends nothing.
        fetchRedPoints();
        // Restores the tab recorded in the static currentTab when the bar shows another one, e.g.
        // after the view is recreated with the bar on boost while currentTab is 1.
        if(currentTab != currentTabIndex()) {
            if(currentTab == 0) {
                binding.bottomBar.setSelectedItemId(IdRes.boost);
            }
            else if(currentTab == 1) {
                binding.bottomBar.setSelectedItemId(IdRes.tools);
            }
            else if(currentTab == 2) {
                binding.bottomBar.setSelectedItemId(IdRes.my);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 适配全面屏
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout, (v, insets) -> {
            // Only side padding is applied, from system bars and cutouts, so content avoids
            // cutouts on the sides while the top and bottom stay edge to edge.
            Insets navigationBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(navigationBars.left, 0, navigationBars.right, 0);
            return insets;
        });

        // A non-empty child manager means the fragments were restored, so the existing instances
        // are reused instead of creating duplicates the pager would not show.
        List<Fragment> suspendTabs = getChildFragmentManager().getFragments();
        if (suspendTabs.isEmpty()) {
            // In minor mode only the mine fragment is created up front.
            if (!MinorModeManager.isInMinorMode()) {
                if (boostFragment == null) {
                    boostFragment = ReactHostFragment.newInstance();
                }
                if (toolsFragment == null) {
                    toolsFragment = new ToolsFragment();
                }
            }
            if (myFragment == null) {
                myFragment = new MineFragment();
            }
        } else {
            for (Fragment fragment : suspendTabs) {
                if (fragment instanceof ReactHostFragment) {
                    boostFragment = (ReactHostFragment) fragment;
                }
                if (fragment instanceof ToolsFragment) {
                    toolsFragment = (ToolsFragment) fragment;
                }
                if (fragment instanceof MineFragment) {
                    myFragment = (MineFragment) fragment;
                }
            }
        }

        // Set pager
        binding.pager.setOffscreenPageLimit(2);
        binding.pager.addOnPageChangeListener(this);

        // Set bottom nav bar
        binding.bottomBar.setItemIconTintList(null);
        // Icon tinting is turned off just above so the menu icons keep their own colors.
        binding.bottomBar.setOnItemSelectedListener(this);

        // The constant 1 is the AndroidX behavior that moves only the current page to the resumed
        // state.
        binding.pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), 1) {

            @Override
            public int getCount() {
                // Minor mode exposes a single page, and getItem then returns the mine fragment for
                // it, so index 0 means the mine tab there.
                return MinorModeManager.isInMinorMode() ? 1 : 3; // 加速/工具/我的
            }

            @Override
            public Fragment getItem(int position) {
                // 在未成年人模式下，只显示"我的"页面
                if (MinorModeManager.isInMinorMode()) {
                    // Fragments are created lazily here too, covering the cases where
                    // onViewCreated skipped them.
                    if (myFragment == null) {
                        myFragment = new MineFragment();
                    }
                    return myFragment;
                }

                switch (position) {
                    case 0:
                        if (boostFragment == null) {
                            boostFragment = ReactHostFragment.newInstance();
                        }
                        return boostFragment;
                    case 1:
                        if (toolsFragment == null) {
                            toolsFragment = new ToolsFragment();
                        }
                        return toolsFragment;
                    case 2:
                    default:
                        if (myFragment == null) {
                            myFragment = new MineFragment();
                        }
                        return myFragment;
                }
            }
        });

        // 在未成年人模式下，强制变更为"我的"页面
        if (MinorModeManager.isInMinorMode()) {
            // Page 0 is the mine page in minor mode, so no timeout is posted and showBoostTab is
            // not called.
            binding.pager.setCurrentItem(0);
        } else {
            // showBoostTab is called directly because setting the initial item may not fire
            // onPageSelected; the ten-second fallback is posted right after.
            binding.pager.setCurrentItem(0, false);
            showBoostTab();
            
            // RN加载超时检查
            binding.rootLayout.postDelayed(rnTimeoutTask, 10000); // 10秒超时
        }

        // 当前消息队列中的任务全部执行完后，最后执行空闲任务
        Looper.myQueue().addIdleHandler(() -> {
            // Runs once the main queue is idle so the token check does not delay the first frame;
            // returning false removes the handler after one run.
            checkFeedbackToken();
            return false;
        });
    }

    public void pauseBoost() {
        if (boostFragment != null) {
            boostFragment.notifyFirmwareUpgrade();
        }
    }

    /**
     * Ignored when the intent is null or the fragment is not attached, since it reads the binding
     * and the activity.
     */
    @SuppressLint("StaticFieldLeak")
    public void handleIntent(Intent intent) {
        if (intent == null || !isAdded()) {
            return;
        }

        AnalyticsReporter.getInstance().reportAppStartConsumption();

        // From here on red points may be fetched, and the launch flags apply to this intent.
        intentReceived = true;
        refreshUsb = intent.getBooleanExtra("refresh_usb", false);

        if (!nativeBarReceived) {
            // The intent decides bar visibility only before the native bar event; without a
            // "force_show" extra the bar starts hidden.
            navBarVisible = intent.hasExtra("force_show") && intent.getBooleanExtra("force_show", false);
        }

        // 在未成年人模式下，强制设置为我的页面并隐藏底部导航条
        if (MinorModeManager.isInMinorMode()) {
            // Minor mode always hides the bar and selects the mine tab, overriding the intent and
            // any native bar result.
            navBarVisible = false;
            currentTab = 2; // 强制设置为我的页面
            binding.bottomBar.setSelectedItemId(IdRes.my);
        }

        if (navBarVisible) {
            setBottomBarVisibility(View.VISIBLE);
        } else {
            setBottomBarVisibility(View.GONE);
        }

        // With a link, the remembered tab is reselected first, then the link goes to the scheme
        // handler and to handleDeepLink, which may switch to boost for bind hosts; minor mode
        // returns before either and skips the rest of this method.
        if (intent.getData() != null) {
            if (currentTab == 0) {
                binding.bottomBar.setSelectedItemId(IdRes.boost);
            } else if (currentTab == 1) {
                binding.bottomBar.setSelectedItemId(IdRes.tools);
            } else if (currentTab == 2) {
                binding.bottomBar.setSelectedItemId(IdRes.my);
            }

            // 处理外部携带的链接
            Uri uri = intent.getData();
            if (uri != null) {
                // 未成年人模式下跳过深度链接处理
                if (MinorModeManager.isInMinorMode()) {
                    return;
                }

                boolean isHandled = UUSchemeHandler.handle(getActivity(), uri.toString());
                if (!isHandled) {
                    FeedbackLogger.warn("BASE", "not handle url: " + uri);
                }
                // 处理 deep link
                handleDeepLink(uri);
            }
            // The data is cleared so the same intent is not handled as a link again.
            intent.setData(null);
        } else {
            // Without a link, a "my" extra or an already selected mine tab keeps the mine tab;
            // otherwise tools is kept only when it was the last tab, and boost is used for
            // everything else.
            if (intent.hasExtra("my") || binding.bottomBar.getSelectedItemId() == IdRes.my) {
                binding.bottomBar.setSelectedItemId(IdRes.my);
            } else {
                if (currentTab == 1) {
                    binding.bottomBar.setSelectedItemId(IdRes.tools);
                } else {
                    binding.bottomBar.setSelectedItemId(IdRes.boost);
                }
            }
        }

        MainActivity.runPendingCallback();

        fetchRedPoints();

        UserInfo loginUser = UserManager.getInstance().getLoginUser();
        // Renewal prompts apply only to logged-in members with vip info.
        if (PrefUtils.membership() && loginUser != null && loginUser.vipInfo != null) {
            long expiredDuration = loginUser.vipInfo.expiredDuration;
            // Positive durations below 1800000 post a RenewalDialogEvent, e.g. 1000 does; values
            // of 1800000 or more show the dialog below only once, and zero or negative values show
            // nothing.
            if (expiredDuration > 0 && expiredDuration < 1800000L) {
                EventBus.getDefault().post(new RenewalDialogEvent());
            } else if (expiredDuration >= 1800000L && !PrefUtils.isRenewAfterBufferWarningDisplayed()) {
                // 根据激活状况，展示不同的提示文案
                int msgId;
                int btnTextId;
                // Type 99 gets the buy text and other types the renewal text; the button dismisses
                // the dialog and opens the purchase screen.
                if (loginUser.vipInfo.vip == 99) {
                    msgId = StringResources.expire_try_desc;
                    btnTextId = StringResources.buy_right_now;
                } else {
                    msgId = StringResources.expire_desc;
                    btnTextId = StringResources.renewal;
                }

                // The flag is saved before showing, so the warning is not shown twice even if the
                // dialog is closed without a choice.
                PrefUtils.setRenewAfterBufferWarningDisplayed(true);
                new GorgeousDialog(getContext())
                        .setMessage(msgId)
                        .setButton(btnTextId, false, (dialog, which) -> {
                            dialog.dismiss();
                            VipPurchaseLauncher.launch(this.getContext(), null);
                        })
                        .show();
            }
        }

        // Runs last so the privacy dialog or screenshot setup follows the tab and bar state set
        // above.
        checkStartupDialogs();
    }

    public boolean isBottomBarVisible() {
        return binding.bottomBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Despite its name, only tells the boost and tools fragments that the login state changed.
     */
    public void pauseFragments() {
        if (boostFragment != null) {
            boostFragment.notifyLoginStateChanged();
        }
        if (toolsFragment != null) {
            toolsFragment.notifyLoginStateChanged();
        }
    }

    /**
     * Forwards the flag to the boost fragment as a network change; does nothing before that
     * fragment exists.
     */
    public void setBoostHidden(boolean hidden) {
        if (boostFragment != null) {
            boostFragment.notifyNetworkChanged(hidden);
        }
    }

    /**
     * Called for page 0 and from onViewCreated; applies the grey filter when the stored grey mode
     * is "homepage", records the tab, ends the RN fallback if the bar already arrived, and starts
     * the manager service unless a USB refresh was requested.
     */
    public void showBoostTab() {
        String greyMode = PrefUtils.getGreyModeType();

        if (greyMode.equals("homepage")) {
            if (boostFragment != null) {
                GreyModeUtils.makeFragmentGrey(boostFragment);
            }
        }
        UserManager.getInstance().updateInfo();
        currentTab = 0;
        FeedbackLogger.info("UI", "显示加速的Tab");

        cancelRnFallback();

        // 未要求刷新USB时，启动UUBar服务
        if (!refreshUsb) {
            WelroTixManager.autoStart(binding.rootLayout.getContext(), false);
        }
    }

    /**
     * Forwards a go-back notice to the boost fragment; no-op when it does not exist, as in minor
     * mode.
     */
    public void resumeBoost() {
        if (boostFragment != null) {
            boostFragment.notifyGoBack();
        }
    }
}
