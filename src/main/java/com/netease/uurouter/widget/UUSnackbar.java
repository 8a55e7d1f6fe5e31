/*
 * A custom bottom bar that shows a message and icons in an inflated layout and fades in and out.
 * The public makeSuccess and makeFailure factories pick the icon and background and pass them to
 * make. make finds a host container by climbing the view tree from the given view. When a click
 * listener is given, make also makes the whole bar tappable and adds a right-hand icon.
 */
package com.netease.uurouter.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.netease.uurouter.DrawableIds;
import com.netease.uurouter.LayoutRes;
import com.netease.uurouter.IdRes;
import com.ps.framework.view.ThrottledClickListener;

public class UUSnackbar extends BaseTransientBottomBar<UUSnackbar> {

  private UUSnackbar(ViewGroup parent, final View content, ContentViewCallback contentViewCallback) {
	super(parent, content, contentViewCallback);
  }

  /**
   * Climbs from view toward the root and returns the first CoordinatorLayout or the android
   * content frame. Failing those, it returns the last other FrameLayout it passed, which is the
   * one nearest the root. It returns null if none was seen.
   */
  private static ViewGroup findSuitableParent(View view) {
	ViewGroup fallback = null;
	do {
	  if (view instanceof CoordinatorLayout) {
		// We've found a CoordinatorLayout, use it
		return (ViewGroup) view;
	  }
	  if (view instanceof FrameLayout) {
		if (view.getId() == android.R.id.content) {
		  // If we've hit the decor content view, then we didn't find a CoL in the
		  // hierarchy, so use it.
		  return (ViewGroup) view;
		} else {
		  // It's not the content view but we'll use it as our fallback
		  fallback = (ViewGroup) view;
		}
	  }
	  if (view != null) {
		// Else, we will loop and crawl up the view hierarchy and try to find a parent
		final ViewParent parent = view.getParent();
		view = parent instanceof View ? (View) parent : null;
	  }
	} while (view != null);
	// If we reach here then we didn't find a CoL or a suitable content view so we'll fallback
	return fallback;
  }

  /**
   * Throws if no host is found, so the view passed in must already be attached inside a suitable
   * container.
   */
  private static UUSnackbar make(View view, CharSequence text, int icon, int duration, int backgroundResId, View.OnClickListener clickListener) {
	ViewGroup parent = findSuitableParent(view);
	if (parent == null) {
	  throw new IllegalArgumentException(
		  "No suitable parent found from the given view. Please provide a valid view.");
	}

	final View content = LayoutInflater.from(parent.getContext())
		.inflate(LayoutRes.uunackbar_layout, parent, false);
	// The callback fades only the content's alpha, from 0 to 1 on entry and from 1 to 0 on exit,
	// using the delay and duration the base bar passes in.
	final UUSnackbar snackbar = new UUSnackbar(parent, content, new ContentViewCallback() {
	  @Override
	  public void animateContentIn(int delay, int duration) {
		content.setAlpha(0f);
		ViewCompat.animate(content)
			.alpha(1f)
			.setDuration(duration)
			.setStartDelay(delay)
			.start();
	  }

	  @Override
	  public void animateContentOut(int delay, int duration) {
		content.setAlpha(1f);
		ViewCompat.animate(content)
			.alpha(0f)
			.setDuration(duration)
			.setStartDelay(delay)
			.start();
	  }
	});

	int iconRight;
	// With a listener, the bar shows the ic_more icon on the right, and taps go through a
	// ThrottledClickListener.
	if (clickListener != null) {
	  iconRight = DrawableIds.ic_more;
	  snackbar.getView().setOnClickListener(new ThrottledClickListener() {
		@Override
		protected void onViewClick(View view) {
		  // Dismisses before forwarding the tap, so the bar closes even if the listener throws.
		  snackbar.dismiss();
		  clickListener.onClick(view);
		}
	  });
	} else {
	  iconRight = 0;
	  // Clearing the listener and clickable flag lets taps pass through to the views underneath
	  // instead of being absorbed.
	  snackbar.getView().setOnClickListener(null);
	  snackbar.getView().setClickable(false);
	}

	// The icons are compound drawables on the text view; a right icon of 0 shows none.
	snackbar.setText(text).setDuration(duration).setIcon(icon, iconRight);
	snackbar.getView().setBackgroundResource(backgroundResId);
	return snackbar;
  }

  /**
   * Resolves the string resource and then delegates to the CharSequence overload.
   */
  public static UUSnackbar makeFailure(View view, int textRes, int duration, View.OnClickListener clickListener) {
	return makeFailure(view, view.getContext().getString(textRes), duration, clickListener);
  }

  public static UUSnackbar makeSuccess(View view, int textRes, int duration, View.OnClickListener clickListener) {
	return makeSuccess(view, view.getContext().getString(textRes), duration, clickListener);
  }

  /**
   * Looks the view up on each call rather than caching it.
   */
  public TextView getTextView() {
	return (TextView) this.getView().findViewById(IdRes.snackbar_text);
  }

  /**
   * Takes drawable resource ids; 0 leaves that side empty.
   */
  public UUSnackbar setIcon(int iconLeft, int iconRight) {
	getTextView().setCompoundDrawablesWithIntrinsicBounds(iconLeft, 0, iconRight, 0);
	return this;
  }

  public UUSnackbar setText(CharSequence text) {
	getTextView().setText(text);
	return this;
  }

  public static UUSnackbar makeFailure(View view, CharSequence text, int duration, View.OnClickListener clickListener) {
	// The failure style uses ic_fail on a bg_failure background.
	return make(view, text, DrawableIds.ic_fail, duration, DrawableIds.bg_failure, clickListener);
  }

  public static UUSnackbar makeSuccess(View view, CharSequence text, int duration, View.OnClickListener clickListener) {
	// The success style uses ic_success on a snack_click_bg background.
	return make(view, text, DrawableIds.ic_success, duration, DrawableIds.snack_click_bg, clickListener);
  }
}
