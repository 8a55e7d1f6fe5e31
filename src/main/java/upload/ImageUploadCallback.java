/*
 * Receives an image upload's byte progress and then its failure or success outcome.
 */
package upload;

public interface ImageUploadCallback {
    void onFailure(int code, String msg, String detail);

    void onProgress(long current, long total);

    void onSuccess(int logId, String msg);
}
