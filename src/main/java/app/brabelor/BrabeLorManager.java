/*
 * Keeps a repair script on local storage and hands its text to repair runners. ensureBrabeLor
 * reads the stored BrabeLor config and accepts an existing file in the private fix_tool directory
 * whose MD5 matches. Otherwise it empties that directory and downloads the script there, and
 * downloadListener verifies the file and reports to the single waiting ResultCallback. The
 * brabeLor, callback and pending fields carry one check or download at a time and are cleared on
 * every outcome. runOnDevice makes sure the script text is available before dispatching to a
 * device client, and errorJson maps codes to JSON from the same config.
 */
package app.brabelor;

import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.BaseDownloadTask;

import analytics.FeedbackLogger;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import app.network.JsonHelper;

import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.Error;
import com.netease.uurouter.model.BrabeLor;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.SentryUtils;
import com.netease.uurouter.utils.MD5Utils;

import io.sentry.instrumentation.file.SentryFileInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BrabeLorManager {
    private static BrabeLorManager instance;

    /**
     * Config of the check or download in progress. ensureBrabeLor sets it, the listener reads it
     * for the expected URL and MD5, and every outcome resets it to null.
     */
    private BrabeLor brabeLor;
    /**
     * Only one caller is remembered: a second ensureBrabeLor while pending replaces it, so the
     * earlier caller is never notified.
     */
    private ResultCallback callback = null;
    /**
     * True from the start of a download until its outcome is reported; while true, new callers
     * only swap the callback.
     */
    private boolean pending = false;
    /**
     * Script text read once from disk and reused by later getCachedContent calls while it is
     * non-empty.
     */
    private String cachedContent;

    /**
     * Listener shared by every download this manager starts. Only paused, completed and error act;
     * the remaining callbacks do nothing.
     */
    private FileDownloadLargeFileListener downloadListener = new FileDownloadLargeFileListener() {
        @Override
        protected void warn(BaseDownloadTask task) {
        }

        @Override
        protected void pending(BaseDownloadTask task, long completedSize, long totalSize) {
        }

        @Override
        protected void progress(BaseDownloadTask task, long diffSize, long totalSize) {
        }

        @Override
        protected void paused(BaseDownloadTask task, long downloadSize, long totalSize) {
            FeedbackLogger.info("RN", "脚本下载暂停");
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            FeedbackLogger.info("RN", "脚本下载完成" + task.getUrl());
            // A finished task whose URL is not the one currently expected is reported as a failure
            // rather than verified.
            if (task.getUrl().equals(brabeLor.url)) {
                // getCachedFile returns null for a missing or zero-length file, so an empty
                // download also ends here with 300.
                File file = getCachedFile(brabeLor.url);
                if (file == null) {
                    if (callback != null) {
                        callback.onError(300);
                    }
                } else {
                    try {
                        // The download counts only when the file's MD5 equals the configured one;
                        // a mismatch and an exception from the check both report 300.
                        if (MD5Utils.checkMD5(brabeLor.md5, file)) {
                            FeedbackLogger.info("RN", "脚本MD5正确");
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            FeedbackLogger.error("RN", "脚本MD5错误");
                            if (callback != null) {
                                callback.onError(300);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FeedbackLogger.error("RN", "脚本MD5错误");
                        if (callback != null) {
                            callback.onError(300);
                        }
                    }
                }
            } else {
                FeedbackLogger.error("RN", "脚本文件无法找到");
                if (callback != null) {
                    callback.onError(300);
                }
            }
            // Reset after every branch so the next ensureBrabeLor starts a fresh check instead of
            // only replacing the callback.
            brabeLor = null;
            callback = null;
            pending = false;
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            FeedbackLogger.error("RN", "脚本下载失败：" + e.toString());
            // State is cleared before the callback runs; the callback field is read, notified, and
            // only then nulled.
            brabeLor = null;
            pending = false;
            if (callback != null) {
                callback.onError(300);
            }
            callback = null;
        }
    };

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and the inner
     * check stops two threads that both passed the outer one from each building an instance.
     */
    public static BrabeLorManager getInstance() {
        if (instance == null) {
            synchronized (BrabeLorManager.class) {
                if (instance == null) {
                    return instance = new BrabeLorManager();
                }
            }
        }

        return instance;
    }

    private void clearDownloadDir() {
        // Same private fix_tool directory that getCachePath places downloads in.
        File downloadDir = UUApplication.getInstance().getApplicationContext().getDir("fix_tool", Context.MODE_PRIVATE);
        if (downloadDir == null) {
            DebugUtils.e("下载文件夹为null ");
            return;
        }

        // Only files are deleted; directories, fix_tool included, are left in place, empty.
        deleteRecursively(downloadDir);
    }

    /**
     * Walks depth first. listFiles can return null on an I/O error, in which case that directory
     * is skipped, and a failed delete is logged while the walk goes on.
     */
    private void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        } else {
            if (file.exists() && !file.delete()) {
                DebugUtils.e("deleteFile failed");
            }
        }
    }

    private String getCachePath(String url) {
        File downloadDir = UUApplication.getInstance().getApplicationContext().getDir("fix_tool", Context.MODE_PRIVATE);
        if (downloadDir == null) {
            DebugUtils.e("下载文件夹为null ");
            return null;
        }
        // The file name comes only from the URL via URLUtil.guessFileName, so two URLs that end in
        // the same name share one path.
        String filename = URLUtil.guessFileName(url, null, null);
        return new File(downloadDir, filename).getAbsolutePath();
    }

    private File getCachedFile(String url) {
        String filePath = getCachePath(url);
        if (filePath != null) {
            File file = new File(filePath);
            // A zero-length file is treated as absent, so an empty download is never considered
            // cached.
            if (file.exists() && file.length() != 0) {
                return file;
            }
        }

        return null;
    }

    /**
     * Returns an empty string when no valid config is stored. With a valid config but no cached
     * file, it returns whatever cachedContent already holds, which is null before the first
     * successful read. SshClient calls this when building the repair command.
     */
    String getCachedContent() {
        if (TextUtils.isEmpty(cachedContent)) {
            BrabeLor brabeLor = PrefUtils.getBrabeLor();
            if (brabeLor != null && brabeLor.isValid()) {
                File file = getValidFile(brabeLor);
                if (file != null) {
                    // The file is not checked against the MD5 here; any non-empty file at the
                    // cache path is read.
                    cachedContent = readFileText(file);
                }
            } else {
                return "";
            }
        }

        return cachedContent;
    }

    /**
     * Reads the whole file in one call sized by available(). A read of zero bytes or an
     * IOException yields an empty string, and the bytes are decoded with the platform default
     * charset.
     */
    private String readFileText(File file) {
        if (!file.exists()) {
            return "";
        }

        FileInputStream is;
        try {
            is = SentryFileInputStream.Factory.create(new FileInputStream(file), file);
            int size = is.available();
            byte[] buffer = new byte[size];
            int len = is.read(buffer);
            if (len > 0) {
                String text = new String(buffer);
                is.close();
                return text;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns the cached file for the config's URL, or null when that file is missing or empty.
     */
    private File getValidFile(BrabeLor brabeLor) {
        File file = getCachedFile(brabeLor.url);
        if (file != null && file.exists()) {
            return file;
        }
        return null;
    }

    /**
     * Guarantees a verified script file. It reports through callback right away when the config is
     * missing, the cached file already matches, or setup throws; after a download it reports later
     * from downloadListener.
     */
    public void ensureBrabeLor(ResultCallback callback) {
        // While a download runs, the new caller only replaces the stored callback and waits for
        // that outcome.
        if (pending) {
            this.callback = callback;
            return;
        }
        brabeLor = PrefUtils.getBrabeLor();
        // A missing or invalid config fails at once without setting pending, so a later call can
        // try again.
        if (brabeLor == null || !brabeLor.isValid()) {
            FeedbackLogger.error("RN", "BrabeLor 配置无法找到");
            callback.onError(300);
            return;
        }
        pending = true;
        this.callback = callback;

        try {
            String url = brabeLor.url;
            File file = getValidFile(brabeLor);
            // A cached file whose MD5 matches is reused and no download starts. Any other result
            // falls through to a fresh download, and an exception from the check lands in the
            // catch below.
            if (MD5Utils.checkMD5(brabeLor.md5, file)) {
                FeedbackLogger.info("RN", "缓存的脚本MD5正确，无需下载");
                if (this.callback != null) {
                    this.callback.onSuccess();
                }
                pending = false;
                brabeLor = null;
                this.callback = null;

                return;
            }

            // Old files are removed first so the directory holds only the script about to be
            // downloaded.
            clearDownloadDir();

            String downloadPath = getCachePath(url);
            // start() only queues the download. The outcome arrives later in downloadListener, and
            // pending stays true until then.
            FileDownloader.getImpl().create(url).setPath(downloadPath).setListener(downloadListener).start();
        } catch (Exception e) {
            // Any setup exception is logged with the config as JSON and sent to Sentry. It is then
            // reported as 300 after the state is reset.
            FeedbackLogger.error("RN", "FixTool信息:" + new JsonHelper().toJson(brabeLor));
            e.printStackTrace();
            SentryUtils.uploadCatchedException(new RuntimeException("下载FixTool异常:" + e));
            brabeLor = null;
            pending = false;
            if (this.callback != null) {
                this.callback.onError(300);
            }
            this.callback = null;
        }
    }

    /**
     * Runs the repair on a device, fetching the script first when no text is cached. A vendor of
     * uubox, in any letter case, goes to BoxRepairClient with model and firmware; every other
     * vendor goes to SshClient with the SSH login plus model, vendor and os.
     */
    public void runOnDevice(final String host, final String user, final String password, final int port, final String model, final String firmware, final String vendor, final String os, final ResultCallback callback) {
        if (TextUtils.isEmpty(getCachedContent())) {
            ensureBrabeLor(new ResultCallback() {
                @Override
                public void onSuccess() {
                    if ("uubox".equals(vendor.toLowerCase())) {
                        new BoxRepairClient().repair(model, firmware, callback);
                    } else {
                        new SshClient().runRepairScript(host, user, password, port, model, vendor, os, callback);
                    }
                }

                @Override
                public void onError(int code) {
                    // Any failure to obtain the script reaches the caller as 300, whatever code
                    // ensureBrabeLor passed.
                    callback.onError(300);
                }
            });
        } else {
            if ("uubox".equals(vendor.toLowerCase())) {
                new BoxRepairClient().repair(model, firmware, callback);
            } else {
                new SshClient().runRepairScript(host, user, password, port, model, vendor, os, callback);
            }
        }
    }

    /**
     * Builds the JSON for an error code. Code 0 yields an Error with only its code set; other
     * codes take the first matching entry in the stored config's errors list, or else a generic
     * message that includes the code (unmatched 42 gives code 42 with that message).
     */
    public String errorJson(int code) {
        if (code == 0) {
            Error error = new Error();
            error.code = code;
            return error.toJson();
        }
        BrabeLor brabeLor = PrefUtils.getBrabeLor();
        if (brabeLor != null && brabeLor.isValid()) {
            for (Error error : brabeLor.errors) {
                if (error.code == code) {
                    return error.toJson();
                }
            }
        }
        Error error = new Error();
        error.code = code;
        error.message = "未知错误 " + code;
        return error.toJson();
    }
}
