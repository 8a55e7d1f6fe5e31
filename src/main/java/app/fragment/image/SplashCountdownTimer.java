/*
 * Counts down the splash display, rewriting the skip label with the whole seconds left on each
 * tick and asking MainViewModel to leave when time runs out. The label uses the skip or the plain
 * time template, depending on whether the config is skippable.
 */
package app.fragment.image;

import android.os.CountDownTimer;
import android.view.View;

import com.netease.uurouter.StringResources;
import com.netease.uurouter.model.SplashScreenConfig;

import app.main.MainViewModel;

public final class SplashCountdownTimer extends CountDownTimer {
    final SplashFragment fragment;
    final SplashScreenConfig config;

    SplashCountdownTimer(SplashFragment fragment, SplashScreenConfig config, long millis) {
        // A one-second interval makes onTick fire about once per second, so the label changes once
        // a second.
        super(millis, 1000L);
        this.fragment = fragment;
        this.config = config;
    }

    @Override
    public void onFinish() {
        // The fragment may be detached by the time the timer fires; getString needs a context, so
        // the callback stops here.
        if (fragment.getContext() == null) {
            return;
        }

        // When the auth-failure panel is visible, the splash is not dismissed, so the user stays
        // on the retry screen.
        if (fragment.getBinding().failedContainer.getVisibility() == View.VISIBLE) {
            return;
        }

        if (config.skipable) {
            // The last tick usually shows at least 1, so the label is set to 0 explicitly at the
            // end.
            fragment.getBinding().splashSkip.setText(fragment.getString(StringResources.splash_skip_template, 0));
        } else {
            fragment.getBinding().splashSkip.setText(fragment.getString(StringResources.splash_time_template, 0));
        }
        fragment.getViewModel().navigateAway(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (fragment.getContext() == null) {
            return;
        }

        if (config.skipable) {
            // Integer division truncates: with 4,999 ms left the label shows 4.
            fragment.getBinding().splashSkip.setText(fragment.getString(StringResources.splash_skip_template, millisUntilFinished / 1000));
        } else {
            fragment.getBinding().splashSkip.setText(fragment.getString(StringResources.splash_time_template, millisUntilFinished / 1000));
        }
    }
}
