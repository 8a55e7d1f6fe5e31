/*
 * Binds dialog_uu_system_alert: a ConstraintLayout root holding title, message and ignore text
 * views, a ScrollView and a project-specific DialogButtonContainer. inflate delegates to bind.
 * bind resolves the five children by ID in a fixed order and either returns an instance with every
 * field filled or throws a NullPointerException naming the first missing ID.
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
import com.netease.uurouter.widget.DialogButtonContainer;

import androidx.viewbinding.ViewBindings;

/** View Binding 支持的布局封装类 */
public final class DialogUuSystemAlertBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The lookup result is assigned to this project widget type, so the element with ID
   * button_container must be that class or a subclass, otherwise the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final DialogButtonContainer buttonContainer;

  @NonNull
  public final TextView ignoreView;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final ScrollView messageContainer;

  @NonNull
  public final TextView titleView;

  private DialogUuSystemAlertBinding(@NonNull ConstraintLayout rootView,
      @NonNull DialogButtonContainer buttonContainer, @NonNull TextView ignoreView,
      @NonNull TextView messageView, @NonNull ScrollView messageContainer,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.ignoreView = ignoreView;
    this.messageView = messageView;
    this.messageContainer = messageContainer;
    this.titleView = titleView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /** 给布局结构 inflate 的入口 */
  @NonNull
  public static DialogUuSystemAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /** 给布局结构 inflate 的入口 */
  @NonNull
  public static DialogUuSystemAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching lets the root's layout attributes resolve
    // against parent. Attachment follows only when attachToParent is true, and parent must then be
    // non-null.
    @NonNull View view = inflater.inflate(R.layout.dialog_uu_system_alert, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  /** 绑定 xml 中的控件 */
  @NonNull
  public static DialogUuSystemAlertBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order button_container, ignore, message, message_container, title. If two
    // of these are missing, only the earlier one is reported.
    missingId: {
      id = R.id.button_container;
      @Nullable DialogButtonContainer buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.ignore;
      @Nullable TextView ignoreView = ViewBindings.findChildViewById(rootView, id);
      if (ignoreView == null) {
        break missingId;
      }

      id = R.id.message;
      @Nullable TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.message_container;
      @Nullable ScrollView messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      id = R.id.title;
      @Nullable TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new DialogUuSystemAlertBinding((ConstraintLayout) rootView, buttonContainer, ignoreView,
          messageView, messageContainer, titleView);
    }
    @NonNull String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
