// Stand-in for the app framework library's row holder: binds its views with ButterKnife.
package com.netease.ps.framework.core;

import android.view.View;

import butterknife.ButterKnife;

public abstract class BaseViewHolder<T> {
    public final View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }

    public abstract void bind(T item);
}
