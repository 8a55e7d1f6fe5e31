/*
 * Drives a per-game QoS reservation through a small state machine whose current state receives
 * every event. startGame hands the game id to the state: Idle moves to Applying, which checks
 * network conditions, reads the private IP, runs a speed test and sends an apply request through
 * the repository. Repository callbacks come back through notifyResult and notifyError, so the same
 * callback means something different in Applying, Renewing and Cancelling. A single Timer calls
 * state.start after the granted duration or the repository's cool time, moving Active to Renewing
 * and Waiting back to Applying. stop passes onCancel to the state, and Cancelling releases the
 * stored qos id and returns to Idle.
 */
package app.qos;

import android.content.Context;

import analytics.FeedbackLogger;

import app.latency.NetworkBinder;

import androidx.core.util.PatternsCompat;

import com.netease.uurouter.model.qos.QosApply;
import com.netease.uurouter.model.qos.QosTarget;
import com.netease.uurouter.model.response.QosApplyResponse;
import com.netease.uurouter.utils.NetworkUtils;
import com.netease.uurouter.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;

public final class QosManager {

    /**
     * Null until the first onGameSet; recordResult and the failure reporting skip their per-server
     * reports while it is null.
     */
    private String gameId;
    /**
     * Always one of the state singletons below; only transitionTo replaces it after construction.
     */
    private QosState state;

    private final Context context;
    private final QosRepository repository;
    private final QosScheduler logger;
    private final NetworkBinder networkHelper;
    /**
     * When true, an apply may go ahead while Wi-Fi is connected; cellular must be enabled either
     * way.
     */
    private final boolean dualChannel;
    /**
     * addObserver keeps entries unique by equals; notifyObservers calls them in insertion order.
     */
    private final List<QosEventListener> observers;
    /**
     * Set true when Idle receives a game and false once an apply succeeds.
     */
    private boolean applying;
    /**
     * At most one pending renewal; scheduleRenew cancels the previous timer before creating a new
     * one.
     */
    private Timer renewTimer;

    public QosScheduler getLogger() {
        return logger;
    }

    /**
     * The cool time is treated as seconds, because scheduleRenew multiplies its argument by 1000.
     */
    public long getRenewDelay() {
        return repository.getCoolTime();
    }

    public QosManager(Context context, QosRepository repository, QosScheduler logger, NetworkBinder networkHelper, boolean dualChannel) {
        this.context = context;
        this.repository = repository;
        this.logger = logger;
        this.networkHelper = networkHelper;
        this.dualChannel = dualChannel;
        this.state = IdleState.INSTANCE;
        this.observers = new ArrayList<>();
    }

    /**
     * The binder is started before the state reacts, because Idle's transition to Applying may
     * start the speed test, which is given networkHelper, straight away.
     */
    public void startGame(String gid) {
        networkHelper.start();
        state.onGameSet(this, gid);
    }

    /**
     * The state starts its cancellation first; the cancel request itself completes later through
     * the repository callbacks.
     */
    public void stop() {
        state.onCancel(this);
        networkHelper.stop();
    }

    // region Timer

    private void onRenewTimer() {
        // Runs on the Timer's own background thread, not the caller's. Active reacts by renewing
        // and Waiting by retrying the apply.
        state.start(this);
    }

    private void cancelRenewTimer() {
        if (renewTimer != null) {
            renewTimer.cancel();
        }
        renewTimer = null;
    }

    // endregion

    // region Operation

    private boolean canApply() {
        // Example: cellular on, dualChannel false and Wi-Fi connected gives false; the same
        // network with dualChannel true gives true; cellular off is always false.
        boolean cellularEnabled = NetworkUtils.INSTANCE.isCellularEnabled(context);
        boolean can = cellularEnabled
                && (dualChannel || !NetworkUtils.INSTANCE.isWifiConnected(context));
        if (!can) {
            FeedbackLogger.Companion.info("QOS", "未满足Qos的apply条件(cellularEnabled:" + cellularEnabled +
                    ", isDualChannel:" + dualChannel + ", isWifiConnected:" + NetworkUtils.INSTANCE.isWifiConnected(context) + ")");
        }
        return can;
    }

    /**
     * With no stored qos id there is nothing to release, so the result is reported at once as
     * null, which Cancelling treats as a completed cancel. Otherwise the repository call ends in
     * notifyResult or notifyError, and for a known game the network status is reported as true or
     * false.
     */
    private void sendCancel() {
        String qosId = repository.getQosId();
        if (qosId == null || qosId.isEmpty()) {
            notifyResult(null);
        } else {
            FeedbackLogger.Companion.info("QOS", "请求取消QoS");
            repository.cancelQos(qosId, () -> {
                notifyResult(null);
                if (gameId != null) {
                    logger.reportNetworkStatus(true, gameId);
                }
                return Unit.INSTANCE;
            }, error -> {
                notifyError(error);
                if (gameId != null) {
                    logger.reportNetworkStatus(false, gameId);
                }
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Stops the previous logger session and adopts the apply's log id as the new one. Only server
     * IPs that appear both in the response and in the requested servers get a saved
     * "publicIp,serverIp,time" record, a SUCCESS report and periodic reporting. Example: response
     * IPs [A] with requested servers [A, B] handles A only.
     */
    private void recordResult(ApplySource source, QosApply apply, QosApplyResponse response) {
        logger.stop();
        logger.setSessionId(apply.getLogId());
        if (gameId != null) {
            Iterable<String> ips = response.getServerIps();
            if (ips != null) {
                for (String ip : ips) {
                    for (QosTarget server : apply.getServers()) {
                        if (Objects.equals(ip, server.getIp())) {
                            String publicIp = response.getPublicIp();
                            PrefUtils.saveQosInfo(publicIp + "," + ip + "," + System.currentTimeMillis());

                            logger.reportState(Objects.requireNonNull(apply.getLogId()), gameId, source, QosResult.SUCCESS, response.reason, Objects.requireNonNull(response.getPublicIp()), server);
                            logger.startPeriodic(Objects.requireNonNull(apply.getLogId()), gameId, source, response.getPublicIp(), server, response.getSpeedTestDelay(), response.getSpeedTestInterval(), response.getAvailableDuration());
                        }
                    }
                }
            }
        }
    }

    /**
     * Listeners run synchronously on the thread that triggered the event, which for timer-driven
     * states is the Timer thread.
     */
    private void notifyObservers(QosEvent event) {
        for (QosEventListener observer : observers) {
            observer.onEvent(event);
        }
    }

    /**
     * duration is in seconds: 600 schedules onRenewTimer after 600000 ms. Cancelling first keeps a
     * single pending renewal, and each call creates a fresh Timer.
     */
    private void scheduleRenew(long duration) {
        cancelRenewTimer();
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                onRenewTimer();
            }
        }, duration * 1000);
        FeedbackLogger.Companion.info("QOS", "QoS续期Timer已启动，" + duration + "s后执行");
        this.renewTimer = t;
    }

    /**
     * The old state is paused and the field assigned before onEnter, because onEnter may call
     * transitionTo again (Applying moves straight to Waiting when canApply fails); that nested
     * call then pauses the new state rather than the old one.
     */
    private void transitionTo(QosState newState) {
        FeedbackLogger.Companion.info("QOS", "状态转换: " + this.state.getName() + " -> " + newState.getName());
        this.state.onPause(this);
        this.state = newState;
        newState.onEnter(this);
    }

    /**
     * The private IP must be non-empty and contain a match for PatternsCompat.IP_ADDRESS (find
     * accepts a substring match), or the attempt fails at once with a renew report. logId is null
     * for a fresh apply and the logger's session id for a renewal. The speed test result becomes
     * the server list of the request, and requireNonNull throws if no game id is set.
     */
    private void startApply(ApplySource source, String logId) {
        String ip;
        try {
            ip = NetworkUtils.INSTANCE.getPrivateIp(context);
        } catch (Exception e) {
            e.printStackTrace();
            ip = null;
        }
        if (ip == null || ip.isEmpty() || !PatternsCompat.IP_ADDRESS.matcher(ip).find()) {
            notifyError("Get private ip failed");
            logger.reportRenew(source, gameId);
        } else {
            // Effectively final copy so the lambdas below can capture it.
            String privateIp = ip;
            new SpeedTestRunner(networkHelper, false, null, 4, null)
                    .run(result -> {
                        QosRequestBuilder builder = new QosRequestBuilder();
                        QosApply apply =
                                builder.withGameId(Objects.requireNonNull(gameId))
                                        .withSource(source)
                                        .withPrivateIp(privateIp)
                                        .withLogId(logId)
                                        .withServers(result)
                                        .withDualChannel(dualChannel)
                                        .build(context);
                        repository.applyQos(apply, response -> {
                            handleApplyResponse(source, apply, response);
                            return Unit.INSTANCE;
                        }, error -> {
                            notifyError(error);
                            return Unit.INSTANCE;
                        });
                        return Unit.INSTANCE;
                    }, error -> {
                        notifyError(error);
                        return Unit.INSTANCE;
                    });
        }
    }

    /**
     * Branches are checked in order: success, no-needed, phone-needed, failed, then anything else.
     * Only success reaches notifyResult; every other outcome becomes notifyError, which in
     * Applying and Renewing schedules a retry after the cool time and moves to Waiting.
     */
    private void handleApplyResponse(ApplySource source, QosApply apply, QosApplyResponse response) {
        FeedbackLogger.Companion.info("QOS", "QoS apply请求完成, qosResult: " + response.getResult() + ", duration = " + response.getAvailableDuration());
        if (response.isSuccess()) {
            recordResult(source, apply, response);
            notifyResult(response);
        } else if (response.isNoNeeded()) {
            notifyError("Apply QoS no needed");
        } else if (response.isPhoneNeeded()) {
            String tokenUrl = Objects.requireNonNull(response.getTokenUrl());
            requestPhone(tokenUrl, source, apply);
        } else if (response.isFailed()) {
            // A failed response reports FAILURE for each requested server and then goes to the
            // current state's onError.
            if (gameId != null) {
                for (QosTarget server : apply.getServers()) {
                    logger.reportState(Objects.requireNonNull(apply.getLogId()), gameId, source, QosResult.FAILURE, response.reason, Objects.requireNonNull(response.getPublicIp()), server);
                }
            }
            notifyError("Apply QoS failed");
        } else {
            FeedbackLogger.Companion.info("QOS", "未知QoS Response: " + response);
            notifyError("Apply QoS unknown result");
        }
    }

    /**
     * The phone is set on the same QosApply, so the request is sent again with its original
     * source, servers and log id, and its response re-enters handleApplyResponse.
     */
    private void requestPhone(String tokenUrl, ApplySource source, QosApply apply) {
        FeedbackLogger.Companion.info("QOS", "请求获取phone: " + tokenUrl);
        repository.fetchPhoneNumber(tokenUrl, phone -> {
            apply.setPhone(phone);
            repository.applyQos(apply, response -> {
                handleApplyResponse(source, apply, response);
                return Unit.INSTANCE;
            }, error -> {
                notifyError(error);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        }, error -> {
            notifyError(error);
            return Unit.INSTANCE;
        });
    }

    public void clearObservers() {
        this.observers.clear();
    }

    /**
     * A null result means a cancel finished; Applying and Renewing ignore null, while Cancelling
     * completes on any result.
     */
    private void notifyResult(QosApplyResponse result) {
        this.state.onApplyResult(this, result);
    }

    private void notifyError(String error) {
        this.state.onError(this, error);
    }

    // endregion

    // region States

    public static final class IdleState implements QosState {

        /**
         * Each state is a stateless singleton; all mutable data lives on the QosManager passed to
         * every method.
         */
        public static final IdleState INSTANCE = new IdleState();

        private final static String name = "Idle";

        private IdleState() {
        }

        @Override
        public void start(QosManager manager) {
            QosState.DefaultImpls.start(this, manager);
        }

        @Override
        public void onApplyResult(QosManager manager, QosApplyResponse result) {
            QosState.DefaultImpls.onApplyResult(this, manager, result);
        }

        @Override
        public void onGameSet(QosManager manager, String gameId) {
            // Records the game and enters Applying, whose onEnter starts the first apply.
            manager.setGameId(gameId);
            manager.setApplying(true);
            manager.transitionTo(ApplyingState.INSTANCE);
        }

        @Override
        public void onEnter(QosManager manager) {
            QosState.DefaultImpls.onEnter(this, manager);
        }

        @Override
        public void onError(QosManager manager, String error) {
            QosState.DefaultImpls.onError(this, manager, error);
        }

        @Override
        public void onPause(QosManager manager) {
            QosState.DefaultImpls.onPause(this, manager);
        }

        @Override
        public void onCancel(QosManager manager) {
            QosState.DefaultImpls.onCancel(this, manager);
        }

        @Override
        public String getName() {
            return IdleState.name;
        }
    }

    public static final class ActiveState implements QosState {

        public static final ActiveState INSTANCE = new ActiveState();

        private final static String name = "Active";

        private ActiveState() {
        }

        @Override
        public void start(QosManager manager) {
            // Fires when the granted duration runs out, so the reservation is renewed rather than
            // reapplied.
            manager.transitionTo(RenewingState.INSTANCE);
        }

        @Override
        public void onApplyResult(QosManager manager, QosApplyResponse result) {
            QosState.DefaultImpls.onApplyResult(this, manager, result);
        }

        @Override
        public void onGameSet(QosManager manager, String gameId) {
            // A game change while active only updates the id; the next renewal uses it.
            manager.setGameId(gameId);
        }

        @Override
        public void onEnter(QosManager manager) {
            QosState.DefaultImpls.onEnter(this, manager);
        }

        @Override
        public void onError(QosManager manager, String error) {
            QosState.DefaultImpls.onError(this, manager, error);
        }

        @Override
        public void onPause(QosManager manager) {
            QosState.DefaultImpls.onPause(this, manager);
        }

        @Override
        public void onCancel(QosManager manager) {
            manager.transitionTo(CancellingState.INSTANCE);
        }

        @Override
        public String getName() {
            return ActiveState.name;
        }
    }

    public static final class WaitingState implements QosState {

        public static final WaitingState INSTANCE = new WaitingState();

        private final static String name = "Waiting";

        private WaitingState() {
        }

        @Override
        public void start(QosManager manager) {
            // The cool-time retry timer fired; Applying's onEnter will check the conditions again.
            manager.transitionTo(ApplyingState.INSTANCE);
        }

        @Override
        public void onApplyResult(QosManager manager, QosApplyResponse result) {
            QosState.DefaultImpls.onApplyResult(this, manager, result);
        }

        @Override
        public void onGameSet(QosManager manager, String gameId) {
            manager.setGameId(gameId);
            // A new game skips the wait and retries at once.
            manager.transitionTo(ApplyingState.INSTANCE);
        }

        @Override
        public void onEnter(QosManager manager) {
            QosState.DefaultImpls.onEnter(this, manager);
        }

        @Override
        public void onError(QosManager manager, String error) {
            QosState.DefaultImpls.onError(this, manager, error);
        }

        @Override
        public void onPause(QosManager manager) {
            QosState.DefaultImpls.onPause(this, manager);
        }

        @Override
        public void onCancel(QosManager manager) {
            manager.transitionTo(CancellingState.INSTANCE);
        }

        @Override
        public String getName() {
            return WaitingState.name;
        }
    }

    public static final class ApplyingState implements QosState {

        public static final ApplyingState INSTANCE = new ApplyingState();

        private final static String name = "Applying";

        private ApplyingState() {

        }

        @Override
        public void start(QosManager manager) {
            QosState.DefaultImpls.start(this, manager);
        }

        @Override
        public void onApplyResult(QosManager manager, QosApplyResponse result) {
            if (result != null) {
                manager.setApplying(false);
                // The qos id is stored first so a later cancel can release it. Example: an
                // availableDuration of 300 schedules the renewal 300 s later.
                manager.getRepository().setQosId(result.getQosId());
                manager.scheduleRenew(result.getAvailableDuration());
                manager.notifyObservers(new QosEvent.Applied(result));
                manager.transitionTo(ActiveState.INSTANCE);
            }
        }

        @Override
        public void onGameSet(QosManager manager, String gameId) {
            manager.setGameId(gameId);
        }

        @Override
        public void onEnter(QosManager manager) {
            // Clears any pending retry so it cannot fire while this apply is in flight.
            manager.cancelRenewTimer();
            if (manager.canApply()) {
                manager.startApply(ApplySource.APPLY, null);
            } else {
                // Conditions not met: retry after the cool time from Waiting.
                manager.scheduleRenew(manager.getRenewDelay());
                manager.transitionTo(WaitingState.INSTANCE);
            }
        }

        @Override
        public void onError(QosManager manager, String error) {
            // The event text is prefixed with the state name, e.g. "[Applying]Get private ip
            // failed".
            manager.notifyObservers(new QosEvent.ApplyFailed("[" + this.getName() + "]" + error));
            manager.scheduleRenew(manager.getRenewDelay());
            manager.transitionTo(WaitingState.INSTANCE);
        }

        @Override
        public void onPause(QosManager manager) {
            QosState.DefaultImpls.onPause(this, manager);
        }

        @Override
        public void onCancel(QosManager manager) {
            manager.transitionTo(CancellingState.INSTANCE);
        }

        @Override
        public String getName() {
            return ApplyingState.name;
        }
    }

    public static final class RenewingState implements QosState {
        public static final RenewingState INSTANCE = new RenewingState();

        private final static String name = "Renewing";

        private RenewingState() {
        }

        @Override
        public void start(QosManager manager) {
            QosState.DefaultImpls.start(this, manager);
        }

        @Override
        public void onApplyResult(QosManager manager, QosApplyResponse result) {
            if (result != null) {
                // Same success path as Applying, but it emits Renewed and leaves the applying flag
                // unchanged.
                manager.getRepository().setQosId(result.getQosId());
                manager.scheduleRenew(result.getAvailableDuration());
                manager.notifyObservers(new QosEvent.Renewed(result));
                manager.transitionTo(ActiveState.INSTANCE);
            }
        }

        @Override
        public void onGameSet(QosManager manager, String gameId) {
            manager.setGameId(gameId);
        }

        @Override
        public void onEnter(QosManager manager) {
            FeedbackLogger.Companion.info("QOS", "Qos开始进行续期");
            manager.cancelRenewTimer();
            // Periodic reporting is stopped and its session id reused as the log id, so the
            // renewal stays in the same logging session.
            manager.getLogger().stop();
            manager.startApply(ApplySource.RENEW, manager.getLogger().getSessionId());
        }

        @Override
        public void onError(QosManager manager, String error) {
            // A failed renewal waits the cool time, then applies again from scratch through
            // Waiting and Applying.
            manager.notifyObservers(new QosEvent.ApplyFailed("[" + this.getName() + "]" + error));
            manager.scheduleRenew(manager.getRenewDelay());
            manager.transitionTo(WaitingState.INSTANCE);
        }

        @Override
        public void onPause(QosManager manager) {
            QosState.DefaultImpls.onPause(this, manager);
        }

        @Override
        public void onCancel(QosManager manager) {
            manager.transitionTo(CancellingState.INSTANCE);
        }

        @Override
        public String getName() {
            return RenewingState.name;
        }
    }

    public static final class CancellingState implements QosState {
        public static final CancellingState INSTANCE = new CancellingState();

        private final static String name = "Cancelling";

        private CancellingState() {
        }

        @Override
        public void start(QosManager manager) {
            QosState.DefaultImpls.start(this, manager);
        }

        @Override
        public void onApplyResult(QosManager manager, QosApplyResponse result) {
            // The id is cleared for any result, null included, before returning to Idle.
            manager.getRepository().clearQosId();
            manager.notifyObservers(QosEvent.Cancelled.INSTANCE);
            manager.transitionTo(IdleState.INSTANCE);
        }

        @Override
        public void onGameSet(QosManager manager, String gameId) {
            QosState.DefaultImpls.onGameSet(this, manager, gameId);
        }

        @Override
        public void onEnter(QosManager manager) {
            // The timer is cancelled before the request so a renewal cannot start during
            // cancellation. With no stored id, sendCancel completes synchronously and the manager
            // is already Idle when logger.stop runs.
            manager.cancelRenewTimer();
            manager.sendCancel();
            manager.getLogger().stop();
        }

        @Override
        public void onError(QosManager manager, String error) {
            // The id is dropped even when the cancel request fails, so the next game starts from a
            // clean Idle.
            manager.getRepository().clearQosId();
            manager.notifyObservers(new QosEvent.CancelFailed(error));
            manager.transitionTo(IdleState.INSTANCE);
        }

        @Override
        public void onPause(QosManager manager) {
            QosState.DefaultImpls.onPause(this, manager);
        }

        @Override
        public void onCancel(QosManager manager) {
            QosState.DefaultImpls.onCancel(this, manager);
        }

        @Override
        public String getName() {
            return CancellingState.name;
        }
    }

    // endregion

    public void setApplying(boolean applying) {
        this.applying = applying;
    }

    public QosRepository getRepository() {
        return repository;
    }

    public void addObserver(QosEventListener listener) {
        // Adding the same listener twice has no effect.
        if (!this.observers.contains(listener)) {
            this.observers.add(listener);
        }
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
