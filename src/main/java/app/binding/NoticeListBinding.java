/*
 * Binds the activity_notice_list layout, giving typed access to a TextView, a ListView, a
 * LinearLayout, a placeholder View and a nested title bar under a ConstraintLayout root. bind
 * looks these up in order and throws a NullPointerException naming the first missing id. The view
 * under R.id.toolbar is passed to TitleBarBinding.bind, so the toolbar field holds a binding
 * object rather than a view. The inflate methods inflate the layout and delegate to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.netease.uurouter.R;

public final class NoticeListBinding {
  private final ConstraintLayout rootView;

  public final TextView empty;

  public final ListView list;

  public final LinearLayout llTopRect;

  /**
   * Always the same object as rootView; see the cast in bind.
   */
  public final ConstraintLayout contentLayout;

  public final TitleBarBinding toolbar;

  public final View viewStatusBarHolder;

  private NoticeListBinding(ConstraintLayout rootView, TextView empty, ListView list,
      LinearLayout llTopRect, ConstraintLayout contentLayout, TitleBarBinding toolbar,
      View viewStatusBarHolder) {
    this.rootView = rootView;
    this.empty = empty;
    this.list = list;
    this.llTopRect = llTopRect;
    this.contentLayout = contentLayout;
    this.toolbar = toolbar;
    this.viewStatusBarHolder = viewStatusBarHolder;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static NoticeListBinding bind(View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.ll_top_rect;
      LinearLayout llTopRect = ViewBindings.findChildViewById(rootView, id);
      if (llTopRect == null) {
        break missingId;
      }

      // The content layout is the root itself, taken by a cast with no lookup, because
      // findChildViewById searches only below the root and could not return it. This cast runs
      // before the toolbar lookups, so a root that is not a ConstraintLayout fails here with
      // ClassCastException.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The included title bar is found as a plain View and then bound on its own; the toolbar
      // field keeps this nested binding, not the view.
      TitleBarBinding binding_toolbar = TitleBarBinding.bind(toolbar);

      id = R.id.view_status_bar_holder;
      View viewStatusBarHolder = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusBarHolder == null) {
        break missingId;
      }

      return new NoticeListBinding((ConstraintLayout) rootView, empty, list, llTopRect,
          contentLayout, binding_toolbar, viewStatusBarHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static NoticeListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static NoticeListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_notice_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
