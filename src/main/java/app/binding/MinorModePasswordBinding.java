/*
 * Collects the sixteen required child views of the minor-mode password layout under a
 * ConstraintLayout root. These are a button, an EditText, feedback views, an icon, four character
 * TextViews with four matching cursor Views, their container, and summary and title texts. inflate
 * creates the layout and passes it to bind, which resolves ids one by one and constructs the
 * binding only after all of them succeed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.netease.uurouter.IdRes;
import com.netease.uurouter.LayoutRes;

public final class MinorModePasswordBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  /**
   * Filled from IdRes.edit_text, whose name does not match the field name, so a missing-view error
   * for this field names edit_text.
   */
  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final TextView feedback;

  @NonNull
  public final LinearLayout feedbackContainer;

  @NonNull
  public final ImageView icon;

  /**
   * passwordChar1 to passwordChar4 and passwordCursor1 to passwordCursor4 are separate fields
   * rather than an array, so code that walks the positions must name each one.
   */
  @NonNull
  public final TextView passwordChar1;

  @NonNull
  public final TextView passwordChar2;

  @NonNull
  public final TextView passwordChar3;

  @NonNull
  public final TextView passwordChar4;

  @NonNull
  public final ConstraintLayout passwordContainer;

  /**
   * The cursors are typed as plain View, so bind accepts any view class under those ids and
   * callers get only View methods without a cast.
   */
  @NonNull
  public final View passwordCursor1;

  @NonNull
  public final View passwordCursor2;

  @NonNull
  public final View passwordCursor3;

  @NonNull
  public final View passwordCursor4;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  private MinorModePasswordBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull EditText passwordInput, @NonNull TextView feedback,
      @NonNull LinearLayout feedbackContainer, @NonNull ImageView icon,
      @NonNull TextView passwordChar1, @NonNull TextView passwordChar2,
      @NonNull TextView passwordChar3, @NonNull TextView passwordChar4,
      @NonNull ConstraintLayout passwordContainer, @NonNull View passwordCursor1,
      @NonNull View passwordCursor2, @NonNull View passwordCursor3, @NonNull View passwordCursor4,
      @NonNull TextView summary, @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.passwordInput = passwordInput;
    this.feedback = feedback;
    this.feedbackContainer = feedbackContainer;
    this.icon = icon;
    this.passwordChar1 = passwordChar1;
    this.passwordChar2 = passwordChar2;
    this.passwordChar3 = passwordChar3;
    this.passwordChar4 = passwordChar4;
    this.passwordContainer = passwordContainer;
    this.passwordCursor1 = passwordCursor1;
    this.passwordCursor2 = passwordCursor2;
    this.passwordCursor3 = passwordCursor3;
    this.passwordCursor4 = passwordCursor4;
    this.summary = summary;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MinorModePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params for the root. When attachToParent is true the
    // root is added explicitly, so parent must not be null in that case.
    View root = inflater.inflate(LayoutRes.fragment_minor_mode_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MinorModePasswordBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks to the code after this block with id still set to the failed lookup.
    // Reaching the return means all sixteen lookups found a view.
    missingId: {
      id = IdRes.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Example: a layout lacking only edit_text passes the button check, then breaks here with id
      // equal to IdRes.edit_text. The thrown message names that resource, and no later view is
      // checked.
      id = IdRes.edit_text;
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = IdRes.feedback;
      TextView feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      id = IdRes.feedback_container;
      LinearLayout feedbackContainer = ViewBindings.findChildViewById(rootView, id);
      if (feedbackContainer == null) {
        break missingId;
      }

      id = IdRes.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = IdRes.password_char_1;
      TextView passwordChar1 = ViewBindings.findChildViewById(rootView, id);
      if (passwordChar1 == null) {
        break missingId;
      }

      id = IdRes.password_char_2;
      TextView passwordChar2 = ViewBindings.findChildViewById(rootView, id);
      if (passwordChar2 == null) {
        break missingId;
      }

      id = IdRes.password_char_3;
      TextView passwordChar3 = ViewBindings.findChildViewById(rootView, id);
      if (passwordChar3 == null) {
        break missingId;
      }

      id = IdRes.password_char_4;
      TextView passwordChar4 = ViewBindings.findChildViewById(rootView, id);
      if (passwordChar4 == null) {
        break missingId;
      }

      id = IdRes.password_container;
      // The search covers the descendants of rootView, so this id must belong to a nested
      // ConstraintLayout, not to the root itself.
      ConstraintLayout passwordContainer = ViewBindings.findChildViewById(rootView, id);
      if (passwordContainer == null) {
        break missingId;
      }

      id = IdRes.password_cursor_1;
      View passwordCursor1 = ViewBindings.findChildViewById(rootView, id);
      if (passwordCursor1 == null) {
        break missingId;
      }

      id = IdRes.password_cursor_2;
      View passwordCursor2 = ViewBindings.findChildViewById(rootView, id);
      if (passwordCursor2 == null) {
        break missingId;
      }

      id = IdRes.password_cursor_3;
      View passwordCursor3 = ViewBindings.findChildViewById(rootView, id);
      if (passwordCursor3 == null) {
        break missingId;
      }

      id = IdRes.password_cursor_4;
      View passwordCursor4 = ViewBindings.findChildViewById(rootView, id);
      if (passwordCursor4 == null) {
        break missingId;
      }

      id = IdRes.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = IdRes.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new MinorModePasswordBinding((ConstraintLayout) rootView, button, passwordInput,
          feedback, feedbackContainer, icon, passwordChar1, passwordChar2, passwordChar3,
          passwordChar4, passwordContainer, passwordCursor1, passwordCursor2, passwordCursor3,
          passwordCursor4, summary, title);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. The
    // exception is a NullPointerException even though nothing null has been dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
