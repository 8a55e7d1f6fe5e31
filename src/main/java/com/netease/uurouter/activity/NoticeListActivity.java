/*
 * Shows the notices stored in NoticeDatabase and keeps them in step with the server. onCreate
 * draws the stored notices first, then sends one request that lists the local ids. On success, the
 * server's deletions and new timeline entries are written to the database, and the list is rebuilt
 * from the database. Tapping a notice marks it read in the database before it opens in
 * WebViewActivity. Request errors and failures are only logged, so the stored list stays on
 * screen.
 */
package com.netease.uurouter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.adapter.NoticeAdapter;
import com.netease.uurouter.model.Notice;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.NoticeResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.ViewExtKt;

import java.util.ArrayList;
import java.util.List;

import analytics.FeedbackLogger;
import app.base.BaseActivity;
import app.binding.NoticeListBinding;
import app.network.request2.NoticeListRequest;
import app.storage2.NoticeDatabase;

public class NoticeListActivity extends BaseActivity {
    private NoticeListBinding binding;
    private NoticeAdapter adapter;

    /**
     * Returns an explicit intent with no extras; start() starts this same intent directly.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, NoticeListActivity.class);
    }

    public static void start(Context context) {
        context.startActivity(getLaunchIntent(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = NoticeListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ViewExtKt.adaptationEdgeToEdge(binding.getRoot(), binding.viewStatusBarHolder);
        binding.toolbar.title.setText(StringResources.notice);
        binding.toolbar.back.setOnClickListener(v -> onBackPressed());
        binding.list.setOnItemClickListener((parent, view, position, id) -> {
            // The clicked item is the adapter's own Notice object, so setting readed on it changes
            // what the adapter draws on the redraw below.
            Notice notice = (Notice) parent.getItemAtPosition(position);
            // 标记已读
            if (!notice.readed) {
                notice.readed = true;
                // The flag is written before the redraw so that a later showNotices, which reloads
                // from the database, keeps the notice read.
                NoticeDatabase.getInstance().updateNotice(notice);
                adapter.notifyDataSetChanged();
            }
            // The notice opens whether or not it was already read.
            WebViewActivity.startWithNotice(view.getContext(), notice);
        });
        // Stored notices are shown first so the screen is filled before the network answers;
        // fetchNotices then reads the database again for the ids.
        showNotices();
        fetchNotices();
    }

    private void showNotices() {
        // Each call replaces the adapter with a new one over a fresh database read, which is how
        // onSuccess refreshes the screen.
        adapter = new NoticeAdapter(NoticeDatabase.getInstance().getNotices());
        binding.list.setAdapter(adapter);
        // Exactly one of the empty view and the list is visible: with 0 notices the empty view
        // shows, otherwise the list.
        binding.empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        binding.list.setVisibility(adapter.getCount() == 0 ? View.GONE : View.VISIBLE);
    }

    // 只拉取本地没有的消息，服务端同时返回已删除的本地消息
    private void fetchNotices() {
        // Ids of every stored notice are sent, read or not, so the server can skip them and report
        // which ones were deleted.
        List<String> localIds = new ArrayList<>();
        for (Notice notice : NoticeDatabase.getInstance().getNotices()) {
            localIds.add(notice.id);
        }
        addRequest(new NoticeListRequest(localIds, null, null, 20, new AuthRetryListener<NoticeResponse>() {
            @Override
            public void onSuccess(NoticeResponse response) {
                // Deleted ids are removed first and the new timeline saved next; only after both
                // is the fetch time recorded and the list rebuilt.
                NoticeDatabase.getInstance().deleteNotices(response.deleted);
                NoticeDatabase.getInstance().saveNotices(response.timeline);
                PrefUtils.initLastNoticeFetchTime();
                showNotices();
            }

            @Override
            public void onError(VolleyError error) {
                // The database and screen are left unchanged; only a warning is logged.
                FeedbackLogger.warn("BASE", "获取消息列表失败: " + error.getMessage());
            }

            @Override
            public void onFailure(FailureResponse response) {
                FeedbackLogger.warn("BASE", "获取消息列表失败: " + response);
            }
        }));
    }
}
