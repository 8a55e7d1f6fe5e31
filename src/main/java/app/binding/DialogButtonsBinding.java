/*
 * Binds three button texts that a merge layout adds straight into a given container. The container
 * itself serves as the root. bind searches its children for the three IDs and throws with the name
 * of the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.netease.uurouter.IdRes;
import com.netease.uurouter.LayoutRes;

public final class DialogButtonsBinding {
  /**
   * Typed as View because the root is whatever container the caller supplied.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView button1;

  @NonNull
  public final TextView button2;

  @NonNull
  public final TextView button3;

  private DialogButtonsBinding(@NonNull View rootView, @NonNull TextView button1,
      @NonNull TextView button2, @NonNull TextView button3) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The layout is a merge: its buttons are added to parent, which becomes the root.
   */
  @NonNull
  public static DialogButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A merge layout can only be inflated into a non-null parent with attaching on; inflating it
    // without a parent throws InflateException.
    inflater.inflate(LayoutRes.layout_dialog_button_container, parent);
    return bind(parent);
  }

  @NonNull
  public static DialogButtonsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = IdRes.button_1;
      TextView button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = IdRes.button_2;
      TextView button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      // This ID is button3, without the underscore used by the first two.
      id = IdRes.button3;
      TextView button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      // No cast of the root is needed, since it is kept as a plain View.
      return new DialogButtonsBinding(rootView, button1, button2, button3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
