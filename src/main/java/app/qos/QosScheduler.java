/*
 * Runs QoS speed tests over mobile and reports their outcomes to analytics. startPeriodic puts a
 * RoundTask on a shared Timer, which repeats a test every schedulerModel seconds until
 * intervalSeconds have passed. RoundTask reaches the timer and the test through the static
 * accessors. The report methods send one-off apply, renew and cancel results, and a successful
 * apply is reported only after a fresh speed test finishes.
 */
package app.qos;

import analytics.AnalyticsReporter;
import analytics.FeedbackLogger;
import app.latency.LatencyProber.ProbeResult;
import app.latency.NetworkBinder;
import com.netease.uurouter.model.qos.QosTarget;
import com.netease.uurouter.utils.ContextUtilsKt;
import com.netease.uurouter.utils.EventLogUtils;
import com.netease.uurouter.utils.NetworkUtils;

import java.util.List;
import java.util.Timer;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function5;

/**
 * QoS 调度器（定时任务和测速）
 */
public final class QosScheduler {
    private final NetworkBinder binderHelper;
    /**
     * Shared with RoundTask, which cancels and nulls it once its total time is used up. Null means
     * no periodic round is scheduled.
     */
    private Timer timer;
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public QosScheduler(NetworkBinder networkBinderHelper) {
        this.binderHelper = networkBinderHelper;
    }

    // Static accessors used by RoundTask
    public static final void runSpeedTest(QosScheduler scheduler, Function5<? super QosTarget, ? super Boolean, ? super Boolean, ? super Boolean, ? super String, Unit> callback) {
        scheduler.runQosTest(callback);
    }

    public static final String stateName(QosScheduler scheduler, QosResult state) {
        return scheduler.stateToString(state);
    }

    public static final Timer getTimer(QosScheduler scheduler) {
        return scheduler.timer;
    }

    public static final void setTimer(QosScheduler scheduler, Timer timer) {
        scheduler.timer = timer;
    }

    private void runQosTest(Function5<? super QosTarget, ? super Boolean, ? super Boolean, ? super Boolean, ? super String, Unit> callback) {
        // Mask 4 makes the runner use its default route source, while bindMobile stays true.
        SpeedTestRunner runner = new SpeedTestRunner(binderHelper, true, null, 4, null);
        // Success goes to handleResults and failure only to the feedback log, so a failed test
        // produces no report.
        runner.run( results -> handleResults(callback, results), s -> logTestError(s));
    }

    /**
     * Samples Wi-Fi, cellular and mobile network type once per batch. It then calls back once per
     * probe result with dual channel false, the Wi-Fi flag, the cellular flag and the network
     * type, in that order. Three results give three callbacks with the same network values.
     */
    private static Unit handleResults(Function5<? super QosTarget, ? super Boolean, ? super Boolean, ? super Boolean, ? super String, Unit> callback, List<? extends ProbeResult> results) {
        NetworkUtils util = NetworkUtils.INSTANCE;
        boolean wifiConnected = util.isWifiConnected(ContextUtilsKt.getContext());
        boolean cellularConnected = util.isCellularEnabled(ContextUtilsKt.getContext());
        String mobileNetworkType = EventLogUtils.getMobileNetworkType();
        for (ProbeResult result : results) {
            callback.invoke( QosTarget.Companion.buildQosTarget(result),  false, wifiConnected, cellularConnected, mobileNetworkType);
        }
        return Unit.INSTANCE;
    }

    private static Unit logTestError(String error) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "error");
        FeedbackLogger.Companion.error("QOS", "测速失败: " + error);
        return Unit.INSTANCE;
    }

    /**
     * Produces the text form used in analytics reports, and any other QosResult value throws.
     */
    private String stateToString(QosResult state) {
        switch (state) {
            case SUCCESS -> { return "success"; }
            case FAILURE -> { return "failed"; }
            case TIMEOUT -> { return "timeout"; }
            default -> throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * The Wi-Fi and cellular flags from the test arrive here as channel1Valid and channel2Valid.
     * Elapsed time is always 0 for this one-off report, and a null extraInfo becomes empty text.
     */
    private static Unit reportResult(String logId, QosScheduler scheduler, QosResult state, String gid, String deviceIP, QosTarget before, String extraInfo, ApplySource source, QosTarget after, boolean dualChannel, boolean channel1Valid, boolean channel2Valid, String cellularType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(after, "after");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cellularType, "cellularType");
        AnalyticsReporter inst = AnalyticsReporter.getInstance();
        String stateText = scheduler.stateToString(state);
        if (extraInfo == null) {
            extraInfo = "";
        }
        inst.reportQosApplyResult(logId, stateText, gid, deviceIP, before, after, 0L, channel1Valid, channel2Valid, dualChannel, cellularType, extraInfo, source);
        return Unit.INSTANCE;
    }

    public final void reportState(String logId, String gid, ApplySource source, QosResult state, String networkType, String deviceIP, QosTarget before) {
        // A success is not reported directly. A new speed test runs first, each probe result is
        // reported with its measured target as after, and networkType travels on as extraInfo.
        if (state == QosResult.SUCCESS) {
            QosScheduler scheduler = this;
            runQosTest(  (target, dualChannel, channel1Valid, channel2Valid, type) -> reportResult(logId, scheduler, state, gid, deviceIP, before, networkType, source, target, (boolean) dualChannel, (boolean) channel1Valid, (boolean) channel2Valid, type));
            return;
        }
        NetworkUtils util = NetworkUtils.INSTANCE;
        boolean wifiConnected = util.isWifiConnected(ContextUtilsKt.getContext());
        boolean cellularConnected = util.isCellularEnabled(ContextUtilsKt.getContext());
        String mobileNetworkType = EventLogUtils.getMobileNetworkType();
        AnalyticsReporter inst = AnalyticsReporter.getInstance();
        String stateText = stateToString(state);
        String type = networkType == null ? "" : networkType;
        // Other states report immediately, with no after target, elapsed time 0 and dual channel
        // false.
        inst.reportQosApplyResult(logId, stateText, gid, deviceIP, before,  null, 0L, wifiConnected, cellularConnected, false, mobileNetworkType, type, source);
    }

    public final void reportRenew(ApplySource source, String currentQosId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(source, "source");
        // Reports only a renewal that has an existing QoS id. A plain apply or a null id sends
        // nothing.
        if (source == ApplySource.RENEW && currentQosId != null) {
            AnalyticsReporter.getInstance().reportQosRenewNotNeeded(currentQosId);
        }
    }

    public final void reportNetworkStatus(boolean success, String gid) {
        NetworkUtils util = NetworkUtils.INSTANCE;
        boolean wifiConnected = util.isWifiConnected(ContextUtilsKt.getContext());
        boolean cellularConnected = util.isCellularEnabled(ContextUtilsKt.getContext());
        String mobileNetworkType = EventLogUtils.getMobileNetworkType();
        AnalyticsReporter inst = AnalyticsReporter.getInstance();
        String networkType = EventLogUtils.getNetworkType();
        // Fails fast if the network type comes back null.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(networkType, "getNetworkType(...)");
        inst.reportQosCancelResult(success, gid, networkType, wifiConnected, cellularConnected, false, mobileNetworkType);
    }

    public final void startPeriodic(String logId, String gid, ApplySource source, String deviceIP, QosTarget before, long delaySeconds, long schedulerModel, long intervalSeconds) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(logId, "logId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(gid, "gid");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(source, "source");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(deviceIP, "deviceIP");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(before, "before");
        // The Timer is created on first use and reused, so several startPeriodic calls share one
        // thread. When any RoundTask reaches its total, it cancels this shared Timer and ends
        // every round on it.
        if (timer == null) {
            timer = new Timer();
        }
        Timer timer2 = timer;
        if (timer2 != null) {
            // Delay and period are given in seconds and converted to milliseconds. Timer.schedule
            // rejects a negative delay or a period of zero or less. With delay 5, period 60 and
            // total 300, rounds run at 5, 65, 125, 185 and 245 seconds, and the fifth round stops
            // the timer.
            timer2.schedule(new RoundTask(delaySeconds, this, schedulerModel, intervalSeconds, logId, gid, deviceIP, before, source), delaySeconds * 1000, schedulerModel * 1000);
        }
        FeedbackLogger.Companion.info("QOS", delaySeconds + "s后进行QoS测速, 每次间隔" + schedulerModel + "s，总共持续" + intervalSeconds + 's');
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final void stop() {
        Timer timer2 = timer;
        if (timer2 != null) {
            timer2.cancel();
        }
        // A cancelled Timer accepts no new tasks, so the field must be nulled for the next
        // startPeriodic to create a fresh one.
        timer = null;
        sessionId = null;
    }
}
