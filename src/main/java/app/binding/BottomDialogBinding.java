/*
 * Binds the views of the activity_bottom_dialog layout: a bottom container with title, content,
 * three action texts and the dividers between them. bind resolves ten child views by ID, and it
 * reuses the root itself as rootLayout instead of looking that view up. A missing view ends the
 * lookups at once and raises a NullPointerException naming it, so a partly bound object is never
 * built.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import com.netease.uurouter.R;

public final class BottomDialogBinding {
  /**
   * rootView and rootLayout refer to the same FrameLayout; getRoot returns rootView.
   */
  private final FrameLayout rootView;

  public final FrameLayout rootLayout;

  public final LinearLayout bottomContainer;

  public final TextView title;

  public final LinearLayout contentLayout;

  public final TextView content;

  public final View dividerTop;

  public final TextView positiveTitle;

  public final View dividerOne;

  public final TextView negativeTitle;

  public final View dividerTwo;

  public final TextView feedback;

  private BottomDialogBinding(FrameLayout rootView, FrameLayout rootLayout, LinearLayout bottomContainer, TextView title, LinearLayout contentLayout, TextView content, View dividerTop, TextView positiveTitle, View dividerOne, TextView negativeTitle, View dividerTwo, TextView feedback) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.bottomContainer = bottomContainer;
    this.title = title;
    this.contentLayout = contentLayout;
    this.content = content;
    this.dividerTop = dividerTop;
    this.positiveTitle = positiveTitle;
    this.dividerOne = dividerOne;
    this.negativeTitle = negativeTitle;
    this.dividerTwo = dividerTwo;
    this.feedback = feedback;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with no parent to supply layout parameters.
   */
  public static BottomDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the root is added to parent, so parent must not be null in that case.
   */
  public static BottomDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_bottom_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in declaration order; the first null leaves id holding that view's ID for the
   * message.
   */
  public static BottomDialogBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_container;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // Field names differ from the IDs here: dividerTop, dividerOne and dividerTwo map to the
      // bottom_dialog_button_divider IDs.
      id = R.id.bottom_dialog_button_divider_top;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.positive_title;
      TextView positiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (positiveTitle == null) {
        break missingId;
      }

      id = R.id.bottom_dialog_button_divider_1;
      View dividerOne = ViewBindings.findChildViewById(rootView, id);
      if (dividerOne == null) {
        break missingId;
      }

      id = R.id.negative_title;
      TextView negativeTitle = ViewBindings.findChildViewById(rootView, id);
      if (negativeTitle == null) {
        break missingId;
      }

      id = R.id.bottom_dialog_button_divider_2;
      View dividerTwo = ViewBindings.findChildViewById(rootView, id);
      if (dividerTwo == null) {
        break missingId;
      }

      id = R.id.feedback;
      TextView feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      // findChildViewById only searches below the root, so the root cannot be found by its own ID
      // and is taken from rootView directly. The cast needs the layout's top element to be a
      // FrameLayout.
      FrameLayout rootLayout = (FrameLayout) rootView;
      return new BottomDialogBinding((FrameLayout) rootView, rootLayout, bottomContainer, title, contentLayout, content, dividerTop, positiveTitle, dividerOne, negativeTitle, dividerTwo, feedback);
    }
    // Shared failure path for every break above, reached with id set to the last ID tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
