/*
 * Every event method takes the QosManager as its first argument, and getName identifies the state.
 * DefaultImpls holds the shared bodies that an implementation calls for events it does not handle.
 */
package app.qos;

import com.netease.uurouter.model.response.QosApplyResponse;

import kotlin.jvm.internal.Intrinsics;

/**
 * One state of QosManager. Each event method is called on the current state; a state ignores
 * the events it has no transition for (DefaultImpls).
 */
public interface QosState {
    String getName();

    void start(QosManager manager);

    void onEnter(QosManager manager);

    void onApplyResult(QosManager manager, QosApplyResponse result);

    void onGameSet(QosManager manager, String gameId);

    void onError(QosManager manager, String error);

    void onPause(QosManager manager);

    void onCancel(QosManager manager);

    /**
     * Each body only rejects a null manager and otherwise does nothing; the state argument is
     * unused, and a null result, gameId or error passes through.
     */
    public static final class DefaultImpls {
        public static void start(QosState state, QosManager manager) {
            Intrinsics.checkNotNullParameter(manager, "manager");
        }

        public static void onEnter(QosState state, QosManager manager) {
            Intrinsics.checkNotNullParameter(manager, "manager");
        }

        public static void onApplyResult(QosState state, QosManager manager, QosApplyResponse result) {
            Intrinsics.checkNotNullParameter(manager, "manager");
        }

        public static void onGameSet(QosState state, QosManager manager, String gameId) {
            Intrinsics.checkNotNullParameter(manager, "manager");
        }

        public static void onError(QosState state, QosManager manager, String error) {
            Intrinsics.checkNotNullParameter(manager, "manager");
        }

        public static void onPause(QosState state, QosManager manager) {
            Intrinsics.checkNotNullParameter(manager, "manager");
        }

        public static void onCancel(QosState state, QosManager manager) {
            Intrinsics.checkNotNullParameter(manager, "manager");
        }
    }
}
