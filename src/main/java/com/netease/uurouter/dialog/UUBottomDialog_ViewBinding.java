/*
 * Implements a ButterKnife Unbinder for UUBottomDialog. The constructor binds title, content,
 * description, two action buttons, a cancel button and two spacer views from the source layout.
 * unbind releases them and the stored target. Every TextView id is type-checked, while the spacers
 * accept any View class.
 */
package com.netease.uurouter.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.uurouter.R;

public class UUBottomDialog_ViewBinding implements Unbinder {
    private UUBottomDialog target;

    public UUBottomDialog_ViewBinding(UUBottomDialog target, View source) {
        super();
        this.target = target;
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field \'mTitle\'", TextView.class);
        // The top and bottom spacers use untyped lookups, so only their presence is checked.
        target.mSpaceTop = Utils.findRequiredView(source, R.id.space_top, "field \'mSpaceTop\'");
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field \'mContent\'", TextView.class);
        target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field \'mDesc\'", TextView.class);
        target.mSpaceBottom = Utils.findRequiredView(source, R.id.space_bottom, "field \'mSpaceBottom\'");
        target.mButton1 = Utils.findRequiredViewAsType(source, R.id.button_1, "field \'mButton1\'", TextView.class);
        target.mButton2 = Utils.findRequiredViewAsType(source, R.id.button_2, "field \'mButton2\'", TextView.class);
        // The cancel field reads the button_cancel id, not an id named cancel.
        target.mCancel = Utils.findRequiredViewAsType(source, R.id.button_cancel, "field \'mCancel\'", TextView.class);
    }

    @Override
    public void unbind() {
        UUBottomDialog target = this.target;
        // A null target means this binding was already unbound, so the call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitle = null;
        target.mSpaceTop = null;
        target.mContent = null;
        target.mDesc = null;
        target.mSpaceBottom = null;
        target.mButton1 = null;
        target.mButton2 = null;
        target.mCancel = null;
    }
}
