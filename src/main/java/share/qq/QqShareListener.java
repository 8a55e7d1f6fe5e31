/*
 * Share outcome callbacks, fed by QqShareApi's forwarder, one for each SDK callback.
 */
package share.qq;

public interface QqShareListener {
    void onStatus(int status);

    void onError(QqShareError error);

    void onComplete(Object response);

    void onCancel();
}
