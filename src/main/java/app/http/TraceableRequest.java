/*
 * Pairs a per-run decision, shouldTrace, with onNetworkTrace, which receives a NetworkTrace for
 * the run.
 */
package app.http;

import app.dns2.NetworkTrace;

/**
 * A request that can ask for the DNS and response details of its own run.
 */
public interface TraceableRequest {
    /**
     * Whether to trace this run; the argument tells whether the host uses a strategy other than
     * system DNS.
     */
    boolean shouldTrace(boolean customDns);

    void onNetworkTrace(NetworkTrace trace);
}
