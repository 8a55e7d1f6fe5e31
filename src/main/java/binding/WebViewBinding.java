/*
 * View binding for the activity_webview layout, exposing the toolbar controls, progress bar, web
 * view and containers as fields. inflate builds the layout and hands the root to bind. bind looks
 * up each required child by id and either returns a filled binding or throws naming the first view
 * it could not find.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import com.netease.uurouter.R;

public final class WebViewBinding {
  /**
   * The layout's root, which also serves as contentLayout.
   */
  private final FrameLayout rootView;

  public final View viewStatusBarHolder;

  public final ImageView back;

  public final ImageView close;

  public final TextView title;

  public final ImageView share;

  public final ProgressBar progress;

  public final FrameLayout contentLayout;

  public final FrameLayout webviewContainer;

  public final WebView webview;

  public final FrameLayout videoContainer;

  private WebViewBinding(FrameLayout rootView, View viewStatusBarHolder, ImageView back, ImageView close, TextView title, ImageView share, ProgressBar progress, FrameLayout contentLayout, FrameLayout webviewContainer, WebView webview, FrameLayout videoContainer) {
    this.rootView = rootView;
    this.viewStatusBarHolder = viewStatusBarHolder;
    this.back = back;
    this.close = close;
    this.title = title;
    this.share = share;
    this.progress = progress;
    this.contentLayout = contentLayout;
    this.webviewContainer = webviewContainer;
    this.webview = webview;
    this.videoContainer = videoContainer;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static WebViewBinding inflate(LayoutInflater inflater) {
    // With no parent, the root's layout parameters from the XML are not applied.
    return inflate(inflater, null, false);
  }

  public static WebViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and added afterwards, so parent must be non-null when
    // attachToParent is true. Otherwise parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WebViewBinding bind(View rootView) {
    // Holds the id of the view being looked up, so after a break it names the one that was
    // missing.
    int id;
    missingId: {
      id = R.id.view_status_bar_holder;
      View viewStatusBarHolder = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusBarHolder == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.share;
      ImageView share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.content_layout;
      // The root view itself is content_layout, so it is cast rather than searched and can never
      // be reported missing. A root that is not a FrameLayout fails here with ClassCastException.
      FrameLayout contentLayout = (FrameLayout) rootView;

      id = R.id.webview_container;
      FrameLayout webviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webviewContainer == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      id = R.id.video_container;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      return new WebViewBinding((FrameLayout) rootView, viewStatusBarHolder, back, close, title, share, progress, contentLayout, webviewContainer, webview, videoContainer);
    }
    // Lookups run in field order, so only the first missing id is reported, by its full resource
    // name. For example, a missing webview is named only after every earlier view was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
