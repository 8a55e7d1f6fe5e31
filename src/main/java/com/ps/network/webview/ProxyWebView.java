/*
 * WebView that wraps every client passed to setWebViewClient in a ProxyWebViewClient and checks
 * the shared ProxyController when constructed. A static attachCount, shared by all instances,
 * tracks how many are attached to a window. When the last one detaches and isProxyEnabled returns
 * true, a running proxy is stopped. isProxyEnabled and onProxyError both return false here, so
 * subclasses decide whether the detach stop applies.
 */
package com.ps.network.webview;

import app.webproxy.ProxyWebViewClient;
import app.webproxy.WebProxyHelper;

import proxy.ProxyController;
import app.proxy2.DnsLogHolder;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kotlin.jvm.internal.Intrinsics;

import com.ps.hybrid.Logger;

public class ProxyWebView extends WebView {
    public static final ProxyWebViewCompanion companion = new ProxyWebViewCompanion();
    private static int attachCount;

    private boolean destroyed;

    public ProxyWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // The context goes through WebProxyHelper.unwrapContext before the super call, so the null
        // check below runs only afterwards.
        super(WebProxyHelper.unwrapContext(context), attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        boolean running;
        // A port of -1 means not running. The read holds the ProxyController.instance lock, as
        // onDetachedFromWindow does.
        synchronized (ProxyController.instance) {
            running = ProxyController.port != -1;
        }

        // When not running, this logs at info or error level depending on
        // ProxyController.isSupported, and logs nothing if DnsLogHolder.logger is null.
        if (!running) {
            if (ProxyController.isSupported()) {
                String TAG = "WebkitProxy";
                Intrinsics.checkNotNullParameter(TAG, "tag");
                String message = "Start WebView proxy success";
                Intrinsics.checkNotNullParameter(message, "text");
                Logger logger = DnsLogHolder.logger;
                if (logger != null) {
                    logger.info(TAG, message);
                }
            } else {
                String TAG2 = "WebkitProxy";
                Intrinsics.checkNotNullParameter(TAG2, "tag");
                String message2 = "Start WebView proxy failed";
                Intrinsics.checkNotNullParameter(message2, "text");
                Logger logger2 = DnsLogHolder.logger;
                if (logger2 != null) {
                    logger2.error(TAG2, message2);
                }
            }
        }
    }

    public ProxyWebView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public boolean isProxyEnabled() {
        return false;
    }

    public boolean onProxyError(int errorCode, String errorMsg) {
        return false;
    }

    @Override
    public void destroy() {
        super.destroy();
        destroyed = true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachCount++;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Two attached views give a count of 2. Detaching one leaves 1; detaching the other
        // reaches 0, which stops the proxy only if it is enabled and its port is not -1.
        int num = attachCount - 1;
        attachCount = num;
        if (num == 0 && isProxyEnabled()) {
            ProxyController proxyController = ProxyController.instance;
            boolean running;
            synchronized (proxyController) {
                running = ProxyController.port != -1;
            }
            if (running) {
                proxyController.stop();
            }
        }
    }

    public final void setDestroy(boolean destroy) {
        this.destroyed = destroy;
    }

    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        Intrinsics.checkNotNullParameter(webViewClient, "client");
        super.setWebViewClient(new ProxyWebViewClient(webViewClient));
    }

    public static final class ProxyWebViewCompanion {
    }
}
