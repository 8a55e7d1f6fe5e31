/*
 * Callback pair for a reachable-box list, or a failure code and message.
 */
package app.ssdp;

import com.netease.uurouter.reactnative.model.UUBoxReachableList;

public interface UUBoxReachableCallback {
    void onSuccess(UUBoxReachableList uuBoxReachableList);
    void onFailure(int code, String message);
}
