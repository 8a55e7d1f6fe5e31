/*
 * Fills the four MainFragment view fields from the inflated layout by id: root, bottom_bar,
 * container and pager. The required-view lookups throw if a view is missing or has the wrong type.
 */
package com.netease.uurouter.fragment;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.uurouter.R;
import com.netease.uurouter.widget.BottomTabLayout;
import com.netease.uurouter.widget.NotSwipeViewPager;

public class MainFragment_ViewBinding implements Unbinder {
  public MainFragment_ViewBinding(MainFragment target, View source) {
    target.mRoot = Utils.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mBottomTabLayout = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mBottomTabLayout'", BottomTabLayout.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", CoordinatorLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", NotSwipeViewPager.class);
  }

  /**
   * Clears no fields, so the target keeps its view references after unbind.
   */
  @Override
  public void unbind() {
  }
}
