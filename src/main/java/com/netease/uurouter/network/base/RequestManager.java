/*
 * Owns one Volley queue with 255 network threads. Responses are delivered on its own background
 * HandlerThread instead of the main thread. Each added request is tagged with a random
 * per-instance UUID, so cancelAll reaches only requests added through this instance. release
 * cancels those requests, quits the delivery thread and stops the queue.
 */
package com.netease.uurouter.network.base;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.android.volley.Cache;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ResponseDelivery;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.util.UUID;

public class RequestManager {

    private final String tag;
    private final HandlerThread deliveryThread;
    private final RequestQueue queue;

    public RequestManager(Context context) {
        tag = UUID.randomUUID().toString();
        deliveryThread = new HandlerThread(UUID.randomUUID().toString());
        deliveryThread.start();
        // Null stack and cache select HurlStack and a disk cache under the app's cache directory
        // in "volley".
        queue = newRequestQueue(context, null, null,
                255, new ExecutorDelivery(new Handler(deliveryThread.getLooper())));
    }

    /**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context, BaseHttpStack stack, Cache cache, int threadCount, ResponseDelivery delivery) {
        File cacheDir = new File(context.getCacheDir(), "volley");

        if (stack == null) {
            stack = new HurlStack();
        }

        BasicNetwork network = new BasicNetwork(stack);
        RequestQueue queue;
        // A count of zero or less falls back to Volley's default thread pool size.
        if (threadCount <= 0) {
            queue = new RequestQueue(cache == null ? new DiskBasedCache(cacheDir) : cache, network);
        } else {
            queue = new RequestQueue(cache == null ? new DiskBasedCache(cacheDir) : cache, network, threadCount);
        }
        queue.start();

        return queue;
    }

    public void add(Request<?> request) {
        // Replaces any earlier tag, such as BoxRequest's "box_request", so that cancelAll can find
        // the request.
        request.setTag(tag);
        queue.add(request);
    }

    public void cancelAll() {
        queue.cancelAll(tag);
    }

    public void release() {
        // Cancels first so that pending requests do not deliver. It then quits the delivery
        // looper, which drops queued deliveries, and finally stops the dispatchers.
        cancelAll();
        deliveryThread.quit();
        queue.stop();
    }
}
