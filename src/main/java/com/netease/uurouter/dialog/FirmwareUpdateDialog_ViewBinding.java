/*
 * Implements a ButterKnife Unbinder that wires every view of FirmwareUpdateDialog. The constructor
 * finds each id under the source view and writes it into the dialog's package-visible fields, and
 * unbind sets them all back to null. The constructor must run once per inflated layout before the
 * dialog touches any field. unbind may run only once for each binding.
 */
package com.netease.uurouter.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.uurouter.R;
import com.netease.uurouter.widget.TimedProgressBar;

public class FirmwareUpdateDialog_ViewBinding implements Unbinder {
    private FirmwareUpdateDialog target;

    /**
     * Construction stops at the first missing id or mismatched class, leaving the fields assigned
     * before that point set and the rest untouched.
     */
    public FirmwareUpdateDialog_ViewBinding(FirmwareUpdateDialog target, View source) {
        super();
        this.target = target;
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field \'mTitle\'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field \'mContent\'", TextView.class);
        // The button rows, step container, progress container and banner are taken as plain View,
        // so any widget class is accepted for those ids.
        target.mUpdateButtons = Utils.findRequiredView(source, R.id.update_buttons, "field \'mUpdateButtons\'");
        target.mErrorButtons = Utils.findRequiredView(source, R.id.error_buttons, "field \'mErrorButtons\'");
        target.mClose = Utils.findRequiredViewAsType(source, R.id.close, "field \'mClose\'", TextView.class);
        target.mPositiveButton = Utils.findRequiredViewAsType(source, R.id.positive, "field \'mPositiveButton\'", TextView.class);
        target.mFeedback = Utils.findRequiredViewAsType(source, R.id.feedback, "field \'mFeedback\'", TextView.class);
        target.mRetry = Utils.findRequiredViewAsType(source, R.id.retry, "field \'mRetry\'", TextView.class);
        target.mDone = Utils.findRequiredViewAsType(source, R.id.done, "field \'mDone\'", TextView.class);
        target.mWarning = Utils.findRequiredViewAsType(source, R.id.warning, "field \'mWarning\'", TextView.class);
        target.mWarning2 = Utils.findRequiredViewAsType(source, R.id.warning2, "field \'mWarning2\'", TextView.class);
        target.mStepContainer = Utils.findRequiredView(source, R.id.step_container, "field \'mStepContainer\'");
        target.mStep1 = Utils.findRequiredViewAsType(source, R.id.step1, "field \'mStep1\'", TextView.class);
        target.mStep2 = Utils.findRequiredViewAsType(source, R.id.step2, "field \'mStep2\'", TextView.class);
        target.mDoneText = Utils.findRequiredViewAsType(source, R.id.done_text, "field \'mDoneText\'", TextView.class);
        target.mProgressContainer = Utils.findRequiredView(source, R.id.progress_container, "field \'mProgressContainer\'");
        // mBannerImg is looked up with findRequiredView, not findRequiredViewAsType, so no class
        // check applies to it.
        target.mBannerImg = Utils.findRequiredView(source, R.id.banner_img, "field \'mBannerImg\'");
        target.mUploadIcon = Utils.findRequiredViewAsType(source, R.id.upload_icon, "field \'mUploadIcon\'", ImageView.class);
        // The download and install bars are both TimedProgressBar; findRequiredViewAsType
        // throws if the layout gives them another type.
        target.mCustomCircleProgressBarDownload = Utils.findRequiredViewAsType(source, R.id.progressbar_download, "field \'mCustomCircleProgressBarDownload\'", TimedProgressBar.class);
        target.mCustomCircleProgressInstall = Utils.findRequiredViewAsType(source, R.id.progressbar_install, "field \'mCustomCircleProgressInstall\'", TimedProgressBar.class);
        // The error and percent icons must be ImageView, otherwise the typed lookup throws.
        target.mErrorIcon = Utils.findRequiredViewAsType(source, R.id.error_icon, "field \'mErrorIcon\'", ImageView.class);
        target.mPercentIcon = Utils.findRequiredViewAsType(source, R.id.percent_icon, "field \'mPercentIcon\'", ImageView.class);
        target.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field \'mErrorText\'", TextView.class);
    }

    /**
     * Only one call succeeds. target is read and cleared before the fields are nulled, so a repeat
     * call sees null and throws IllegalStateException.
     */
    @Override
    public void unbind() {
        FirmwareUpdateDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once the fields are nulled, code in the dialog that still uses them after unbind gets a
        // NullPointerException.
        target.mTitle = null;
        target.mContent = null;
        target.mUpdateButtons = null;
        target.mErrorButtons = null;
        target.mClose = null;
        target.mPositiveButton = null;
        target.mFeedback = null;
        target.mRetry = null;
        target.mDone = null;
        target.mWarning = null;
        target.mWarning2 = null;
        target.mStepContainer = null;
        target.mStep1 = null;
        target.mStep2 = null;
        target.mDoneText = null;
        target.mProgressContainer = null;
        target.mBannerImg = null;
        target.mUploadIcon = null;
        target.mCustomCircleProgressBarDownload = null;
        target.mCustomCircleProgressInstall = null;
        target.mErrorIcon = null;
        target.mPercentIcon = null;
        target.mErrorText = null;
    }
}
