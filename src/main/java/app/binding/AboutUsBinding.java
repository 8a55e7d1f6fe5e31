/*
 * Holds typed references to the views of the activity_about_us layout, so callers need no
 * findViewById lookups. inflate creates the layout and hands it to bind. bind resolves every
 * required view once, then either builds the binding or throws with the name of the first missing
 * ID. The constructor runs only after all lookups succeed, so every public field is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import com.netease.uurouter.R;

public final class AboutUsBinding {
  private final LinearLayout rootView;

  public final ImageView back;

  public final ImageView logo;

  public final LinearLayout versionContainer;

  public final TextView version1;

  public final TextView version2;

  public final View badge;

  public final LinearLayout wechatContainer;

  public final LinearLayout weiboContainer;

  public final TextView agreement;

  public final TextView icp;

  public final TextView copyright;

  private AboutUsBinding(LinearLayout rootView, ImageView back, ImageView logo, LinearLayout versionContainer, TextView version1, TextView version2, View badge, LinearLayout wechatContainer, LinearLayout weiboContainer, TextView agreement, TextView icp, TextView copyright) {
    this.rootView = rootView;
    this.back = back;
    this.logo = logo;
    this.versionContainer = versionContainer;
    this.version1 = version1;
    this.version2 = version2;
    this.badge = badge;
    this.wechatContainer = wechatContainer;
    this.weiboContainer = weiboContainer;
    this.agreement = agreement;
    this.icp = icp;
    this.copyright = copyright;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container.
   */
  public static AboutUsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AboutUsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout parameters from parent without
    // attaching; any attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_about_us, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each ID in a fixed order; on the first null it leaves the labeled block with id still
   * holding that ID.
   */
  public static AboutUsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      // findChildViewById searches the root's children and their descendants, not the root itself.
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.version_container;
      LinearLayout versionContainer = ViewBindings.findChildViewById(rootView, id);
      if (versionContainer == null) {
        break missingId;
      }

      id = R.id.version1;
      TextView version1 = ViewBindings.findChildViewById(rootView, id);
      if (version1 == null) {
        break missingId;
      }

      id = R.id.version2;
      TextView version2 = ViewBindings.findChildViewById(rootView, id);
      if (version2 == null) {
        break missingId;
      }

      id = R.id.badge;
      View badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.wechat_container;
      LinearLayout wechatContainer = ViewBindings.findChildViewById(rootView, id);
      if (wechatContainer == null) {
        break missingId;
      }

      id = R.id.weibo_container;
      LinearLayout weiboContainer = ViewBindings.findChildViewById(rootView, id);
      if (weiboContainer == null) {
        break missingId;
      }

      id = R.id.agreement;
      TextView agreement = ViewBindings.findChildViewById(rootView, id);
      if (agreement == null) {
        break missingId;
      }

      // The field icp is read from the view whose ID is tv_icp; the field name and the ID differ
      // here.
      id = R.id.tv_icp;
      TextView icp = ViewBindings.findChildViewById(rootView, id);
      if (icp == null) {
        break missingId;
      }

      id = R.id.copyright;
      TextView copyright = ViewBindings.findChildViewById(rootView, id);
      if (copyright == null) {
        break missingId;
      }

      // The cast needs the layout's top element to be a LinearLayout; otherwise it throws
      // ClassCastException.
      return new AboutUsBinding((LinearLayout) rootView, back, logo, versionContainer, version1, version2, badge, wechatContainer, weiboContainer, agreement, icp, copyright);
    }
    // Turns the numeric ID into its resource name, so the message shows a readable name rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
