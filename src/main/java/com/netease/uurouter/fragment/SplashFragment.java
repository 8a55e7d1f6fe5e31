/*
 * Drives the launch screen: it may show a cached splash image with a countdown, logs in, fetches
 * config and checks for a script hotfix, and hands off to the main page once every gate is clear.
 * Each async callback sets one flag (configFetched, hotfixed, splashShowing) and then calls
 * tryEnterNextScreen, which goes ahead only when needLoading() is false, so whichever step
 * finishes last triggers the hand-off. fetchConfig runs only after a successful login. Failures go
 * through handleLoadFailure, which retries automatically per network or shows the retry view; the
 * retry button and a mobile-network event restart the same login and hotfix pair.
 */
package com.netease.uurouter.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.utils.DensityUtils;
import app.codec.StringUtils2;
import com.netease.uurouter.R;
import com.netease.uurouter.activity.MainActivity;
import com.netease.uurouter.activity.WebViewActivity;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.core.UUFragment;
import com.netease.uurouter.database.LoginStore;
import com.netease.uurouter.event.MobileNetworkEvent;
import com.netease.uurouter.model.BoxSetting;
import com.netease.uurouter.model.SplashScreenConfig;
import com.netease.uurouter.model.response.AuthResponse;
import com.netease.uurouter.model.response.ConfigResponse;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.reactnative.bundle.ReactNativeBundleListener;
import com.netease.uurouter.reactnative.bundle.ReactNativeBundleManager;
import com.netease.uurouter.reactnative.hotfix.HotfixListener;
import com.netease.uurouter.reactnative.hotfix.HotfixManager;
import com.netease.uurouter.utils.BoxUtils;
import com.netease.uurouter.utils.FlurryUtils;
import com.netease.uurouter.utils.NetworkManager;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.PushUtils;
import com.netease.uurouter.utils.ResponseUtils;
import com.netease.uurouter.utils.UUSchemeHandler;
import com.netease.uurouter.utils.UserManager;

import java.util.List;

import com.netease.uurouter.network.base.AuthRetryListener;
import analytics.FeedbackLogger;
import analytics.AnalyticsReporter;
import app.network.request2.AuthRequest;
import app.network.request2.ConfigRequest;
import app.network.RequestManager;
import com.ps.framework.view.ThrottledClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashFragment extends UUFragment {
    @BindView(R.id.failed_container)
    View mFailedContainer;

    @BindView(R.id.retry)
    Button mRetry;

    @BindView(R.id.splash_container)
    View mSplashContainer;

    @BindView(R.id.splash_image)
    ImageView mSplashImage;

    @BindView(R.id.jump)
    ImageView mJump;

    @BindView(R.id.splash_skip)
    TextView mSplashSkip;

    @BindView(R.id.status_bar)
    View mStatusBar;

    /**
     * Countdown started by SplashImageListener when a splash image appears; null until then.
     */
    CountDownTimer skipTimer;

    /**
     * Gates read by needLoading(): configFetched is set by a cached or fetched config, hotfixed by
     * any hotfix outcome, and loadFailed while the failure view is up; each restart clears
     * configFetched and loadFailed but leaves hotfixed as it was.
     */
    private boolean configFetched, hotfixed, loadFailed;

    /**
     * True from the moment a splash image is displayed until skip, jump click or countdown end;
     * while true, needLoading() blocks the hand-off.
     */
    boolean splashShowing;

    /**
     * Id of the splash last displayed or whose jump button loaded; static, so it outlives this
     * fragment instance.
     */
    public static String lastSplashId;

    /**
     * Created in onCreate and reused by every successful login() to store the login parameters.
     */
    private LoginStore loginStore;

    /**
     * 0 is the initial value of networkType. While the current network differs from the one last
     * recorded, handleLoadFailure() keeps retrying past MAX_LAUNCH_RETRY.
     */
    private static final int DEFAULT_NETWORK_TYPE = 0;

    /**
     * Network type recorded at view creation and on each automatic or mobile-network retry;
     * handleLoadFailure compares it with the current network.
     */
    private int networkType = DEFAULT_NETWORK_TYPE;

    /**
     * Up to 3 automatic retries while the network is the one last recorded. The 4th failure shows
     * the failure view.
     */
    private static final int MAX_LAUNCH_RETRY = 3;

    /**
     * Counts every handleLoadFailure call and is not reset by any retry path, so the limit covers
     * the whole life of this fragment.
     */
    private int retryCount = 0; // 连接失败重试次数

    // 预加载闪屏资源，已缓存时显示闪屏
    private void prepareSplashScreen() {
        // Nothing happens when no valid splash config is stored or the fragment has no activity.
        SplashScreenConfig config = PrefUtils.getValidSplashScreenConfig();
        if (config == null) return;
        if (getActivity() == null) return;
        ImageSize imageSize = new ImageSize(DensityUtils.getScreenWidth(getActivity()), DensityUtils.getScreenHeight(getActivity()));
        // The jump button is decoded at 320×53 dp converted to pixels, the splash image at full
        // screen size.
        ImageSize buttonSize = new ImageSize(DensityUtils.dp2px(getActivity(), 320.0F), DensityUtils.dp2px(getActivity(), 53.0F));
        if (!TextUtils.isEmpty(config.buttonUrl)) {
            // Only the in-memory cache is checked; on a miss loadImage starts a fetch with no
            // listener, so nothing is shown from it this time.
            Bitmap cachedJump = ImageLoader.getInstance().getMemoryCache().get(config.buttonUrl);
            if (cachedJump == null) {
                ImageLoader.getInstance().loadImage(config.buttonUrl, buttonSize, null);
            }
        }
        if (!TextUtils.isEmpty(config.imgUrl)) {
            Bitmap cachedSplash = ImageLoader.getInstance().getMemoryCache().get(config.imgUrl);
            if (cachedSplash == null) {
                ImageLoader.getInstance().loadImage(config.imgUrl, imageSize, null);
                // A splash image not yet in memory ends the method here: it is only fetched, and
                // no splash is shown on this launch.
                return;
            }
        }
        // Outside the "official" channel the images are preloaded but not displayed by this
        // method.
        if (!"official".equals(PrefUtils.getLastChannel())) return;
        // 有缓存资源时 显示图片
        SimpleImageLoadingListener imageListener = new SplashImageListener(this, config);
        // When the jump button bitmap loads and config.jumpUrl is set, the button becomes visible
        // and clickable; lastSplashId is recorded once the bitmap loads, with or without a
        // jumpUrl.
        SimpleImageLoadingListener buttonlistener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null && !isDetached() && getContext() != null) {
                    if (StringUtils2.isNotEmpty(config.jumpUrl)) {
                        mJump.setVisibility(View.VISIBLE);
                        mJump.setImageBitmap(loadedImage);
                        // 跳转
                        mJump.setOnClickListener(new ThrottledClickListener() {
                            @Override
                            protected void onViewClick(View v) {
                                AnalyticsReporter.getInstance().logSplashJump(config.id);
                                // A click disables the button, clears the splash gate and tries
                                // the hand-off, then opens jumpUrl through the scheme handler when
                                // it supports the URL, otherwise in a web view.
                                mJump.setClickable(false);
                                splashShowing = false;
                                tryEnterNextScreen();
                                if (UUSchemeHandler.support(config.jumpUrl)) {
                                    UUSchemeHandler.handle(getActivity(), config.jumpUrl);
                                } else {
                                    WebViewActivity.start(getActivity(), "", config.jumpUrl);
                                }
                                UUApplication.rnLoaded = true;
                            }
                        });
                    }
                    lastSplashId = config.id;
                }
            }
        };
        if (!TextUtils.isEmpty(config.imgUrl)) {
            ImageLoader.getInstance().loadImage(config.imgUrl, imageSize, imageListener);
        }
        if (!TextUtils.isEmpty(config.buttonUrl)) {
            ImageLoader.getInstance().loadImage(config.buttonUrl, buttonSize, buttonlistener);
        }
    }

    // 尝试进入下一个页面
    final void tryEnterNextScreen() {
        // Every async completion calls this, so it succeeds only on the call made after the last
        // blocking gate clears.
        if (needLoading()) return;
        DebugUtils.d("tryEnterNextScreen");
        enterMainScreen();
    }

    // 登录
    private void login() {
        Context context = getContext();
        if (context == null) return;
        // The request's success path persists session, login parameters and user, then chains
        // fetchConfig and updatePushState; errors and non-upgrade failures count as load failures.
        RequestManager.getInstance(context).add(new AuthRequest(new AuthRetryListener<AuthResponse>() {
            @Override
            public void onSuccess(AuthResponse response) {
                FeedbackLogger.getInstance().i("登录成功");

                // 保存sessionId
                PrefUtils.saveSessionID(response.sessionId);

                // 保存登录参数
                LoginStore store = loginStore;
                // Both values go into the shared loginStore; the flow continues to config only if
                // commit() succeeds, otherwise it counts as a load failure.
                store.put("gacc_code", response.gaccCode);
                store.put("account", response.account);
                boolean savedLoginInfo = store.commit();

                // 保存用户信息
                if (StringUtils2.isValid(response.userInfo)) {
                    // Valid user info is saved and, when at least one box is bound, the first
                    // box's sn is passed to BoxUtils.tryToFindWanBoxIP; invalid user info logs the
                    // user out instead.
                    UserManager.getInstance().saveLoginUser(response.userInfo);
                    List<BoxSetting> uuboxList = response.userInfo.uuboxList;
                    if (uuboxList != null && uuboxList.size() > 0) {// 登录获取盒子信息成功，去查找wan口的盒子ip
                        FeedbackLogger.getInstance().i("判断是否需要通过ssdp去查找wan口的盒子");
                        BoxUtils.tryToFindWanBoxIP(context, response.userInfo.uuboxList.get(0).sn);
                    }
                    // 判断是否绑定盒子
                    List<BoxSetting> uuboxList1 = response.userInfo.uuboxList;
                    if (uuboxList1 != null && uuboxList1.size() > 0) {
                        FlurryUtils.logEvent("LOGIN_USER_BOX_BINDING");
                    } else {
                        FlurryUtils.logEvent("LOGIN_USER_NO_BOX_BINDING");
                    }
                } else {
                    UserManager.getInstance().logout();
                }

                if (savedLoginInfo) {
                    FeedbackLogger.getInstance().i("保存登录参数成功");
                    // 获取配置参数
                    fetchConfig();
                    // 刷新Push状态
                    updatePushState();
                } else {
                    FeedbackLogger.getInstance().i("保存登录参数失败");
                    handleLoadFailure();
                }
            }

            @Override
            public void onError(VolleyError error) {
                FeedbackLogger.getInstance().i("登录时发生网络错误: " + error.getMessage());
                error.printStackTrace();
                handleLoadFailure();
            }

            @Override
            public void onFailure(FailureResponse response) {
                // A forced-upgrade response skips the config and hotfix gates and goes straight to
                // enterMainScreen, which still requires rnLoaded.
                if (ResponseUtils.upgradeNeeded(response)) {
                    FeedbackLogger.getInstance().i("需要强更");
                    enterMainScreen();
                } else {
                    FeedbackLogger.getInstance().i("登录失败");
                    handleLoadFailure();
                }
            }
        }));
    }

    private void enterMainScreen() {
        // Requires React Native to be loaded and the host to be MainActivity; otherwise the call
        // does nothing and a later tryEnterNextScreen gets another chance.
        if (!UUApplication.rnLoaded) return;
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showMainPage();
        }
    }

    private void fetchConfig() {
        // With a cached config the gate opens at once and the screen may advance before the
        // request returns; the request still runs and saves any newer config.
        if (PrefUtils.getConfig() != null) {
            configFetched = true;
            DebugUtils.d("getConfig cache ");
            tryEnterNextScreen();
        }
        Context context = getContext();
        if (context == null) return;
        RequestManager.getInstance(context).add(new ConfigRequest(new AuthRetryListener<ConfigResponse>() {
            @Override
            public void onSuccess(final ConfigResponse response) {
                FeedbackLogger.getInstance().i("配置数据合法");
                // 记录关键信息
                FeedbackLogger.getInstance().i("设备限制的FD数量 limitFdCount " + response.limitFdCount);
                // 保存配置
                PrefUtils.saveConfig(response);
                NetworkManager.getInstance().flurryLog();
                // The bundle download is started without waiting; its result is only logged and
                // does not gate the hand-off.
                ReactNativeBundleManager.getInstance().download(new ReactNativeBundleListener() {
                    @Override
                    public void onSuccess() {
                        FeedbackLogger.getInstance().i("闪屏页启动-修复脚本下载成功");
                    }

                    @Override
                    public void onFailure(int code) {
                        FeedbackLogger.getInstance().i("闪屏页启动-修复脚本下载失败：" + code);
                    }
                });

                configFetched = true;
                tryEnterNextScreen();
            }

            @Override
            public void onError(VolleyError error) {
                FeedbackLogger.getInstance().i("获取配置时发生网络错误: " + error.getMessage());
                error.printStackTrace();
                // 配置没有获取成功时才进入失败处理
                if (!configFetched) {
                    handleLoadFailure();
                }
            }

            @Override
            public void onFailure(FailureResponse response) {
                if (ResponseUtils.upgradeNeeded(response)) {
                    FeedbackLogger.getInstance().i("获取配置提示UU需要强更");

                    // An upgrade reply opens the gate and calls enterMainScreen directly only when
                    // no config was marked fetched yet; with a cached config nothing more happens.
                    if (!configFetched) {
                        configFetched = true;
                        enterMainScreen();
                    }
                } else {
                    FeedbackLogger.getInstance().i("配置数据不合法: " + response.toString());
                    if (!configFetched) {
                        handleLoadFailure();
                    }
                }
            }
        }));
    }

    private void checkHotfix() {
        // Without a context the hotfix counts as done, so it cannot hold the splash.
        if (getContext() == null) {
            hotfixed = true;
            tryEnterNextScreen();
            return;
        }
        HotfixManager.getInstance().checkUpdate(getContext(), new HotfixListener() {
            @Override
            public void onSuccess(int resultCode) {
                // Success and failure both mark hotfixed, so a failed hotfix never blocks the
                // hand-off; result code 2 also reloads React Native in MainActivity.
                hotfixed = true;
                if (resultCode == 2) {
                    if (getActivity() != null && getActivity() instanceof MainActivity) {
                        DebugUtils.d("RN热更新强更 " + resultCode);
                        ((MainActivity) getActivity()).reloadReactNative();
                    }
                }
                DebugUtils.d("热更新成功： " + resultCode);
                tryEnterNextScreen();
            }

            @Override
            public void onFailure(String message) {
                hotfixed = true;
                FeedbackLogger.getInstance().i("热更新失败：" + message);
                tryEnterNextScreen();
            }
        });
    }

    private void updatePushState() {
        if (getActivity() == null) return;
        // Push disabled in prefs turns it off; enabled with all push on switches it on; any other
        // state leaves push untouched.
        if (!PrefUtils.enablePush()) {
            PushUtils.disablePush(null);
        } else if (PrefUtils.isAllPushEnabled()) {
            PushUtils.switchPush(getActivity(), true);
        }
    }

    private void handleLoadFailure() {
        // Example with networkType Wi-Fi: failures 1 to 3 on Wi-Fi retry and the 4th shows the
        // failure view. If the network has changed, a retry happens whatever the count, and the
        // new network is recorded so later failures on it fall back to the count.
        retryCount++;
        int currentNetwork = NetworkManager.getInstance().getCurrentNetwork();
        if (networkType != currentNetwork || retryCount <= MAX_LAUNCH_RETRY) {
            // Retries only while something still blocks the hand-off; otherwise it returns without
            // retrying or showing the failure view.
            if (needLoading()) {
                // The current network is recorded, so later failures on it count toward the limit.
                networkType = currentNetwork;
                FeedbackLogger.getInstance().i("网络发生了改变，进行失败后重试");
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).reloadReactNative();
                }
                //重置参数
                configFetched = false;
                loadFailed = false;
                mRetry.setEnabled(false);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                login();
                checkHotfix();
            }
            return;
        }
        // Past the limit on an unchanged network: loadFailed keeps needLoading() true until the
        // retry button clears it, and the failure view replaces the splash views if the activity
        // is still alive and not finishing.
        loadFailed = true;
        if (getActivity() != null && !getActivity().isFinishing()) {
            mFailedContainer.setVisibility(View.VISIBLE);
            mRetry.setEnabled(true);
            mSplashContainer.setVisibility(View.GONE);
            mSplashImage.setVisibility(View.GONE);
            mStatusBar.setVisibility(View.GONE);
            mSplashSkip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store must exist before login() runs, which happens later from onViewCreated.
        loginStore = new LoginStore(getContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_splash;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Delivered on the main thread; while still loading it records the network and restarts login
     * and hotfix at once, without the pause or the retryCount increment of handleLoadFailure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMobileNetworkConnectedEvent(MobileNetworkEvent event) {
        if (needLoading()) {
            networkType = NetworkManager.getInstance().getCurrentNetwork();
            FeedbackLogger.getInstance().i("收到4G信号立马重试");
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).reloadReactNative();
            }
            //重置参数
            configFetched = false;
            loadFailed = false;
            mRetry.setEnabled(false);
            login();
            checkHotfix();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 打点
        FlurryUtils.logEvent("PAGE_SPLASH");

        // Manual retry restarts the same cycle as handleLoadFailure but leaves retryCount and
        // networkType unchanged.
        mRetry.setEnabled(true);
        mRetry.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                FeedbackLogger.getInstance().i("欢迎界面点击重试");
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).reloadReactNative();
                }
                //重置参数
                configFetched = false;
                loadFailed = false;
                mRetry.setEnabled(false);
                login();
                checkHotfix();
            }
        });
        if (getActivity() == null) return;

        // Records the starting network so handleLoadFailure can tell whether it later changed.
        networkType = NetworkManager.getInstance().getCurrentNetwork();
        // 网络状态尚未获取完时，延迟两秒再进行其他操作
        if (!NetworkManager.getInstance().isNetworkChecked() && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            try {
                FeedbackLogger.getInstance().i("未获取完网络状态，等待2s");
                Thread.sleep(2 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        prepareSplashScreen();

        // Hotfix check and login start only once the proxy is ready, after cached box settings are
        // uploaded.
        com.netease.ps.network.NetworkManager.INSTANCE.waitForProxy(() -> {
            // 上传缓存的盒子设置
            BoxUtils.uploadCacheBoxSetting(getActivity());
            checkHotfix();
            login();
        });
    }

    public boolean needLoading() {
        DebugUtils.d("needLoading mRNLoaded " + UUApplication.rnLoaded + " mConfigFetched " + configFetched + " mHotfixed " + hotfixed);
        // Example: rnLoaded, configFetched and hotfixed all true and loadFailed false, but
        // splashShowing true gives true, so the splash keeps the screen until skip, jump or
        // countdown end.
        return !UUApplication.rnLoaded || !configFetched || loadFailed || !hotfixed || splashShowing;
    }
}
