/*
 * Holds a download listener that logs hot-update download completion, pause and failure under the
 * RN tag. It also has an entry point that loads native libraries through NativeUtils.loadInnerSo.
 * Helpers resolve a file name inside the app-private hotfix_files directory. They return that file
 * only when it exists and has nonzero length.
 */
package com.netease.uurouter.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.netease.uurouter.core.UUApplication;

import java.io.File;

import analytics.FeedbackLogger;

public class DynamicLoader {
    /**
     * Callbacks only write log lines: completion and pause are logged as info, and failure is
     * logged as an error with the exception text; pending, progress and warn do nothing.
     */
    private static FileDownloadLargeFileListener sListener = new FileDownloadLargeFileListener() {
        @Override
        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        }
    
        @Override
        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        }
    
        @Override
        protected void completed(BaseDownloadTask task) {
            FeedbackLogger.info("RN", "热更新下载完成");
        }
    
        @Override
        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            FeedbackLogger.info("RN", "热更新下载暂停");
        }
    
        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            FeedbackLogger.error("RN", "热更新下载失败：" + e.toString());
        }
    
        @Override
        protected void warn(BaseDownloadTask task) {
        
        }
    };
    
    /**
     * Uses the application context from UUApplication, so it can be called without a caller-held
     * context.
     */
    public static void applyHotfix() {
        loadSo(UUApplication.getInstance().getApplicationContext());
    }
    
    @SuppressLint({"UnsafeDynamicallyLoadedCode"})
    private static void loadSo(Context context) {
        // The actual loading is delegated entirely to NativeUtils.loadInnerSo.
        NativeUtils.loadInnerSo();
    }

    private static File getDownloadFile(String fileName) {
        File file = null;
        String downloadFilePath = getDownloadFilePath(fileName);
        if (downloadFilePath != null) {
            file = new File(downloadFilePath);
            // A zero-length file is treated as if nothing was downloaded, the same as a missing
            // one, so callers get null in both cases.
            if (!file.exists() || file.length() == 0) {
                file = null;
            }
        }
        return file;
    }

    private static String getDownloadFilePath(String fileName) {
        // getDir with MODE_PRIVATE returns the app-private hotfix_files directory and creates it
        // if it does not yet exist.
        File folder = UUApplication.getInstance().getApplicationContext().getDir("hotfix_files", Context.MODE_PRIVATE);
        if (folder == null) {
            // A null here reaches getDownloadFile, which then returns null as well.
            return null;
        }
        return new File(folder, fileName).getAbsolutePath();
    }
}
