/*
 * Checks for React Native bundle hot updates and installs them. checkUpdate either builds a
 * whole-package response from debug preferences or asks the server with the current version. The
 * response is kept in latestResponse and saved, and a patch or whole package is downloaded into a
 * private directory under the URL's file name. downloadCallback matches the finished URL against
 * latestResponse, verifies the MD5, merges or applies the file and reports to the listener.
 * checkInProgress turns away overlapping checks, callbackDone lets each check deliver one final
 * callback, and the two version caches are reset after every install.
 */
package app.syretor;

import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.BaseDownloadTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.URLUtil;

import analytics.FeedbackLogger;
import app.network.JsonHelper;
import app.network.RequestManager;
import app.network.request2.RnCheckUpdateRequest;
import app.storage2.SettingsStore;
import app.codec.StringUtils2;

import com.android.volley.VolleyError;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.RNCheckUpdateResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.utils.ContextUtilsKt;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.SentryUtils;
import com.netease.uurouter.utils.UUUtils;
import com.netease.uurouter.utils.MD5Utils;

import io.sentry.instrumentation.file.SentryFileInputStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.json.JSONObject;

public class SyreTorManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SyreTorManager instance;
    /** 下载产物版本号缓存，-1 表示未读取 */
    private int downloadedVersion = -1;
    /** 内置版本号缓存，-1 表示未读取 */
    private int builtinVersion = -1;
    /** 版本名称缓存 */
    private String versionName = null;
    /** 检查回调：下载流程完成后回调 App 侧 */
    private SyreTorListener listener = null;
    /** 是否检查中，防并发 */
    private boolean checkInProgress = false;
    /** 仅回调一次标记 */
    private boolean callbackDone = false;
    /** 记录最新一次检查的响应，供异步下载完成后校验与应用 */
    private RNCheckUpdateResponse latestResponse;
    /**
     * 下载回调：增量/整包下载完成后 MD5 校验 → 应用增量包/整包 → 重置版本号缓存 → 回调 App 侧。
     */
    private final FileDownloadLargeFileListener downloadCallback = new FileDownloadLargeFileListener() {
        // Holds the last percentage logged. Progress is logged only when the percent passes it by
        // more than 20, for example 0 then 21, and then 42 or more.
        private int lastProgress = 0;

        @Override
        protected void warn(BaseDownloadTask task) {
        }

        @Override
        protected void paused(BaseDownloadTask task, long downloadedBytes, long totalBytes) {
            FeedbackLogger.info("RN", "RN热更新下载暂停");
        }

        @Override
        protected void pending(BaseDownloadTask task, long downloadedBytes, long totalBytes) {
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            FeedbackLogger.info("RN", "RN热更新下载完成");
            String errorMessage = "";
            // Selects the branch by comparing the finished task's URL with the stored response,
            // testing patchUrl first. errorMessage becomes "file is null" inside a branch and is
            // cleared only on success, so a URL matching neither branch reports nothing.
            if (latestResponse != null) {
                int upgradeType = latestResponse.upgradeType;
                if (task.getUrl().equals(latestResponse.patchUrl)) {
                    // 增量包下载完成 -> MD5 -> 应用增量包
                    File file = getCachedFile(latestResponse.patchUrl, "rn_patch");
                    errorMessage = "file is null";
                    if (file != null) {
                        try {
                            // The expected MD5 from the response must match the downloaded file
                            // before anything is applied.
                            if (MD5Utils.checkMD5(identity(latestResponse.patchEncryptMd5), file)) {
                                if (RnHotfixManager.mergePatch(UUApplication.getInstance(), file, true)) {
                                    // Clearing the caches before notifySuccess makes its version
                                    // log re-read bundle.info.json after the merge.
                                    resetVersionCache();
                                    notifySuccess(upgradeType);
                                    errorMessage = "";
                                } else {
                                    errorMessage = "merge patch failed";
                                }
                            } else {
                                errorMessage = "check md5 failed";
                            }
                        } catch (Exception e) {
                            errorMessage = "update IOException " + e.getMessage();
                            e.printStackTrace();
                        }
                    }
                } else if (task.getUrl().equals(latestResponse.url)) {
                    // 整包下载完成 -> MD5 -> 应用整包
                    File file = getCachedFile(latestResponse.url, "rn_whole");
                    errorMessage = "file is null";
                    if (file != null) {
                        try {
                            if (MD5Utils.checkMD5(identity(latestResponse.encryptMd5), file)) {
                                // Returns nothing, so a failed apply shows up only as an exception
                                // caught below.
                                RnHotfixManager.applyHotfixZip(file);
                                resetVersionCache();
                                notifySuccess(upgradeType);
                                errorMessage = "";
                            } else {
                                errorMessage = "check md5 failed";
                            }
                        } catch (Exception e) {
                            errorMessage = "update IOException " + e.getMessage();
                            e.printStackTrace();
                        }
                    }
                }
                if (!TextUtils.isEmpty(errorMessage)) {
                    notifyFailure(errorMessage);
                }
            }
            // Runs whatever the outcome, even without a stored response, so the next check is
            // allowed and versions are re-read from disk.
            latestResponse = null;
            checkInProgress = false;
            resetVersionCache();
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable throwable) {
            FeedbackLogger.info("RN", "RN热更新下载失败：" + throwable.toString());
            // State is cleared before notifyFailure, so a listener that starts a new check from
            // onFailure is not refused with "updating".
            latestResponse = null;
            checkInProgress = false;
            notifyFailure("Download failed :" + throwable);
        }

        @Override
        protected void progress(BaseDownloadTask task, long downloadedBytes, long totalBytes) {
            // A zero total would divide by zero below, so it is reported to Sentry and the tick is
            // dropped.
            if (totalBytes == 0) {
                SentryUtils.uploadCatchedException(new RuntimeException(task.getUrl() + " totalBytes = 0"));
                return;
            }
            // The multiplication happens in long before the cast, so large files do not overflow;
            // 512 of 2048 bytes gives 25.
            int percent = (int) (downloadedBytes * 100 / totalBytes);
            notifyProgress(percent);
            if (lastProgress + 20 < percent) {
                FeedbackLogger.info("RN",
                        String.format(Locale.ENGLISH, "RN热更下载进度:%d", percent));
                lastProgress = percent;
            }
        }
    };

    private void resetVersionCache() {
        // Setting -1 makes the next getter re-read bundle.info.json; versionName is left
        // unchanged.
        downloadedVersion = -1;
        builtinVersion = -1;
    }

    /** 读取 InputStream 全部内容为字符串 */
    private static String readStream(InputStream stream) throws Exception {
        // Uses the default charset and appends a newline after every line. Closing the reader at
        // the end also closes the stream.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder stringBuilder = new StringBuilder();
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine != null) {
                stringBuilder.append(readLine).append("\n");
            } else {
                bufferedReader.close();
                return stringBuilder.toString();
            }
        }
    }

    /** MD5 校验前的标识处理，直接返回原值 */
    private String identity(String str) {
        return str;
    }

    /**
     * 读取内置版本号（bundle.info.json）。
     * 失败时返回 0 代表没有版本号
     */
    private int getBuiltinVersion(Context context) {
        // 0 is stored before the read, so a missing or unreadable assets file is cached as 0 and
        // not retried until resetVersionCache. The name is taken only if no downloaded name was
        // set first.
        if (builtinVersion < 0) {
            builtinVersion = 0;
            try {
                Pair<Integer, String> pair = parseVersionInfo(context.getAssets().open("bundle.info.json"));
                builtinVersion = pair.first;
                if (this.versionName == null) {
                    this.versionName = pair.second;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builtinVersion;
    }

    /** 解析 bundle.info.json 提取 version_code 与 version_name */
    private static Pair<Integer, String> parseVersionInfo(InputStream inputStream) throws Exception {
        JSONObject jSONObject = new JSONObject(readStream(inputStream));
        return new Pair<>(jSONObject.optInt("version_code", 0), jSONObject.optString("version_name"));
    }

    /**
     * 读取下载产物的版本号。
     * 失败时返回 0 代表没有版本号
     */
    private int getDownloadedVersion() {
        // Uses the same caching as getBuiltinVersion, for the bundle.info.json in the rn
        // directory. When that file exists, its version_name always replaces versionName. The
        // stream is wrapped by SentryFileInputStream for Sentry's file I/O instrumentation.
        if (downloadedVersion < 0) {
            downloadedVersion = 0;
            try {
                String str = BundlePaths.bundleInfoFile;
                if (new File(str).exists()) {
                    Pair<Integer, String> pair = parseVersionInfo(SentryFileInputStream.Factory.create(new FileInputStream(str), str));
                    downloadedVersion = pair.first;
                    versionName = pair.second;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return downloadedVersion;
    }

    /** 根据 url 构造缓存文件路径并返回 File，文件不存在或大小为 0 时返回 null */
    private File getCachedFile(String url, String path) {
        File file;
        String cachePath = getCachePath(url, path);
        // A zero-length file counts as missing, so completed then reports "file is null".
        if (cachePath == null || (file = new File(cachePath)) == null || !file.exists() || file.length() == 0) {
            return null;
        }
        return file;
    }

    /** 根据 url 构造 app 内部缓存目录下的文件绝对路径（RN 更新专用下载目录） */
    private String getCachePath(String url, String path) {
        // getDir creates the directory in app-private storage; these are the same directories
        // BundlePaths names rn_patch and rn_whole.
        File syreTorCacheDir = UUApplication.getInstance().getApplicationContext().getDir(path, Context.MODE_PRIVATE);
        if (syreTorCacheDir == null) {
            DebugUtils.e("下载文件夹为null " + path);
            return null;
        }
        // Only the guessed file name is kept, so two URLs ending in the same name, such as
        // ".../bundle.zip", share one file. The download and completed must pass the same
        // directory name to find it.
        String fileName = URLUtil.guessFileName(url, null, null);
        return new File(syreTorCacheDir, fileName).getAbsolutePath();
    }

    public static SyreTorManager getInstance() {
        if (instance == null) {
            synchronized (SyreTorManager.class) {
                if (instance == null) {
                    instance = new SyreTorManager();
                }
            }
        }
        return instance;
    }

    private void notifyProgress(int percent) {
        // Progress stops once a final callback has fired.
        if (listener != null && !callbackDone) {
            listener.onProgress(percent);
        }
    }

    private void notifyFailure(String description) {
        if (listener != null && !callbackDone) {
            // Marked before the listener is called, so anything it triggers cannot deliver a
            // second final callback.
            callbackDone = true;
            listener.onFailure(description);
            String message = "本次使用的RN版本号：" + getCurrentVersion(ContextUtilsKt.getContext());
            FeedbackLogger.info("RN", message);
        }
    }

    private void notifySuccess(int upgradeType) {
        if (listener != null && !callbackDone) {
            callbackDone = true;
            listener.onSuccess(upgradeType);
            String message = "本次使用的RN版本号：" + getCurrentVersion(ContextUtilsKt.getContext());
            FeedbackLogger.info("RN", message);
        }
    }

    public void checkUpdate(Context context, final SyreTorListener listener) {
        // A check started while another is in flight is refused with "updating" and does not
        // replace the stored listener.
        if (checkInProgress) {
            if (listener != null) {
                listener.onFailure("updating");
            }
            return;
        }
        // Each new check may again deliver one final callback.
        callbackDone = false;
        checkInProgress = true;
        SyreTorManager.this.listener = listener;
        // Sent to the server and logged; it is the higher of the downloaded and built-in versions.
        int currentVersion = getCurrentVersion(context);
        FeedbackLogger.info("RN", "当前RN版本号：".concat(String.valueOf(currentVersion)));
        // Non-release builds with both a local URL and its MD5 set skip the server and download
        // that URL as a whole package of type 2.
        if (!UUUtils.isRelease() && StringUtils2.isNotEmpty(PrefUtils.getHotfixLocalUrl()) && StringUtils2.isNotEmpty(PrefUtils.getHotfixLocalUrlMD5())) {
            DebugUtils.i("使用本地的RN热更配置进行RN的热更");
            RNCheckUpdateResponse rNCheckUpdateResponse = new RNCheckUpdateResponse();
            latestResponse = rNCheckUpdateResponse;
            rNCheckUpdateResponse.upgradeType = 2;
            latestResponse.encryptMd5 = PrefUtils.getHotfixLocalUrlMD5();
            latestResponse.url = PrefUtils.getHotfixLocalUrl();
            // The response is saved as JSON under rn_update in SettingsStore before the download
            // starts.
            new SettingsStore(context).putString2("rn_update", new JsonHelper().toJson(latestResponse)).applyChanges();
            // rn_whole and latestResponse.url match what completed checks, so the finished file is
            // found and the whole-package branch is taken.
            String filePath = getCachePath(latestResponse.url, "rn_whole");
            FileDownloader.getImpl().create(latestResponse.url)
                    .setPath(filePath)
                    .setListener(downloadCallback)
                    .start();
        } else {
            RequestManager.getInstance(context).add(new RnCheckUpdateRequest(currentVersion, new AuthRetryListener<RNCheckUpdateResponse>() {
                @Override
                public void onSuccess(final RNCheckUpdateResponse rNCheckUpdateResponse) {
                    latestResponse = rNCheckUpdateResponse;
                    int upgradeType = rNCheckUpdateResponse.upgradeType;
                    // Type 1 reports success at once and still downloads, but callbackDone then
                    // hides its progress and outcome. Type 2 downloads with progress and a final
                    // callback. Type 3 reports success(3) and stops, and any other type reports
                    // success(0) and stops.
                    if (upgradeType != 1) {
                        if (upgradeType == 2) {
                            // upgradeType = 2 继续下载
                        } else if (upgradeType != 3) {
                            checkInProgress = false;
                            notifySuccess(0);
                            return;
                        } else {
                            checkInProgress = false;
                            notifySuccess(3);
                            return;
                        }
                    } else {
                        notifySuccess(1);
                    }
                    // Sends the first progress tick of the download; it is suppressed for type 1.
                    notifyProgress(0);
                    new SettingsStore(context).putString2("rn_update", new JsonHelper().toJson(rNCheckUpdateResponse)).applyChanges();
                    // The patch is preferred whenever both its URL and MD5 are present; otherwise
                    // the whole package needs both of its own.
                    if (StringUtils2.isNotEmpty(rNCheckUpdateResponse.patchUrl) && StringUtils2.isNotEmpty(rNCheckUpdateResponse.patchEncryptMd5)) {
                        // 有补丁包，下载补丁包
                        FeedbackLogger.info("RN", "开始下载RN patch的url:" + rNCheckUpdateResponse.patchUrl);
                        String filePath = getCachePath(rNCheckUpdateResponse.patchUrl, "rn_patch");
                        FileDownloader.getImpl().create(rNCheckUpdateResponse.patchUrl)
                                .setPath(filePath)
                                .setListener(SyreTorManager.this.downloadCallback)
                                .start();
                    } else if (StringUtils2.isNotEmpty(rNCheckUpdateResponse.url) && StringUtils2.isNotEmpty(rNCheckUpdateResponse.encryptMd5)) {
                        // 没有补丁包，使用整包下载热更新
                        FeedbackLogger.info("RN", "开始下载RN更新的url:" + rNCheckUpdateResponse.url);
                        String filePath = getCachePath(rNCheckUpdateResponse.url, "rn_whole");
                        FileDownloader.getImpl().create(rNCheckUpdateResponse.url)
                                .setPath(filePath)
                                .setListener(SyreTorManager.this.downloadCallback)
                                .start();
                    } else {
                        // 补丁包和整包都没有
                        checkInProgress = false;
                        notifyFailure("update url error");
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    // Request errors clear checkInProgress before reporting, so a new check can
                    // start.
                    checkInProgress = false;
                    notifyFailure("VolleyError :" + volleyError.getMessage());
                }

                @Override
                public void onFailure(FailureResponse failureResponse) {
                    checkInProgress = false;
                    notifyFailure("FailureResponse :" + failureResponse.message);
                }
            }));
        }
    }

    /** 当前生效版本号：取下载产物与内置版本的较大值 */
    public int getCurrentVersion(Context context) {
        // Arguments run left to right, so the downloaded file is read first and its version_name
        // wins over the built-in one. With no downloaded file and a built-in version of 15, the
        // result is 15.
        return Math.max(getDownloadedVersion(), getBuiltinVersion(context));
    }

    /** 当前生效的版本名，未设置时以版本号兜底 */
    public String getVersionName(Context context) {
        // Called for their side effect of loading versionName.
        getDownloadedVersion();
        getBuiltinVersion(context);
        if (versionName == null) {
            versionName = String.valueOf(getCurrentVersion(context));
        }
        return versionName;
    }

    /**
     * 下载的 bundle 存在且版本高于内置版本时使用下载版本
     */
    public boolean shouldUseDownloadedVersion(Context context) {
        // Requires the downloaded bundle file and a strictly higher downloaded version, so 20
        // against 20 keeps the built-in bundle.
        if (new File(BundlePaths.bundleFile).exists() && getDownloadedVersion() > getBuiltinVersion(context)) {
            DebugUtils.i("使用热更新的RN版本");
            return true;
        }
        DebugUtils.i("使用app内置的RN版本");
        return false;
    }
}
