/*
 * Binds the page container, video layout, progress view, toolbar, close button and title of a
 * WebViewActivity layout to the activity's fields, then releases them on unbind. All lookups are
 * required except the web view. Unbind clears the target first, so it can run only once.
 */
package com.netease.uurouter.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.uurouter.R;
import com.netease.uurouter.widget.ProgressView;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;

        target.mRoot = Utils.findRequiredView(source, R.id.root, "field 'mRoot'");
        target.mWebViewContainer = Utils.findRequiredViewAsType(source, R.id.webview_container, "field 'mWebViewContainer'", RelativeLayout.class);
        target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mVideoLayout'", RelativeLayout.class);
        target.mProgressView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressView'", ProgressView.class);
        // The only optional lookup: if the layout has no webview id, mWebView is simply left null
        // instead of throwing, so the activity must handle a null web view.
        target.mWebView = Utils.findOptionalViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mClose = Utils.findRequiredView(source, R.id.close, "field 'mClose'");
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // After this line a repeated unbind finds null and throws.
        this.target = null;

        target.mRoot = null;
        target.mWebViewContainer = null;
        target.mVideoLayout = null;
        target.mProgressView = null;
        target.mWebView = null;
        target.mToolbar = null;
        target.mClose = null;
        target.mTitle = null;
    }
}
