/*
 * Wraps the inflated country-code row layout, exposing its FrameLayout root and two required
 * TextViews, code and country. Callers either call inflate, which builds the layout and hands the
 * new root to bind, or call bind on a view they already inflated. Either path ends with a fully
 * populated instance or an exception.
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

public final class CountryCodeSelectBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView code;

  @NonNull
  public final TextView country;

  private CountryCodeSelectBinding(@NonNull FrameLayout rootView, @NonNull TextView code,
      @NonNull TextView country) {
    this.rootView = rootView;
    this.code = code;
    this.country = country;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryCodeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attachment is done by hand below. A caller that sets attachToParent must therefore also pass
    // a non-null parent.
    View root = inflater.inflate(LayoutRes.item_country_code_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryCodeSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = IdRes.code;
      TextView code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = IdRes.country;
      TextView country = ViewBindings.findChildViewById(rootView, id);
      if (country == null) {
        break missingId;
      }

      return new CountryCodeSelectBinding((FrameLayout) rootView, code, country);
    }
    // id still holds the lookup that returned null. For example, if code is found but country is
    // not, the message names the country resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
