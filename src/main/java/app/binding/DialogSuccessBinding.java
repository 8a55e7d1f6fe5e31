/*
 * Wraps the dialog_success layout: a RelativeLayout root holding image views, title and content
 * text, an inner RelativeLayout and a positive button. inflate builds the tree and delegates to
 * bind. bind resolves the six children in a fixed order and either returns a fully populated
 * instance or throws a NullPointerException naming the missing ID. The fields are final and
 * public, so callers read the views directly and a binding never changes after creation.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.uurouter.R;

import androidx.viewbinding.ViewBindings;

/** View Binding 支持的布局封装类 */
public final class DialogSuccessBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bannerImage;

  /**
   * closeButton is an ImageView rather than a Button; any click handling has to be attached by the
   * caller, since the binding sets none.
   */
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView contentView;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView titleView;

  private DialogSuccessBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bannerImage,
      @NonNull ImageView closeButton, @NonNull RelativeLayout container,
      @NonNull TextView contentView, @NonNull Button positiveButton, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.bannerImage = bannerImage;
    this.closeButton = closeButton;
    this.container = container;
    this.contentView = contentView;
    this.positiveButton = positiveButton;
    this.titleView = titleView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /** 给布局结构 inflate 的入口 */
  @NonNull
  public static DialogSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes have no parent to resolve against, and
    // nothing gets attached.
    return inflate(inflater, null, false);
  }

  /** 给布局结构 inflate 的入口 */
  @NonNull
  public static DialogSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true the view is added through
    // addView instead, which needs a non-null parent.
    @NonNull View view = inflater.inflate(R.layout.dialog_success, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  /** 绑定 xml 中的控件 */
  @NonNull
  public static DialogSuccessBinding bind(@NonNull View rootView) {
    int id;
    // Example: if banner_img and close are found but container is not, id equals R.id.container
    // when the break fires. getResourceName turns it into a name of the form package:id/container
    // for the message.
    missingId: {
      id = R.id.banner_img;
      @Nullable ImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.close;
      @Nullable ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.container;
      @Nullable RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.content;
      @Nullable TextView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.positive;
      @Nullable Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.title;
      @Nullable TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new DialogSuccessBinding((RelativeLayout) rootView, bannerImage, closeButton, container,
          contentView, positiveButton, titleView);
    }
    @NonNull String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
