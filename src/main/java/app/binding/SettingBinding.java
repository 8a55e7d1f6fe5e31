/*
 * Binds the activity_setting layout under a LinearLayout root. It gives typed access to four
 * LinearLayouts, a CheckableRelativeLayout with a SwitchCompat, three TextViews, an ImageView, a
 * placeholder View and a nested TitleBarBinding. bind runs twelve id lookups in a fixed order and
 * wraps the toolbar view with TitleBarBinding.bind. It then either returns an instance with every
 * field set or throws a NullPointerException naming the first missing id. The inflate methods only
 * inflate the layout and delegate to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import com.netease.uurouter.R;
import com.netease.uurouter.widget.CheckableRelativeLayout;

public final class SettingBinding {
  private final LinearLayout rootView;

  public final LinearLayout aboutUs;

  public final ImageView aboutUsRedpoint;

  public final LinearLayout llMinorMode;

  public final TextView logout;

  public final LinearLayout personalInfoList;

  /**
   * pushContainer and pushSwitch are separate lookups; nothing in this binding links their checked
   * states.
   */
  public final CheckableRelativeLayout pushContainer;

  public final SwitchCompat pushSwitch;

  public final TextView pushTitle;

  public final LinearLayout thirdParty;

  /**
   * Holds a nested binding rather than a View: bind passes the view found under R.id.toolbar to
   * TitleBarBinding.bind and stores what that returns.
   */
  public final TitleBarBinding toolbar;

  public final TextView tvMinorEnableHint;

  public final View viewStatusBarHolder;

  private SettingBinding(LinearLayout rootView, LinearLayout aboutUs, ImageView aboutUsRedpoint,
      LinearLayout llMinorMode, TextView logout, LinearLayout personalInfoList,
      CheckableRelativeLayout pushContainer, SwitchCompat pushSwitch, TextView pushTitle,
      LinearLayout thirdParty, TitleBarBinding toolbar, TextView tvMinorEnableHint,
      View viewStatusBarHolder) {
    this.rootView = rootView;
    this.aboutUs = aboutUs;
    this.aboutUsRedpoint = aboutUsRedpoint;
    this.llMinorMode = llMinorMode;
    this.logout = logout;
    this.personalInfoList = personalInfoList;
    this.pushContainer = pushContainer;
    this.pushSwitch = pushSwitch;
    this.pushTitle = pushTitle;
    this.thirdParty = thirdParty;
    this.toolbar = toolbar;
    this.tvMinorEnableHint = tvMinorEnableHint;
    this.viewStatusBarHolder = viewStatusBarHolder;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The twelve lookups run in the order written, and each stores its id in id first. So whichever
   * lookup is the first to return null decides the reported name. A found view of the wrong class
   * throws ClassCastException at its assignment instead.
   */
  public static SettingBinding bind(View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.about_us;
      LinearLayout aboutUs = ViewBindings.findChildViewById(rootView, id);
      if (aboutUs == null) {
        break missingId;
      }

      id = R.id.about_us_redpoint;
      ImageView aboutUsRedpoint = ViewBindings.findChildViewById(rootView, id);
      if (aboutUsRedpoint == null) {
        break missingId;
      }

      id = R.id.ll_minor_mode;
      LinearLayout llMinorMode = ViewBindings.findChildViewById(rootView, id);
      if (llMinorMode == null) {
        break missingId;
      }

      id = R.id.logout;
      TextView logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.personal_info_list;
      LinearLayout personalInfoList = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoList == null) {
        break missingId;
      }

      id = R.id.push_container;
      CheckableRelativeLayout pushContainer = ViewBindings.findChildViewById(rootView, id);
      if (pushContainer == null) {
        break missingId;
      }

      id = R.id.push_switch;
      SwitchCompat pushSwitch = ViewBindings.findChildViewById(rootView, id);
      if (pushSwitch == null) {
        break missingId;
      }

      id = R.id.push_title;
      TextView pushTitle = ViewBindings.findChildViewById(rootView, id);
      if (pushTitle == null) {
        break missingId;
      }

      id = R.id.third_party;
      LinearLayout thirdParty = ViewBindings.findChildViewById(rootView, id);
      if (thirdParty == null) {
        break missingId;
      }

      // The toolbar lookup keeps the plain View type, since the value is only handed on to
      // TitleBarBinding.bind.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      TitleBarBinding binding_toolbar = TitleBarBinding.bind(toolbar);

      id = R.id.tv_minor_enable_hint;
      TextView tvMinorEnableHint = ViewBindings.findChildViewById(rootView, id);
      if (tvMinorEnableHint == null) {
        break missingId;
      }

      id = R.id.view_status_bar_holder;
      View viewStatusBarHolder = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusBarHolder == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all twelve lookups succeed; a root of any other
      // type fails here with ClassCastException.
      return new SettingBinding((LinearLayout) rootView, aboutUs, aboutUsRedpoint, llMinorMode,
          logout, personalInfoList, pushContainer, pushSwitch, pushTitle, thirdParty, binding_toolbar,
          tvMinorEnableHint, viewStatusBarHolder);
    }
    // Example: if every view through third_party exists but the toolbar does not, id is
    // R.id.toolbar at the break, and the message names id/toolbar. tv_minor_enable_hint and
    // view_status_bar_holder are then never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SettingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SettingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent is used only to generate layout parameters for the root
    // and for the optional addView below.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
