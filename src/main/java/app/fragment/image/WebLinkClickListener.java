/*
 * Handles a tap on the splash link button: it reports the click, leaves the splash screen and
 * opens the config's jump URL in the app's scheme handler or in a web view.
 */
package app.fragment.image;

import android.view.View;

import com.netease.uurouter.activity.WebViewActivity;
import com.netease.uurouter.model.SplashScreenConfig;
import com.netease.uurouter.utils.UUSchemeHandler;
import com.ps.framework.view.ThrottledClickListener;

import app.main.MainViewModel;

import analytics.AnalyticsReporter;

import kotlin.jvm.internal.Intrinsics;

public final class WebLinkClickListener extends ThrottledClickListener {
    final SplashScreenConfig config;
    final SplashFragment fragment;

    WebLinkClickListener(SplashScreenConfig config, SplashFragment fragment) {
        this.config = config;
        this.fragment = fragment;
    }

    @Override
    protected void onViewClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        AnalyticsReporter.getInstance().reportSplashImageClick(config.id);
        // Making the button unclickable after the first tap stops a second tap from opening the
        // link again while navigation is under way.
        fragment.getBinding().jump.setClickable(false);
        // The splash is left before the link opens, so the new screen is not covered by the splash
        // once the user comes back.
        fragment.getViewModel().navigateAway(false);
        // URLs the scheme handler supports go there; any other URL opens in the web view with an
        // empty title.
        if (UUSchemeHandler.support(config.jumpUrl)) {
            UUSchemeHandler.handle(fragment.getActivity(), config.jumpUrl);
        } else {
            WebViewActivity.start(fragment.getActivity(), "", config.jumpUrl);
        }
    }
}
