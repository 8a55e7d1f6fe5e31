/*
 * Wraps the activity_main layout root as a ConstraintLayout and exposes no child views; bind only
 * checks and casts the root, and the inflate methods inflate and then bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.uurouter.R;

public final class MainBinding {
  private final ConstraintLayout rootView;

  private MainBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static MainBinding bind(View rootView) {
    // With no child lookups there is no id to report, so a null root is rejected directly with a
    // message naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MainBinding((ConstraintLayout) rootView);
  }

  public static MainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MainBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
