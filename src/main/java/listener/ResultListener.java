/*
 * Result callback carrying a serial number on success, or an error code and message on failure.
 */
package listener;

public interface ResultListener {

    void onSuccess(String sn);

    void onError(int code, String msg);
}
