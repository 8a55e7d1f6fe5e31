/*
 * Holds typed references to the views of the activity_login layout, so callers can reach them
 * without doing their own id lookups. An instance is made only through bind. That happens either
 * directly on a view that is already inflated, or through an inflate method that inflates the
 * layout and then calls bind. bind looks up all twenty child views in a fixed order and fails with
 * a NullPointerException naming the first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.netease.uurouter.R;

/**
 * 手机登录
 */
public final class LoginBinding {
  /**
   * Root of the bound tree, exposed through getRoot; it is the same object that was passed to
   * bind, cast to LinearLayout.
   */
  private final LinearLayout rootView;

  public final ConstraintLayout clLoginRect;

  public final AppCompatImageView close;

  public final ImageView codeClear;

  public final ImageView ivUuLogo;

  public final ImageView ivWxLogin;

  public final Button login;

  public final TextView loginAgreement;

  public final MaterialCheckBox loginAgreementCheckbox;

  public final TextView loginHint;

  public final TextView missVerifyCode;

  public final ImageView phoneClear;

  public final RelativeLayout phoneContainer;

  public final AutoCompleteTextView phoneEdit;

  public final View phoneLine;

  public final TextView phonePrefix;

  public final RelativeLayout rlSmsRect;

  public final Button sendBySms;

  public final TextView tvGuest;

  public final EditText verifyEdit;

  public final View verifyLine;

  /**
   * Private, so bind is the only way to build an instance; by the time it runs, every view
   * argument has passed bind's null check, and the final fields are never reassigned.
   */
  private LoginBinding(LinearLayout rootView, ConstraintLayout clLoginRect, AppCompatImageView close,
      ImageView codeClear, ImageView ivUuLogo, ImageView ivWxLogin, Button login,
      TextView loginAgreement, MaterialCheckBox loginAgreementCheckbox, TextView loginHint,
      TextView missVerifyCode, ImageView phoneClear, RelativeLayout phoneContainer,
      AutoCompleteTextView phoneEdit, View phoneLine, TextView phonePrefix,
      RelativeLayout rlSmsRect, Button sendBySms, TextView tvGuest, EditText verifyEdit,
      View verifyLine) {
    this.rootView = rootView;
    this.clLoginRect = clLoginRect;
    this.close = close;
    this.codeClear = codeClear;
    this.ivUuLogo = ivUuLogo;
    this.ivWxLogin = ivWxLogin;
    this.login = login;
    this.loginAgreement = loginAgreement;
    this.loginAgreementCheckbox = loginAgreementCheckbox;
    this.loginHint = loginHint;
    this.missVerifyCode = missVerifyCode;
    this.phoneClear = phoneClear;
    this.phoneContainer = phoneContainer;
    this.phoneEdit = phoneEdit;
    this.phoneLine = phoneLine;
    this.phonePrefix = phonePrefix;
    this.rlSmsRect = rlSmsRect;
    this.sendBySms = sendBySms;
    this.tvGuest = tvGuest;
    this.verifyEdit = verifyEdit;
    this.verifyLine = verifyLine;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Returns only when all twenty lookups succeed. Each generic result of findChildViewById is cast
   * to the declared local type. So a view that has the right id but another class throws
   * ClassCastException at its assignment instead of being skipped. The closing cast of rootView
   * likewise requires the layout root to be a LinearLayout.
   */
  public static LoginBinding bind(View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // The labelled block lets every failed check jump to one shared error path with a single
    // break, while id still holds the value set just before the lookup that failed.
    missingId: {
      id = R.id.cl_login_rect;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, and returns null when nothing matches.
      ConstraintLayout clLoginRect = ViewBindings.findChildViewById(rootView, id);
      if (clLoginRect == null) {
        break missingId;
      }

      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.code_clear;
      ImageView codeClear = ViewBindings.findChildViewById(rootView, id);
      if (codeClear == null) {
        break missingId;
      }

      id = R.id.iv_uu_logo;
      ImageView ivUuLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivUuLogo == null) {
        break missingId;
      }

      id = R.id.iv_wx_login;
      ImageView ivWxLogin = ViewBindings.findChildViewById(rootView, id);
      if (ivWxLogin == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.login_agreement;
      TextView loginAgreement = ViewBindings.findChildViewById(rootView, id);
      if (loginAgreement == null) {
        break missingId;
      }

      id = R.id.login_agreement_checkbox;
      MaterialCheckBox loginAgreementCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (loginAgreementCheckbox == null) {
        break missingId;
      }

      id = R.id.login_hint;
      TextView loginHint = ViewBindings.findChildViewById(rootView, id);
      if (loginHint == null) {
        break missingId;
      }

      id = R.id.miss_verify_code;
      TextView missVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (missVerifyCode == null) {
        break missingId;
      }

      id = R.id.phone_clear;
      ImageView phoneClear = ViewBindings.findChildViewById(rootView, id);
      if (phoneClear == null) {
        break missingId;
      }

      id = R.id.phone_container;
      RelativeLayout phoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneContainer == null) {
        break missingId;
      }

      id = R.id.phone_edit;
      AutoCompleteTextView phoneEdit = ViewBindings.findChildViewById(rootView, id);
      if (phoneEdit == null) {
        break missingId;
      }

      id = R.id.phone_line;
      View phoneLine = ViewBindings.findChildViewById(rootView, id);
      if (phoneLine == null) {
        break missingId;
      }

      id = R.id.phone_prefix;
      TextView phonePrefix = ViewBindings.findChildViewById(rootView, id);
      if (phonePrefix == null) {
        break missingId;
      }

      id = R.id.rl_sms_rect;
      RelativeLayout rlSmsRect = ViewBindings.findChildViewById(rootView, id);
      if (rlSmsRect == null) {
        break missingId;
      }

      id = R.id.send_by_sms;
      Button sendBySms = ViewBindings.findChildViewById(rootView, id);
      if (sendBySms == null) {
        break missingId;
      }

      id = R.id.tv_guest;
      TextView tvGuest = ViewBindings.findChildViewById(rootView, id);
      if (tvGuest == null) {
        break missingId;
      }

      id = R.id.verify_edit;
      EditText verifyEdit = ViewBindings.findChildViewById(rootView, id);
      if (verifyEdit == null) {
        break missingId;
      }

      id = R.id.verify_line;
      View verifyLine = ViewBindings.findChildViewById(rootView, id);
      if (verifyLine == null) {
        break missingId;
      }

      return new LoginBinding((LinearLayout) rootView, clLoginRect, close, codeClear, ivUuLogo,
          ivWxLogin, login, loginAgreement, loginAgreementCheckbox, loginHint, missVerifyCode,
          phoneClear, phoneContainer, phoneEdit, phoneLine, phonePrefix, rlSmsRect, sendBySms,
          tvGuest, verifyEdit, verifyLine);
    }
    // Example: if cl_login_rect exists but close does not, the first check passes, id is set to
    // R.id.close, that lookup returns null, and the break lands here. id is still R.id.close, so
    // the message ends in a name such as package:id/close. Only the first missing view is
    // reported, because the later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a parent; use the
   * three-argument form when the parent is known.
   */
  public static LoginBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LoginBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns the layout's own root rather than the
    // parent, which is what bind needs. parent is still passed so layout parameters can be
    // generated for the root.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }
}
