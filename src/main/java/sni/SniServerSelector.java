/*
 * Stateless apart from one shared Random; both picks return an element of the list itself, not a
 * copy.
 */
package sni;

import java.util.List;
import java.util.Random;

import com.netease.uurouter.model.SNIServer;

/**
 * Picks the SNI server to use from a host's list (already checked by Host.isValid); a null or
 * empty list gives null.
 */
public final class SniServerSelector {
    /**
     * java.util.Random is thread-safe, so concurrent calls to select can share it.
     */
    private static final Random random = new Random();

    private SniServerSelector() {
    }

    /**
     * A server drawn at random, which spreads connections over the host's servers.
     */
    public static SNIServer select(List<SNIServer> servers) {
        if (servers == null || servers.isEmpty()) {
            return null;
        }
        // nextInt(size) gives 0 to size-1, so with three servers each index comes up about a third
        // of the time.
        return servers.get(random.nextInt(servers.size()));
    }

    /**
     * The first server, so repeated name lookups of one host get the same answer.
     */
    public static SNIServer selectNS(List<SNIServer> servers) {
        if (servers == null || servers.isEmpty()) {
            return null;
        }
        return servers.get(0);
    }
}
