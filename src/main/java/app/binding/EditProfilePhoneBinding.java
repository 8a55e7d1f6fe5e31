/*
 * Gives typed access to the views of the profile phone screen, whose root is a ConstraintLayout.
 * inflate creates LayoutRes.activity_edit_profile_phone and passes the result to bind. bind looks
 * up six children in order and stops at the first missing one; otherwise it returns an instance
 * whose fields are all non-null. During those lookups the toolbar child is turned into a nested
 * TitleBarBinding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.netease.uurouter.IdRes;
import com.netease.uurouter.LayoutRes;

public final class EditProfilePhoneBinding {
  /**
   * Root of the inflated layout, taken by casting the view given to bind.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout clAccountLogoff;

  @NonNull
  public final ConstraintLayout clEditPhone;

  @NonNull
  public final LinearLayout llTopRect;

  @NonNull
  public final TitleBarBinding toolbar;

  @NonNull
  public final TextView tvPhoneValue;

  @NonNull
  public final View viewStatusBarHolder;

  /**
   * Private; only bind constructs instances.
   */
  private EditProfilePhoneBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout clAccountLogoff, @NonNull ConstraintLayout clEditPhone,
      @NonNull LinearLayout llTopRect, @NonNull TitleBarBinding toolbar,
      @NonNull TextView tvPhoneValue, @NonNull View viewStatusBarHolder) {
    this.root = root;
    this.clAccountLogoff = clAccountLogoff;
    this.clEditPhone = clEditPhone;
    this.llTopRect = llTopRect;
    this.toolbar = toolbar;
    this.tvPhoneValue = tvPhoneValue;
    this.viewStatusBarHolder = viewStatusBarHolder;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static EditProfilePhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditProfilePhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; the parent, if any, only provides layout parameters
    // here.
    View root = inflater.inflate(LayoutRes.activity_edit_profile_phone, parent, false);
    // When true, a non-null parent is required, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditProfilePhoneBinding bind(@NonNull View rootView) {
    // Last ID tried; the error path reads it to name the missing view.
    int id;
    missingId: {
      id = IdRes.cl_account_logoff;
      ConstraintLayout clAccountLogoff = ViewBindings.findChildViewById(rootView, id);
      if (clAccountLogoff == null) {
        break missingId;
      }

      id = IdRes.cl_edit_phone;
      ConstraintLayout clEditPhone = ViewBindings.findChildViewById(rootView, id);
      if (clEditPhone == null) {
        break missingId;
      }

      id = IdRes.ll_top_rect;
      LinearLayout llTopRect = ViewBindings.findChildViewById(rootView, id);
      if (llTopRect == null) {
        break missingId;
      }

      id = IdRes.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Built before tv_phone_value and view_status_bar_holder are checked, so it runs even if one
      // of those turns out to be missing.
      TitleBarBinding binding_toolbar = TitleBarBinding.bind(toolbar);

      id = IdRes.tv_phone_value;
      TextView tvPhoneValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneValue == null) {
        break missingId;
      }

      id = IdRes.view_status_bar_holder;
      View viewStatusBarHolder = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusBarHolder == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all six
      // lookups succeeded.
      return new EditProfilePhoneBinding((ConstraintLayout) rootView, clAccountLogoff, clEditPhone,
          llTopRect, binding_toolbar, tvPhoneValue, viewStatusBarHolder);
    }
    // If cl_edit_phone is missing, for example, id was last set to IdRes.cl_edit_phone and the
    // message names it; later views are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
