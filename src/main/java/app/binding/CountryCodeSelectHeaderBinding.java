/*
 * Binds the country-code header layout, whose FrameLayout root holds one required TextView, title.
 * inflate creates the layout and passes its root to bind, which looks the title up and either
 * returns the binding or throws.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.netease.uurouter.IdRes;
import com.netease.uurouter.LayoutRes;

public final class CountryCodeSelectHeaderBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView title;

  private CountryCodeSelectHeaderBinding(@NonNull FrameLayout rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryCodeSelectHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params. The root is added by hand when
    // attachToParent is set, which requires a non-null parent.
    View root = inflater.inflate(LayoutRes.item_country_code_select_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryCodeSelectHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = IdRes.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout. Any other root type fails here
      // with ClassCastException rather than with the missing-view message below.
      return new CountryCodeSelectHeaderBinding((FrameLayout) rootView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
