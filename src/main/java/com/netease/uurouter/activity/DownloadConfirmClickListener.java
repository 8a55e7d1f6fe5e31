/*
 * Neutral button handler of the download confirmation dialog in WebViewActivity. It hands the
 * download URL to whichever app handles ACTION_VIEW for it.
 */
package com.netease.uurouter.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ps.framework.view.ThrottledClickListener;

class DownloadConfirmClickListener extends ThrottledClickListener {
    final WebViewActivity activity;
    final String url;
    DownloadConfirmClickListener(WebViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    protected void onViewClick(View v) {
        // Any failure is swallowed, such as no activity being able to view the URI, so the tap
        // simply does nothing.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception ignored) {

        }
    }
}
