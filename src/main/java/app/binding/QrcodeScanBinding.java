/*
 * Binds the activity_qrcode_scan layout: a camera PreviewView, a QrCodeMaskView, an animation
 * view, three ImageViews and three TextViews, all under a ConstraintLayout root. bind resolves the
 * nine children in declaration order and returns only if every one is present. Otherwise it throws
 * a NullPointerException whose message names the first id not found. The inflate overloads inflate
 * the layout and pass its root to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.uurouter.R;
import com.netease.uurouter.view.QrCodeMaskView;

public final class QrcodeScanBinding {
  private final ConstraintLayout rootView;

  public final ImageView back;

  public final ImageView ivFlashlight;

  public final ImageView ivHelp;

  public final LottieAnimationView lavLoading;

  public final PreviewView pvCameraImage;

  public final QrCodeMaskView pvCameraMask;

  public final TextView tvBindDesc;

  public final TextView tvBindTitle;

  public final TextView tvWifiBind;

  private QrcodeScanBinding(ConstraintLayout rootView, ImageView back, ImageView ivFlashlight,
      ImageView ivHelp, LottieAnimationView lavLoading, PreviewView pvCameraImage,
      QrCodeMaskView pvCameraMask, TextView tvBindDesc, TextView tvBindTitle, TextView tvWifiBind) {
    this.rootView = rootView;
    this.back = back;
    this.ivFlashlight = ivFlashlight;
    this.ivHelp = ivHelp;
    this.lavLoading = lavLoading;
    this.pvCameraImage = pvCameraImage;
    this.pvCameraMask = pvCameraMask;
    this.tvBindDesc = tvBindDesc;
    this.tvBindTitle = tvBindTitle;
    this.tvWifiBind = tvWifiBind;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Each lookup result is cast to the local variable's type. So a view with a matching id but
   * another class fails with ClassCastException rather than the missing-view message.
   */
  public static QrcodeScanBinding bind(View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.iv_flashlight;
      ImageView ivFlashlight = ViewBindings.findChildViewById(rootView, id);
      if (ivFlashlight == null) {
        break missingId;
      }

      id = R.id.iv_help;
      ImageView ivHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivHelp == null) {
        break missingId;
      }

      id = R.id.lav_loading;
      LottieAnimationView lavLoading = ViewBindings.findChildViewById(rootView, id);
      if (lavLoading == null) {
        break missingId;
      }

      id = R.id.pv_camera_image;
      // The preview and the mask are treated here as ordinary children; this method only finds
      // them and starts nothing on them.
      PreviewView pvCameraImage = ViewBindings.findChildViewById(rootView, id);
      if (pvCameraImage == null) {
        break missingId;
      }

      id = R.id.pv_camera_mask;
      QrCodeMaskView pvCameraMask = ViewBindings.findChildViewById(rootView, id);
      if (pvCameraMask == null) {
        break missingId;
      }

      id = R.id.tv_bind_desc;
      TextView tvBindDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBindDesc == null) {
        break missingId;
      }

      id = R.id.tv_bind_title;
      TextView tvBindTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBindTitle == null) {
        break missingId;
      }

      id = R.id.tv_wifi_bind;
      TextView tvWifiBind = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiBind == null) {
        break missingId;
      }

      // Every local here has passed its null check, so each public field of the result is
      // non-null.
      return new QrcodeScanBinding((ConstraintLayout) rootView, back, ivFlashlight, ivHelp,
          lavLoading, pvCameraImage, pvCameraMask, tvBindDesc, tvBindTitle, tvWifiBind);
    }
    // Example: with back and iv_flashlight present but iv_help missing, id was last set to
    // R.id.iv_help, so the message names that resource. lav_loading and the later ids are never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static QrcodeScanBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static QrcodeScanBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so the inflater returns the layout root, which bind casts; a
    // true value would make it return the parent instead.
    View root = inflater.inflate(R.layout.activity_qrcode_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
