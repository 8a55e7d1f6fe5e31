/*
 * Drops clicks that arrive within a minimum interval of the last accepted click and forwards only
 * accepted clicks to the subclass's onViewClick.
 */
package com.ps.framework.view;

import android.os.SystemClock;
import android.view.View;

import com.netease.uurouter.utils.DebugUtils;

public abstract class ThrottledClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
    private static final long INTERVAL = 800;//两次点击间隔时间
    private long mInterval;

    public ThrottledClickListener() {
        mInterval = INTERVAL;
    }

    public ThrottledClickListener(int interval) {
        mInterval = interval;
    }

    protected abstract void onViewClick(View v);

    @Override
    public void onClick(View v) {
        // Uses elapsedRealtime, so wall-clock changes cannot affect the check.
        if (SystemClock.elapsedRealtime() - lastClickTime < mInterval) {
            DebugUtils.d("No more than " + mInterval + " milliseconds since last click, skip local click");
            return;
        }
        // Only accepted clicks reset the window: with 800 ms, clicks at 1000, 1500 and 1900 run,
        // skip and run.
        lastClickTime = SystemClock.elapsedRealtime();
        onViewClick(v);
    }
}
