/*
 * Binds the activity_minor_mode layout: a ConstraintLayout root holding a FrameLayout container
 * and a Toolbar, both looked up by id under the root. The inflate methods build the layout and
 * hand it to bind. bind fails with a NullPointerException naming the first of the two ids it
 * cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.netease.uurouter.R;

/**
 * 青少年模式
 */
public final class MinorModeBinding {
  private final ConstraintLayout rootView;

  public final FrameLayout container;

  public final Toolbar toolbar;

  private MinorModeBinding(ConstraintLayout rootView, FrameLayout container, Toolbar toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.toolbar = toolbar;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static MinorModeBinding bind(View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Reached only if container was found; when both views are missing, the error names
      // container, because that lookup runs first.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout, or this cast throws ClassCastException after
      // both lookups have passed.
      return new MinorModeBinding((ConstraintLayout) rootView, container, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static MinorModeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MinorModeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_minor_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
