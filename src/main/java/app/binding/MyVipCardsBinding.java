/*
 * Binds the VIP cards layout, a ConstraintLayout root with eleven required children. These are
 * three MaskableFrameLayout containers, an ImageView banner, a buy Button, and an icon, title and
 * summary each for college and vip. inflate creates the layout, using the parent only for layout
 * params, and passes the root to bind. bind resolves the child ids in sequence and either returns
 * the binding or throws, naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.carousel.MaskableFrameLayout;
import com.netease.uurouter.IdRes;
import com.netease.uurouter.LayoutRes;

public final class MyVipCardsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView banner;

  /**
   * bannerContainer, collegeContainer and vipContainer are the Material carousel
   * MaskableFrameLayout. The layout must use that class for these three ids, or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final MaskableFrameLayout bannerContainer;

  @NonNull
  public final Button buyVip;

  @NonNull
  public final MaskableFrameLayout collegeContainer;

  /**
   * collegeIcon and vipIcon share id names with fields in MyFragmentBinding. The search in bind is
   * limited to views beneath this binding's root.
   */
  @NonNull
  public final ImageView collegeIcon;

  @NonNull
  public final TextView collegeSummary;

  @NonNull
  public final TextView collegeTitle;

  @NonNull
  public final MaskableFrameLayout vipContainer;

  @NonNull
  public final ImageView vipIcon;

  @NonNull
  public final TextView vipSummary;

  @NonNull
  public final TextView vipTitle;

  private MyVipCardsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView banner,
      @NonNull MaskableFrameLayout bannerContainer, @NonNull Button buyVip,
      @NonNull MaskableFrameLayout collegeContainer, @NonNull ImageView collegeIcon,
      @NonNull TextView collegeSummary, @NonNull TextView collegeTitle,
      @NonNull MaskableFrameLayout vipContainer, @NonNull ImageView vipIcon,
      @NonNull TextView vipSummary, @NonNull TextView vipTitle) {
    this.rootView = rootView;
    this.banner = banner;
    this.bannerContainer = bannerContainer;
    this.buyVip = buyVip;
    this.collegeContainer = collegeContainer;
    this.collegeIcon = collegeIcon;
    this.collegeSummary = collegeSummary;
    this.collegeTitle = collegeTitle;
    this.vipContainer = vipContainer;
    this.vipIcon = vipIcon;
    this.vipSummary = vipSummary;
    this.vipTitle = vipTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyVipCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so the parent only contributes layout params. When
    // attachToParent is true it is added explicitly, which needs a non-null parent.
    View root = inflater.inflate(LayoutRes.fragment_my_vip_cards, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyVipCardsBinding bind(@NonNull View rootView) {
    // Declared before the labeled block so the error path still sees the id of the lookup that
    // failed.
    int id;
    missingId: {
      // Example: if banner exists but banner_container does not, the second check breaks with id
      // equal to IdRes.banner_container. The message names that resource, and buy_vip and the
      // later ids are never checked.
      id = IdRes.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = IdRes.banner_container;
      MaskableFrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = IdRes.buy_vip;
      Button buyVip = ViewBindings.findChildViewById(rootView, id);
      if (buyVip == null) {
        break missingId;
      }

      id = IdRes.college_container;
      MaskableFrameLayout collegeContainer = ViewBindings.findChildViewById(rootView, id);
      if (collegeContainer == null) {
        break missingId;
      }

      id = IdRes.college_icon;
      ImageView collegeIcon = ViewBindings.findChildViewById(rootView, id);
      if (collegeIcon == null) {
        break missingId;
      }

      id = IdRes.college_summary;
      TextView collegeSummary = ViewBindings.findChildViewById(rootView, id);
      if (collegeSummary == null) {
        break missingId;
      }

      id = IdRes.college_title;
      TextView collegeTitle = ViewBindings.findChildViewById(rootView, id);
      if (collegeTitle == null) {
        break missingId;
      }

      id = IdRes.vip_container;
      MaskableFrameLayout vipContainer = ViewBindings.findChildViewById(rootView, id);
      if (vipContainer == null) {
        break missingId;
      }

      id = IdRes.vip_icon;
      ImageView vipIcon = ViewBindings.findChildViewById(rootView, id);
      if (vipIcon == null) {
        break missingId;
      }

      id = IdRes.vip_summary;
      TextView vipSummary = ViewBindings.findChildViewById(rootView, id);
      if (vipSummary == null) {
        break missingId;
      }

      id = IdRes.vip_title;
      TextView vipTitle = ViewBindings.findChildViewById(rootView, id);
      if (vipTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new MyVipCardsBinding((ConstraintLayout) rootView, banner, bannerContainer, buyVip,
          collegeContainer, collegeIcon, collegeSummary, collegeTitle, vipContainer, vipIcon,
          vipSummary, vipTitle);
    }
    // The numeric id is turned into its resource name so the exception states which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
