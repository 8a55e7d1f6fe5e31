/*
 * Holds typed references to the views of the image viewer layout, whose root is a LinearLayout.
 * inflate creates LayoutRes.activity_image_viewer and passes it to bind, which looks up four
 * children in order and throws on the first missing one. The root is reached through the public
 * rootView field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.netease.uurouter.IdRes;
import com.netease.uurouter.LayoutRes;

public final class ImageViewerBinding {
  /**
   * Same object as rootView; both are the view passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ViewPager pager;

  /**
   * The public way to reach the root, since this class has no getRoot accessor for the private
   * root field.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView title;

  private ImageViewerBinding(@NonNull LinearLayout root, @NonNull ImageView back,
      @NonNull ImageView delete, @NonNull ViewPager pager, @NonNull LinearLayout rootView,
      @NonNull TextView title) {
    this.root = root;
    this.back = back;
    this.delete = delete;
    this.pager = pager;
    this.rootView = rootView;
    this.title = title;
  }

  @NonNull
  public static ImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; attaching is done by hand below.
    View root = inflater.inflate(LayoutRes.activity_image_viewer, parent, false);
    // A true flag needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageViewerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = IdRes.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = IdRes.delete;
      ImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = IdRes.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after back, delete and
      // pager were found.
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = IdRes.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached once all four lookups succeed; the same root object fills both root and rootView.
      return new ImageViewerBinding((LinearLayout) rootView, back, delete, pager, rootView_, title);
    }
    // If title is missing, id still equals IdRes.title and its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
