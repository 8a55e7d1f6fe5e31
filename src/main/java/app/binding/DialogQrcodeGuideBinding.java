/*
 * Gives typed access to the views of the dialog_qrcode_guide layout: a LinearLayout root holding a
 * button and a TextureView in a FrameLayout. Either inflate overload builds the view tree and
 * hands it to bind. bind looks up every required child by ID and throws if one is absent, so a
 * returned instance always has all fields set. The single-argument inflate uses no parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.uurouter.R;

import androidx.viewbinding.ViewBindings;

/** View Binding 支持的布局封装类 */
public final class DialogQrcodeGuideBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button okButton;

  @NonNull
  public final FrameLayout videoContainer;

  @NonNull
  public final TextureView videoView;

  private DialogQrcodeGuideBinding(@NonNull LinearLayout rootView, @NonNull Button okButton,
      @NonNull FrameLayout videoContainer, @NonNull TextureView videoView) {
    this.rootView = rootView;
    this.okButton = okButton;
    this.videoContainer = videoContainer;
    this.videoView = videoView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** 给布局结构 inflate 的入口 */
  @NonNull
  public static DialogQrcodeGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /** 给布局结构 inflate 的入口 */
  @NonNull
  public static DialogQrcodeGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching still lets the root's layout attributes resolve
    // for that parent. Attachment is done separately below, so parent must be non-null whenever
    // attachToParent is true.
    @NonNull View view = inflater.inflate(R.layout.dialog_qrcode_guide, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  /** 绑定 xml 中的控件 */
  @NonNull
  public static DialogQrcodeGuideBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block while id still holds the ID being searched for, so
    // the exception below names the first missing view in lookup order.
    missingId: {
      id = R.id.btn_ok;
      @Nullable Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.fl_video_container;
      @Nullable FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.tv_video;
      @Nullable TextureView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new DialogQrcodeGuideBinding((LinearLayout) rootView, okButton, videoContainer,
          videoView);
    }
    @NonNull String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
