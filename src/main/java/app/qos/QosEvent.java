/*
 * The private constructor limits the hierarchy to the five nested classes, so a receiver can
 * branch over all of them. The two success kinds carry a QosApplyResponse, the two failure kinds
 * carry a reason, and a finished cancel carries no data and is shared as one instance.
 */
package app.qos;

import com.netease.uurouter.model.response.QosApplyResponse;

import kotlin.jvm.internal.Intrinsics;

/**
 * What QosManager tells its observers: an apply or renewal in force, a cancel done, or a failure
 * with its reason.
 */
public abstract class QosEvent {
    private QosEvent() {
    }

    public static final class Applied extends QosEvent {
        private final QosApplyResponse response;

        public Applied(QosApplyResponse response) {
            // Rejects a null response at construction, so getResponse never returns null.
            Intrinsics.checkNotNullParameter(response, "response");
            this.response = response;
        }

        public final QosApplyResponse getResponse() {
            return response;
        }
    }

    public static final class Renewed extends QosEvent {
        private final QosApplyResponse response;

        public Renewed(QosApplyResponse response) {
            Intrinsics.checkNotNullParameter(response, "response");
            this.response = response;
        }

        public final QosApplyResponse getResponse() {
            return response;
        }
    }

    public static final class ApplyFailed extends QosEvent {
        /**
         * Not checked, so a failure may arrive with a null reason.
         */
        private final String reason;

        public ApplyFailed(String reason) {
            this.reason = reason;
        }

        public final String getReason() {
            return reason;
        }
    }

    public static final class Cancelled extends QosEvent {
        /**
         * The only instance, so a cancel can be matched by identity as well as by type.
         */
        public static final Cancelled INSTANCE = new Cancelled();

        private Cancelled() {
        }
    }

    public static final class CancelFailed extends QosEvent {
        private final String reason;

        public CancelFailed(String reason) {
            this.reason = reason;
        }

        public final String getReason() {
            return reason;
        }
    }
}
