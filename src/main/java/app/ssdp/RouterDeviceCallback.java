/*
 * Receives the outcome of SsdpDiscoveryTask; ASUSInfoTask implements it to copy a device's model
 * fields or keep a failure.
 */
package app.ssdp;

import com.netease.uurouter.reactnative.model.RooterDeviceElement;

/**
 * Results of SsdpDiscoveryTask: the gateway's device description, or a code with a message.
 */
public interface RouterDeviceCallback {
    void onSuccess(RooterDeviceElement device);
    void onFailure(int code, String message);
}
