/*
 * Process-wide setup and shared state for the app. onCreate runs in every process: it stores the
 * instance, hooks activity callbacks and the screen receiver, and sets up images, notification
 * channels, sharing and the request queue. Only the main process also records the previous exit,
 * starts network monitoring, schedules minor-mode limit checks and starts crash reporting. The
 * activity callbacks keep a started-activity count and a weak top-activity reference, and the
 * screen receiver keeps screenOn; both also feed AppExitReasonUtils. The React Native host loads a
 * downloaded bundle when SyreTorManager allows it and exposes the current context once it is made.
 */
package com.netease.uurouter.core;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.netease.uurouter.minor.MinorModeManager;
import com.netease.uurouter.pay.weixin.WeixinPayManager;
import com.netease.uurouter.reactnative.UUReactPackage;
import com.netease.uurouter.utils.AppExitReasonUtils;
import com.netease.uurouter.utils.AppUtils;
import com.netease.uurouter.utils.AppManager;
import com.netease.uurouter.utils.ContextUtilsKt;
import com.netease.uurouter.utils.DynamicLoader;
import com.netease.uurouter.utils.NetworkManager;
import com.netease.uurouter.utils.NetworkStateMonitor;
import com.netease.uurouter.utils.NotificationUtils;
import com.netease.uurouter.utils.RNUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ps.share.ShareConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import analytics.FeedbackLogger;
import app.log.CrashLogCollector;
import app.log.CrashLogger;
import app.log.LogFileManager;
import app.proxy.ProxyInitializer;
import app.syretor.BundlePaths;
import app.syretor.SyreTorManager;
import screenshot.ScreenShotManager;

/**
 * The application: runs the start work, tracks the top activity, the foreground and screen state,
 * and owns the React Native host.
 */
public class UUApplication extends Application implements ReactApplication {
    /**
     * Set first thing in onCreate, so getInstance returns null only before the application object
     * has been created.
     */
    private static UUApplication sInstance;

    /**
     * Weak, so a resumed activity that is later destroyed is not kept in memory;
     * onActivityDestroyed clears it while it is still the top one.
     */
    private WeakReference<Activity> topActivity;
    /**
     * Started minus stopped activities, where 0 means background; it never drops below 0 because
     * onActivityStopped only decrements a positive count.
     */
    private int startedCount;
    /**
     * Starts true and is corrected from PowerManager when the receiver is registered, since the
     * broadcasts only report later changes.
     */
    private boolean screenOn = true;
    /**
     * Kept so registerReactContextListener can remove the previous listener before adding a new
     * one.
     */
    private ReactInstanceManager.ReactInstanceEventListener reactContextListener;
    /**
     * Guarded by the synchronized initCrashReporting, which makes a second call in the same
     * process a no-op.
     */
    private boolean crashReportingStarted;

    /**
     * Handed to the screenshot watcher when the home screen starts it.
     */
    public ScreenShotManager.Listener shareCallback;

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            List<ReactPackage> packages = new ArrayList<>();
            packages.add(new UUReactPackage());
            return packages;
        }

        @Override
        protected String getJSBundleFile() {
            // Returning null makes the host fall back to the bundle packaged in the app's assets;
            // otherwise it loads the downloaded bundle file.
            return SyreTorManager.getInstance().shouldUseDownloadedVersion(getApplication()) ? BundlePaths.bundleFile : null;
        }
    };

    public static UUApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so code run by the following steps can already reach
        // getInstance.
        sInstance = this;
        DynamicLoader.applyHotfix();
        // Registered before any activity can start, so startedCount and the top activity see every
        // lifecycle event.
        registerActivityLifecycleCallbacks(new ActivityCallbacks());
        registerScreenReceiver();
        initImageLoader();
        NotificationUtils.createAllChannels(this);
        initShareConfig();
        // Sets up the request queue; the USB service's process sends requests too.
        ProxyInitializer.INSTANCE.init(this, false);
        // The steps inside run only in the main process; other processes get crash reporting only
        // by calling initCrashReporting themselves.
        if (ContextUtilsKt.isMainProcess()) {
            // Reports how the last main process ended, before this one records its own states.
            AppExitReasonUtils.INSTANCE.savedAppExitEvent(this);
            NetworkStateMonitor.startMonitor(this);
            NetworkManager.getInstance().registerWifiReceiver();
            MinorModeManager.scheduleLimitChecks();
            initCrashReporting();
        }
        FeedbackLogger.info("BASE", "应用启动");
    }

    private void initImageLoader() {
        // Memory caching is on by default, so the splash check for a cached image can succeed on a
        // later start.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }

    private void initShareConfig() {
        // The share and WeChat pay ids are read from the manifest's meta-data.
        try {
            // Without GET_META_DATA, metaData would be null; when the manifest has no meta-data at
            // all, neither sharing nor WeChat pay is set up.
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                ShareConfig.init(this, info.metaData);
                WeixinPayManager.init(this, info.metaData.getString(ShareConfig.wechatAppIdKey));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // This looks up the app's own package; on failure the trace is printed and start-up
            // continues without share config.
            e.printStackTrace();
        }
    }

    private void registerScreenReceiver() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // Reads the current interactive state, which the screen-on and screen-off broadcasts
            // then keep up to date.
            screenOn = powerManager.isInteractive();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An unlock is recorded separately and leaves screenOn unchanged.
                if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    AppExitReasonUtils.INSTANCE.recordScreenLock(false);
                    return;
                }
                // The filter admits only three actions and USER_PRESENT has already returned, so
                // any action here other than SCREEN_ON is SCREEN_OFF.
                screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
                AppExitReasonUtils.INSTANCE.recordScreenState(screenOn);
            }
        }, filter);
    }

    /**
     * The activity last resumed, or null once it is destroyed.
     */
    public Activity getTopActivity() {
        return topActivity == null ? null : topActivity.get();
    }

    /**
     * True while at least one activity is started.
     */
    public boolean isInForeground() {
        return startedCount > 0;
    }

    public boolean isForeground() {
        return isInForeground();
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    /**
     * Starts crash reporting once per process; the USB service's process calls it too.
     */
    public synchronized void initCrashReporting() {
        if (crashReportingStarted) {
            return;
        }
        crashReportingStarted = true;
        FeedbackLogger.info("BASE", "崩溃上报初始化");
        // One crash log a day, named as the cleanup sorts them; older days are sent, then deleted.
        String crashDir = new File(getFilesDir(), "crash").getAbsolutePath();
        // Locale.ENGLISH keeps the day name in ASCII digits whatever the device locale; the third
        // argument joins the version code and the device model with a comma.
        CrashLogger.configure(crashDir, new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date()) + ".log",
                AppUtils.getVersionCode() + "," + Build.MODEL);
        // Captured before it is replaced so the new handler can chain: the crash is written first,
        // then the previous handler runs and keeps the platform's usual crash handling. With no
        // previous handler the crash is only logged.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            CrashLogger.logException(e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
        new LogFileManager(crashDir, new CrashLogCollector()).startCleanup();
    }

    /**
     * Stops the VPN service; the service's name is enough to stop it.
     */
    public void stopVpn() {
        Intent intent = new Intent();
        // The service is named by a string, so this class needs no reference to it; stopService on
        // a service that isn't running returns false, and the result is ignored.
        intent.setClassName(this, "com.netease.uurouter.vpn.UUVpnService");
        stopService(intent);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    /**
     * Null until the React context is made.
     */
    public ReactContext getReactContext() {
        // getReactInstanceManager would create a manager when none exists; checking hasInstance
        // first keeps this getter from starting React Native.
        if (!reactNativeHost.hasInstance()) {
            return null;
        }
        return reactNativeHost.getReactInstanceManager().getCurrentReactContext();
    }

    /**
     * Registers the listener once per instance manager; a cleared host makes a new manager.
     */
    public void registerReactContextListener() {
        // Creates the instance manager if the host has none yet.
        ReactInstanceManager manager = reactNativeHost.getReactInstanceManager();
        if (reactContextListener != null) {
            // Removing the earlier listener keeps a repeat call on the same manager from adding a
            // second one.
            manager.removeReactInstanceEventListener(reactContextListener);
        }
        reactContextListener = context -> {
            FeedbackLogger.info("RN", "RN上下文已创建");
            // Runs each time this manager makes a React context.
            RNUtils.setRnLoaded();
        };
        manager.addReactInstanceEventListener(reactContextListener);
    }

    private class ActivityCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // AppManager's stack gains every activity on create and loses it on destroy.
            AppManager.getInstance().pushActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Post-increment means only the change from 0 to 1 records the foreground. Example: A
            // starts (1, recorded), B starts (2), A stops (1), B stops (0, background recorded).
            if (startedCount++ == 0) {
                AppExitReasonUtils.INSTANCE.recordAppState(true);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Each resume replaces the reference, so the most recently resumed activity is the top
            // even while an older one is still started.
            topActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedCount > 0 && --startedCount == 0) {
                AppExitReasonUtils.INSTANCE.recordAppState(false);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            AppManager.getInstance().popActivity(activity);
            // Clears the reference only when the destroyed activity is the top one; destroying an
            // activity below it leaves the reference alone.
            if (getTopActivity() == activity) {
                topActivity = null;
            }
        }
    }
}
