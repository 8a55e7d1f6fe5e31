/*
 * Turns an asynchronous request into a blocking yes-or-no answer for LogCollector. logCollect
 * queues an EventLogRequest that carries the text under error_info, then waits on a one-count
 * latch that either listener callback releases. Only the success callback marks the log as taken.
 */
package app.log;

import com.android.volley.VolleyError;
import com.netease.uurouter.model.response.rn.RNNetworkResponse;
import com.netease.uurouter.network.base.RNResponseListener;
import com.netease.uurouter.utils.ContextUtilsKt;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.network.RequestManager;
import app.network.request.EventLogRequest;
import collector.LogCollector;

/**
 * Sends an older day's crash log to the log host, as the event logs are sent, and waits on the
 * cleanup thread for the answer; it is taken only when the host answered.
 */
public final class CrashLogCollector implements LogCollector {
    @Override
    public boolean logCollect(String errorInfo) {
        // Released by either callback; if neither comes within 60 seconds the wait ends anyway and
        // false is returned.
        CountDownLatch answered = new CountDownLatch(1);
        // Atomic because it is set on the callback's thread and read on the waiting one.
        AtomicBoolean taken = new AtomicBoolean();
        HashMap<String, String> extra = new HashMap<>();
        extra.put("error_info", errorInfo);
        RequestManager.getInstance(ContextUtilsKt.getContext()).add(new EventLogRequest("crash", "crash_log", false, null, extra,
                new RNResponseListener<RNNetworkResponse>() {
                    @Override
                    public void onSuccess(RNNetworkResponse response) {
                        taken.set(true);
                        answered.countDown();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        answered.countDown();
                    }
                }));
        try {
            answered.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, then returns whatever the callback has set so far,
            // usually false.
            Thread.currentThread().interrupt();
        }
        return taken.get();
    }
}
