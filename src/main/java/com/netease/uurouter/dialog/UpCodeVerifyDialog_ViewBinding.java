/*
 * Binds the view fields of an UpCodeVerifyDialog from a root view by resource ID, then clears them
 * again on unbind. The constructor assigns eleven fields and keeps the dialog as target. unbind
 * nulls exactly those fields, so the two lists must change together. A second unbind throws,
 * because target is already null by then.
 */
package com.netease.uurouter.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.uurouter.R;
import com.netease.uurouter.widget.CircularProgressView;

public class UpCodeVerifyDialog_ViewBinding implements Unbinder {
    /**
     * The dialog whose fields were assigned. It becomes null once unbind has run, and that null is
     * what marks the bindings as cleared.
     */
    private UpCodeVerifyDialog target;

    public UpCodeVerifyDialog_ViewBinding(UpCodeVerifyDialog upCodeVerifyDialog, View view) {
        this.target = upCodeVerifyDialog;
        // Each string names the field being bound, and the widget class fixes the type the result
        // is handed back as.
        upCodeVerifyDialog.mIvClose = Utils.d(view, R.id.close, "field 'mIvClose'", ImageView.class);
        upCodeVerifyDialog.mTvCode = Utils.d(view, R.id.tv_code, "field 'mTvCode'", TextView.class);
        upCodeVerifyDialog.mTvMobile = Utils.d(view, R.id.tv_mobile, "field 'mTvMobile'", TextView.class);
        upCodeVerifyDialog.mTvWarn = Utils.d(view, R.id.warning, "field 'mTvWarn'", TextView.class);
        upCodeVerifyDialog.mTvContact = Utils.d(view, R.id.contact, "field 'mTvContact'", TextView.class);
        upCodeVerifyDialog.mBtnCopySend = Utils.d(view, R.id.btn_copy_send, "field 'mBtnCopySend'", Button.class);
        upCodeVerifyDialog.mProgress = Utils.d(view, R.id.verify_loading, "field 'mProgress'", CircularProgressView.class);
        upCodeVerifyDialog.mTvLoad = Utils.d(view, R.id.tv_load, "field 'mTvLoad'", TextView.class);
        // This field and mLoadingView are bound through a different helper that takes no class
        // argument, unlike the nine widget fields around them.
        upCodeVerifyDialog.mSmsInfoView = Utils.c(view, R.id.rl_sms_info, "field 'mSmsInfoView'");
        upCodeVerifyDialog.mLoadProgress = Utils.d(view, R.id.loading_progress, "field 'mLoadProgress'", CircularProgressView.class);
        upCodeVerifyDialog.mLoadingView = Utils.c(view, R.id.ll_loading, "field 'mLoadingView'");
    }

    @Override
    public void unbind() {
        UpCodeVerifyDialog upCodeVerifyDialog = this.target;
        if (upCodeVerifyDialog == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so any later call fails at the check above even
        // though the dialog object still exists.
        this.target = null;
        upCodeVerifyDialog.mIvClose = null;
        upCodeVerifyDialog.mTvCode = null;
        upCodeVerifyDialog.mTvMobile = null;
        upCodeVerifyDialog.mTvWarn = null;
        upCodeVerifyDialog.mTvContact = null;
        upCodeVerifyDialog.mBtnCopySend = null;
        upCodeVerifyDialog.mProgress = null;
        upCodeVerifyDialog.mTvLoad = null;
        upCodeVerifyDialog.mSmsInfoView = null;
        upCodeVerifyDialog.mLoadProgress = null;
        upCodeVerifyDialog.mLoadingView = null;
    }
}
