/*
 * Forwards the listed WebView callbacks to a wrapped WebViewClient and returns its results
 * unchanged. Callbacks not overridden here keep WebViewClient's default behaviour and never reach
 * the wrapped client.
 */
package app.webproxy;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Wraps the client a ProxyWebView is given and hands every page callback on to it.
 */
public class ProxyWebViewClient extends WebViewClient {
    /**
     * This must be non-null, since every override dereferences it.
     */
    private final WebViewClient client;

    public ProxyWebViewClient(WebViewClient client) {
        this.client = client;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // If the wrapped client returns true, the WebView does not load the URL itself.
        return client.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        client.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        client.onPageFinished(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // A null from the wrapped client lets the WebView fetch the resource normally.
        return client.shouldInterceptRequest(view, request);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        client.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        client.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The handler is passed on untouched, so whether to proceed or cancel is left wholly to
        // the wrapped client.
        client.onReceivedSslError(view, handler, error);
    }
}
