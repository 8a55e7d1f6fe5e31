/*
 * Binds the splash layout: a FrameLayout root with eight required children. These are a
 * failed_container LinearLayout, a retry Button, two ImageViews, a RelativeLayout splash
 * container, a ForegroundImageView, a skip TextView and a plain status bar View. inflate creates
 * the layout and passes its root to bind, which checks each id in turn. bind builds the binding
 * only when all eight are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.netease.uurouter.IdRes;
import com.netease.uurouter.LayoutRes;
import com.netease.uurouter.widget.ForegroundImageView;

public final class SplashBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout failedContainer;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView jump;

  @NonNull
  public final Button retry;

  @NonNull
  public final RelativeLayout splashContainer;

  /**
   * splashImage uses the app's ForegroundImageView class. The layout must declare that class for
   * splash_image, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ForegroundImageView splashImage;

  @NonNull
  public final TextView splashSkip;

  /**
   * Typed as plain View, so any view class under status_bar satisfies bind, and callers get only
   * View methods without a cast.
   */
  @NonNull
  public final View statusBar;

  private SplashBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout failedContainer,
      @NonNull ImageView imageView, @NonNull ImageView jump, @NonNull Button retry,
      @NonNull RelativeLayout splashContainer, @NonNull ForegroundImageView splashImage,
      @NonNull TextView splashSkip, @NonNull View statusBar) {
    this.rootView = rootView;
    this.failedContainer = failedContainer;
    this.imageView = imageView;
    this.jump = jump;
    this.retry = retry;
    this.splashContainer = splashContainer;
    this.splashImage = splashImage;
    this.splashSkip = splashSkip;
    this.statusBar = statusBar;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is given to the inflater only for layout params. Attachment happens by hand
    // below, so attachToParent with a null parent throws NullPointerException.
    View root = inflater.inflate(LayoutRes.fragment_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashBinding bind(@NonNull View rootView) {
    // id sits outside the labeled block so the code after it can report which lookup returned
    // null.
    int id;
    missingId: {
      // Checks stop at the first missing view. For example, if failed_container and retry are both
      // absent, only failed_container appears in the message.
      id = IdRes.failed_container;
      LinearLayout failedContainer = ViewBindings.findChildViewById(rootView, id);
      if (failedContainer == null) {
        break missingId;
      }

      id = IdRes.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = IdRes.jump;
      ImageView jump = ViewBindings.findChildViewById(rootView, id);
      if (jump == null) {
        break missingId;
      }

      id = IdRes.retry;
      Button retry = ViewBindings.findChildViewById(rootView, id);
      if (retry == null) {
        break missingId;
      }

      id = IdRes.splash_container;
      RelativeLayout splashContainer = ViewBindings.findChildViewById(rootView, id);
      if (splashContainer == null) {
        break missingId;
      }

      id = IdRes.splash_image;
      ForegroundImageView splashImage = ViewBindings.findChildViewById(rootView, id);
      if (splashImage == null) {
        break missingId;
      }

      id = IdRes.splash_skip;
      TextView splashSkip = ViewBindings.findChildViewById(rootView, id);
      if (splashSkip == null) {
        break missingId;
      }

      id = IdRes.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new SplashBinding((FrameLayout) rootView, failedContainer, imageView, jump, retry,
          splashContainer, splashImage, splashSkip, statusBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
