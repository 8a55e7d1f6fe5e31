package download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;

public class DownloadTask {
    private final BaseDownloadTask task;
    private DownloadListener listener;

    DownloadTask(BaseDownloadTask task) {
        this.task = task;
    }

    public DownloadTask setFilePath(String path) {
        task.setPath(path);
        return this;
    }

    public DownloadTask path(String path) {
        return setFilePath(path);
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadTask listener(DownloadListener listener) {
        return setListener(listener);
    }

    public String getUrl() {
        return task.getUrl();
    }

    public String getFilePath() {
        return task.getTargetFilePath();
    }

    // KB/s
    public int getSpeed() {
        return task.getSpeed();
    }

    public void start() {
        final DownloadListener l = listener != null ? listener : new DownloadListener() {
        };
        task.setListener(new FileDownloadLargeFileListener() {
            @Override
            protected void pending(BaseDownloadTask t, long soFar, long total) {
                l.pending(DownloadTask.this);
            }

            @Override
            protected void started(BaseDownloadTask t) {
                l.started(DownloadTask.this);
            }

            @Override
            protected void connected(BaseDownloadTask t, String etag, boolean isContinue, long soFar, long total) {
                l.connected(DownloadTask.this, soFar, total);
            }

            @Override
            protected void progress(BaseDownloadTask t, long soFar, long total) {
                l.progress(DownloadTask.this, soFar, total);
            }

            @Override
            protected void paused(BaseDownloadTask t, long soFar, long total) {
                l.paused(DownloadTask.this, soFar, total);
            }

            @Override
            protected void completed(BaseDownloadTask t) {
                l.completed(DownloadTask.this);
            }

            @Override
            protected void error(BaseDownloadTask t, Throwable e) {
                l.error(DownloadTask.this, e);
            }

            @Override
            protected void warn(BaseDownloadTask t) {
            }
        });
        task.start();
    }
}
