/*
 * Wraps fragment_launch, whose FrameLayout root has no bound children, so the binding holds only
 * the root. inflate builds the tree, and bind wraps it without any ID lookup.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.uurouter.R;

/** View Binding 支持的布局封装类 */
public final class FragmentLaunchBinding {
  /** 布局 XML 文件中根布局内容 */
  @NonNull
  private final FrameLayout rootView;

  private FragmentLaunchBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /** 给布局结构 inflate 的入口 */
  @NonNull
  public static FragmentLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; the explicit addView below attaches the root, and
    // only when attachToParent is true.
    @NonNull View view = inflater.inflate(R.layout.fragment_launch, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  /** 绑定 xml 中的控件 */
  @NonNull
  public static FragmentLaunchBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This cast is the only check on the layout: a root other than FrameLayout throws
    // ClassCastException.
    return new FragmentLaunchBinding((FrameLayout) rootView);
  }
}
