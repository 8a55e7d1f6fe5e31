/*
 * Launcher activity that moves through privacy, splash or hot update progress, and home fragments
 * in one container. onCreate adopts any fragment restored by a recreation and subscribes to the
 * MainViewModel's states. It then either marks consent as given or shows the privacy screen.
 * Consent runs start. Home is shown once both the first config and the hot update are done, or at
 * once when a hard navigate state arrives. The activity also forwards React Native host lifecycle
 * and back presses, and relays VPN events from EventBus to the home screen.
 */
package com.netease.uurouter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.netease.uurouter.IdRes;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.event.DividerStoppedEvent;
import com.netease.uurouter.event.SpeedTester;
import com.netease.uurouter.utils.GreyModeUtils;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.vpn.BoostManager;
import com.netease.uurouter.vpn.DividerResultEvent;
import com.netease.uurouter.vpn.UUVpnService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import analytics.FeedbackLogger;
import app.base.BaseActivity;
import app.binding.MainBinding;
import app.fragment.image.BindingFragment;
import app.fragment.image.HomeFragment;
import app.fragment.image.PrivacyFragment;
import app.fragment.image.SplashFragment;
import app.main.MainViewModel;

/**
 * The launcher: asks for privacy consent, then logs in and fetches the config behind the splash
 * screen (or the hot update progress), then shows the home screen with its tabs.
 */
public class MainActivity extends BaseActivity implements DefaultHardwareBackBtnHandler {
    /**
     * Run by the home screen once it has handled its intent; set by launchWithPage.
     */
    private static Runnable pendingCallback;

    private MainViewModel viewModel;
    private HomeFragment homeFragment;
    /**
     * Home appears only when both flags are true. Any navigate state also sets hotUpdateDone.
     */
    private boolean configReady;
    private boolean hotUpdateDone;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    public static void launch(Context context) {
        // CLEAR_TOP with SINGLE_TOP reuses a running instance, so the intent reaches onNewIntent
        // instead of creating a new activity.
        Intent intent = getLaunchIntent(context).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the home screen on the given tab: 0 boost, 1 tools, 2 my.
     */
    public static void launchWithPage(Context context, int index) {
        // A newer call replaces a pending callback that has not run yet, so only the last
        // requested tab is applied.
        pendingCallback = () -> HomeFragment.currentTab = index;
        Intent intent = getLaunchIntent(context).putExtra("index", index)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void runPendingCallback() {
        // The callback is read and cleared before running, so each one runs at most once.
        Runnable callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MainBinding.inflate(getLayoutInflater()).getRoot());
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        // After a recreation the container already holds the restored fragment. A restored home is
        // adopted so showHome does not build a second one.
        Fragment restored = getSupportFragmentManager().findFragmentById(IdRes.container);
        if (restored instanceof HomeFragment) {
            homeFragment = (HomeFragment) restored;
        }
        observeViewModel();
        if (PrefUtils.haveDisplayedAgreementWhenLaunch()) {
            // Consent was given on an earlier launch; the consent observer still decides whether
            // start runs.
            viewModel.setPrivacyAccepted(true);
        } else if (restored == null) {
            // This happens only on a fresh start; a restored fragment keeps its screen.
            showFragment(new PrivacyFragment());
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Hands the VPN's state changes to the boost screen: VPN running 2, a boost starting 1, else
     * 0. Ordered after the posting call, so the service has set or cleared its running flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onDividerResult(DividerResultEvent event) {
        notifyVpnStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onDividerStopped(DividerStoppedEvent event) {
        notifyVpnStatus();
    }

    private void notifyVpnStatus() {
        if (homeFragment != null) {
            // Nothing is sent before the home screen exists. For example, a stopped VPN with a gid
            // set gives 1.
            homeFragment.notifyBoostFragment(UUVpnService.isVpnRunning() ? 2 : (BoostManager.getInstance().hasGid() ? 1 : 0));
        }
    }

    /**
     * Minor mode was switched and every other screen closed: the home screen is built again in the
     * new mode at once, before the old one lays out its tabs again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMinorModeChanged(SpeedTester event) {
        // Cleared first, because showHome returns at once while a home fragment is held.
        homeFragment = null;
        showHome();
    }

    private void observeViewModel() {
        viewModel.getPrivacyAcceptedState().observe(this, accepted -> {
            // After a recreation the restored splash or home screen stays; only a first start or
            // the privacy screen moves on.
            Fragment current = getSupportFragmentManager().findFragmentById(IdRes.container);
            if (accepted && (current == null || current instanceof PrivacyFragment)) {
                start();
            }
        });
        viewModel.getFirstConfigState().observe(this, ready -> {
            configReady = ready;
            showHomeIfReady();
        });
        viewModel.getSyreTorState().observe(this, updating -> {
            // A hot update is downloading: its progress replaces the splash screen.
            if (updating && homeFragment == null) {
                // Only before home is up, so a later update never covers the home screen.
                showFragment(new BindingFragment());
            }
        });
        viewModel.getHotUpdateState().observe(this, done -> {
            hotUpdateDone = done;
            showHomeIfReady();
        });
        viewModel.getNavigateState().observe(this, hard -> {
            // Navigation counts as the hot update being settled. A hard navigate shows home
            // without waiting for the config.
            hotUpdateDone = true;
            if (hard) {
                showHome();
            } else {
                showHomeIfReady();
            }
        });
        viewModel.getGreyModeState().observe(this, grey -> {
            if (grey) {
                GreyModeUtils.makeActivityGrey(this);
                GreyModeUtils.makeApplicationGrey(getApplication());
            }
        });
        viewModel.getRefreshState().observe(this, refresh -> {
            if (refresh) {
                // Dropped so that showHome builds a new home fragment.
                homeFragment = null;
                showHome();
            }
        });
    }

    /**
     * Runs once consent is given: login and config, the hot update check, then the splash screen.
     */
    private void start() {
        FeedbackLogger.info("BASE", "开始启动流程");
        // All three are started before the splash replaces the privacy screen.
        viewModel.login(this, false);
        viewModel.checkHotUpdate(this);
        viewModel.initialize(this);
        showFragment(new SplashFragment());
    }

    private void showHomeIfReady() {
        if (configReady && hotUpdateDone) {
            showHome();
        }
    }

    private void showHome() {
        if (homeFragment != null) {
            // Several states can each reach this method, so a rebuild needs homeFragment cleared
            // first.
            return;
        }
        homeFragment = new HomeFragment();
        showFragment(homeFragment);
        // The home fragment's view exists only after the transaction runs.
        getSupportFragmentManager().executePendingTransactions();
        // Reads the activity's current intent, which onNewIntent keeps up to date.
        homeFragment.handleIntent(getIntent());
    }

    private void showFragment(Fragment fragment) {
        // commitAllowingStateLoss lets a state change that arrives after the state is saved still
        // swap the screen. The cost is that the change does not survive a recreation.
        getSupportFragmentManager().beginTransaction().replace(IdRes.container, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current so a home screen shown later handles this intent rather than the
        // launch one.
        setIntent(intent);
        // Before the home screen is up, the intent waits until it is shown.
        if (homeFragment != null) {
            homeFragment.handleIntent(intent);
        }
    }

    private ReactNativeHost getReactNativeHost() {
        return UUApplication.getInstance().getReactNativeHost();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getReactInstanceManager creates the manager when none exists, so resume is where it may
        // be built. Pause and destroy check hasInstance first so they never build one.
        getReactNativeHost().getReactInstanceManager().onHostResume(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the destroyed activity receives no further
        // events.
        EventBus.getDefault().unregister(this);
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostDestroy(this);
        }
    }

    @Override
    public void onBackPressed() {
        // On the home screen the React screens get the back press first.
        if (homeFragment != null && getReactNativeHost().hasInstance()) {
            // React Native calls invokeDefaultOnBackPressed when its screens do not consume the
            // press.
            getReactNativeHost().getReactInstanceManager().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls the superclass directly, because going through this class's onBackPressed would
        // hand the press back to React.
        super.onBackPressed();
    }

    /**
     * Goes back to the home screen, reloading it.
     */
    public void refreshPage() {
        viewModel.refresh(true);
    }

    public void onLogout() {
        if (homeFragment != null) {
            // Does nothing before the home screen exists.
            homeFragment.pauseFragments();
        }
    }

    /**
     * Tells the boost screen whether the network is available.
     */
    public void setFragmentFlag(boolean networkAvailable) {
        if (homeFragment != null) {
            // The flag is passed as given to setBoostHidden. Nothing happens before home exists.
            homeFragment.setBoostHidden(networkAvailable);
        }
    }
}
