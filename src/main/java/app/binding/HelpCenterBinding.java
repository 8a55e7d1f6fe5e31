/*
 * Binds the help center layout: a RelativeLayout root holding a toolbar, a title text, a progress
 * view, and a web view with its container. inflate builds LayoutRes.activity_help_center and hands
 * the root to bind, which checks seven child IDs in order and throws on the first absent one. Here
 * the toolbar is an androidx Toolbar stored directly, with no nested binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.netease.uurouter.IdRes;
import com.netease.uurouter.LayoutRes;
import com.netease.uurouter.widget.ProgressView;
import com.ps.network.webview.ProxyWebView;

public final class HelpCenterBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final LinearLayout llTopRect;

  @NonNull
  public final ProgressView progress;

  @NonNull
  public final TextView title;

  /**
   * Stored as the widget itself, so callers work with the Toolbar directly instead of through a
   * nested binding.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View viewStatusBarHolder;

  /**
   * bind only requires that the view under this ID is a ProxyWebView.
   */
  @NonNull
  public final ProxyWebView webview;

  @NonNull
  public final RelativeLayout webviewContainer;

  private HelpCenterBinding(@NonNull RelativeLayout root, @NonNull LinearLayout llTopRect,
      @NonNull ProgressView progress, @NonNull TextView title, @NonNull Toolbar toolbar,
      @NonNull View viewStatusBarHolder, @NonNull ProxyWebView webview,
      @NonNull RelativeLayout webviewContainer) {
    this.root = root;
    this.llTopRect = llTopRect;
    this.progress = progress;
    this.title = title;
    this.toolbar = toolbar;
    this.viewStatusBarHolder = viewStatusBarHolder;
    this.webview = webview;
    this.webviewContainer = webviewContainer;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static HelpCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attaching happens below, and only when asked for.
    View root = inflater.inflate(LayoutRes.activity_help_center, parent, false);
    // A true flag needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpCenterBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup so the error path can name it.
    int id;
    missingId: {
      id = IdRes.ll_top_rect;
      LinearLayout llTopRect = ViewBindings.findChildViewById(rootView, id);
      if (llTopRect == null) {
        break missingId;
      }

      id = IdRes.progress;
      ProgressView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = IdRes.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = IdRes.toolbar;
      // The view is cast straight to Toolbar, so a different class at this ID throws
      // ClassCastException.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = IdRes.view_status_bar_holder;
      View viewStatusBarHolder = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusBarHolder == null) {
        break missingId;
      }

      id = IdRes.webview;
      ProxyWebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      id = IdRes.webview_container;
      RelativeLayout webviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webviewContainer == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws ClassCastException after all seven
      // lookups have passed.
      return new HelpCenterBinding((RelativeLayout) rootView, llTopRect, progress, title, toolbar,
          viewStatusBarHolder, webview, webviewContainer);
    }
    // For example, a layout without webview stops with id equal to IdRes.webview, and
    // webview_container is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
