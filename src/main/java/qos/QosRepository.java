/*
 * Exposes two constant answers through a static Companion instance: isBlocked always returns false
 * and isAllowed always returns true.
 */
package qos;

/**
 * The direct-IP gate ProxyInitializer reads. Nothing in the app blocks or withdraws direct IPs,
 * so the gate stays open.
 */
public final class QosRepository {
    public static final Companion INSTANCE = new Companion();

    public static final class Companion {
        public boolean isBlocked() {
            return false;
        }

        public boolean isAllowed() {
            return true;
        }
    }
}
