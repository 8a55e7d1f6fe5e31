/*
 * Wraps the dialog_bottom_sheet layout in typed fields: two spacing views around a title, a
 * description and three buttons. inflate builds the layout and always passes it to bind, which
 * resolves the seven views in order. The binding exists only if all seven are found. The first
 * absent view produces a NullPointerException carrying its resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.netease.uurouter.IdRes;
import com.netease.uurouter.LayoutRes;

public final class BottomSheetDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a plain View, so any widget class under space_top satisfies the lookup.
   */
  @NonNull
  public final View spaceTop;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView desc;

  /**
   * button1 and button2 are bound from the IDs button_1 and button_2.
   */
  @NonNull
  public final Button button1;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final View spaceBottom;

  private BottomSheetDialogBinding(@NonNull LinearLayout rootView, @NonNull View spaceTop,
      @NonNull TextView title, @NonNull TextView desc, @NonNull Button button1,
      @NonNull Button button2, @NonNull Button buttonCancel, @NonNull View spaceBottom) {
    this.rootView = rootView;
    this.spaceTop = spaceTop;
    this.title = title;
    this.desc = desc;
    this.button1 = button1;
    this.button2 = button2;
    this.buttonCancel = buttonCancel;
    this.spaceBottom = spaceBottom;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root built without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled after inflating rather than by the inflater; here parent only
    // supplies layout parameters.
    View root = inflater.inflate(LayoutRes.dialog_bottom_sheet, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set, skipping the constructor.
    missingId: {
      id = IdRes.space_top;
      View spaceTop = ViewBindings.findChildViewById(rootView, id);
      if (spaceTop == null) {
        break missingId;
      }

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

      id = IdRes.button_1;
      Button button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = IdRes.button_2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = IdRes.button_cancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = IdRes.space_bottom;
      View spaceBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceBottom == null) {
        break missingId;
      }

      // The root cast expects the layout's top element to be a LinearLayout.
      return new BottomSheetDialogBinding((LinearLayout) rootView, spaceTop, title, desc, button1,
          button2, buttonCancel, spaceBottom);
    }
    // Converts the saved ID to a resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
