/*
 * Implements a ButterKnife Unbinder for UUAlertDialog. The constructor binds the container,
 * message, three buttons, hint, ignore toggle and button row from the source view with typed
 * lookups, and unbind nulls all eight fields once. A second unbind throws IllegalStateException.
 */
package com.netease.uurouter.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.uurouter.R;

public class UUAlertDialog_ViewBinding implements Unbinder {
    private UUAlertDialog target;

    public UUAlertDialog_ViewBinding(UUAlertDialog target, View source) {
        super();
        this.target = target;
        // Every lookup here is typed. The container must be a ViewGroup, ignore a CheckedTextView
        // and the button row a LinearLayout, and each other id a TextView.
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field \'mContainer\'", ViewGroup.class);
        target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field \'mMessage\'", TextView.class);
        target.mPositive = Utils.findRequiredViewAsType(source, R.id.positive, "field \'mPositive\'", TextView.class);
        target.mNegative = Utils.findRequiredViewAsType(source, R.id.negative, "field \'mNegative\'", TextView.class);
        target.mNeutral = Utils.findRequiredViewAsType(source, R.id.neutral, "field \'mNeutral\'", TextView.class);
        // Binding ignore as CheckedTextView lets the dialog read and toggle its checked state
        // directly.
        target.mIgnore = Utils.findRequiredViewAsType(source, R.id.ignore, "field \'mIgnore\'", CheckedTextView.class);
        target.mHint = Utils.findRequiredViewAsType(source, R.id.hint, "field \'mHint\'", TextView.class);
        target.mButtonContainer = Utils.findRequiredViewAsType(source, R.id.button_container, "field \'mButtonContainer\'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        UUAlertDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means a repeated unbind fails fast and does not run on
        // a dialog already cleared.
        this.target = null;

        target.mContainer = null;
        target.mMessage = null;
        target.mPositive = null;
        target.mNegative = null;
        target.mNeutral = null;
        target.mIgnore = null;
        target.mHint = null;
        target.mButtonContainer = null;
    }
}
