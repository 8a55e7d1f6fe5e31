/*
 * Receives the discovered UUBOX list, or a failure code and message.
 */
package app.ssdp;

import com.netease.uurouter.reactnative.model.UUBoxSsdpInfo;

import java.util.List;

public interface UUBoxSsdpCallback {
    void onSuccess(List<UUBoxSsdpInfo> uuboxList);
    void onFailure(int code, String message);
}
