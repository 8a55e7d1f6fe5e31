/*
 * Receives one of the two outcomes of ASUSInfoTask.
 */
package app.ssdp;

import com.netease.uurouter.reactnative.model.ASUSInfo;

/**
 * Results of ASUSInfoTask: the gateway router's model information, or a code with a message.
 */
public interface ASUSInfoCallback {
    void onSuccess(ASUSInfo asusInfo);
    void onFailure(int code, String message);
}
