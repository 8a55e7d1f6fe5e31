/*
 * ButterKnife binding for SplashFragment: the constructor looks up each required view in the
 * inflated layout by id and assigns it to the fragment's fields, using typed lookups for the
 * button, images and label; unbind nulls those fields and drops the target.
 */
package com.netease.uurouter.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.uurouter.R;

public class SplashFragment_ViewBinding implements Unbinder {
  private SplashFragment target;

  public SplashFragment_ViewBinding(SplashFragment target, View source) {
    this.target = target;

    // findRequiredView throws when an id is missing from the layout, so every bound field is
    // non-null after construction.
    target.mFailedContainer = Utils.findRequiredView(source, R.id.failed_container, "field 'mFailedContainer'");
    target.mRetry = Utils.findRequiredViewAsType(source, R.id.retry, "field 'mRetry'", Button.class);
    target.mSplashContainer = Utils.findRequiredView(source, R.id.splash_container, "field 'mSplashContainer'");
    target.mSplashImage = Utils.findRequiredViewAsType(source, R.id.splash_image, "field 'mSplashImage'", ImageView.class);
    target.mJump = Utils.findRequiredViewAsType(source, R.id.jump, "field 'mJump'", ImageView.class);
    target.mSplashSkip = Utils.findRequiredViewAsType(source, R.id.splash_skip, "field 'mSplashSkip'", TextView.class);
    target.mStatusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'mStatusBar'");
  }

  @Override
  public void unbind() {
    SplashFragment target = this.target;
    // A second unbind throws, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFailedContainer = null;
    target.mRetry = null;
    target.mSplashContainer = null;
    target.mSplashImage = null;
    target.mJump = null;
    target.mSplashSkip = null;
    target.mStatusBar = null;
  }
}
