/*
 * Binds the activity_quick_login layout under a FrameLayout root, exposing ten child views: a
 * MaterialCheckBox, two Buttons, three image views and four TextViews. Callers get an instance
 * from inflate or bind. bind checks the ten ids one after another and aborts with a
 * NullPointerException naming the first absent one. As a result, an instance that is returned
 * never holds a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.netease.uurouter.R;

public final class QuickLoginBinding {
  private final FrameLayout rootView;

  public final MaterialCheckBox agree;

  public final AppCompatImageView close;

  public final ImageView ivWxLogin;

  public final Button login;

  public final TextView mobileNumber;

  public final Button otherAccount;

  public final TextView termsOfService;

  public final TextView tvGuest;

  /**
   * Typed as ImageView, not TextView, so text methods are not available on it.
   */
  public final ImageView tvLogo;

  public final TextView tvPhoneDesc;

  private QuickLoginBinding(FrameLayout rootView, MaterialCheckBox agree,
      AppCompatImageView close, ImageView ivWxLogin, Button login, TextView mobileNumber,
      Button otherAccount, TextView termsOfService, TextView tvGuest, ImageView tvLogo,
      TextView tvPhoneDesc) {
    this.rootView = rootView;
    this.agree = agree;
    this.close = close;
    this.ivWxLogin = ivWxLogin;
    this.login = login;
    this.mobileNumber = mobileNumber;
    this.otherAccount = otherAccount;
    this.termsOfService = termsOfService;
    this.tvGuest = tvGuest;
    this.tvLogo = tvLogo;
    this.tvPhoneDesc = tvPhoneDesc;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up agree first and tv_phone_desc last. The order only decides which id is reported when
   * several are missing, since the first failure stops the search.
   */
  public static QuickLoginBinding bind(View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.agree;
      MaterialCheckBox agree = ViewBindings.findChildViewById(rootView, id);
      if (agree == null) {
        break missingId;
      }

      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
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

      id = R.id.mobile_number;
      TextView mobileNumber = ViewBindings.findChildViewById(rootView, id);
      if (mobileNumber == null) {
        break missingId;
      }

      id = R.id.other_account;
      Button otherAccount = ViewBindings.findChildViewById(rootView, id);
      if (otherAccount == null) {
        break missingId;
      }

      id = R.id.terms_of_service;
      TextView termsOfService = ViewBindings.findChildViewById(rootView, id);
      if (termsOfService == null) {
        break missingId;
      }

      id = R.id.tv_guest;
      TextView tvGuest = ViewBindings.findChildViewById(rootView, id);
      if (tvGuest == null) {
        break missingId;
      }

      id = R.id.tv_logo;
      ImageView tvLogo = ViewBindings.findChildViewById(rootView, id);
      if (tvLogo == null) {
        break missingId;
      }

      id = R.id.tv_phone_desc;
      TextView tvPhoneDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneDesc == null) {
        break missingId;
      }

      // The root is cast to FrameLayout here, after all the lookups. So a root of the wrong type
      // surfaces as ClassCastException only once every child has been found.
      return new QuickLoginBinding((FrameLayout) rootView, agree, close, ivWxLogin, login,
          mobileNumber, otherAccount, termsOfService, tvGuest, tvLogo, tvPhoneDesc);
    }
    // getResourceName turns the numeric id into a package:type/entry name. For example, when
    // mobile_number is the first view absent, the message ends in id/mobile_number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Same as inflate(inflater, null, false): no parent, nothing is attached, and the returned root
   * has no layout parameters from a parent.
   */
  public static QuickLoginBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static QuickLoginBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_quick_login, parent, false);
    if (attachToParent) {
      // Attaching is done here rather than by the inflater, so the value passed on to bind is
      // still the layout root. parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }
}
