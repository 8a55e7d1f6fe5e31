/*
 * Holds typed references to the seven required views of the minor-mode intro layout, under a
 * ConstraintLayout root. inflate builds the layout and delegates to bind, which resolves each view
 * id in a fixed order and builds the instance only when every lookup succeeds. All fields are
 * final and set once in the private constructor, so a binding keeps pointing at the tree it was
 * built from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.netease.uurouter.IdRes;
import com.netease.uurouter.LayoutRes;

public final class MinorModeIntroBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final ImageView minorModePoint1;

  @NonNull
  public final ImageView minorModePoint2;

  @NonNull
  public final TextView minorModeRule1;

  @NonNull
  public final TextView minorModeRule2;

  @NonNull
  public final TextView title;

  private MinorModeIntroBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull TextView instructions, @NonNull ImageView minorModePoint1,
      @NonNull ImageView minorModePoint2, @NonNull TextView minorModeRule1,
      @NonNull TextView minorModeRule2, @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.instructions = instructions;
    this.minorModePoint1 = minorModePoint1;
    this.minorModePoint2 = minorModePoint2;
    this.minorModeRule1 = minorModeRule1;
    this.minorModeRule2 = minorModeRule2;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MinorModeIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout params without attaching
    // the root. The optional addView afterwards needs a non-null parent, or it throws
    // NullPointerException before bind runs.
    View root = inflater.inflate(LayoutRes.fragment_minor_mode_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MinorModeIntroBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so the error path after it can still read the id of
    // the lookup that just returned null.
    int id;
    // Each failed lookup breaks out of the missingId block and skips the constructor, so only the
    // first missing view in the sequence is reported. For example, with both rule texts absent,
    // the message names minor_mode_rule_1.
    missingId: {
      id = IdRes.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = IdRes.instructions;
      TextView instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      id = IdRes.minor_mode_point_1;
      ImageView minorModePoint1 = ViewBindings.findChildViewById(rootView, id);
      if (minorModePoint1 == null) {
        break missingId;
      }

      id = IdRes.minor_mode_point_2;
      ImageView minorModePoint2 = ViewBindings.findChildViewById(rootView, id);
      if (minorModePoint2 == null) {
        break missingId;
      }

      id = IdRes.minor_mode_rule_1;
      TextView minorModeRule1 = ViewBindings.findChildViewById(rootView, id);
      if (minorModeRule1 == null) {
        break missingId;
      }

      id = IdRes.minor_mode_rule_2;
      TextView minorModeRule2 = ViewBindings.findChildViewById(rootView, id);
      if (minorModeRule2 == null) {
        break missingId;
      }

      id = IdRes.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new MinorModeIntroBinding((ConstraintLayout) rootView, button, instructions,
          minorModePoint1, minorModePoint2, minorModeRule1, minorModeRule2, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
