/*
 * Builds a WebView on a context passed through WebProxyHelper.wrap and wraps each WebViewClient
 * set on it in a ProxyWebViewClient. One static counter, shared by all instances, tracks how many
 * are attached to a window, so ProxyController is stopped only after the last one detaches while
 * isProxyEnabled reports true.
 */
package com.netease.ps.network.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import analytics.FeedbackLogger;
import app.webproxy.WebProxyHelper;
import app.webproxy.ProxyWebViewClient;
import proxy.ProxyController;

public class ProxyWebView extends WebView {

    // Number of ProxyWebView instances currently attached to a window
    private static int attachCount;
    public static final Companion Companion = new Companion();

    public ProxyWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProxyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(WebProxyHelper.wrap(context), attrs, defStyleAttr);
    }

    public boolean isProxyEnabled() {
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachCount++;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachCount--;
        // Waiting for zero keeps the shared controller running while any other instance is still
        // attached, and the isRunning check avoids stopping a controller that is not running.
        if (attachCount == 0 && isProxyEnabled()) {
            if (ProxyController.INSTANCE.isRunning()) {
                ProxyController.INSTANCE.stop();
            }
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(new ProxyWebViewClient(client));
    }

    static {
        // Runs once when the class loads, before any instance exists, logging under tag
        // WebkitProxy whether ProxyController reports support.
        if (ProxyController.INSTANCE.isSupported()) {
            FeedbackLogger.info("WebkitProxy", "启动WebView代理成功");
        } else {
            FeedbackLogger.error("WebkitProxy", "启动WebView代理失败");
        }
    }

    public static final class Companion {
        private Companion() {}
    }

}
