package download;

import com.liulishuo.filedownloader.FileDownloader;
import com.netease.uurouter.utils.ContextUtilsKt;

/**
 * Entry to the file downloader: one task per url, told where to save and whom to tell.
 */
public class DownloadManager {
    private static volatile DownloadManager sInstance;

    private DownloadManager() {
        FileDownloader.setup(ContextUtilsKt.getContext());
    }

    public static DownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (DownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadManager();
                }
            }
        }
        return sInstance;
    }

    public DownloadTask createTask(String url) {
        return new DownloadTask(FileDownloader.getImpl().create(url));
    }

    public DownloadTask url(String url) {
        return createTask(url);
    }
}
