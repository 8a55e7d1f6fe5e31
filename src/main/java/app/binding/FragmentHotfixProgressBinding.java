/*
 * Binds fragment_hotfix_progress, a ConstraintLayout root that holds one LoadingAnimationView.
 * Only the three-argument inflate exists, and it passes the inflated tree to bind. bind requires
 * the lav_logo_loading child and otherwise throws a NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.uurouter.widget.LoadingAnimationView;
import com.netease.uurouter.R;

import androidx.viewbinding.ViewBindings;

/** View Binding 支持的布局封装类 */
public final class FragmentHotfixProgressBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LoadingAnimationView logoLoadingView;

  private FragmentHotfixProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoadingAnimationView logoLoadingView) {
    this.rootView = rootView;
    this.logoLoadingView = logoLoadingView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /** 给布局结构 inflate 的入口 */
  @NonNull
  public static FragmentHotfixProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent for layout parameters but not attached; addView attaches it
    // only when attachToParent is true, and parent must then be non-null.
    @NonNull View view = inflater.inflate(R.layout.fragment_hotfix_progress, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  /** 绑定 xml 中的控件 */
  @NonNull
  public static FragmentHotfixProgressBinding bind(@NonNull View rootView) {
    int id;
    // With one required view the block has a single exit, so a missing lav_logo_loading is the
    // only way to reach the throw.
    missingId: {
      id = R.id.lav_logo_loading;
      @Nullable LoadingAnimationView logoLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (logoLoadingView == null) {
        break missingId;
      }

      return new FragmentHotfixProgressBinding((ConstraintLayout) rootView, logoLoadingView);
    }
    @NonNull String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
