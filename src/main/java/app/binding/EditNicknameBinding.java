/*
 * Binds the activity_edit_nickname layout: a status bar placeholder, a nested toolbar, the
 * nickname field with its clear icon, the change button and a progress bar. bind walks the
 * children in order. It wraps the toolbar view in a TitleBarBinding, so the toolbar's back and
 * title are reached through that nested binding. A missing view stops the walk and throws with its
 * id's name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.netease.uurouter.IdRes;
import com.netease.uurouter.LayoutRes;

public final class EditNicknameBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Kept as a plain View because bind asks for no narrower type.
   */
  @NonNull
  public final View viewStatusBarHolder;

  /**
   * A nested binding rather than a raw view. Its root is the Toolbar found under IdRes.toolbar.
   */
  @NonNull
  public final TitleBarBinding toolbar;

  @NonNull
  public final EditText nickname;

  @NonNull
  public final ImageView clear;

  @NonNull
  public final Button changeNickname;

  @NonNull
  public final ProgressBar loading;

  private EditNicknameBinding(@NonNull LinearLayout rootView, @NonNull View viewStatusBarHolder,
      @NonNull TitleBarBinding toolbar, @NonNull EditText nickname, @NonNull ImageView clear,
      @NonNull Button changeNickname, @NonNull ProgressBar loading) {
    this.rootView = rootView;
    this.viewStatusBarHolder = viewStatusBarHolder;
    this.toolbar = toolbar;
    this.nickname = nickname;
    this.clear = clear;
    this.changeNickname = changeNickname;
    this.loading = loading;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditNicknameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditNicknameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that inflate returns the LinearLayout root that bind casts. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(LayoutRes.activity_edit_nickname, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditNicknameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = IdRes.view_status_bar_holder;
      View viewStatusBarHolder = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusBarHolder == null) {
        break missingId;
      }

      id = IdRes.toolbar;
      // Found as a plain View because it is only handed to TitleBarBinding.bind, which casts it to
      // Toolbar.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is bound here, before the remaining lookups. A toolbar missing back or title
      // therefore throws from TitleBarBinding.bind before nickname, clear and the rest are
      // checked.
      TitleBarBinding binding_toolbar = TitleBarBinding.bind(toolbar);

      id = IdRes.nickname;
      EditText nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = IdRes.clear;
      ImageView clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = IdRes.change_nickname;
      Button changeNickname = ViewBindings.findChildViewById(rootView, id);
      if (changeNickname == null) {
        break missingId;
      }

      id = IdRes.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // The constructor takes the nested binding rather than the toolbar view, so
      // toolbar.getRoot() returns the Toolbar cast inside TitleBarBinding.
      return new EditNicknameBinding((LinearLayout) rootView, viewStatusBarHolder, binding_toolbar,
          nickname, clear, changeNickname, loading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
