// Stand-in for a phone maker push SDK's connection callback.
package hms;

public interface ConnectListener {
    void onConnect(int rst);
}
