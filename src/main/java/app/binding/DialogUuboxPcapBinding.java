/*
 * Binds dialog_uubox_pcap: a ConstraintLayout root with title and message text in a ScrollView,
 * three buttons, an EditText for a router IP inside its own LinearLayout, and a second
 * LinearLayout. Callers obtain an instance from inflate or bind. bind looks up the nine children
 * in a fixed order and returns only when all of them are present; otherwise it throws a
 * NullPointerException naming the first absent ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.uurouter.R;

import androidx.viewbinding.ViewBindings;

/** View Binding 支持的布局封装类 */
public final class DialogUuboxPcapBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button operatorButton;

  @NonNull
  public final Button positiveButton;

  /**
   * A plain EditText; nothing in this binding checks the text entered, so any validation of the IP
   * belongs to the code that reads this field.
   */
  @NonNull
  public final EditText routerIpEdit;

  @NonNull
  public final LinearLayout rectLayout;

  @NonNull
  public final LinearLayout routerIpLayout;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final ScrollView messageContainer;

  @NonNull
  public final TextView titleView;

  private DialogUuboxPcapBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button negativeButton, @NonNull Button operatorButton, @NonNull Button positiveButton,
      @NonNull EditText routerIpEdit, @NonNull LinearLayout rectLayout,
      @NonNull LinearLayout routerIpLayout, @NonNull TextView messageView,
      @NonNull ScrollView messageContainer, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.negativeButton = negativeButton;
    this.operatorButton = operatorButton;
    this.positiveButton = positiveButton;
    this.routerIpEdit = routerIpEdit;
    this.rectLayout = rectLayout;
    this.routerIpLayout = routerIpLayout;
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
  public static DialogUuboxPcapBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument inflate with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  /** 给布局结构 inflate 的入口 */
  @NonNull
  public static DialogUuboxPcapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the root's layout attributes resolve
    // against parent while attachment is left to the addView call below.
    @NonNull View view = inflater.inflate(R.layout.dialog_uubox_pcap, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  /** 绑定 xml 中的控件 */
  @NonNull
  public static DialogUuboxPcapBinding bind(@NonNull View rootView) {
    int id;
    // Example: with btn_negative, btn_operator, btn_positive and et_router_ip present but ll_rect
    // absent, four lookups succeed. The fifth sets id to R.id.ll_rect and breaks, so the thrown
    // message ends with that ID's resource name.
    missingId: {
      id = R.id.btn_negative;
      @Nullable Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.btn_operator;
      @Nullable Button operatorButton = ViewBindings.findChildViewById(rootView, id);
      if (operatorButton == null) {
        break missingId;
      }

      id = R.id.btn_positive;
      @Nullable Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.et_router_ip;
      @Nullable EditText routerIpEdit = ViewBindings.findChildViewById(rootView, id);
      if (routerIpEdit == null) {
        break missingId;
      }

      id = R.id.ll_rect;
      @Nullable LinearLayout rectLayout = ViewBindings.findChildViewById(rootView, id);
      if (rectLayout == null) {
        break missingId;
      }

      id = R.id.ll_router_ip;
      @Nullable LinearLayout routerIpLayout = ViewBindings.findChildViewById(rootView, id);
      if (routerIpLayout == null) {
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

      // Arguments follow the constructor's order. The three Button parameters and the two
      // LinearLayout parameters share types, so swapping them would still compile.
      return new DialogUuboxPcapBinding((ConstraintLayout) rootView, negativeButton, operatorButton,
          positiveButton, routerIpEdit, rectLayout, routerIpLayout, messageView, messageContainer,
          titleView);
    }
    @NonNull String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
