/*
 * Throttled click handler for the splash skip label: it logs the skip with the config id, clears
 * the fragment's splashShowing gate, then asks the fragment to move on to the next screen.
 */
package com.netease.uurouter.fragment;

import android.view.View;

import analytics.AnalyticsReporter;
import com.ps.framework.view.ThrottledClickListener;

class SkipClickListener extends ThrottledClickListener {
    final SplashImageListener listener;

    SkipClickListener(SplashImageListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onViewClick(View v) {
        AnalyticsReporter.getInstance().logSplashSkip(listener.config.id);
        listener.fragment.splashShowing = false;
        listener.fragment.tryEnterNextScreen();
    }
}
