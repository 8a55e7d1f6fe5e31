/*
 * Handles a tap on the splash skip control: it logs the tap, reports a skip event for the shown
 * splash config and asks the shared MainViewModel to leave the splash screen. It is throttled
 * through its base class.
 */
package app.fragment.image;

import android.view.View;

import com.netease.uurouter.model.SplashScreenConfig;
import com.ps.framework.view.ThrottledClickListener;

import analytics.AnalyticsReporter;
import analytics.FeedbackLogger;
import app.main.MainViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class SkipClickListener extends ThrottledClickListener {
    final SplashScreenConfig config;
    final SplashFragment fragment;

    SkipClickListener(SplashScreenConfig config, SplashFragment fragment) {
        this.config = config;
        this.fragment = fragment;
    }

    @Override
    protected void onViewClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");

        FeedbackLogger.Companion.info("UI", "点击跳过splash");

        // Reports the config's id before navigating, so the skip is recorded even when the
        // navigation tears the fragment down.
        AnalyticsReporter.getInstance().reportSplashSkip(config.id);
        // A soft leave, as navigateAway's default.
        fragment.getViewModel().navigateAway(false);
    }
}
