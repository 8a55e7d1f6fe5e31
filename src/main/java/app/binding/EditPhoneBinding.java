/*
 * Holds typed references to the views of the phone-editing layout, so callers reach them without
 * repeated ID lookups. Callers get an instance through inflate, which inflates the layout and
 * hands its root to bind, or by calling bind on a view tree that is already inflated. bind looks
 * up each required child by ID in a fixed order and throws as soon as one is absent, so a returned
 * instance has every field non-null. The toolbar entry is wrapped in a nested TitleBarBinding
 * rather than kept as a plain view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.netease.uurouter.IdRes;
import com.netease.uurouter.LayoutRes;
import com.netease.uurouter.widget.CircularProgressView;

public final class EditPhoneBinding {
  /**
   * Same object as the rootView field; both come from casting the view passed to bind.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final Button changePhoneNumber;

  @NonNull
  public final ImageView clearCode;

  @NonNull
  public final LinearLayout llTopRect;

  @NonNull
  public final CircularProgressView loading;

  @NonNull
  public final EditText myPhoneNumber;

  @NonNull
  public final ImageView phoneClear;

  @NonNull
  public final RelativeLayout phoneContainer;

  @NonNull
  public final TextView phonePrefix;

  /**
   * Not found by ID lookup: bind casts the root itself, so this field and getRoot return the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Button sendBySms;

  @NonNull
  public final TextView tip;

  /**
   * Nested binding over the toolbar subtree, built by TitleBarBinding.bind inside bind.
   */
  @NonNull
  public final TitleBarBinding toolbar;

  @NonNull
  public final TextView upcodeVerify;

  @NonNull
  public final TextView verifyCodeFeedback;

  @NonNull
  public final EditText verifyEdit;

  @NonNull
  public final View viewStatusBarHolder;

  /**
   * Private so that instances only come from bind, which has already checked every argument for
   * null.
   */
  private EditPhoneBinding(@NonNull LinearLayout root, @NonNull Button changePhoneNumber,
      @NonNull ImageView clearCode, @NonNull LinearLayout llTopRect,
      @NonNull CircularProgressView loading, @NonNull EditText myPhoneNumber,
      @NonNull ImageView phoneClear, @NonNull RelativeLayout phoneContainer,
      @NonNull TextView phonePrefix, @NonNull LinearLayout rootView,
      @NonNull ScrollView scrollView, @NonNull Button sendBySms, @NonNull TextView tip,
      @NonNull TitleBarBinding toolbar, @NonNull TextView upcodeVerify,
      @NonNull TextView verifyCodeFeedback, @NonNull EditText verifyEdit,
      @NonNull View viewStatusBarHolder) {
    this.root = root;
    this.changePhoneNumber = changePhoneNumber;
    this.clearCode = clearCode;
    this.llTopRect = llTopRect;
    this.loading = loading;
    this.myPhoneNumber = myPhoneNumber;
    this.phoneClear = phoneClear;
    this.phoneContainer = phoneContainer;
    this.phonePrefix = phonePrefix;
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.sendBySms = sendBySms;
    this.tip = tip;
    this.toolbar = toolbar;
    this.upcodeVerify = upcodeVerify;
    this.verifyCodeFeedback = verifyCodeFeedback;
    this.verifyEdit = verifyEdit;
    this.viewStatusBarHolder = viewStatusBarHolder;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static EditPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater never attaches; the parent only supplies layout
    // parameters, and attaching is done by hand below.
    View root = inflater.inflate(LayoutRes.activity_edit_phone, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditPhoneBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, after a break out of the block, it holds the ID of the
    // view that was not found.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below; the block
    // otherwise ends in a return, so the error path runs only after a break.
    missingId: {
      id = IdRes.change_phone_number;
      // findChildViewById searches the root's descendants, not the root itself; a view with this
      // ID but another type fails the cast with ClassCastException rather than the missing-view
      // error.
      Button changePhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (changePhoneNumber == null) {
        break missingId;
      }

      id = IdRes.code_clear;
      ImageView clearCode = ViewBindings.findChildViewById(rootView, id);
      if (clearCode == null) {
        break missingId;
      }

      id = IdRes.ll_top_rect;
      LinearLayout llTopRect = ViewBindings.findChildViewById(rootView, id);
      if (llTopRect == null) {
        break missingId;
      }

      id = IdRes.loading;
      CircularProgressView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = IdRes.my_phone_number;
      EditText myPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (myPhoneNumber == null) {
        break missingId;
      }

      id = IdRes.phone_clear;
      ImageView phoneClear = ViewBindings.findChildViewById(rootView, id);
      if (phoneClear == null) {
        break missingId;
      }

      id = IdRes.phone_container;
      RelativeLayout phoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneContainer == null) {
        break missingId;
      }

      id = IdRes.phone_prefix;
      TextView phonePrefix = ViewBindings.findChildViewById(rootView, id);
      if (phonePrefix == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a LinearLayout throws
      // ClassCastException here, after the eight earlier lookups succeeded.
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = IdRes.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = IdRes.send_by_sms;
      Button sendBySms = ViewBindings.findChildViewById(rootView, id);
      if (sendBySms == null) {
        break missingId;
      }

      id = IdRes.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      id = IdRes.toolbar;
      // Looked up as a plain View because only its subtree is needed to build the nested binding
      // on the next line.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so whatever TitleBarBinding.bind does with this subtree
      // happens even if a later view turns out to be missing.
      TitleBarBinding binding_toolbar = TitleBarBinding.bind(toolbar);

      id = IdRes.upcode_verify;
      TextView upcodeVerify = ViewBindings.findChildViewById(rootView, id);
      if (upcodeVerify == null) {
        break missingId;
      }

      id = IdRes.verify_code_feedback;
      TextView verifyCodeFeedback = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeFeedback == null) {
        break missingId;
      }

      id = IdRes.verify_edit;
      EditText verifyEdit = ViewBindings.findChildViewById(rootView, id);
      if (verifyEdit == null) {
        break missingId;
      }

      id = IdRes.view_status_bar_holder;
      View viewStatusBarHolder = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusBarHolder == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the root is cast a second time to fill
      // the private root field.
      return new EditPhoneBinding((LinearLayout) rootView, changePhoneNumber, clearCode, llTopRect,
          loading, myPhoneNumber, phoneClear, phoneContainer, phonePrefix, rootView_, scrollView,
          sendBySms, tip, binding_toolbar, upcodeVerify, verifyCodeFeedback, verifyEdit,
          viewStatusBarHolder);
    }
    // Turns the numeric ID left in id into its resource name for the message; for example, if
    // verify_edit is absent, the last assignment was IdRes.verify_edit, so that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, because the block stops at the first null and later
    // lookups such as view_status_bar_holder never run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
