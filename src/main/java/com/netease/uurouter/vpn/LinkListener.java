/*
 * Callbacks through which a main link reports disconnects, error codes and login results.
 */
package com.netease.uurouter.vpn;

public interface LinkListener {

    void onDisconnect(VpnLink link, String reason);

    void onCode(VpnLink link, int error);

    void onEvent(long sessionId, boolean encrypt, char random, String seed);

}
