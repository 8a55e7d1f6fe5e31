/*
 * Shows an upgrade prompt for one router box, and after the user confirms it uploads a firmware
 * file and watches the box until it reports the new version. The constructor looks up the box and
 * its firmware from the check response and wires the buttons. Update and Retry both call
 * startFirmwareUpload, which animates the card and hands the file to BoxUtils. On upload success a
 * CountDownTimer polls the box's settings every two seconds until the versions match or time runs
 * out, then the success layout is shown. On upload error the timer and animations are cancelled
 * and the views are reset. The static isShowing flag is shared by all instances.
 */
package com.netease.uurouter.dialog;

import app.binding.DialogFirmwareUpgradeBinding;

import listener.BoxSettingListener;
import listener.ResultListener;

import analytics.FeedbackLogger;
import analytics.AnalyticsReporter;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.netease.uurouter.model.Box;
import com.netease.uurouter.model.BoxSetting;
import com.netease.uurouter.model.Firmware;
import com.netease.uurouter.model.response.CheckFirmwareResponse;
import com.netease.uurouter.DrawableIds;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.StyleResources;
import com.netease.uurouter.utils.BoxUtils;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.utils.FeedbackHelper;
import com.netease.uurouter.utils.GreyModeUtils;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.widget.UUToast;
import com.ps.framework.view.ThrottledClickListener;

import java.io.File;

/**
 * Dialog that uploads a firmware file to the box with serial boxSn and then polls until the box
 * reports the target version. The views are driven through visibility toggles: intro, uploading,
 * install progress, success, and error. Once its box data is valid, it cannot be cancelled by
 * back press or outside touch, only by its own buttons.
 */
public class FirmwareUpdateDialog extends AppCompatDialog {
    /**
     * Holds the box list and firmware list that getFirmwareBySn and getBoxBySn search by boxSn.
     */
    private final CheckFirmwareResponse response;
    private final File firmwareFile;
    private final Context context;
    private final String boxSn;
    /**
     * Set only in the constructor. It reaches nothing but the analytics calls, as the string
     * "true" or "false".
     */
    private boolean forceUpdate = false;
    /**
     * Stays null when the constructor returns early. Every later use assumes the constructor found
     * a match.
     */
    private Firmware firmware = null;
    private Box box = null;
    /**
     * Created only when an upload succeeds, so it is null until then. Both upload callbacks read
     * it: the error path cancels it.
     */
    private CountDownTimer countDownTimer;
    private final DialogFirmwareUpgradeBinding binding;
    private final String token;
    /**
     * Static, so it shows whether any instance is open. onCreate sets it, and both dismiss and
     * onStop clear it.
     */
    public static boolean isShowing = false;

    /**
     * Clears the shared flag before the base dismissal runs.
     */
    @Override
    public void dismiss() {
        isShowing = false;
        super.dismiss();
    }

    public FirmwareUpdateDialog(Context context, String boxSn, String token, CheckFirmwareResponse response, File firmwareFile) {
        super(context, StyleResources.Widget_AppTheme_Dialog_Gorgeous);
        binding = DialogFirmwareUpgradeBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.response = response;
        this.firmwareFile = firmwareFile;
        this.context = context;
        this.boxSn = boxSn;
        this.token = token;
        // An empty box list returns before any listener is attached or any view state is set, so
        // the dialog is left cancellable. The same applies when no firmware or box matches boxSn.
        if (response.uuboxList == null || response.uuboxList.size() == 0) {
            FeedbackLogger.error("HARDWARE", "盒子更新的数据错误");
            setCancelable(true);
            return;
        }
        firmware = response.getFirmwareBySn(boxSn);
        box = response.getBoxBySn(boxSn);
        if (firmware == null || box == null) {
            FeedbackLogger.error("HARDWARE", "盒子更新：找不到对应的盒子数据");
            setCancelable(true);
            return;
        }


        // Puts the intro layout into its starting state. The same set of views is restored in
        // onError when err is 2.
        binding.tvTitle.setVisibility(View.VISIBLE);
        binding.tvTitle.setText(context.getString(StringResources.box_update_dialog_title, firmware.versionName));
        binding.tvDesc.setVisibility(View.VISIBLE);
        binding.tvDesc.setText(firmware.desc);
        // For example, needUpdate true, box version 3 and minSupportVersion 5 gives a forced
        // update: the tip text is replaced and forceUpdate is logged as "true". At version 5 or
        // higher the tip keeps its existing text.
        if (box.needUpdate && box.getFirmwareVersionCode() < firmware.minSupportVersion) {
            FeedbackLogger.info("HARDWARE", "更新弹窗，需要强更，minSupportVersion " + firmware.minSupportVersion + " 当前的版本 " + this.box.getFirmwareVersionCode());
            binding.tvTip.setText(StringResources.firmware_need_to_upgrade);
            forceUpdate = true;
        }
        binding.tvTip.setVisibility(View.VISIBLE);
        binding.layoutProgress.setVisibility(View.GONE);
        binding.uploadProgress.setVisibility(View.GONE);
        binding.installProgress.setVisibility(View.GONE);
        binding.layoutIntro.setVisibility(View.VISIBLE);
        binding.layoutError.setVisibility(View.GONE);
        binding.layoutUploading.setVisibility(View.GONE);
        binding.layoutSteps.setVisibility(View.GONE);
        binding.layoutSuccess.setVisibility(View.GONE);
        binding.layoutButtons.setVisibility(View.VISIBLE);
        binding.layoutErrorButtons.setVisibility(View.GONE);
        binding.btnKnow.setVisibility(View.GONE);
        binding.errorTip.setVisibility(View.GONE);

        // Makes links inside the description clickable, and the transparent highlight hides the
        // tap flash on them.
        binding.tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        binding.tvDesc.setHighlightColor(Color.TRANSPARENT);

        // Dialog.cancel() works even though the dialog was made non-cancelable, because that
        // setting only blocks the back key and outside touches.
        binding.btnClose.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                AnalyticsReporter.getInstance().logCancelUpdate(String.valueOf(forceUpdate));
                FirmwareUpdateDialog.this.cancel();
            }
        });
        binding.btnKnow.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                FirmwareUpdateDialog.this.cancel();
            }
        });

        // Closes the dialog before opening feedback, using the clicked view's context.
        binding.btnFeedback.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                FirmwareUpdateDialog.this.cancel();
                FeedbackHelper.INSTANCE.openNewFeedbackUI(v.getContext(), "ErrorCode");
            }
        });

        // Update and Retry run the same upload, but only Update logs a confirmation event.
        binding.btnUpdate.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                AnalyticsReporter.getInstance().logConfirmUpdate(String.valueOf(forceUpdate));
                startFirmwareUpload();
            }
        });
        binding.btnRetry.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                startFirmwareUpload();
            }
        });

        // Picks the box image by an exact match on the firmware type. firmwareType must be
        // non-null, because equals is called on it.
        if (firmware.firmwareType.equals("LY-GE-W5-05")) {
            binding.ivBox.setImageResource(DrawableIds.img_tips_uubox2);
        } else {
            binding.ivBox.setImageResource(DrawableIds.img_tips_uubox);
        }
    }

    /**
     * Only the box list is checked here, because firmware and box were already resolved in the
     * constructor. The card animation, the switch of views and the upload all start together,
     * without waiting for the animation.
     */
    private void startFirmwareUpload() {
        if (response.uuboxList == null || response.uuboxList.size() == 0) {
            return;
        }
        // Converts dp to pixels for the current screen. At density 2.0 this gives 160 px down and
        // -152 px, so the card moves down and to the left.
        float translationY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
        float translationX = -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 76, context.getResources().getDisplayMetrics());
        binding.cardContainer.animate().translationY(translationY).translationX(translationX).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                binding.uploadProgress.setVisibility(View.VISIBLE);
                // The upload bar is set to 99 and held there until onSuccess sets it to 100.
                binding.uploadProgress.setProgress(99);
                binding.layoutIntro.setVisibility(View.GONE);
                binding.layoutUploading.setVisibility(View.VISIBLE);
                // Lifts the box image 100 dp above its resting position once the card has settled.
                float translationY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());
                binding.ivBox.animate().translationY(-translationY).setDuration(300).start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).start();
        // These changes apply at once, while the card animation is still running. layoutUploading
        // is hidden here and made visible again when the animation ends.
        binding.layoutProgress.setVisibility(View.VISIBLE);
        binding.layoutSteps.setVisibility(View.VISIBLE);
        binding.stepUpload.setAlpha(1.0f);
        binding.stepInstall.setAlpha(0.2f);
        binding.tvTitle.setVisibility(View.GONE);
        binding.tvDesc.setVisibility(View.GONE);
        binding.tvTip.setVisibility(View.GONE);
        binding.installProgress.setVisibility(View.GONE);
        binding.layoutButtons.setVisibility(View.GONE);
        binding.btnKnow.setVisibility(View.GONE);
        binding.layoutErrorButtons.setVisibility(View.GONE);
        binding.layoutError.setVisibility(View.GONE);
        binding.layoutUploading.setVisibility(View.GONE);
        binding.errorTip.setVisibility(View.GONE);
        // The serial passed to onSuccess, not the boxSn field, is the one used for polling.
        BoxUtils.uploadFirmwareToBox(context, token, response, firmwareFile, box, new ResultListener() {
            @Override
            public void onSuccess(String sn) {
                binding.uploadProgress.setProgress(100);
                // Runs 150000 ms with 2000 ms ticks, which is about 75 polls. Each tick starts an
                // asynchronous settings request, so replies may arrive late or out of order.
                countDownTimer = new CountDownTimer(150000, 2000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // 循环检测连接上盒子wifi，看版本号和固件包一致
                        BoxUtils.getBoxSetting(context, sn, token, new BoxSettingListener() {
                            @Override
                            public void onError(int err, String jsonError) {
                                DebugUtils.e("固件更新检测进度检测，正在更新：" + jsonError);
                            }

                            @Override
                            public void onSuccess(BoxSetting boxSetting) {
                                // Success is decided only by equal version codes. A box still
                                // reporting its old version just logs a warning and keeps the
                                // timer going.
                                if (firmware.versionCode == boxSetting.versionCode) {
                                    FeedbackLogger.info("HARDWARE", "固件更新成功，已经连接上盒子Wi-Fi，检测到版本号：" + boxSetting.versionCode);
                                    if (countDownTimer != null) {
                                        // Calls onFinish by hand to show success early, then
                                        // cancels so no further ticks run and the timer's own
                                        // onFinish does not fire.
                                        countDownTimer.onFinish();
                                        countDownTimer.cancel();
                                    }
                                } else {
                                    FeedbackLogger.warn("HARDWARE", "固件更新未成功，已经连接上盒子Wi-Fi，检测到版本号：" + boxSetting.versionCode + " 目标版本号:" + firmware.versionCode);
                                }
                            }
                        });

                    }

                    @Override
                    public void onFinish() {
                        // Posting puts the view changes on the main thread's queue.
                        binding.cardContainer.post(() -> {
                            binding.installProgress.setVisibility(View.VISIBLE);
                            binding.installProgress.setProgress(100);
                            binding.tvTip.setVisibility(View.GONE);
                            binding.layoutProgress.setVisibility(View.GONE);
                            binding.layoutSteps.setVisibility(View.GONE);
                            binding.layoutButtons.setVisibility(View.GONE);
                            binding.btnKnow.setVisibility(View.VISIBLE);
                            binding.btnKnow.setText(context.getString(StringResources.know_it));
                            binding.layoutErrorButtons.setVisibility(View.GONE);
                            binding.layoutSuccess.setVisibility(View.VISIBLE);
                        });
                    }
                };
                countDownTimer.start();
                // A plain thread sleeps so the upload bar stays at 100 for about a second. It then
                // posts the change to the install stage.
                new Thread(() -> {
                    try {
                        // 停留1秒
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    binding.cardContainer.post(() -> {
                        binding.uploadProgress.setVisibility(View.GONE);
                        binding.installProgress.setVisibility(View.VISIBLE);
                        // The 180000 ms bar duration is longer than the 150 s polling window, so
                        // the bar never runs out before the timer ends.
                        binding.installProgress.setDuration(180000);
                        binding.installProgress.setProgress(99);
                        binding.tvTip.setVisibility(View.GONE);
                        binding.layoutProgress.setVisibility(View.VISIBLE);
                        binding.layoutSteps.setVisibility(View.VISIBLE);
                        binding.stepUpload.setAlpha(0.2f);
                        binding.stepInstall.setAlpha(1.0f);
                    });
                }).start();
            }

            @Override
            public void onError(int err, String jsonError) {
                // 先终止计时器
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Stops both view animations so they cannot keep moving the card or the image
                // after an error.
                binding.cardContainer.animate().cancel();
                binding.ivBox.animate().cancel();

                if (err == 2) { // 弹出提示，并给卡片重置初始状态
                    UUToast.display(context, jsonError);
                    // Translations are set back to zero so the card and image sit where they were
                    // before the upload started.
                    binding.cardContainer.setTranslationX(0);
                    binding.cardContainer.setTranslationY(0);
                    binding.ivBox.setTranslationX(0);
                    binding.ivBox.setTranslationY(0);

                    binding.tvTitle.setVisibility(View.VISIBLE);
                    binding.tvTitle.setText(context.getString(StringResources.box_update_dialog_title, firmware.versionName));
                    binding.tvDesc.setVisibility(View.VISIBLE);
                    binding.tvDesc.setText(firmware.desc);
                    binding.tvTip.setVisibility(View.VISIBLE);
                    binding.layoutProgress.setVisibility(View.GONE);
                    binding.uploadProgress.setVisibility(View.GONE);
                    binding.installProgress.setVisibility(View.GONE);
                    binding.layoutIntro.setVisibility(View.VISIBLE);
                    binding.layoutError.setVisibility(View.GONE);
                    binding.layoutUploading.setVisibility(View.GONE);
                    binding.layoutSteps.setVisibility(View.GONE);
                    binding.layoutSuccess.setVisibility(View.GONE);
                    binding.layoutButtons.setVisibility(View.VISIBLE);
                    binding.layoutErrorButtons.setVisibility(View.GONE);
                    binding.btnKnow.setVisibility(View.GONE);
                } else { // 显示错误状态
                    // tvDesc is made visible here and hidden again below, so it ends up hidden in
                    // the error state.
                    binding.layoutButtons.setVisibility(View.GONE);
                    binding.btnKnow.setVisibility(View.GONE);
                    binding.layoutErrorButtons.setVisibility(View.VISIBLE);
                    binding.tvDesc.setVisibility(View.VISIBLE);
                    binding.uploadProgress.setProgress(0);
                    binding.installProgress.setProgress(0);
                    binding.uploadProgress.setVisibility(View.GONE);
                    binding.installProgress.setVisibility(View.GONE);
                    binding.layoutError.setVisibility(View.VISIBLE);
                    binding.layoutUploading.setVisibility(View.GONE);
                    binding.layoutSteps.setVisibility(View.GONE);
                    binding.tvTip.setVisibility(View.GONE);
                    binding.layoutProgress.setVisibility(View.GONE);
                    binding.errorTip.setVisibility(View.VISIBLE);
                    binding.tvDesc.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Keeps the custom title view in step with the dialog title.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        binding.tvTitle.setText(title);
    }

    /**
     * The flag is set only once the dialog is created. Grey mode is applied only when the stored
     * preference equals "all".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowing = true;
        if (PrefUtils.getGreyModeType().equals("all")) {
            GreyModeUtils.makeDialogGrey(this);
        }
    }

    /**
     * Clears the shared flag when the dialog stops, even if dismiss is never called.
     */
    @Override
    public void onStop() {
        isShowing = false;
        super.onStop();
    }


}
