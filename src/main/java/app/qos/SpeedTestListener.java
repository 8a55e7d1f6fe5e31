/*
 * Adapts LatencyProber's listener interface to the two Kotlin functions that SpeedTestRunner
 * receives. The result list goes to onSuccess, and an error becomes a prefixed message for
 * onFailed. Progress is only written to the debug log.
 */
package app.qos;

import app.latency.LatencyProber.ProbeListener;
import app.latency.LatencyProber.ProbeResult;

import com.netease.uurouter.utils.DebugUtils;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SpeedTestListener implements ProbeListener {
    final Function1<List<? extends ProbeResult>, Unit> onSuccess;
    final Function1<String, Unit> onFailed;

    SpeedTestListener(Function1<? super List<? extends ProbeResult>, Unit> onSuccess, Function1<? super String, Unit> onFailed) {
        // The double cast drops the wildcard types so the stored functions can be invoked
        // directly.
        this.onSuccess = (Function1<List<? extends ProbeResult>, Unit>) (Function1) onSuccess;
        this.onFailed = (Function1<String, Unit>) onFailed;
    }

    @Override // app.latency.LatencyProber.ProbeListener
    public void onResults(List<ProbeResult> results) {
        Intrinsics.checkNotNullParameter(results, "results");
        onSuccess.invoke(results);
    }

    @Override // app.latency.LatencyProber.ProbeListener
    public void onProgress(int current) {
        DebugUtils.d("QosSpeedTester onProgress: " + current);
    }

    @Override // app.latency.LatencyProber.ProbeListener
    public void onError(Throwable error) {
        Intrinsics.checkNotNullParameter(error, "e");
        // A throwable with no message is concatenated as the text null.
        onFailed.invoke("QosSpeedTester onFailed: " + error.getMessage());
    }
}
