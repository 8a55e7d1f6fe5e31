/*
 * Base Volley request that appends its parameters as an escaped query string each time its URL is
 * read, and hands parsed results to a listener. It uses a 5-second timeout, with no retries for
 * POST. When a monitor is attached, it reports marker timings to it. Subclasses still supply
 * response parsing, as Volley's Request requires.
 */
package app.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;

import com.netease.uurouter.utils.JsEscaper;

public abstract class ParamRequest<T> extends Request<T> {
    private final Response.Listener<T> listener;

    private final RequestParam[] params;

    private RequestMonitor monitor;
    private long lastMarkerTime;

    public ParamRequest(int method, String url,
                        RequestParam[] params,
                        Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;

        if (method == Request.Method.POST) {
            // POST gets zero retries, so a timed-out POST is not sent again; other methods keep
            // Volley's default retry count.
            setRetryPolicy(new DefaultRetryPolicy(getPostTimeoutMs(), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } else {
            setRetryPolicy(new DefaultRetryPolicy(getGetTimeoutMs(), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

        // Sets the starting point for the first interval measured in addMarker.
        lastMarkerTime = System.currentTimeMillis();
    }

    private static String buildUrl(String url, RequestParam... params) {
        // A null array leaves the URL unchanged.
        if (params == null) {
            return url;
        }

        StringBuilder builder = new StringBuilder();
        for (RequestParam param : params) {
            if (builder.length() != 0) {
                builder.append("&");
            }
            // A key whose value is null is added alone, with no "=".
            builder.append(param.getValue() == null ? JsEscaper.escape(param.getKey()) :
                    JsEscaper.escape(param.getKey()) + "=" + JsEscaper.escape(param.getValue()));
        }

        // An empty array adds no "?", so the base URL is returned as is.
        return url + (builder.length() == 0 ? builder.toString() : "?" + builder.toString());
    }

    @Override
    public void addMarker(String tag) {
        super.addMarker(tag);

        // Without a monitor, only Volley's own marker handling runs.
        if (monitor == null) {
            return;
        }

        if (!monitor.isMarkerLoggable(getUrl(), tag)) {
            return;
        }

        long time = System.currentTimeMillis();
        if ("network-queue-take".equals(tag)) {
            // Queue wait is measured from construction; the clock then restarts, so the response
            // timing covers only the time after the request was taken.
            monitor.logNetworkQueueTake(getUrl(), time - lastMarkerTime);
            lastMarkerTime = time;
        } else if ("post-response".equals(tag)) {
            // The response and error timings run from the queue take, or from construction if no
            // take was seen.
            monitor.logResponse(getUrl(), true, time - lastMarkerTime);
        } else if ("post-error".equals(tag)) {
            monitor.logResponse(getUrl(), false, time - lastMarkerTime);
        }
    }

    /**
     * Subclasses override these to change the timeouts set in the constructor. They run before
     * subclass fields are initialized, so an override must not rely on those fields.
     */
    protected int getPostTimeoutMs() {
        return 5000;
    }

    protected int getGetTimeoutMs() {
        return 5000;
    }

    public void setMonitor(RequestMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public String getUrl() {
        // Rebuilds the full URL on every call, so the queue and the monitor both see the query
        // string.
        return buildUrl(super.getUrl(), params);
    }

    public interface RequestMonitor {
        boolean isMarkerLoggable(String url, String tag);

        void logNetworkQueueTake(String url, long time);

        void logResponse(String url, boolean isSuccess, long time);
    }
}
