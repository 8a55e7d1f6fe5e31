/*
 * Shows a list of notices, each as a row with title, summary and a date, and dims rows already
 * marked as read. The adapter keeps the notices in the base adapter's data list. createHolder
 * inflates one row layout per holder, and Holder.bind fills it for a given notice. removeNotices
 * changes that list in place and then refreshes the whole list.
 */
package com.netease.uurouter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.netease.ps.framework.core.BaseListAdapter;
import com.netease.ps.framework.core.BaseViewHolder;
import com.netease.uurouter.R;
import com.netease.uurouter.model.Notice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class NoticeAdapter extends BaseListAdapter<Notice, NoticeAdapter.Holder> {

    /**
     * Shared by every holder; the locale is fixed when the class loads, and dates follow the
     * device's default time zone.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public NoticeAdapter(List<Notice> list) {
        super(list);
    }

    /**
     * Each notice is compared against every id, so the cost is notices times ids; duplicate ids do
     * no harm. Every notice must have a non-null id because equals is called on it.
     */
    public void removeNotices(String[] noticeIds) {
        Iterator<Notice> iterator = getData().iterator();
        while (iterator.hasNext()) {
            Notice notice = iterator.next();
            for (String noticeId : noticeIds) {
                if (notice.id.equals(noticeId)) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the same list.
                    iterator.remove();
                    break;
                }
            }
        }
        // Runs even when nothing matched, for example with an empty id array.
        notifyDataSetChanged();
    }

    @Override
    public Holder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_notice_list, parent, false);
        return new Holder(view);
    }

    class Holder extends BaseViewHolder<Notice> {

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.summary)
        TextView summary;

        @BindView(R.id.time)
        TextView time;

        Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Notice notice) {
            title.setText(notice.title);
            summary.setText(notice.summary);

            // notice.time is treated as milliseconds since the epoch, so only the calendar day is
            // shown, such as 2020-01-31, with the time of day dropped.
            time.setText(dateFormat.format(new Date(notice.time)));

            // Both branches set all three colours, so a recycled row never keeps a colour from the
            // notice it showed before.
            if (notice.readed) {
                summary.setTextColor(ContextCompat.getColor(title.getContext(), R.color.color_gray_light));
                title.setTextColor(ContextCompat.getColor(title.getContext(), R.color.color_gray_light));
                time.setTextColor(ContextCompat.getColor(time.getContext(), R.color.color_gray_light));
            } else {
                summary.setTextColor(ContextCompat.getColor(title.getContext(), R.color.color_gray));
                title.setTextColor(ContextCompat.getColor(title.getContext(), R.color.color_black));
                time.setTextColor(ContextCompat.getColor(time.getContext(), R.color.color_gray));
            }
        }
    }
}
