/*
 * Binds the activity_welrotix_setup layout: a FrameLayout root with sixteen required children,
 * including three ConstraintLayout sections, a CardView and text and image views. Unlike the other
 * bindings, it reads its ids and layout from R rather than IdRes and LayoutRes. inflate passes the
 * unattached root to bind. bind checks the children in field order and builds the binding only
 * when every one is found; the first missing one aborts with its resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.netease.uurouter.R;

/** View Binding 支持的布局封装类 */
public final class WelrotixSetupBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout panel;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView video;

  @NonNull
  public final TextView hint;

  @NonNull
  public final ConstraintLayout clConnecting;

  @NonNull
  public final ConstraintLayout clConnectSuccess;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final TextView ssid;

  /**
   * Filled from R.id.passpharse. The field name and the id name differ, so renaming either one
   * means updating the lookup in bind.
   */
  @NonNull
  public final TextView passphrase;

  /**
   * Filled from R.id.tv_info_desc, an id whose name does not match the field name.
   */
  @NonNull
  public final TextView tvWifiParamDesc;

  @NonNull
  public final ConstraintLayout clConnectFailed;

  @NonNull
  public final TextView clickToFeedback;

  @NonNull
  public final CardView cvDeviceIncompatible;

  /**
   * Typed ImageView despite the tv prefix. If the layout element under this id is not an
   * ImageView, bind fails with ClassCastException when it assigns the lookup result.
   */
  @NonNull
  public final ImageView tvDeviceIncompatibleIcon;

  @NonNull
  public final TextView tvDeviceIncompatibleDesc;

  @NonNull
  public final Button button;

  private WelrotixSetupBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout panel, @NonNull ImageView close, @NonNull ImageView video, @NonNull TextView hint, @NonNull ConstraintLayout clConnecting, @NonNull ConstraintLayout clConnectSuccess, @NonNull LinearLayout infoContainer, @NonNull TextView ssid, @NonNull TextView passphrase, @NonNull TextView tvWifiParamDesc, @NonNull ConstraintLayout clConnectFailed, @NonNull TextView clickToFeedback, @NonNull CardView cvDeviceIncompatible, @NonNull ImageView tvDeviceIncompatibleIcon, @NonNull TextView tvDeviceIncompatibleDesc, @NonNull Button button) {
    this.rootView = rootView;
    this.panel = panel;
    this.close = close;
    this.video = video;
    this.hint = hint;
    this.clConnecting = clConnecting;
    this.clConnectSuccess = clConnectSuccess;
    this.infoContainer = infoContainer;
    this.ssid = ssid;
    this.passphrase = passphrase;
    this.tvWifiParamDesc = tvWifiParamDesc;
    this.clConnectFailed = clConnectFailed;
    this.clickToFeedback = clickToFeedback;
    this.cvDeviceIncompatible = cvDeviceIncompatible;
    this.tvDeviceIncompatibleIcon = tvDeviceIncompatibleIcon;
    this.tvDeviceIncompatibleDesc = tvDeviceIncompatibleDesc;
    this.button = button;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelrotixSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelrotixSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the FrameLayout root itself, which bind casts. Attaching happens
    // afterwards only when asked, and then parent must be non-null.
    @NonNull View view = inflater.inflate(R.layout.activity_welrotix_setup, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static WelrotixSetupBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets every null check exit to the shared throw below, with id set to the
    // lookup that failed. For example, a missing cl_connect_success leaves id equal to
    // R.id.cl_connect_success, and none of the later ten lookups run.
    missingId: {
      id = R.id.panel;
      // Each lookup infers its target type from the variable. Changing a field's type means
      // changing both the declaration here and the constructor parameter.
      @Nullable LinearLayout panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.close;
      @Nullable ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.video;
      @Nullable ImageView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      id = R.id.hint;
      @Nullable TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.cl_connecting;
      @Nullable ConstraintLayout clConnecting = ViewBindings.findChildViewById(rootView, id);
      if (clConnecting == null) {
        break missingId;
      }

      id = R.id.cl_connect_success;
      @Nullable ConstraintLayout clConnectSuccess = ViewBindings.findChildViewById(rootView, id);
      if (clConnectSuccess == null) {
        break missingId;
      }

      id = R.id.info_container;
      @Nullable LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.ssid;
      @Nullable TextView ssid = ViewBindings.findChildViewById(rootView, id);
      if (ssid == null) {
        break missingId;
      }

      id = R.id.passpharse;
      @Nullable TextView passphrase = ViewBindings.findChildViewById(rootView, id);
      if (passphrase == null) {
        break missingId;
      }

      id = R.id.tv_info_desc;
      @Nullable TextView tvWifiParamDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiParamDesc == null) {
        break missingId;
      }

      id = R.id.cl_connect_failed;
      @Nullable ConstraintLayout clConnectFailed = ViewBindings.findChildViewById(rootView, id);
      if (clConnectFailed == null) {
        break missingId;
      }

      id = R.id.click_to_feedback;
      @Nullable TextView clickToFeedback = ViewBindings.findChildViewById(rootView, id);
      if (clickToFeedback == null) {
        break missingId;
      }

      id = R.id.cv_device_incompatible;
      @Nullable CardView cvDeviceIncompatible = ViewBindings.findChildViewById(rootView, id);
      if (cvDeviceIncompatible == null) {
        break missingId;
      }

      id = R.id.tv_device_incompatible_icon;
      @Nullable ImageView tvDeviceIncompatibleIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceIncompatibleIcon == null) {
        break missingId;
      }

      id = R.id.tv_device_incompatible_desc;
      @Nullable TextView tvDeviceIncompatibleDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceIncompatibleDesc == null) {
        break missingId;
      }

      id = R.id.button;
      @Nullable Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeed. Constructor arguments follow field order,
      // so adding a view means adding a lookup and a parameter in the same position.
      return new WelrotixSetupBinding((FrameLayout) rootView, panel, close, video, hint, clConnecting, clConnectSuccess, infoContainer, ssid, passphrase, tvWifiParamDesc, clConnectFailed, clickToFeedback, cvDeviceIncompatible, tvDeviceIncompatibleIcon, tvDeviceIncompatibleDesc, button);
    }
    @NonNull String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
