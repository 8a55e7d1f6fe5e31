/*
 * Holds the generic success-or-failure callback used by ImageGenerationTask.
 */
package share.task;

public interface ImageLoadCallback {
    interface ImageGenerationCallback<T> {
        void onSuccess(T result);

        void onFailure();
    }
}
