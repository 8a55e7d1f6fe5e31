/*
 * A ViewPager that takes no touch input at all, so swiping never changes the page and pages move
 * only through calls such as setCurrentItem.
 */
package com.netease.uurouter.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NotSwipeViewPager extends ViewPager {

  public NotSwipeViewPager(Context context) {
    super(context);
  }

  public NotSwipeViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
	// Returning false never takes touches from child views, so the page content still receives its
	// taps.
	return false;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
	// Because no event is consumed here, the pager never starts a drag.
	return false;
  }
}
