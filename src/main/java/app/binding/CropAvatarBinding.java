/*
 * Binds the activity_crop_avatar layout: a CropImageView and two text actions. inflate passes the
 * new root to bind. bind looks up the three views in order and builds the binding only if all are
 * present; otherwise it throws naming the missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.netease.uurouter.IdRes;
import com.netease.uurouter.LayoutRes;
import com.netease.uurouter.widget.CropImageView;

public final class CropAvatarBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CropImageView photoView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView select;

  private CropAvatarBinding(@NonNull LinearLayout rootView, @NonNull CropImageView photoView,
      @NonNull TextView cancel, @NonNull TextView select) {
    this.rootView = rootView;
    this.photoView = photoView;
    this.cancel = cancel;
    this.select = select;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CropAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    // A detached inflate, with no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CropAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout parameters, but the inflater never attaches it.
    View root = inflater.inflate(LayoutRes.activity_crop_avatar, parent, false);
    // Attaching requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CropAvatarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = IdRes.photo_view;
      // A view under photo_view of another class fails with ClassCastException at this assignment,
      // before the null check runs.
      CropImageView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = IdRes.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = IdRes.select;
      TextView select = ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the root must be a LinearLayout.
      return new CropAvatarBinding((LinearLayout) rootView, photoView, cancel, select);
    }
    // id still holds the ID whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
