/*
 * Implements a ButterKnife Unbinder for PrivacyAgreementDialog. The close, positive and content
 * ids must all be TextView under the source view, or the constructor throws. unbind nulls the
 * three fields once, and any further call throws IllegalStateException.
 */
package com.netease.uurouter.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.uurouter.R;

public class PrivacyAgreementDialog_ViewBinding implements Unbinder {
    private PrivacyAgreementDialog target;

    public PrivacyAgreementDialog_ViewBinding(PrivacyAgreementDialog target, View source) {
        super();
        this.target = target;
        target.mClose = Utils.findRequiredViewAsType(source, R.id.close, "field \'mClose\'", TextView.class);
        target.mPositiveButton = Utils.findRequiredViewAsType(source, R.id.positive, "field \'mPositiveButton\'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field \'mContent\'", TextView.class);
    }

    @Override
    public void unbind() {
        PrivacyAgreementDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is dropped before the fields are cleared, so this binding also stops referencing
        // the dialog.
        this.target = null;

        target.mClose = null;
        target.mPositiveButton = null;
        target.mContent = null;
    }
}
