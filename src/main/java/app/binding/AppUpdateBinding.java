/*
 * Gives typed access to the views of the activity_app_update layout: two titles, a bottom
 * container, a progress bar with its percent text, and an install button. bind looks them up in
 * declaration order and builds the binding only when all six are found. Otherwise it throws a
 * NullPointerException naming the first absent ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import com.netease.uurouter.R;

public final class AppUpdateBinding {
  private final LinearLayout rootView;

  public final TextView title;

  public final TextView logoTitle;

  public final LinearLayout bottomContainer;

  public final ProgressBar progress;

  public final TextView percent;

  public final Button install;

  private AppUpdateBinding(LinearLayout rootView, TextView title, TextView logoTitle, LinearLayout bottomContainer, ProgressBar progress, TextView percent, Button install) {
    this.rootView = rootView;
    this.title = title;
    this.logoTitle = logoTitle;
    this.bottomContainer = bottomContainer;
    this.progress = progress;
    this.percent = percent;
    this.install = install;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach, so the attachToParent branch is never reached from
   * here.
   */
  public static AppUpdateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AppUpdateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching; parent, when given, only supplies layout
    // parameters.
    View root = inflater.inflate(R.layout.activity_app_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AppUpdateBinding bind(View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to the one shared error path below.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.logo_title;
      TextView logoTitle = ViewBindings.findChildViewById(rootView, id);
      if (logoTitle == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      // A cast at this assignment enforces the declared type ProgressBar, so a view of another
      // class under this ID throws ClassCastException.
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.percent;
      TextView percent = ViewBindings.findChildViewById(rootView, id);
      if (percent == null) {
        break missingId;
      }

      id = R.id.install;
      Button install = ViewBindings.findChildViewById(rootView, id);
      if (install == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded; the root must be a LinearLayout for the
      // cast to pass.
      return new AppUpdateBinding((LinearLayout) rootView, title, logoTitle, bottomContainer, progress, percent, install);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
