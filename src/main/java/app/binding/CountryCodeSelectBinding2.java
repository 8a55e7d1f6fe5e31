/*
 * Gives typed access to the activity_country_code_select layout: a toolbar, a query field with a
 * clear icon, a list and an empty-result text. bind looks up five views under the root and builds
 * the binding only when all of them exist. Otherwise it throws with the name of the first missing
 * ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.netease.uurouter.IdRes;
import com.netease.uurouter.LayoutRes;

public final class CountryCodeSelectBinding2 {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * query is bound from the ID edit_query, not from an ID named query.
   */
  @NonNull
  public final EditText query;

  @NonNull
  public final ImageView keywordClear;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView resultEmpty;

  private CountryCodeSelectBinding2(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull EditText query, @NonNull ImageView keywordClear, @NonNull ListView list,
      @NonNull TextView resultEmpty) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.query = query;
    this.keywordClear = keywordClear;
    this.list = list;
    this.resultEmpty = resultEmpty;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryCodeSelectBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountryCodeSelectBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, if any, only gives layout parameters; attaching follows below when asked for.
    View root = inflater.inflate(LayoutRes.activity_country_code_select, parent, false);
    // Needs parent to be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryCodeSelectBinding2 bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null; id then names that view for the error path below.
    missingId: {
      id = IdRes.toolbar;
      // This Toolbar is the AndroidX class, so the layout must declare that class for the cast at
      // assignment to pass.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = IdRes.edit_query;
      EditText query = ViewBindings.findChildViewById(rootView, id);
      if (query == null) {
        break missingId;
      }

      id = IdRes.keyword_clear;
      ImageView keywordClear = ViewBindings.findChildViewById(rootView, id);
      if (keywordClear == null) {
        break missingId;
      }

      id = IdRes.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = IdRes.result_empty;
      TextView resultEmpty = ViewBindings.findChildViewById(rootView, id);
      if (resultEmpty == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to pass.
      return new CountryCodeSelectBinding2((LinearLayout) rootView, toolbar, query, keywordClear,
          list, resultEmpty);
    }
    // Resolves the failed ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
