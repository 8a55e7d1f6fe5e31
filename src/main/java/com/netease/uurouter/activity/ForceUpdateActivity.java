/*
 * Shows a full-screen panel that cannot be dismissed, downloads a required app update and passes
 * the APK to the installer. startForceUpdate puts the CheckVersionEvent in the intent under
 * "result". onCreate reads it back and hands it to VersionChecker.upgrade with a listener whose
 * callbacks drive the progress bar and text. Once the panel is measured, the background fades in
 * and the panel slides up, and both opening and closing skip the window transition. A finished
 * download is checked against the event's MD5 before install, and a mismatch or a download error
 * posts an AppUpdateEvent carrying the same event.
 */
package com.netease.uurouter.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;

import com.google.android.material.animation.ArgbEvaluatorCompat;
import util.FileSizeFormatter;
import com.netease.uurouter.utils.FileUtils;
import com.netease.uurouter.utils.MD5Utils;
import com.netease.uurouter.utils.VersionUtils;
import com.netease.uurouter.R;
import app.base.BaseActivity;
import com.netease.uurouter.event.AppUpdateEvent;
import com.netease.uurouter.event.CheckVersionEvent;
import com.netease.uurouter.utils.AppUtils;
import com.netease.uurouter.utils.VersionChecker;

import org.greenrobot.eventbus.EventBus;

import app.binding.AppUpdateBinding;
import analytics.FeedbackLogger;
import com.ps.framework.view.ThrottledClickListener;
import download.DownloadListener;
import download.DownloadTask;

import java.io.File;

public class ForceUpdateActivity extends BaseActivity {

    private AppUpdateBinding binding;

    /**
     * Passing zero for both animations opens the panel with no window transition, leaving the fade
     * and slide in playEnterAnimation as the only visible entry.
     */
    public static void startForceUpdate(Activity activity, CheckVersionEvent checkVersionEvent) {
        activity.startActivity(
                new Intent(activity, ForceUpdateActivity.class)
                        .putExtra("result", checkVersionEvent)
        );
        activity.overridePendingTransition(0, 0);
    }

    // Back is ignored: the update cannot be dismissed.
    @Override
    public void onBackPressed() {
        return;
    }

    private void playEnterAnimation() {
        // Fades the root background from transparent to the dialog colour over 200 ms, in step
        // with the 200 ms slide below.
        ValueAnimator bgAnim = ValueAnimator.ofObject(
                ArgbEvaluatorCompat.getInstance(),
                ContextCompat.getColor(getActivity(), R.color.transparent),
                ContextCompat.getColor(getActivity(), R.color.bottom_dialog_background));
        bgAnim.setDuration(200);
        bgAnim.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            binding.root.setBackgroundColor(value);
            // setStatusBarColor exists only from API 21, so older devices animate the background
            // alone.
            if (VersionUtils.isAtLeastLollipop()) {
                getWindow().setStatusBarColor(value);
            }
        });
        bgAnim.start();

        // Slide the panel up from below its own height.
        binding.contentLayout.setTranslationY(binding.contentLayout.getHeight());
        binding.contentLayout.animate().translationY(0).setDuration(200).start();
    }

    /**
     * Suppresses the close animation as well, matching the zero transition used when the activity
     * starts.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AppUpdateBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        // Wait until the panel is measured so its height is known for the animation.
        binding.contentLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so the entry animation plays once rather than
                // on every redraw.
                binding.contentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                playEnterAnimation();
                // Returning false cancels this frame, so the panel is never drawn at rest before
                // playEnterAnimation moves it down by its measured height.
                return false;
            }
        });

        // The listener below captures this event and reuses it for the MD5 check and for the
        // events posted on failure.
        CheckVersionEvent event = getIntent().getParcelableExtra("result");
        VersionChecker.upgrade(event, new DownloadListener() {
            @Override
            protected void warn(DownloadTask task) {

            }

            @Override
            protected void pending(DownloadTask task, long current, long total) {

            }

            @Override
            protected void progress(DownloadTask task, long current, long total) {
                String currentMemSize = FileSizeFormatter.format(current);
                String totalMemSize = FileSizeFormatter.format(total);

                binding.progressText.setText(String.format("%s / %s", currentMemSize, totalMemSize));
                // Multiplying before dividing keeps integer division from truncating to zero. For
                // 5,000,000 of 20,000,000 bytes this gives 500,000,000 / 20,000,000 = 25, and the
                // long arithmetic keeps the product from overflowing for large files.
                int progress = (int) (current * 100 / total);
                binding.progressBar.setProgress(progress);
            }

            @Override
            protected void completed(DownloadTask task) {
                FeedbackLogger.getInstance().log("强制更新下载成功");

                try {
                    // The file at the task's target path is hashed and compared with the MD5
                    // carried by the event.
                    File file = new File(task.getTargetPath());
                    if (MD5Utils.checkMD5(event.md5, file)) {
                        // On a match, both sides of the text come from the file's real length and
                        // the bar is set to 100, so the display shows a full download whatever the
                        // last progress callback reported.
                        String totalMemSize = FileSizeFormatter.format(file.length());
                        binding.progressText.setText(String.format("%s / %s", totalMemSize, totalMemSize));
                        binding.progressBar.setProgress(100);

                        // The installer opens at once. The progress views are then replaced by the
                        // finished tip and an install button that opens the same file again.
                        AppUtils.openApkFile(ForceUpdateActivity.this.getActivity(), file);

                        binding.downloadingTip.setVisibility(View.GONE);
                        binding.progressBar.setVisibility(View.GONE);
                        binding.progressText.setVisibility(View.GONE);
                        binding.finishedTip.setVisibility(View.VISIBLE);
                        binding.installButton.setVisibility(View.VISIBLE);

                        binding.installButton.setOnClickListener(new ThrottledClickListener() {
                            @Override
                            protected void onViewClick(View v) {
                                AppUtils.openApkFile(ForceUpdateActivity.this.getActivity(), file);
                            }
                        });
                    } else {
                        // A file with the wrong hash is deleted, and an AppUpdateEvent carrying
                        // the original event is posted.
                        FileUtils.delete(file);
                        FeedbackLogger.getInstance().log("强制更新升级包对比MD5不匹配");
                        EventBus.getDefault().post(new AppUpdateEvent(event));
                    }
                } catch (Exception e) {
                    // If hashing or the UI update throws, the failure is only logged, and the
                    // panel stays as it was with no install button.
                    e.printStackTrace();
                    FeedbackLogger.getInstance().log("强制更新升级包对比MD5失败");
                }
            }

            @Override
            protected void paused(DownloadTask task, long current, long total) {
                FeedbackLogger.getInstance().log("强制更新下载暂停");
            }

            @Override
            protected void error(DownloadTask task, Throwable e) {
                FeedbackLogger.getInstance().log("强制更新下载失败: " + e.getMessage());
                // A download error logs the exception message and posts the same AppUpdateEvent as
                // an MD5 mismatch.
                EventBus.getDefault().post(new AppUpdateEvent(event));
            }
        });
    }

}
