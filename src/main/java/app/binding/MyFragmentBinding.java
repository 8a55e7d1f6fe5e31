/*
 * Binds the "my" fragment layout, whose root is a NestedScrollView, to twenty-three required child
 * views. Among them are the LinearLayouts cardPackage, feedback, notice and setting, each paired
 * with a matching redpoint ImageView, plus two ConstraintLayouts for user info and login and a
 * FragmentContainerView, vipCards. inflate creates the layout and hands the root to bind. bind
 * looks up each id in the order written and builds the binding only when all are present;
 * otherwise it throws, naming the first missing id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.netease.uurouter.IdRes;
import com.netease.uurouter.LayoutRes;

public final class MyFragmentBinding {
  /**
   * Private and reachable only through getRoot. Its NestedScrollView type is why bind casts the
   * root to that class.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Each field's declared type is the target of the generic lookup in bind. If the layout's view
   * with that id is of another class, the assignment there throws ClassCastException instead of
   * the missing-view error.
   */
  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final ImageView background;

  @NonNull
  public final LinearLayout cardPackage;

  @NonNull
  public final ImageView cardPackageRedpoint;

  @NonNull
  public final ConstraintLayout clUserInfo;

  @NonNull
  public final ConstraintLayout clUserLogin;

  /**
   * collegeIcon and vipIcon use the same id names as fields in MyVipCardsBinding. Each binding
   * searches only beneath its own root.
   */
  @NonNull
  public final ImageView collegeIcon;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView debug;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView editProfile;

  /**
   * Here IdRes.feedback is a LinearLayout, and the TextView is tvFeedback from IdRes.tv_feedback.
   * MinorModePasswordBinding binds the same id name feedback as a TextView.
   */
  @NonNull
  public final LinearLayout feedback;

  @NonNull
  public final ImageView feedbackRedpoint;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final LinearLayout notice;

  @NonNull
  public final TextView noticeIcon;

  @NonNull
  public final ImageView noticeRedpoint;

  @NonNull
  public final LinearLayout setting;

  @NonNull
  public final ImageView settingRedpoint;

  @NonNull
  public final TextView tvFeedback;

  /**
   * bind only finds this container and stores it. Nothing here places a fragment inside it.
   */
  @NonNull
  public final FragmentContainerView vipCards;

  @NonNull
  public final ImageView vipIcon;

  private MyFragmentBinding(@NonNull NestedScrollView rootView, @NonNull ShapeableImageView avatar,
      @NonNull ImageView background, @NonNull LinearLayout cardPackage,
      @NonNull ImageView cardPackageRedpoint, @NonNull ConstraintLayout clUserInfo,
      @NonNull ConstraintLayout clUserLogin, @NonNull ImageView collegeIcon,
      @NonNull ConstraintLayout container, @NonNull TextView debug, @NonNull TextView desc,
      @NonNull TextView editProfile, @NonNull LinearLayout feedback,
      @NonNull ImageView feedbackRedpoint, @NonNull LinearLayout listContainer,
      @NonNull TextView nickname, @NonNull LinearLayout notice, @NonNull TextView noticeIcon,
      @NonNull ImageView noticeRedpoint, @NonNull LinearLayout setting,
      @NonNull ImageView settingRedpoint, @NonNull TextView tvFeedback,
      @NonNull FragmentContainerView vipCards, @NonNull ImageView vipIcon) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.background = background;
    this.cardPackage = cardPackage;
    this.cardPackageRedpoint = cardPackageRedpoint;
    this.clUserInfo = clUserInfo;
    this.clUserLogin = clUserLogin;
    this.collegeIcon = collegeIcon;
    this.container = container;
    this.debug = debug;
    this.desc = desc;
    this.editProfile = editProfile;
    this.feedback = feedback;
    this.feedbackRedpoint = feedbackRedpoint;
    this.listContainer = listContainer;
    this.nickname = nickname;
    this.notice = notice;
    this.noticeIcon = noticeIcon;
    this.noticeRedpoint = noticeRedpoint;
    this.setting = setting;
    this.settingRedpoint = settingRedpoint;
    this.tvFeedback = tvFeedback;
    this.vipCards = vipCards;
    this.vipIcon = vipIcon;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, since the root is attached by hand afterwards.
    // Setting attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(LayoutRes.fragment_my, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyFragmentBinding bind(@NonNull View rootView) {
    // id lives outside the labeled block so the error path can name whichever lookup failed last.
    int id;
    missingId: {
      // Lookups run in the order written. If both avatar and vip_icon are missing, only avatar is
      // named, because the first break skips every later check.
      id = IdRes.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = IdRes.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = IdRes.card_package;
      LinearLayout cardPackage = ViewBindings.findChildViewById(rootView, id);
      if (cardPackage == null) {
        break missingId;
      }

      id = IdRes.card_package_redpoint;
      ImageView cardPackageRedpoint = ViewBindings.findChildViewById(rootView, id);
      if (cardPackageRedpoint == null) {
        break missingId;
      }

      id = IdRes.cl_user_info;
      ConstraintLayout clUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (clUserInfo == null) {
        break missingId;
      }

      id = IdRes.cl_user_login;
      ConstraintLayout clUserLogin = ViewBindings.findChildViewById(rootView, id);
      if (clUserLogin == null) {
        break missingId;
      }

      id = IdRes.college_icon;
      ImageView collegeIcon = ViewBindings.findChildViewById(rootView, id);
      if (collegeIcon == null) {
        break missingId;
      }

      id = IdRes.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = IdRes.debug;
      TextView debug = ViewBindings.findChildViewById(rootView, id);
      if (debug == null) {
        break missingId;
      }

      id = IdRes.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = IdRes.edit_profile;
      TextView editProfile = ViewBindings.findChildViewById(rootView, id);
      if (editProfile == null) {
        break missingId;
      }

      id = IdRes.feedback;
      LinearLayout feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      id = IdRes.feedback_redpoint;
      ImageView feedbackRedpoint = ViewBindings.findChildViewById(rootView, id);
      if (feedbackRedpoint == null) {
        break missingId;
      }

      id = IdRes.list_container;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = IdRes.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = IdRes.notice;
      LinearLayout notice = ViewBindings.findChildViewById(rootView, id);
      if (notice == null) {
        break missingId;
      }

      id = IdRes.notice_icon;
      TextView noticeIcon = ViewBindings.findChildViewById(rootView, id);
      if (noticeIcon == null) {
        break missingId;
      }

      id = IdRes.notice_redpoint;
      ImageView noticeRedpoint = ViewBindings.findChildViewById(rootView, id);
      if (noticeRedpoint == null) {
        break missingId;
      }

      id = IdRes.setting;
      LinearLayout setting = ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }

      id = IdRes.setting_redpoint;
      ImageView settingRedpoint = ViewBindings.findChildViewById(rootView, id);
      if (settingRedpoint == null) {
        break missingId;
      }

      id = IdRes.tv_feedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = IdRes.vip_cards;
      FragmentContainerView vipCards = ViewBindings.findChildViewById(rootView, id);
      if (vipCards == null) {
        break missingId;
      }

      // Once this last lookup passes, all twenty-three views are non-null, which matches the
      // @NonNull constructor parameters.
      id = IdRes.vip_icon;
      ImageView vipIcon = ViewBindings.findChildViewById(rootView, id);
      if (vipIcon == null) {
        break missingId;
      }

      // The root must be a NestedScrollView, or this cast throws ClassCastException.
      return new MyFragmentBinding((NestedScrollView) rootView, avatar, background, cardPackage,
          cardPackageRedpoint, clUserInfo, clUserLogin, collegeIcon, container, debug, desc,
          editProfile, feedback, feedbackRedpoint, listContainer, nickname, notice, noticeIcon,
          noticeRedpoint, setting, settingRedpoint, tvFeedback, vipCards, vipIcon);
    }
    // getResourceName converts the failed numeric id into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
