/*
 * Implements a ButterKnife Unbinder for GorgeousDialog. The constructor binds a close view of any
 * class, a content TextView and a positive Button from the source layout, and unbind clears all
 * three fields. A missing id or a wrong class throws in the constructor.
 */
package com.netease.uurouter.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.uurouter.R;

public class GorgeousDialog_ViewBinding implements Unbinder {
    private GorgeousDialog target;

    public GorgeousDialog_ViewBinding(GorgeousDialog target, View source) {
        super();
        this.target = target;
        target.mClose = Utils.findRequiredView(source, R.id.close, "field \'mClose\'");
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field \'mContent\'", TextView.class);
        target.mPositiveButton = Utils.findRequiredViewAsType(source, R.id.positive, "field \'mPositiveButton\'", Button.class);
    }

    @Override
    public void unbind() {
        GorgeousDialog target = this.target;
        // Clearing target first makes a second unbind throw, not null the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mClose = null;
        target.mContent = null;
        target.mPositiveButton = null;
    }
}
