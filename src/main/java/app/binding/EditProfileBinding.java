/*
 * Binds the views of the profile-editing layout to typed fields, with a nested TitleBarBinding for
 * the toolbar. inflate creates the layout from LayoutRes.activity_edit_profile and passes its root
 * to bind, and bind can also be used on a view tree inflated elsewhere. bind checks seventeen
 * child IDs in a fixed order and stops at the first absent one, so every field of a returned
 * instance is non-null. The root is reachable only through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.netease.uurouter.IdRes;
import com.netease.uurouter.LayoutRes;
import com.ps.share.view.RoundedImageView;

public final class EditProfileBinding {
  /**
   * Set from the view passed to bind and cast to LinearLayout; it is not looked up by ID.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout avatar;

  /**
   * bind only requires that the view under this ID is present and is a RoundedImageView.
   */
  @NonNull
  public final RoundedImageView avatarIcon;

  @NonNull
  public final LinearLayout llTopRect;

  @NonNull
  public final LinearLayout nickname;

  @NonNull
  public final TextView nicknameValue;

  @NonNull
  public final LinearLayout phone;

  @NonNull
  public final TextView phoneValue;

  @NonNull
  public final ConstraintLayout realNameVerification;

  @NonNull
  public final ImageView realNameVerificationArrow;

  @NonNull
  public final TextView realNameVerificationNetease;

  @NonNull
  public final TextView realNameVerificationTitle;

  @NonNull
  public final TextView realNameVerificationValue;

  /**
   * Wraps the toolbar subtree in TitleBarBinding instead of holding the raw view, so its inner
   * views are reached through this object.
   */
  @NonNull
  public final TitleBarBinding toolbar;

  @NonNull
  public final View viewStatusBarHolder;

  @NonNull
  public final LinearLayout vip;

  @NonNull
  public final ImageView vipRedpoint;

  @NonNull
  public final TextView vipValue;

  /**
   * Private; bind is the only caller, and it passes values it has already null-checked.
   */
  private EditProfileBinding(@NonNull LinearLayout root, @NonNull LinearLayout avatar,
      @NonNull RoundedImageView avatarIcon, @NonNull LinearLayout llTopRect,
      @NonNull LinearLayout nickname, @NonNull TextView nicknameValue, @NonNull LinearLayout phone,
      @NonNull TextView phoneValue, @NonNull ConstraintLayout realNameVerification,
      @NonNull ImageView realNameVerificationArrow, @NonNull TextView realNameVerificationNetease,
      @NonNull TextView realNameVerificationTitle, @NonNull TextView realNameVerificationValue,
      @NonNull TitleBarBinding toolbar, @NonNull View viewStatusBarHolder,
      @NonNull LinearLayout vip, @NonNull ImageView vipRedpoint, @NonNull TextView vipValue) {
    this.root = root;
    this.avatar = avatar;
    this.avatarIcon = avatarIcon;
    this.llTopRect = llTopRect;
    this.nickname = nickname;
    this.nicknameValue = nicknameValue;
    this.phone = phone;
    this.phoneValue = phoneValue;
    this.realNameVerification = realNameVerification;
    this.realNameVerificationArrow = realNameVerificationArrow;
    this.realNameVerificationNetease = realNameVerificationNetease;
    this.realNameVerificationTitle = realNameVerificationTitle;
    this.realNameVerificationValue = realNameVerificationValue;
    this.toolbar = toolbar;
    this.viewStatusBarHolder = viewStatusBarHolder;
    this.vip = vip;
    this.vipRedpoint = vipRedpoint;
    this.vipValue = vipValue;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Shortcut for inflate with no parent and no attaching.
   */
  @NonNull
  public static EditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching, while a non-null parent still shapes
    // the root's layout parameters.
    View root = inflater.inflate(LayoutRes.activity_edit_profile, parent, false);
    // A true flag with a null parent makes addView throw, so callers must pass a parent whenever
    // they ask for attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditProfileBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup; the error path reads it after a break.
    int id;
    // Any null lookup breaks out here, skips the return and lands on the error path.
    missingId: {
      id = IdRes.avatar;
      // Searches the children of rootView; the generic result is cast to the declared type, so a
      // view of another type at this ID throws ClassCastException instead.
      LinearLayout avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = IdRes.avatar_icon;
      RoundedImageView avatarIcon = ViewBindings.findChildViewById(rootView, id);
      if (avatarIcon == null) {
        break missingId;
      }

      id = IdRes.ll_top_rect;
      LinearLayout llTopRect = ViewBindings.findChildViewById(rootView, id);
      if (llTopRect == null) {
        break missingId;
      }

      id = IdRes.nickname;
      LinearLayout nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = IdRes.nickname_value;
      TextView nicknameValue = ViewBindings.findChildViewById(rootView, id);
      if (nicknameValue == null) {
        break missingId;
      }

      id = IdRes.phone;
      LinearLayout phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = IdRes.phone_value;
      TextView phoneValue = ViewBindings.findChildViewById(rootView, id);
      if (phoneValue == null) {
        break missingId;
      }

      id = IdRes.real_name_verification;
      // Typed as ConstraintLayout, not LinearLayout like the other rows, so the layout must use
      // that class for this ID or the cast fails.
      ConstraintLayout realNameVerification = ViewBindings.findChildViewById(rootView, id);
      if (realNameVerification == null) {
        break missingId;
      }

      id = IdRes.real_name_verification_arrow;
      ImageView realNameVerificationArrow = ViewBindings.findChildViewById(rootView, id);
      if (realNameVerificationArrow == null) {
        break missingId;
      }

      id = IdRes.real_name_verification_netease;
      TextView realNameVerificationNetease = ViewBindings.findChildViewById(rootView, id);
      if (realNameVerificationNetease == null) {
        break missingId;
      }

      id = IdRes.real_name_verification_title;
      TextView realNameVerificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (realNameVerificationTitle == null) {
        break missingId;
      }

      id = IdRes.real_name_verification_value;
      TextView realNameVerificationValue = ViewBindings.findChildViewById(rootView, id);
      if (realNameVerificationValue == null) {
        break missingId;
      }

      id = IdRes.toolbar;
      // Fetched as a plain View because it only serves as the root of the nested binding.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Called before the view_status_bar_holder and vip lookups, so it runs even when one of
      // those is later found missing.
      TitleBarBinding binding_toolbar = TitleBarBinding.bind(toolbar);

      id = IdRes.view_status_bar_holder;
      View viewStatusBarHolder = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusBarHolder == null) {
        break missingId;
      }

      id = IdRes.vip;
      LinearLayout vip = ViewBindings.findChildViewById(rootView, id);
      if (vip == null) {
        break missingId;
      }

      id = IdRes.vip_redpoint;
      ImageView vipRedpoint = ViewBindings.findChildViewById(rootView, id);
      if (vipRedpoint == null) {
        break missingId;
      }

      id = IdRes.vip_value;
      TextView vipValue = ViewBindings.findChildViewById(rootView, id);
      if (vipValue == null) {
        break missingId;
      }

      // The cast of rootView succeeds only if the layout root is a LinearLayout; otherwise
      // ClassCastException is thrown after all seventeen lookups have passed.
      return new EditProfileBinding((LinearLayout) rootView, avatar, avatarIcon, llTopRect,
          nickname, nicknameValue, phone, phoneValue, realNameVerification,
          realNameVerificationArrow, realNameVerificationNetease, realNameVerificationTitle,
          realNameVerificationValue, binding_toolbar, viewStatusBarHolder, vip, vipRedpoint,
          vipValue);
    }
    // Converts the last assigned ID to its resource name; with nickname_value absent, for example,
    // id still equals IdRes.nickname_value and that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries only the first missing ID, because views after it were never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
