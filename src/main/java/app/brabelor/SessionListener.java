/*
 * Told whether an SSH connection attempt ended connected or not.
 */
package app.brabelor;

public interface SessionListener {

    void onConnected();

    void onDisconnected();
}
