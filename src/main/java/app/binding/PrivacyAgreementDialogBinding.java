/*
 * Binds a ConstraintLayout root holding four text views and a ScrollView. Its class name does not
 * follow the layout file name; inflate refers to dialog_privacy_agreement directly. bind resolves
 * five children in a fixed order and returns an instance only when all of them exist. Otherwise it
 * throws a NullPointerException naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.uurouter.R;

import androidx.viewbinding.ViewBindings;

/** View Binding 支持的布局封装类 */
public final class PrivacyAgreementDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * close and positive are both TextViews, not buttons, so any click behaviour depends on
   * listeners the caller sets.
   */
  @NonNull
  public final TextView close;

  @NonNull
  public final ScrollView container;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView positive;

  @NonNull
  public final TextView title;

  private PrivacyAgreementDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView close,
      @NonNull ScrollView container, @NonNull TextView content, @NonNull TextView positive,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.close = close;
    this.container = container;
    this.content = content;
    this.positive = positive;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /** 给布局结构 inflate 的入口 */
  @NonNull
  public static PrivacyAgreementDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument inflate with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  /** 给布局结构 inflate 的入口 */
  @NonNull
  public static PrivacyAgreementDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only shapes the root's layout parameters; addView attaches
    // the view when attachToParent is true, and parent must then be non-null.
    @NonNull View view = inflater.inflate(R.layout.dialog_privacy_agreement, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  /** 绑定 xml 中的控件 */
  @NonNull
  public static PrivacyAgreementDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is close, container, content, positive, title; if both content and title are
    // absent, the message names content.
    missingId: {
      id = R.id.close;
      @Nullable TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.container;
      @Nullable ScrollView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.content;
      @Nullable TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.positive;
      @Nullable TextView positive = ViewBindings.findChildViewById(rootView, id);
      if (positive == null) {
        break missingId;
      }

      id = R.id.title;
      @Nullable TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PrivacyAgreementDialogBinding((ConstraintLayout) rootView, close, container,
          content, positive, title);
    }
    @NonNull String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
