/*
 * Shows the launch screen: it can show a splash ad with a countdown and an optional link button,
 * and it switches to a retry panel when login fails. State is shared with the activity through an
 * activity-scoped MainViewModel, which decides whether an ad is shown, runs login and performs
 * navigateAway. The helper listeners and the timer reach the views and the view model through
 * getBinding and getViewModel. onCreateView must run before onViewCreated, since everything else
 * reads the binding it creates.
 */
package app.fragment.image;

import analytics.AnalyticsReporter;
import analytics.FeedbackLogger;
import app.base.EventSubscribingFragment;
import app.binding.SplashBinding;
import app.dns.ProxyManager2;
import app.main.MainViewModel;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import com.netease.uurouter.utils.DensityUtils;
import app.codec.StringUtils2;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentViewModelLazyKt;

import com.netease.uurouter.DrawableIds;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.minor.MinorModeManager;
import com.netease.uurouter.model.SplashScreenConfig;
import com.netease.uurouter.utils.PrefUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ps.framework.view.ThrottledClickListener;

public final class SplashFragment extends EventSubscribingFragment {
    /**
     * Set in onCreateView; it is null before that, and every helper that calls getBinding depends
     * on it.
     */
    private SplashBinding binding;
    /**
     * Holds the timer started once the ad image has loaded.
     */
    private CountDownTimer countDownTimer;

    /**
     * Resolves MainViewModel lazily from the activity's store, so this fragment and the activity
     * share the same instance.
     */
    private final Lazy viewModel = FragmentViewModelLazyKt.createViewModelLazy(
            this,
            Reflection.getOrCreateKotlinClass(MainViewModel.class),
            new ActivityStoreProvider(this),
            new CreationExtrasProvider(null, this),
            new FactoryProvider(this)
    );

    SplashBinding getBinding() {
        return binding;
    }

    MainViewModel getViewModel() {
        return (MainViewModel) viewModel.getValue();
    }

    /**
     * Observing with the view lifecycle owner ties the subscription to the fragment's view, so it
     * stops when the view is destroyed.
     */
    private void observeViewModel() {
        MainViewModel vm = getViewModel();

        vm.getAuthFailedState().observe(
                getViewLifecycleOwner(),
                new FunctionObserver(value -> {
                    // Any emission switches to the failure panel; the emitted value itself is not
                    // examined.
                    showContent();
                    return Unit.INSTANCE;
                })
        );
    }

    /**
     * Shows the failure panel and hides every splash element, including the skip label, and
     * re-enables the retry button that a retry tap disabled.
     */
    private void showContent() {
        SplashBinding b = binding;
        binding.failedContainer.setVisibility(View.VISIBLE);

        b.retry.setEnabled(true);

        b.splashContainer.setVisibility(View.GONE);
        b.splashImage.setVisibility(View.GONE);
        b.statusBar.setVisibility(View.GONE);
        b.splashSkip.setVisibility(View.GONE);
    }

    /**
     * 展示（开屏）广告
     */
    private void showSplashAd() {
        final SplashScreenConfig config = PrefUtils.getValidSplashScreenConfig();
        // No ad is shown without a valid stored config or an attached activity, or while minor
        // mode is on.
        if (config == null || getActivity() == null || MinorModeManager.isInMinorMode()) {
            return;
        }
        SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The image can arrive after the fragment has gone away; the guard keeps views and
                // prefs from being touched then.
                if (loadedImage == null || isDetached() || getContext() == null) {
                    return;
                }

                // Increments the stored display count for this config, for example from 2 to 3,
                // only when the image really shows.
                int displayTimes = PrefUtils.getSplashScreenDisplayTimes(config.id);
                PrefUtils.saveSplashScreenDisplayTimes(config.id, displayTimes + 1);
                binding.statusBar.setVisibility(View.VISIBLE);
                binding.splashImage.setVisibility(View.VISIBLE);
                binding.splashImage.setImageBitmap(loadedImage);

                AnalyticsReporter.getInstance().reportSplashDisplay(config.id);

                binding.splashSkip.setVisibility(View.VISIBLE);
                if (config.skipable) {
                    binding.splashSkip.setText(getString(StringResources.splash_skip_template, config.displayDuration));
                    binding.splashSkip.setOnClickListener(new SkipClickListener(config, SplashFragment.this));
                    binding.splashSkip.setBackgroundResource(DrawableIds.bg_splash_screen_skip);
                } else {
                    binding.splashSkip.setText(getString(StringResources.splash_time_template, config.displayDuration));
                    binding.splashSkip.setOnClickListener(null);
                    binding.splashSkip.setBackgroundResource(DrawableIds.bg_splash_screen_skip_unclickable);
                }
                // 启动倒计时
                countDownTimer = new SplashCountdownTimer(SplashFragment.this, config, config.displayDuration * 1000).start();
            }
        };

        SimpleImageLoadingListener buttonLoadingListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null && !isDetached() && getContext() != null) {
                    // The link button stays hidden when there is no jump URL, even though its
                    // image loaded.
                    if (!StringUtils2.isNotEmpty(config.jumpUrl)) {
                        return;
                    }

                    binding.jump.setVisibility(View.VISIBLE);
                    binding.jump.setImageBitmap(loadedImage);
                    binding.jump.setOnClickListener(new WebLinkClickListener(config, SplashFragment.this));
                }
            }
        };
        // The ad image is requested at the full screen size; without an image URL no countdown
        // starts.
        if (!TextUtils.isEmpty(config.imgUrl)) {
            ImageSize imageSize = new ImageSize(DensityUtils.getScreenWidth(getContext()), DensityUtils.getScreenHeight(getContext()));
            ImageLoader.getInstance().loadImage(config.imgUrl, imageSize, imageLoadingListener);
        }
        if (!TextUtils.isEmpty(config.buttonUrl)) {
            // The button image is requested at 320×53 dp, converted to pixels for this screen.
            ImageSize imageSize = new ImageSize(DensityUtils.dpToPx(getContext(), 320), DensityUtils.dpToPx(getContext(), 53));
            ImageLoader.getInstance().loadImage(config.buttonUrl, imageSize, buttonLoadingListener);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        binding = SplashBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // Enabled here; a retry tap disables it and showContent enables it again.
        binding.retry.setEnabled(true);
        binding.retry.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                Intrinsics.checkNotNullParameter(v, "v");

                FeedbackLogger.Companion.info("BASE", "欢迎界面点击重试");

                // Disabling the button stops repeated logins until the next failure re-enables it.
                binding.retry.setEnabled(false);
                // Resets the proxy strategies before the login is retried.
                ProxyManager2.resetAllStrategies();
                getViewModel().login(v.getContext(), true);
            }
        });

        // Observation is registered before the splash is prepared, so an auth failure reported
        // during preparation still reaches showContent.
        observeViewModel();

        MainViewModel vm = getViewModel();

        // The ad is loaded only when the view model reports the splash should be prepared.
        if (vm.prepareSplashScreen(view.getContext())) {
            showSplashAd();
        }
    }
}
