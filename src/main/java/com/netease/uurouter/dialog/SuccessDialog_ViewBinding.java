/*
 * Implements a ButterKnife Unbinder for SuccessDialog. The constructor binds the close view of any
 * class, title and content TextViews and a positive Button, throwing on a missing id or wrong
 * class. unbind clears those four fields and the stored target.
 */
package com.netease.uurouter.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.uurouter.R;

public class SuccessDialog_ViewBinding implements Unbinder {
    private SuccessDialog target;

    public SuccessDialog_ViewBinding(SuccessDialog target, View source) {
        super();
        this.target = target;
        target.mClose = Utils.findRequiredView(source, R.id.close, "field \'mClose\'");
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field \'mTitle\'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field \'mContent\'", TextView.class);
        target.mPositiveButton = Utils.findRequiredViewAsType(source, R.id.positive, "field \'mPositiveButton\'", Button.class);
    }

    @Override
    public void unbind() {
        // The local copy keeps the dialog reachable for nulling its fields after this.target is
        // cleared. A null value means unbind already ran, and it throws.
        SuccessDialog successDialog = this.target;
        if (successDialog == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        successDialog.mClose = null;
        successDialog.mTitle = null;
        successDialog.mContent = null;
        successDialog.mPositiveButton = null;
    }
}
