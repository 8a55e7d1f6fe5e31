/*
 * Receives progress percentages, a failure description or an upgrade type from SyreTorManager.
 */
package app.syretor;

public interface SyreTorListener {
    void onProgress(int progress);

    void onFailure(String description);

    void onSuccess(int upgradeType);
}
