/*
 * Repeating QoS round scheduled by QosScheduler.startPeriodic. Each run speed-tests over mobile
 * only when cellular is on and Wi-Fi is not connected, and reports each probed target with the
 * seconds counted so far. It then advances its own clock by the period and, once the total is
 * reached, cancels and clears the scheduler's timer. timeSpent is the only mutable state and
 * changes only inside run.
 */
package app.qos;

import analytics.AnalyticsReporter;
import analytics.FeedbackLogger;
import com.netease.uurouter.model.qos.QosTarget;
import com.netease.uurouter.utils.ContextUtilsKt;
import com.netease.uurouter.utils.NetworkUtils;

import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;

public final class RoundTask extends TimerTask {
    /**
     * Counts seconds as this task sees them. It starts at the initial delay and grows by
     * schedulerModel per run, not by measured time.
     */
    private long timeSpent;
    final QosScheduler scheduler;
    final long schedulerModel;
    final long intervalSeconds;
    final String logId;
    final String gid;
    final String deviceIP;
    final QosTarget before;
    final ApplySource source;

    RoundTask(long delaySeconds, QosScheduler scheduler, long schedulerModel, long intervalSeconds, String logId, String gid, String deviceIP, QosTarget before, ApplySource source) {
        super();
        this.scheduler = scheduler;
        this.schedulerModel = schedulerModel;
        this.intervalSeconds = intervalSeconds;
        this.logId = logId;
        this.gid = gid;
        this.deviceIP = deviceIP;
        this.before = before;
        this.source = source;
        this.timeSpent = delaySeconds;
    }

    private static Unit reportTarget(String logId, QosScheduler scheduler, String gid, String deviceIP, QosTarget before, long timeSpent, ApplySource source, QosTarget after, boolean dualChannel, boolean channel1Valid, boolean channel2Valid, String cellularType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(after, "after");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cellularType, "cellularType");
        AnalyticsReporter instance = AnalyticsReporter.getInstance();
        // Every round is reported as SUCCESS, whatever values the probe returns.
        String stringState = QosScheduler.stateName(scheduler, QosResult.SUCCESS);
        instance.reportQosApplyResult(logId, stringState, gid, deviceIP, before, after, timeSpent, channel1Valid, channel2Valid, dualChannel, cellularType,  null,  source);
        return Unit.INSTANCE;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        FeedbackLogger.Companion logger = FeedbackLogger.Companion;
        logger.info("QOS", "经过了" + timeSpent + "s，开始进行新一轮QoS测速");
        // Captured before the increment below, so the report carries this round's elapsed time
        // even if the probe calls back later.
        long currentTimeSpent = this.timeSpent;
        NetworkUtils util = NetworkUtils.INSTANCE;
        boolean cellularConnected = util.isCellularEnabled(ContextUtilsKt.getContext());
        boolean wifiConnected = util.isWifiConnected(ContextUtilsKt.getContext());
        // Rounds without mobile data, or while Wi-Fi is connected, skip the test but still count
        // toward the total.
        if (cellularConnected && !wifiConnected) {
            QosScheduler.runSpeedTest(scheduler,  (target, dualChannel, channel1Valid, channel2Valid, type) -> reportTarget(logId, scheduler, gid, deviceIP, before, currentTimeSpent, source, target, (boolean) dualChannel, (boolean) channel1Valid, (boolean) channel2Valid, type));
        } else {
            logger.warn("QOS", "当前移动网络未打开，不进行测速");
        }
        this.timeSpent += schedulerModel;
        // With delay 10, period 30 and total 100, the runs report 10, 40 and 70, and after the
        // third run the clock reaches 100 and the timer is cancelled. Cancelling from inside run
        // lets the current run finish and prevents later ones.
        if (this.timeSpent >= intervalSeconds) {
            Timer it = QosScheduler.getTimer(scheduler);
            if (it != null) {
                it.cancel();
            }
            QosScheduler.setTimer(scheduler, null);
        }
    }
}
