/*
 * Image-load callback that shows a splash once its bitmap is ready: it marks the fragment as
 * showing a splash, counts the display per config id, reveals image, status bar and countdown
 * label, and starts a SkipCountDownTimer that ends the splash. SkipClickListener and
 * SkipCountDownTimer reach the fragment and config through this listener's fields.
 */
package com.netease.uurouter.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.netease.uurouter.R;
import com.netease.uurouter.model.SplashScreenConfig;
import com.netease.uurouter.utils.PrefUtils;

import analytics.AnalyticsReporter;

class SplashImageListener extends SimpleImageLoadingListener {
    final SplashFragment fragment;
    final SplashScreenConfig config;

    SplashImageListener(SplashFragment layer, SplashScreenConfig bean) {
        this.fragment = layer;
        this.config = bean;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Nothing happens when the load produced no bitmap or the fragment is detached or has no
        // context.
        if (loadedImage != null && !fragment.isDetached() && fragment.getContext() != null) {
            fragment.splashShowing = true;
            // 记录显示次数
            int displayTimes = PrefUtils.getSplashScreenDisplayTimes(config.id);
            // The stored count for this id rises by one per display, e.g. 2 becomes 3.
            PrefUtils.saveSplashScreenDisplayTimes(config.id, ++displayTimes);

            fragment.mStatusBar.setVisibility(View.VISIBLE);
            fragment.mSplashImage.setVisibility(View.VISIBLE);
            fragment.mSplashImage.setImageBitmap(loadedImage);
            AnalyticsReporter.getInstance().logSplashShow(this.config.id);
            fragment.mSplashSkip.setVisibility(View.VISIBLE);
            // Skippable splashes get a click listener and the clickable background; others clear
            // the listener so taps do nothing.
            if (config.skipable) {
                fragment.mSplashSkip.setText(fragment.getString(R.string.splash_skip_template, config.displayDuration));
                fragment.mSplashSkip.setOnClickListener(new SkipClickListener(SplashImageListener.this));
                fragment.mSplashSkip.setBackgroundResource(R.drawable.bg_splash_screen_skip);
            } else {
                fragment.mSplashSkip.setText(fragment.getString(R.string.splash_time_template, config.displayDuration));
                fragment.mSplashSkip.setOnClickListener(null);
                fragment.mSplashSkip.setBackgroundResource(R.drawable.bg_splash_screen_skip_unclickable);
            }
            // displayDuration is in seconds, so 5 gives a 5000 ms countdown ticking once per
            // second.
            SkipCountDownTimer countDownTimer = new SkipCountDownTimer(SplashImageListener.this, config.displayDuration * 1000, 1000);
            countDownTimer.start();
            fragment.skipTimer = countDownTimer;

            // 记录当前显示的闪屏id
            SplashFragment.lastSplashId = config.id;
        }
    }
}
