/*
 * Implements a ButterKnife Unbinder for AcceUserGuideDialog. The constructor finds four views
 * under the given root and stores them in the dialog's fields. unbind clears them so the dialog no
 * longer references the view tree. Each lookup throws if its id is missing, and the two TextView
 * lookups also throw on a wrong class.
 */
package com.netease.uurouter.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.uurouter.R;

public class AcceUserGuideDialog_ViewBinding implements Unbinder {
    private AcceUserGuideDialog target;

    public AcceUserGuideDialog_ViewBinding(AcceUserGuideDialog target, View source) {
        super();
        this.target = target;
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field \'mContent\'", TextView.class);
        target.mIgnore = Utils.findRequiredViewAsType(source, R.id.ignore, "field \'mIgnore\'", TextView.class);
        target.mNegative = Utils.findRequiredView(source, R.id.negative, "field \'mNegative\'");
        target.mPositive = Utils.findRequiredView(source, R.id.positive, "field \'mPositive\'");
    }

    @Override
    public void unbind() {
        AcceUserGuideDialog target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContent = null;
        target.mIgnore = null;
        target.mNegative = null;
        target.mPositive = null;
    }
}
