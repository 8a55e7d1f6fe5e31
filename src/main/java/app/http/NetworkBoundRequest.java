/*
 * Lets a request name the network it is sent over.
 */
package app.http;

import app.dns2.NetworkType;

/**
 * A request that must go out on a given network; DEFAULT leaves it on the system's default.
 */
public interface NetworkBoundRequest {
    NetworkType getNetworkType();
}
