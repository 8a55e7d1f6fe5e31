/*
 * Gives typed access to the title and desc texts and the positive and negative buttons of the
 * dialog_permisison layout, whose root is a ConstraintLayout. inflate builds the tree unattached,
 * adds it to the parent only when asked, and hands it to bind. bind checks the four children in
 * order, title first and negative last. It returns a binding only when all four are present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.netease.uurouter.IdRes;
import com.netease.uurouter.LayoutRes;

public final class DialogPermissionBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView desc;

  @NonNull
  public final Button positive;

  @NonNull
  public final Button negative;

  private DialogPermissionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView title,
      @NonNull TextView desc, @NonNull Button positive, @NonNull Button negative) {
    this.rootView = rootView;
    this.title = title;
    this.desc = desc;
    this.positive = positive;
    this.negative = negative;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so that inflate returns the layout root rather than the
    // parent. Attaching is then done by hand when attachToParent is true, which requires a
    // non-null parent.
    View root = inflater.inflate(LayoutRes.dialog_permisison, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPermissionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first miss. If desc is absent, positive and negative are never searched
    // and the exception names desc.
    missingId: {
      id = IdRes.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = IdRes.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = IdRes.positive;
      Button positive = ViewBindings.findChildViewById(rootView, id);
      if (positive == null) {
        break missingId;
      }

      id = IdRes.negative;
      Button negative = ViewBindings.findChildViewById(rootView, id);
      if (negative == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of another type fails here after every
      // child lookup has succeeded.
      return new DialogPermissionBinding((ConstraintLayout) rootView, title, desc, positive,
          negative);
    }
    // The message carries the resource name of the failing id rather than its raw integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
