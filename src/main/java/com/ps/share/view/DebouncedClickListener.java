/*
 * Ignores clicks that arrive within 500 ms of the last accepted click, measured on the
 * elapsedRealtime clock, and forwards the rest to onDebouncedClick.
 */
package com.ps.share.view;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) return;
        lastClickTime = SystemClock.elapsedRealtime();
        onDebouncedClick(v);
    }

    protected abstract void onDebouncedClick(View v);
}
