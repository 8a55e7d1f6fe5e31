/*
 * Binds the setting rows, the about entry with its red point and the logout view of a
 * SettingActivity layout to the activity's fields, then releases them on unbind. The four option
 * rows are looked up as CheckableRelativeLayout. The other three are plain views. Every id is
 * required, so construction throws if any is missing.
 */
package com.netease.uurouter.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.uurouter.R;
import com.netease.uurouter.widget.CheckableRelativeLayout;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // The cast to CheckableRelativeLayout happens here, so declaring one of these rows as another
    // widget type in the layout fails when binding.
    target.mPushContainer = Utils.findRequiredViewAsType(source, R.id.push_container, "field 'mPushContainer'", CheckableRelativeLayout.class);
    target.mPersonalizedContainer = Utils.findRequiredViewAsType(source, R.id.personalized_container, "field 'mPersonalizedContainer'", CheckableRelativeLayout.class);
    target.mScreenShotContainer = Utils.findRequiredViewAsType(source, R.id.screen_shot_container, "field 'mScreenShotContainer'", CheckableRelativeLayout.class);
    target.mBoostDetailContainer = Utils.findRequiredViewAsType(source, R.id.boost_detail_container, "field 'mBoostDetailContainer'", CheckableRelativeLayout.class);
    target.mAboutUs = Utils.findRequiredView(source, R.id.about_us, "field 'mAboutUs'");
    target.mAboutUsRedPoint = Utils.findRequiredView(source, R.id.about_us_redpoint, "field 'mAboutUsRedPoint'");
    target.mLogout = Utils.findRequiredView(source, R.id.logout, "field 'mLogout'");
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call throw IllegalStateException rather
    // than run twice.
    this.target = null;

    target.mPushContainer = null;
    target.mPersonalizedContainer = null;
    target.mScreenShotContainer = null;
    target.mBoostDetailContainer = null;
    target.mAboutUs = null;
    target.mAboutUsRedPoint = null;
    target.mLogout = null;
  }
}
