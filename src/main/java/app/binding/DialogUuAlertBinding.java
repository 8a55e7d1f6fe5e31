/*
 * Binds the dialog_uu_alert layout: a LinearLayout root with a FrameLayout content area, a
 * LinearLayout of action views, several text views and a CheckedTextView. The inflate overloads
 * build the tree and pass it to bind. bind checks ten child IDs in order, and the first absent one
 * stops binding with a NullPointerException carrying its resource name. Every instance therefore
 * holds all ten views plus the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.uurouter.R;

import androidx.viewbinding.ViewBindings;

/** View Binding 支持的布局封装类 */
public final class DialogUuAlertBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Its ID is the first one bind checks, so a layout that lacks it fails before any other lookup.
   */
  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView hintView;

  /**
   * A CheckedTextView, so its state is set and read with setChecked and isChecked rather than
   * through a CheckBox API.
   */
  @NonNull
  public final CheckedTextView ignoreCheckBox;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final TextView negativeView;

  @NonNull
  public final TextView neutralView;

  @NonNull
  public final TextView noActionView;

  @NonNull
  public final TextView positiveView;

  @NonNull
  public final TextView titleView;

  private DialogUuAlertBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonContainer, @NonNull FrameLayout container,
      @NonNull TextView hintView, @NonNull CheckedTextView ignoreCheckBox,
      @NonNull TextView messageView, @NonNull TextView negativeView, @NonNull TextView neutralView,
      @NonNull TextView noActionView, @NonNull TextView positiveView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.container = container;
    this.hintView = hintView;
    this.ignoreCheckBox = ignoreCheckBox;
    this.messageView = messageView;
    this.negativeView = negativeView;
    this.neutralView = neutralView;
    this.noActionView = noActionView;
    this.positiveView = positiveView;
    this.titleView = titleView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** 给布局结构 inflate 的入口 */
  @NonNull
  public static DialogUuAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  /** 给布局结构 inflate 的入口 */
  @NonNull
  public static DialogUuAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout parameters here; the view is attached by addView
    // below, and only when attachToParent is true.
    @NonNull View view = inflater.inflate(R.layout.dialog_uu_alert, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  /** 绑定 xml 中的控件 */
  @NonNull
  public static DialogUuAlertBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so on a break it names exactly the view that was not
    // found; views found earlier are discarded along with the block.
    missingId: {
      id = R.id.button_container;
      @Nullable LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.container;
      @Nullable FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.hint;
      @Nullable TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = R.id.ignore;
      @Nullable CheckedTextView ignoreCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (ignoreCheckBox == null) {
        break missingId;
      }

      id = R.id.message;
      @Nullable TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.negative;
      @Nullable TextView negativeView = ViewBindings.findChildViewById(rootView, id);
      if (negativeView == null) {
        break missingId;
      }

      id = R.id.neutral;
      @Nullable TextView neutralView = ViewBindings.findChildViewById(rootView, id);
      if (neutralView == null) {
        break missingId;
      }

      id = R.id.no_action;
      @Nullable TextView noActionView = ViewBindings.findChildViewById(rootView, id);
      if (noActionView == null) {
        break missingId;
      }

      id = R.id.positive;
      @Nullable TextView positiveView = ViewBindings.findChildViewById(rootView, id);
      if (positiveView == null) {
        break missingId;
      }

      id = R.id.title;
      @Nullable TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout root. Arguments must follow the private
      // constructor's order, and since several parameters share the TextView type, a swap would
      // still compile.
      return new DialogUuAlertBinding((LinearLayout) rootView, buttonContainer, container, hintView,
          ignoreCheckBox, messageView, negativeView, neutralView, noActionView, positiveView,
          titleView);
    }
    @NonNull String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
