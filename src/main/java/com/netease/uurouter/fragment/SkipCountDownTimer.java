/*
 * Countdown for the splash skip label: each tick rewrites the label with the remaining seconds,
 * using the skip or plain-time template according to config.skipable, and finishing shows zero,
 * clears splashShowing and asks the fragment to move on.
 */
package com.netease.uurouter.fragment;

import android.os.CountDownTimer;

import com.netease.uurouter.R;

class SkipCountDownTimer extends CountDownTimer {
    final SplashImageListener listener;

    SkipCountDownTimer(SplashImageListener listener, long second, long interval) {
        super(second, interval);
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        // Both callbacks return early once the fragment has no context, because getString needs an
        // attached fragment.
        if (listener.fragment.getContext() == null) return;
        if (listener.config.skipable) {
            listener.fragment.mSplashSkip.setText(listener.fragment.getString(R.string.splash_skip_template, 0));
        } else {
            listener.fragment.mSplashSkip.setText(listener.fragment.getString(R.string.splash_time_template, 0));
        }
        listener.fragment.splashShowing = false;
        listener.fragment.tryEnterNextScreen();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener.fragment.getContext() == null) return;
        if (listener.config.skipable) {
            // Remaining time is floored to whole seconds, so 2999 ms left shows 2.
            listener.fragment.mSplashSkip.setText(listener.fragment.getString(R.string.splash_skip_template, (millisUntilFinished / 1000)));
        } else {
            listener.fragment.mSplashSkip.setText(listener.fragment.getString(R.string.splash_time_template, (millisUntilFinished / 1000)));
        }
    }
}
