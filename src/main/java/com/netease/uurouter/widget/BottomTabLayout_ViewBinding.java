/*
 * Butter Knife view binding for BottomTabLayout. The constructor looks up the boost, my and tools
 * views and the two red-point views inside the source view. It stores them in the target's fields
 * and gives the three tabs debounced click listeners that forward to the target's handlers. unbind
 * reverses this by clearing the fields and listeners, and it can succeed only once.
 */
package com.netease.uurouter.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.uurouter.R;

public class BottomTabLayout_ViewBinding implements Unbinder {
  private BottomTabLayout target;

  private View boostView;
  private View myView;
  private View toolsView;

  /**
   * The layout itself serves as the root searched for the child views.
   */
  public BottomTabLayout_ViewBinding(BottomTabLayout target) {
    this(target, target);
  }

  public BottomTabLayout_ViewBinding(final BottomTabLayout target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.boost, "field 'mBoost' and method 'onBoostClicked'");
    target.mBoost = view;
    // A separate reference is kept so unbind can detach the listener after the target field is
    // nulled.
    boostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBoostClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my, "field 'mMy' and method 'onMyClicked'");
    target.mMy = view;
    myView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyClicked(p0);
      }
    });
    // Red points get no listener, so no extra reference is kept for them.
    target.mMyRedPoint = Utils.findRequiredView(source, R.id.my_red_point, "field 'mMyRedPoint'");
    view = Utils.findRequiredView(source, R.id.tools, "field 'mTools' and method 'onToolsClicked'");
    target.mTools = view;
    toolsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolsClicked(p0);
      }
    });
    target.mToolsRedPoint = Utils.findRequiredView(source, R.id.tools_red_point, "field 'mToolsRedPoint'");
  }

  @Override
  public void unbind() {
    BottomTabLayout target = this.target;
    // The first unbind nulls target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBoost = null;
    target.mMy = null;
    target.mMyRedPoint = null;
    target.mTools = null;
    target.mToolsRedPoint = null;

    // Removing the listeners drops the anonymous listeners' references to the target.
    boostView.setOnClickListener(null);
    boostView = null;
    myView.setOnClickListener(null);
    myView = null;
    toolsView.setOnClickListener(null);
    toolsView = null;
  }
}
