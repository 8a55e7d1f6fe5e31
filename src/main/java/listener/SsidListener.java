/*
 * Callback for reading the box's Wi-Fi names, or for failing with a code and message.
 */
package listener;

public interface SsidListener {

    /**
     * @param ssid   the 2.4GHz SSID
     * @param ssid5g the 5GHz SSID, null when it could not be read
     */
    void onSuccess(String ssid, String ssid5g);

    void onError(int code, String msg);
}
