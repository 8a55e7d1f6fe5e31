package download;

/**
 * Hears a download. Override either the downloader's steps (pending ... error) or the plain ones
 * (onPrepare ... onFailure) that the steps hand on to.
 */
public abstract class DownloadListener {
    protected void pending(DownloadTask task) {
        onPrepare(task);
    }

    protected void started(DownloadTask task) {
        onStart(task);
    }

    // soFar above zero means an earlier, paused download goes on.
    protected void connected(DownloadTask task, long soFar, long total) {
        if (soFar > 0) {
            onResume(task, soFar, total);
        }
    }

    protected void progress(DownloadTask task, long soFar, long total) {
        onProgress(task, soFar, total);
    }

    protected void paused(DownloadTask task, long soFar, long total) {
        onPause(task, soFar, total);
    }

    protected void completed(DownloadTask task) {
        onSuccess(task);
    }

    protected void error(DownloadTask task, Throwable e) {
        onFailure(task, e);
    }

    protected void onPrepare(DownloadTask task) {
    }

    protected void onStart(DownloadTask task) {
    }

    protected void onResume(DownloadTask task, long currentProgress, long totalBytes) {
    }

    protected void onProgress(DownloadTask task, long currentProgress, long totalBytes) {
    }

    protected void onPause(DownloadTask task, long currentProgress, long totalBytes) {
    }

    protected void onSuccess(DownloadTask task) {
    }

    protected void onFailure(DownloadTask task, Throwable exception) {
    }
}
