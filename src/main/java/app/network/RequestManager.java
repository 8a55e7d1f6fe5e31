/*
 * Holds one app-wide Volley request queue behind a lazily built singleton tied to the application
 * context. setup must run first: add throws IllegalStateException until then. Each ParamRequest
 * that is added receives the current monitor. cancelAll cancels by tag both in the queue and among
 * the requests kept in the type map.
 */
package app.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class RequestManager {
    private static RequestManager instance;

    private final Map<Request<?>, NetworkType> requestTypes = new HashMap<>();
    private final Context appContext;

    private RequestQueue requestQueue;

    private ParamRequest.RequestMonitor monitor;

    private RequestManager(Context context) {
        this.appContext = context;
    }

    private void checkSetup() throws IllegalStateException {
        if (requestQueue == null) {
            throw new IllegalStateException("Please call setup first.");
        }
    }

    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    // Keeping only the application context stops the singleton from holding on to
                    // an activity passed in.
                    instance = new RequestManager(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public void add(Request<?> request) {
        checkSetup();

        // The monitor is attached when a request is added, so a later setMonitor does not reach
        // requests already queued.
        if (monitor != null && request instanceof ParamRequest) {
            ((ParamRequest) request).setMonitor(monitor);
        }

        requestQueue.add(request);
    }

    public void cancelAll(final Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
        for (Request<?> entry : requestTypes.keySet()) {
            // Tags are compared by identity, not with equals.
            if (entry.getTag() == tag) {
                entry.cancel();
            }
        }
    }

    public void setMonitor(ParamRequest.RequestMonitor monitor) {
        this.monitor = monitor;
    }

    public void setup(HttpStackProvider httpStackProvider) {
        // Calling setup again replaces the queue; requests already on the old queue stay there.
        requestQueue = Volley.newRequestQueue(appContext, httpStackProvider.createHttpStack());
    }
}
