/*
 * Binds the root, bottom container, two LinearLayout containers and the cancel text of a
 * ShareActivity layout to the activity's fields. Unbind nulls them and the target, and a second
 * unbind throws IllegalStateException.
 */
package com.netease.uurouter.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.uurouter.R;

public class ShareActivity_ViewBinding implements Unbinder {
    private ShareActivity target;

    public ShareActivity_ViewBinding(ShareActivity target, View source) {
        this.target = target;

        target.mRoot = Utils.findRequiredView(source, R.id.root, "field 'mRoot'");
        target.mBottomContainer = Utils.findRequiredView(source, R.id.bottom_container, "field 'mBottomContainer'");
        // Both containers must be LinearLayout instances; any other widget type fails the cast
        // while binding.
        target.mContainer1 = Utils.findRequiredViewAsType(source, R.id.container1, "field 'mContainer1'", LinearLayout.class);
        target.mContainer2 = Utils.findRequiredViewAsType(source, R.id.container2, "field 'mContainer2'", LinearLayout.class);
        target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", TextView.class);
    }

    @Override
    public void unbind() {
        ShareActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRoot = null;
        target.mBottomContainer = null;
        target.mContainer1 = null;
        target.mContainer2 = null;
        target.mCancel = null;
    }
}
