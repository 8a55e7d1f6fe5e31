/*
 * Subclass of LoadingDialog that passes the blocking flag through unchanged and lets a caller
 * replace the shown message through setLoadingText.
 */
package com.netease.uurouter.dialog;

import android.app.Activity;

/**
 * Loading dialog opened by web pages, whose text the page can change while it shows.
 */
public class WebLoadingDialog extends LoadingDialog {

    public WebLoadingDialog(Activity activity, boolean blocking) {
        super(activity, blocking);
    }

    public void setLoadingText(String text) {
        setMessage(text);
    }
}
