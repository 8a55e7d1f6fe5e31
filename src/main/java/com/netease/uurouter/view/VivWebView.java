/*
 * A ProxyWebView whose constructor routes the context through wrapContext before calling super,
 * since the superclass constructor call must come first.
 */
package com.netease.uurouter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.ps.network.webview.ProxyWebView;

public class VivWebView extends ProxyWebView {

    public VivWebView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
    }

    // The context is passed through unchanged.
    @SuppressLint("ObsoleteSdkInt")
    private static Context wrapContext(Context context) {
        return context;
    }
}
