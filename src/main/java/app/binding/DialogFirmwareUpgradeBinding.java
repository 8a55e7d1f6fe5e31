/*
 * Holds typed references to the twenty-one views of the dialog_firmware_upgrade layout. These run
 * from the top banner and close button, through the init, step and result containers, to the
 * progress bars and result buttons. inflate builds the layout detached, optionally adds it to
 * parent, and passes it to bind. bind looks the views up one by one in declaration order and
 * leaves the labeled block on the first miss, so the constructor is reached only when none was
 * null. That is why every field can be marked NonNull while each lookup local is marked Nullable.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.netease.uurouter.widget.TimedProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.netease.uurouter.R;

/** View Binding 支持的布局封装类 */
public final class DialogFirmwareUpgradeBinding {
  /**
   * The layout's top element, returned by getRoot; it is distinct from topContainer, which is
   * looked up as a child.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout topContainer;

  @NonNull
  public final ImageView bannerImg;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView content;

  /**
   * clInitContainer, clStepContainer and clResultContainer are three separate ConstraintLayout
   * groups; this class only exposes them and sets no visibility.
   */
  @NonNull
  public final ConstraintLayout clInitContainer;

  @NonNull
  public final Button btnUpgrade;

  @NonNull
  public final ConstraintLayout clStepContainer;

  @NonNull
  public final TextView tvStep1;

  @NonNull
  public final TextView tvStep2;

  @NonNull
  public final TextView tvStepWarning;

  @NonNull
  public final FrameLayout progressContainer;

  /**
   * Both timed bars use the custom TimedProgressBar class, while progressbarError is a plain
   * ProgressBar; each field type must match the class the layout declares.
   */
  @NonNull
  public final TimedProgressBar progressbarDownload;

  @NonNull
  public final TimedProgressBar progressbarInstall;

  @NonNull
  public final ProgressBar progressbarError;

  @NonNull
  public final ImageView uploadIcon;

  @NonNull
  public final ImageView errorIcon;

  @NonNull
  public final ConstraintLayout clResultContainer;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final Button btnDoneOrRetry;

  @NonNull
  public final Button btnFeedback;

  /**
   * Private, so instances come only from bind, which makes sure every argument was found.
   */
  private DialogFirmwareUpgradeBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout topContainer, @NonNull ImageView bannerImg, @NonNull ImageView btnClose, @NonNull TextView title, @NonNull TextView content, @NonNull ConstraintLayout clInitContainer, @NonNull Button btnUpgrade, @NonNull ConstraintLayout clStepContainer, @NonNull TextView tvStep1, @NonNull TextView tvStep2, @NonNull TextView tvStepWarning, @NonNull FrameLayout progressContainer, @NonNull TimedProgressBar progressbarDownload, @NonNull TimedProgressBar progressbarInstall, @NonNull ProgressBar progressbarError, @NonNull ImageView uploadIcon, @NonNull ImageView errorIcon, @NonNull ConstraintLayout clResultContainer, @NonNull TextView tvResult, @NonNull Button btnDoneOrRetry, @NonNull Button btnFeedback) {
    this.rootView = rootView;
    this.topContainer = topContainer;
    this.bannerImg = bannerImg;
    this.btnClose = btnClose;
    this.title = title;
    this.content = content;
    this.clInitContainer = clInitContainer;
    this.btnUpgrade = btnUpgrade;
    this.clStepContainer = clStepContainer;
    this.tvStep1 = tvStep1;
    this.tvStep2 = tvStep2;
    this.tvStepWarning = tvStepWarning;
    this.progressContainer = progressContainer;
    this.progressbarDownload = progressbarDownload;
    this.progressbarInstall = progressbarInstall;
    this.progressbarError = progressbarError;
    this.uploadIcon = uploadIcon;
    this.errorIcon = errorIcon;
    this.clResultContainer = clResultContainer;
    this.tvResult = tvResult;
    this.btnDoneOrRetry = btnDoneOrRetry;
    this.btnFeedback = btnFeedback;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for a detached inflate with no parent.
   */
  @NonNull
  public static DialogFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only provides layout parameters; the inflater never attaches, because the
    // flag passed is false.
    @NonNull View view = inflater.inflate(R.layout.dialog_firmware_upgrade, parent, false);
    // A true flag requires a non-null parent, as addView is called on it.
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static DialogFirmwareUpgradeBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it holds exactly the ID that was not
    // found.
    int id;
    missingId: {
      id = R.id.top_container;
      // findChildViewById walks the root's descendants but skips the root, so an ID on the top
      // element itself would not match.
      @Nullable ConstraintLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.banner_img;
      @Nullable ImageView bannerImg = ViewBindings.findChildViewById(rootView, id);
      if (bannerImg == null) {
        break missingId;
      }

      id = R.id.btn_close;
      @Nullable ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // title and content use generic IDs, but the search stays inside this root's subtree, so
      // views with the same IDs elsewhere on screen cannot be picked up.
      id = R.id.title;
      @Nullable TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.content;
      @Nullable TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.cl_init_container;
      @Nullable ConstraintLayout clInitContainer = ViewBindings.findChildViewById(rootView, id);
      if (clInitContainer == null) {
        break missingId;
      }

      id = R.id.btn_upgrade;
      @Nullable Button btnUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgrade == null) {
        break missingId;
      }

      id = R.id.cl_step_container;
      @Nullable ConstraintLayout clStepContainer = ViewBindings.findChildViewById(rootView, id);
      if (clStepContainer == null) {
        break missingId;
      }

      id = R.id.tv_step1;
      @Nullable TextView tvStep1 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep1 == null) {
        break missingId;
      }

      id = R.id.tv_step2;
      @Nullable TextView tvStep2 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep2 == null) {
        break missingId;
      }

      id = R.id.tv_step_warning;
      @Nullable TextView tvStepWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvStepWarning == null) {
        break missingId;
      }

      id = R.id.progress_container;
      @Nullable FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.progressbar_download;
      // The generic return is cast to TimedProgressBar at this assignment; a view of another class
      // with this ID throws ClassCastException instead of breaking out.
      @Nullable TimedProgressBar progressbarDownload = ViewBindings.findChildViewById(rootView, id);
      if (progressbarDownload == null) {
        break missingId;
      }

      id = R.id.progressbar_install;
      @Nullable TimedProgressBar progressbarInstall = ViewBindings.findChildViewById(rootView, id);
      if (progressbarInstall == null) {
        break missingId;
      }

      // Example: if the layout lacks progressbar_error, the block breaks here and the remaining
      // six lookups are skipped. The message then names the view in the form
      // package:id/progressbar_error.
      id = R.id.progressbar_error;
      @Nullable ProgressBar progressbarError = ViewBindings.findChildViewById(rootView, id);
      if (progressbarError == null) {
        break missingId;
      }

      id = R.id.upload_icon;
      @Nullable ImageView uploadIcon = ViewBindings.findChildViewById(rootView, id);
      if (uploadIcon == null) {
        break missingId;
      }

      id = R.id.error_icon;
      @Nullable ImageView errorIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
        break missingId;
      }

      id = R.id.cl_result_container;
      @Nullable ConstraintLayout clResultContainer = ViewBindings.findChildViewById(rootView, id);
      if (clResultContainer == null) {
        break missingId;
      }

      id = R.id.tv_result;
      @Nullable TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.btn_done_or_retry;
      @Nullable Button btnDoneOrRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnDoneOrRetry == null) {
        break missingId;
      }

      id = R.id.btn_feedback;
      @Nullable Button btnFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btnFeedback == null) {
        break missingId;
      }

      // Getting here takes twenty-one successful lookups; the root cast needs the layout's top
      // element to be a ConstraintLayout.
      return new DialogFirmwareUpgradeBinding((ConstraintLayout) rootView, topContainer, bannerImg, btnClose, title, content, clInitContainer, btnUpgrade, clStepContainer, tvStep1, tvStep2, tvStepWarning, progressContainer, progressbarDownload, progressbarInstall, progressbarError, uploadIcon, errorIcon, clResultContainer, tvResult, btnDoneOrRetry, btnFeedback);
    }
    // getResourceName returns the full package:type/entry form, and throws
    // Resources.NotFoundException if the ID is unknown.
    @NonNull String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means bind never yields a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
