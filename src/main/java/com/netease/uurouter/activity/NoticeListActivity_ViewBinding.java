/*
 * Binds the root, list and empty-state views of a NoticeListActivity layout to its fields and
 * nulls them again on unbind.
 */
package com.netease.uurouter.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.uurouter.R;

public class NoticeListActivity_ViewBinding implements Unbinder {
    private NoticeListActivity target;

    public NoticeListActivity_ViewBinding(NoticeListActivity target, View source) {
        this.target = target;

        target.mRoot = Utils.findRequiredView(source, R.id.root, "field 'mRoot'");
        target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", ListView.class);
        // All three ids are required; a missing one throws during construction, and a second
        // unbind throws.
        target.mEmpty = Utils.findRequiredView(source, R.id.empty, "field 'mEmpty'");
    }

    @Override
    public void unbind() {
        NoticeListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRoot = null;
        target.mList = null;
        target.mEmpty = null;
    }
}
