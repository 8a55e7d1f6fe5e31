/*
 * Shows a bottom-sheet update screen and downloads a new APK described by the CheckVersionEvent
 * that start() puts in the "result" extra. onCreate reads that event and schedules the slide-in
 * for the first draw. It then builds a DownloadListener that mirrors progress into the sheet and,
 * for non-forced updates only, into a system notification, and finally starts the download into
 * the "upgrade" directory. On success the file is checked against the event's MD5 when the event
 * asks for it, and is then handed to the installer. A failed download or a failed check deletes
 * the file and posts an AppUpdateEvent carrying the same event.
 */
package com.netease.uurouter.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.animation.ArgbEvaluatorCompat;
import com.netease.uurouter.ColorRes;
import com.netease.uurouter.MipmapRes;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.event.CheckVersionEvent;
import com.netease.uurouter.utils.AppUtils;
import com.netease.uurouter.utils.NetworkManager;
import com.netease.uurouter.widget.UUToast;
import com.netease.uurouter.utils.MD5Utils;
import com.ps.framework.view.ThrottledClickListener;

import app.base.BaseActivity;
import app.binding.AppUpdateBinding;

import analytics.FeedbackLogger;

import download.DownloadListener;
import download.DownloadManager;
import download.DownloadTask;

import java.io.File;
import java.io.FileNotFoundException;

import org.greenrobot.eventbus.EventBus;

import util.DirUtils;
import util.FileSizeFormatter;
import com.netease.uurouter.utils.FileUtils;
import app.codec.StringUtils2;

import com.netease.uurouter.event.AppUpdateEvent;

public class AppUpdateActivity extends BaseActivity {
    private AppUpdateBinding binding;
    /**
     * Set once in onCreate from the intent. The listener callbacks dereference it without a null
     * check; they can only fire after the null guard before the download start has passed.
     */
    private CheckVersionEvent updateEvent;

    /**
     * Returns null when DirUtils provides no "upgrade" directory. The file name is guessed from
     * the URL only, so the same URL always maps to the same path, and a later download of that URL
     * targets the same file.
     */
    private String getApkPath(String downloadUrl) {
        File dir = DirUtils.getDir(this, "upgrade");
        if (dir == null)
            return null;
        File apk = new File(dir, URLUtil.guessFileName(downloadUrl, null, null));
        return apk.getAbsolutePath();
    }

    public static void start(Activity activity, CheckVersionEvent event) {
        // Passing 0, 0 turns off the window transition. Together with the same call in finish(),
        // this leaves animateIn's fade and slide as the only visible entrance.
        activity.startActivity(new Intent(activity, AppUpdateActivity.class).putExtra("result", event));
        activity.overridePendingTransition(0, 0);
    }

    private void animateIn() {
        // Over 200 ms the root background and the status bar fade from transparent to the dim
        // sheet colour while bottomContainer slides up. The slide starts from an offset equal to
        // the container's own height, so the container must already be measured, which is why this
        // runs from the pre-draw listener.
        ValueAnimator animator = ValueAnimator.ofObject(ArgbEvaluatorCompat.getInstance(),
                ContextCompat.getColor(getActivityContext(), ColorRes.transparent),
                ContextCompat.getColor(getActivityContext(), ColorRes.bottom_dialog_background));
        animator.setDuration(200L);
        animator.addUpdateListener(animation -> {
            int argb = (Integer) animation.getAnimatedValue();
            binding.getRoot().setBackgroundColor(argb);
            getWindow().setStatusBarColor(argb);
        });
        animator.start();

        binding.bottomContainer.setTranslationY(binding.bottomContainer.getHeight());
        binding.bottomContainer.animate()
                .translationY(0)
                .setDuration(200)
                .start();
    }

    @Override
    protected boolean isOrientationFixed() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // a forced update cannot be dismissed
        if (updateEvent != null && updateEvent.forceUpdate) {
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AppUpdateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.bottomContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the entrance animation run once only.
                // Returning false cancels this frame, so the sheet is never drawn in its final
                // place before the offset is applied.
                binding.bottomContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                animateIn();
                return false;
            }
        });

        // Can be null if the activity was started without the extra; that case is caught by the
        // path check before any download.
        updateEvent = getIntent().getParcelableExtra("result");
        binding.getRoot().setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View view) {
                onBackPressed();
            }
        });

        String title = getString(StringResources.app_upgrade_hint);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), MipmapRes.ic_launcher);
        // The notification starts as an indeterminate bar and switches to a determinate 0–100 bar
        // with the first onProgress call.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "download")
                .setContentTitle(title)
                .setLargeIcon(largeIcon)
                .setVisibility(0xFFFFFFFF)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setProgress(100, 0, true);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        // Every notify and cancel below uses the URL as the tag and its hashCode as the id, so all
        // of them address one single notification per download. Forced updates never post it at
        // all.
        DownloadListener listener = new DownloadListener() {
            @Override
            protected void onStart(DownloadTask task) {
                if (!updateEvent.forceUpdate)
                    notificationManager.notify(task.getUrl(), task.getUrl().hashCode(), builder.build());
            }

            @Override
            protected void onPrepare(DownloadTask task) {
            }

            @Override
            protected void onProgress(DownloadTask task, long currentProgress, long totalBytes) {
                String currentProgressString = FileSizeFormatter.format(currentProgress);
                String totalBytesString = FileSizeFormatter.format(totalBytes);
                binding.percent.setText(String.format("%s / %s", currentProgressString, totalBytesString));
                // The product is computed in long before the cast. For example, 5,242,880 of
                // 20,971,520 bytes gives 524,288,000 / 20,971,520 = 25.
                int progress = (int)(currentProgress * 100 / totalBytes);
                binding.progress.setProgress(progress);
                String content = task.getSpeed() + "KB/s";

                builder.setProgress(100, progress, false);
                builder.setContentText(content);
                if (!updateEvent.forceUpdate)
                    notificationManager.notify(task.getUrl(), task.getUrl().hashCode(), builder.build());
            }

            @Override
            protected void onPause(DownloadTask task, long currentProgress, long totalBytes) {
                FeedbackLogger.info("BASE", "更新下载暂停");
                // Pausing removes the notification rather than freezing it; the sheet keeps the
                // last shown figures.
                if (!updateEvent.forceUpdate)
                    notificationManager.cancel(task.getUrl(), task.getUrl().hashCode());
            }

            @Override
            protected void onResume(DownloadTask task, long currentProgress, long totalBytes) {
            }

            @Override
            protected void onSuccess(DownloadTask task) {
                FeedbackLogger.info("BASE", "更新下载成功");
                // passCheckMD5 stays false both on a mismatch and when the check throws. The
                // exception branch only decides which message is logged: a cause of
                // FileNotFoundException is reported as a missing file.
                boolean passCheckMD5 = false;
                File file = new File(task.getFilePath());
                if (updateEvent.needCheckMd5) {
                    try {
                        if (passCheckMD5 = MD5Utils.checkMD5(updateEvent.apkMd5, file)) {
                        } else {
                            FeedbackLogger.error("BASE", "更新下载成功，但MD5校验不匹配");
                        }
                    } catch (Throwable e) {
                        if (e.getCause() instanceof FileNotFoundException) {
                            FeedbackLogger.error("BASE", "更新下载成功，但下载文件找不到");
                        } else {
                            FeedbackLogger.error("BASE", "更新下载成功，但MD5校验异常");
                        }
                    }
                }
                // A failed check deletes the file and stops here, with no install and no UI
                // change. When needCheckMd5 is false this is skipped, and the file is installed
                // unchecked.
                if (!passCheckMD5 && updateEvent.needCheckMd5) {
                    FileUtils.delete(file);
                    FeedbackLogger.error("BASE", "更新升级包对比MD5不匹配");
                    EventBus.getDefault().post(new AppUpdateEvent(updateEvent));
                    return;
                }
                // The file length is the final size, so it fills both halves of the "x / y" label,
                // for example "20 MB / 20 MB".
                String totalBytesString = FileSizeFormatter.format(file.length());
                binding.percent.setText(String.format("%s / %s", totalBytesString, totalBytesString));
                binding.progress.setProgress(100);

                // The installer opens right away. The install button below reopens the same file
                // if the user leaves the installer, and the progress views are swapped for it.
                AppUtils.openApkFile(getActivityContext(), file);

                binding.title.setVisibility(View.GONE);
                binding.progress.setVisibility(View.GONE);
                binding.percent.setVisibility(View.GONE);
                binding.logoTitle.setVisibility(View.VISIBLE);

                binding.install.setVisibility(View.VISIBLE);
                binding.install.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    protected void onViewClick(View view) {
                        AppUtils.openApkFile(getActivityContext(), file);
                    }
                });
                if (!updateEvent.forceUpdate)
                    notificationManager.cancel(task.getUrl(), task.getUrl().hashCode());
            }

            @Override
            protected void onFailure(DownloadTask task, Throwable exception) {
                FeedbackLogger.error("BASE", "更新下载失败: " + exception.getMessage());
                if (!updateEvent.forceUpdate)
                    notificationManager.cancel(task.getUrl(), task.getUrl().hashCode());
                // The partial file is deleted so that the next attempt at the same path starts
                // over. The screen itself stays open; reacting to the posted AppUpdateEvent is
                // left to its subscribers.
                FileUtils.delete(new File(task.getFilePath()));
                EventBus.getDefault().post(new AppUpdateEvent(updateEvent));
            }
        };

        // A missing event yields a null path here. Both a missing event and an unavailable upgrade
        // directory therefore close the screen with a toast before any download starts.
        if (!StringUtils2.isNotEmpty(updateEvent != null ? getApkPath(updateEvent.downloadUrl) : null)) {
            finish();
            UUToast.display(StringResources.boost_error_acc_null);
            return;
        }
        NetworkManager.getInstance().autoBindConnectedNetwork();
        // getApkPath is called again with the same URL, so the target equals the path just
        // checked.
        DownloadManager.getInstance().createTask(updateEvent.downloadUrl)
                .setFilePath(getApkPath(updateEvent.downloadUrl))
                .setListener(listener)
                .start();
    }
}
