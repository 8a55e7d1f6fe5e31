// Stand-in for a shared app library's result callback: called with true on success.
package lib.common.app.listener;

public interface ResponseListener {
    void onResponse(boolean success);
}
