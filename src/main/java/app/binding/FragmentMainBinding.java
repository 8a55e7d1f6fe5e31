/*
 * Binds fragment_main: a CoordinatorLayout root holding a nested CoordinatorLayout, a
 * NotSwipeViewPager, a BottomNavigationView and a divider View. inflate hands the tree to bind.
 * bind looks up four children by ID in order and throws a NullPointerException naming the first
 * one missing. The root is exposed twice, through getRoot and through the rootLayout field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.netease.uurouter.R;
import com.netease.uurouter.widget.NotSwipeViewPager;

import androidx.viewbinding.ViewBindings;

/** View Binding 支持的布局封装类 */
public final class FragmentMainBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BottomNavigationView bottomBar;

  /**
   * Typed as a plain View, so any view class carrying the ID bottom_divider satisfies the lookup.
   */
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final NotSwipeViewPager pager;

  /**
   * Same object as rootView; it needs no ID lookup, so it can never cause a missing-view error.
   */
  @NonNull
  public final CoordinatorLayout rootLayout;

  private FragmentMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomNavigationView bottomBar, @NonNull View bottomDivider,
      @NonNull CoordinatorLayout container, @NonNull NotSwipeViewPager pager,
      @NonNull CoordinatorLayout rootLayout) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.bottomDivider = bottomDivider;
    this.container = container;
    this.pager = pager;
    this.rootLayout = rootLayout;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /** 给布局结构 inflate 的入口 */
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for its layout parameters but not attached; the addView
    // call below does that, and only when attachToParent is true.
    @NonNull View view = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  /** 绑定 xml 中的控件 */
  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_bar;
      @Nullable BottomNavigationView bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      @Nullable View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.container;
      @Nullable CoordinatorLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.pager;
      @Nullable NotSwipeViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The root view itself serves as the root layout
      CoordinatorLayout rootLayout = (CoordinatorLayout) rootView;

      // The first argument and rootLayout are the same CoordinatorLayout, so getRoot() and
      // rootLayout return the identical object for every instance.
      return new FragmentMainBinding((CoordinatorLayout) rootView, bottomBar, bottomDivider,
          container, pager, rootLayout);
    }
    @NonNull String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
