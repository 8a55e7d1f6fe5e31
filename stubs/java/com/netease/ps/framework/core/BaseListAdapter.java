// Stand-in for the app framework library's list adapter: rows of a list, each view keeping its holder.
package com.netease.ps.framework.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T, VH extends BaseViewHolder<T>> extends BaseAdapter {
    private final List<T> data;

    public BaseListAdapter(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            holder = createHolder(LayoutInflater.from(parent.getContext()), parent, getItemViewType(position));
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        holder.bind(getItem(position));
        return convertView;
    }

    public abstract VH createHolder(LayoutInflater inflater, ViewGroup parent, int viewType);
}
