/*
 * Receives request timing callbacks and writes them to FeedbackLogger under the NETWORK tag. Slow
 * queue waits become warnings, and finished requests become info or error lines depending on their
 * outcome.
 */
package app.proxy;

import java.util.Arrays;
import java.util.Locale;

import analytics.FeedbackLogger;

import app.base.ApiEndpoints;
import app.network.ParamRequest;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkMonitor implements ParamRequest.RequestMonitor {
    NetworkMonitor() {}

    @Override
    public boolean isMarkerLoggable(String url, String marker) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(marker, "state");
        // Returns false for every url and marker, so no marker gets logged.
        return false;
    }

    @Override
    public void logNetworkQueueTake(String url, long waited) {
        Intrinsics.checkNotNullParameter(url, "url");
        // Only waits longer than one second are logged: 1200 ms gives a warning, 1000 ms does not.
        if (waited > 1000) {
            FeedbackLogger.warn("NETWORK", String.format(Locale.ENGLISH, "网络请求(%s)等待耗时%dms", Arrays.copyOf(new Object[]{url, Long.valueOf(waited)}, 2)));
        }
    }

    @Override
    public void logResponse(String url, boolean success, long elapsed) {
        Intrinsics.checkNotNullParameter(url, "url");
        // Responses for the router base url are never logged, whatever their outcome.
        if (Intrinsics.areEqual(url, ApiEndpoints.getRouterBaseUrl())) {
            return;
        }
        if (success) {
            FeedbackLogger.info("NETWORK", String.format(Locale.ENGLISH, "网络请求成功(%dms):%s", Arrays.copyOf(new Object[]{Long.valueOf(elapsed), url}, 2)));
        } else {
            FeedbackLogger.error("NETWORK", String.format(Locale.ENGLISH, "网络请求异常(%dms):%s", Arrays.copyOf(new Object[]{Long.valueOf(elapsed), url}, 2)));
        }
    }
}
