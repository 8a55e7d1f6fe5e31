/*
 * Runs a firmware upgrade dialog for either a WelroTix device or a box, and the
 * FirmwareDialogState subtype passed in picks the path. Tapping upgrade plays a layout transition,
 * then downloadFirmware fetches or reuses the file and calls back with a path, or null on failure.
 * For WelroTix the path goes out as an OTA broadcast, and the result returns through a registered
 * receiver or a 15 s timeout. For a box the file is uploaded through BoxUtils, and a
 * CountDownTimer polls the box version until it matches or a 3 minute wait assumes success. The
 * fields upgradeSuccess, upgradeStatus, downloading and countDownJob carry state between these
 * callbacks, and showResult reads them to pick the final text and buttons.
 */
package com.netease.uurouter.dialog

import analytics.AnalyticsReporter
import analytics.FeedbackLogger
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.CountDownTimer
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import app.binding.DialogFirmwareUpgradeBinding
import com.netease.uurouter.utils.DensityUtils
import com.netease.uurouter.ColorRes
import com.netease.uurouter.DrawableIds
import com.netease.uurouter.IdRes
import com.netease.uurouter.StringResources
import com.netease.uurouter.StyleResources
import com.netease.uurouter.model.Box
import com.netease.uurouter.model.BoxSetting
import com.netease.uurouter.model.Firmware
import com.netease.uurouter.welrotix.WelroTixEventReceiver
import com.netease.uurouter.welrotix.WelroTixManager
import com.netease.uurouter.utils.BoxUtils
import com.netease.uurouter.utils.DebugUtils
import com.netease.uurouter.utils.FeedbackHelper
import com.netease.uurouter.utils.GreyModeUtils
import com.netease.uurouter.utils.PrefUtils
import com.netease.uurouter.widget.UUToast
import com.netease.uurouter.utils.MD5Utils
import com.ps.framework.view.ThrottledClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import activity.ActivityUtils
import download.DownloadListener
import download.DownloadManager
import download.DownloadTask
import upgrade.UpgradeStatus
import listener.BoxSettingListener
import listener.UpgradeListener
import java.io.File

/**
 * Upgrade dialog for two kinds of device: a WelroTix (WelroTixInfo) or a box (UUBoxInfo). It moves
 * through three containers: init, then step (download, then install), then result. Once its box
 * or WelroTix data is valid, back and outside taps never cancel it, so it closes only through its
 * own buttons or code.
 */
class FirmwareUpgradeDialog(context: Context, private val firmwareInfo: FirmwareDialogState) :
    AppCompatDialog(context, StyleResources.Widget_AppTheme_Dialog_Gorgeous) {

    /**
     * Coroutines launched here run on the main thread, so download, OTA and polling callbacks from
     * other threads hop onto it before touching views.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Set in showWelroTixInfo or initBoxView when an upgrade is mandatory; it hides btnClose and
     * is reported as a string with the close and upgrade analytics events.
     */
    private var forceUpgrade = false
    /**
     * Read by showResult to choose success or failure text, by btnDoneOrRetry to choose between
     * closing and retrying, and on dismiss to call WelroTixManager.markOfflinePlugged.
     */
    private var upgradeSuccess = false
    private var welrotixReceiver: BroadcastReceiver? = null
    private var usbDetachReceiver: BroadcastReceiver? = null

    /**
     * Read only in the WelroTix branch of showResult, to choose which error message is shown.
     */
    private var upgradeStatus = UpgradeStatus.NONE

    /**
     * Set to true once the OTA request is sent and cleared when an OTA result arrives, so a USB
     * detach in between is reported as failure code 2.
     */
    private var downloading = false
    /**
     * Holds either the OTA timeout job or the success countdown; showResult cancels it first, so a
     * late timeout cannot overwrite a result already shown.
     */
    private var countDownJob: Job? = null

    private val binding = DialogFirmwareUpgradeBinding.inflate(LayoutInflater.from(context))

    /**
     * setCancelable(false) is set before the type check, and initBoxView turns it back on when the
     * box data is unusable, so the user can still leave a dialog with no working buttons.
     */
    init {
        if (PrefUtils.getGreyModeType() == "all") {
            GreyModeUtils.makeDialogGrey(this)
        }
        setContentView(binding.root)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        if (firmwareInfo is FirmwareDialogState.WelroTixInfo) {
            initWelroTixView()
            // Only the WelroTix path registers receivers, so only it needs them unregistered when the
            // dialog is dismissed.
            setOnDismissListener { di -> unregisterReceivers(context, di) }
        } else if (firmwareInfo is FirmwareDialogState.UUBoxInfo) {
            initBoxView()
        }
    }

    /**
     * Receivers are registered before any view setup, so an OTA result or USB detach is caught
     * from the moment the dialog is built.
     */
    private fun initWelroTixView() {
        registerReceivers()
        showInitContainer()
        setupBannerLayout()
        showWelroTixInfo()
        bindWelroTixClicks()
    }

    private fun initBoxView() {
        // The cast holds because init calls this only when firmwareInfo is UUBoxInfo.
        val boxInfo = firmwareInfo as FirmwareDialogState.UUBoxInfo
        // A null or empty box list stops setup here: no container is chosen and no click listeners
        // are bound.
        if (boxInfo.checkFirmwareResponse.uuboxList.isNullOrEmpty()) {
            FeedbackLogger.error(
                "HARDWARE", "盒子更新的数据错误"
            )
            setCancelable(true)
            return
        }
        // Both lookups use the same serial number; if either finds nothing the dialog is left
        // cancelable and unbound, as above.
        val firmware = boxInfo.checkFirmwareResponse.getFirmwareBySn(boxInfo.serialNumber)
        val box = boxInfo.checkFirmwareResponse.getBoxBySn(boxInfo.serialNumber)

        if (firmware == null || box == null) {
            FeedbackLogger.error(
                "HARDWARE", "盒子更新：找不到对应的盒子数据"
            )
            setCancelable(true)
            return
        }
        showInitContainer()
        binding.title.text = context.getString(
            StringResources.box_update_dialog_title, firmware.versionName
        )
        binding.content.text = firmware.desc

        // Forcing needs both conditions. For example, with minSupportVersion 200, a box at 150
        // that needs an update gets no close button, while a box at 250 keeps it.
        if (box.needUpdate && box.firmwareVersionCode < firmware.minSupportVersion) {
            FeedbackLogger.info(
                "HARDWARE", "更新弹窗，需要强更，minSupportVersion ${firmware.minSupportVersion} 当前的版本 ${box.firmwareVersionCode}"
            )
            forceUpgrade = true
            binding.btnClose.visibility = View.GONE
        }

        // The firmwareType string picks the banner artwork; any other type falls back to
        // img_tips_uubox.
        if (firmware.firmwareType == "LY-GE-W5-05") {
            binding.bannerImg.setImageResource(DrawableIds.img_tips_uubox2)
        } else {
            binding.bannerImg.setImageResource(DrawableIds.img_tips_uubox)
        }
        bindBoxClickListeners(boxInfo, box, firmware)
    }

    @SuppressLint("WrongConstant")
    private fun registerReceivers() {
        welrotixReceiver = object : WelroTixEventReceiver() {
            // A result of 0 means success; any other value is reported as failure code 4 and
            // recorded as INSTALL_FAILED before the result screen is shown.
            override fun onOtaResult(result: Int) {
                downloading = false
                upgradeSuccess = result == 0
                if (!upgradeSuccess) {
                    AnalyticsReporter.getInstance().reportIosbarUpdateFailure(4)
                    upgradeStatus = UpgradeStatus.INSTALL_FAILED
                }
                showResult(true)
            }
        }
        usbDetachReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // Guards against a null intent or an action other than USB detach, although the
                // filter only asks for detach.
                if (intent == null) return
                if (UsbManager.ACTION_USB_DEVICE_DETACHED != intent.action) return

                val device = intent.getParcelableExtra<Parcelable>(UsbManager.EXTRA_DEVICE)
                // Any detached UsbDevice dismisses the dialog, not only the WelroTix.
                if (device is UsbDevice) {
                    // Failure code 2 is reported only while an OTA is in flight; the dialog is
                    // dismissed either way, and dismissing unregisters both receivers.
                    if (downloading) {
                        AnalyticsReporter.getInstance().reportIosbarUpdateFailure(2)
                    }
                    dismiss()
                }
            }
        }
        // The WelroTix event receiver is not exported, so it only accepts broadcasts from this app.
        ContextCompat.registerReceiver(
            context, welrotixReceiver,
            IntentFilter("com.netease.uurouter.welrotix.EVENT"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // The detach action is a system broadcast, so this receiver is registered without the
        // not-exported flag used above.
        context.registerReceiver(
            usbDetachReceiver,
            IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED)
        )
    }

    /**
     * Resizes the banner to 200 x 100 dp, resets any earlier upward shift, and anchors it to the
     * bottom of topContainer, centred horizontally.
     */
    private fun setupBannerLayout() {
        val params = binding.bannerImg.layoutParams
        params.width = DensityUtils.dpToPx(context, 200f)
        params.height = DensityUtils.dpToPx(context, 100f)
        binding.bannerImg.translationY = 0f
        binding.bannerImg.layoutParams = params
        binding.bannerImg.setBackgroundResource(DrawableIds.ic_tips_welrotix)
        val set = ConstraintSet()
        set.clone(binding.topContainer)
        set.connect(IdRes.banner_img, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
        set.connect(IdRes.banner_img, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
        set.connect(IdRes.banner_img, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
        set.applyTo(binding.topContainer)
    }

    /**
     * The cast holds because this runs only from initWelroTixView.
     */
    private fun showWelroTixInfo() {
        val welroTixState = firmwareInfo as FirmwareDialogState.WelroTixInfo
        binding.title.text = context.getString(
            StringResources.welrotix_update_dialog_title, welroTixState.welroTixFirmware.versionName
        )
        binding.content.text = welroTixState.welroTixFirmware.desc
        // Forcing needs both needUpdate and the firmware's own needForceUpgrade check; the log
        // records the current router version next to the target version.
        if (welroTixState.needUpdate && welroTixState.welroTixFirmware.needForceUpgrade()) {
            FeedbackLogger.info(
                "WELROTIX", "固件需要强更，版本:${WelroTixManager.routerInfo?.firmwareVersion} -> ${welroTixState.welroTixFirmware.versionName}"
            )
            forceUpgrade = true
            binding.btnClose.visibility = View.GONE
        }
    }

    /**
     * Exactly one of the three containers is visible after each of these show methods.
     */
    private fun showInitContainer() {
        binding.clInitContainer.visibility = View.VISIBLE
        binding.clStepContainer.visibility = View.GONE
        binding.clResultContainer.visibility = View.GONE
    }

    /**
     * Switches to the step container, sets a warning text that depends on the device type, and
     * resets the progress bars to the download step.
     */
    private fun showUpgradeDone(isWelroTix: Boolean) {
        binding.clStepContainer.visibility = View.VISIBLE
        binding.clInitContainer.visibility = View.GONE
        binding.clResultContainer.visibility = View.GONE
        binding.tvStepWarning.text = if (isWelroTix) context.getString(StringResources.welrotix_update_done_warning)
        else context.getString(StringResources.box_update_done_warning)

        showDownloadProgress()
    }

    /**
     * The install bar is reset to 0 so a retry after a failure does not start from an earlier 99.
     */
    private fun showDownloadProgress() {
        binding.errorIcon.visibility = View.GONE
        binding.progressbarError.visibility = View.GONE
        binding.progressbarInstall.visibility = View.GONE
        binding.progressbarDownload.visibility = View.VISIBLE
        binding.tvStep1.setTextColor(ContextCompat.getColor(context, ColorRes.label_primary))
        binding.tvStep2.setTextColor(ContextCompat.getColor(context, ColorRes.label_tertiary))
        binding.progressbarInstall.progress = 0f
    }


    /**
     * The value given to duration is 15000 when isRebootResult is true and 180000 otherwise; both
     * callers in this class pass false. The bar is driven to 99, not 100, because 100 is set only
     * in refreshProgressState after success.
     */
    fun showInstallProgress(isRebootResult: Boolean = false) {
        binding.errorIcon.visibility = View.GONE
        binding.progressbarError.visibility = View.GONE

        binding.progressbarDownload.visibility = View.GONE
        binding.progressbarInstall.visibility = View.VISIBLE
        binding.progressbarInstall.duration = (if (isRebootResult) 15 else 180) * 1000
        binding.progressbarInstall.progress = 99f

        binding.tvStep1.setTextColor(ContextCompat.getColor(context, ColorRes.label_tertiary))
        binding.tvStep2.setTextColor(ContextCompat.getColor(context, ColorRes.label_primary))
    }

    /**
     * isWelroTix selects the texts and the closing behaviour; box callers either pass false or
     * rely on the default.
     */
    fun showResult(isWelroTix: Boolean = false) {
        countDownJob?.cancel()
        binding.clResultContainer.visibility = View.VISIBLE
        binding.clInitContainer.visibility = View.GONE
        binding.clStepContainer.visibility = View.GONE

        if (upgradeSuccess) {
            binding.tvResult.text = context.getString(StringResources.upgrade_done)
            binding.btnFeedback.visibility = View.GONE
            // A WelroTix success closes itself after a countdown, while a box success waits for
            // the user to tap btnDoneOrRetry.
            if (isWelroTix) {
                startSuccessCountDown()
            } else {
                binding.btnDoneOrRetry.text = context.getString(StringResources.i_know_it)
            }
        } else {
            // Box failures always show the same upload error. WelroTix statuses not matched below
            // fall back to the install error.
            val errorTips: String = if (isWelroTix) {
                when (upgradeStatus) {
                    UpgradeStatus.DOWNLOAD_FAILED -> {
                        context.getString(StringResources.welrotix_update_download_error)
                    }
                    UpgradeStatus.INSTALL_FAILED -> {
                        context.getString(StringResources.welrotix_update_install_error)
                    }
                    UpgradeStatus.TIMEOUT -> {
                        context.getString(StringResources.welrotix_update_upload_error)
                    }
                    else -> context.getString(StringResources.welrotix_update_install_error)
                }
            } else {
                context.getString(StringResources.box_update_upload_error)
            }
            binding.tvResult.text = errorTips
            binding.btnFeedback.visibility = View.VISIBLE
            binding.btnDoneOrRetry.text = context.getString(StringResources.retry)
        }
        // Runs after the texts are set so the progress row matches upgradeSuccess on both
        // branches.
        refreshProgressState()
    }

    /**
     * On success the install bar is shown full at 100; on failure it is swapped for the error bar
     * and icon.
     */
    private fun refreshProgressState() {
        binding.progressbarDownload.visibility = View.GONE
        binding.errorIcon.visibility = if (upgradeSuccess) View.GONE else View.VISIBLE
        binding.progressbarError.visibility = if (upgradeSuccess) View.GONE else View.VISIBLE
        binding.progressbarInstall.visibility = if (upgradeSuccess) View.VISIBLE else View.GONE
        if (upgradeSuccess) {
            binding.progressbarInstall.progress = 100f
        }
    }

    /**
     * All four buttons use ThrottledClickListener, so rapid repeated taps do not start overlapping
     * upgrades.
     */
    private fun bindBoxClickListeners(boxState: FirmwareDialogState.UUBoxInfo, box: Box, firmware: Firmware) {
        binding.btnClose.setOnClickListener(object : ThrottledClickListener() {
            override fun onViewClick(v: View) {
                AnalyticsReporter.getInstance().reportFirmwareUpgradeCancel(forceUpgrade.toString())
                cancel()
            }
        })
        binding.btnDoneOrRetry.setOnClickListener(object : ThrottledClickListener() {
            override fun onViewClick(v: View) {
                // btnDoneOrRetry closes after success and restarts the whole download and upload
                // flow after a failure.
                if (upgradeSuccess) {
                    cancel()
                } else {
                    startBoxUpgrade(boxState, box, firmware)
                }
            }
        })
        binding.btnFeedback.setOnClickListener(object : ThrottledClickListener() {
            override fun onViewClick(v: View) {
                // The dialog is cancelled first, then feedback opens with the button's context.
                cancel()
                FeedbackHelper.openNewFeedbackUI(
                    v.context, "ErrorCode"
                )
            }
        })
        binding.btnUpgrade.setOnClickListener(object : ThrottledClickListener() {
            override fun onViewClick(v: View) {
                AnalyticsReporter.getInstance().reportFirmwareUpgrade(forceUpgrade.toString())
                startBoxUpgrade(boxState, box, firmware)
            }
        })
    }

    /**
     * The cast holds because this runs only from initWelroTixView.
     */
    private fun bindWelroTixClicks() {
        val welroTixState = firmwareInfo as FirmwareDialogState.WelroTixInfo
        binding.btnClose.setOnClickListener(object : ThrottledClickListener() {
            override fun onViewClick(v: View) {
                // reportIosbarUpdate gets true when the user declines and false when they start
                // the upgrade.
                AnalyticsReporter.getInstance().reportIosbarUpdate(true)
                cancel()
            }
        })
        binding.btnDoneOrRetry.setOnClickListener(object : ThrottledClickListener() {
            override fun onViewClick(v: View) {
                if (upgradeSuccess) {
                    AnalyticsReporter.getInstance().reportIosbarUpdateSuccess()
                    // Stops the auto-dismiss countdown so it does not call dismiss again after
                    // cancel.
                    countDownJob?.cancel()
                    cancel()
                } else {
                    startWelroTixUpgrade(welroTixState)
                }
            }
        })
        binding.btnFeedback.setOnClickListener(object : ThrottledClickListener() {
            override fun onViewClick(v: View) {
                cancel()
                FeedbackHelper.openNewFeedbackUI(
                    v.context, "ErrorCode"
                )
            }
        })
        binding.btnUpgrade.setOnClickListener(object : ThrottledClickListener() {
            override fun onViewClick(v: View) {
                AnalyticsReporter.getInstance().reportIosbarUpdate(false)
                startWelroTixUpgrade(welroTixState)
            }
        })
    }

    /**
     * Failure codes reported on this path: 1 for a failed download here, 2 for a USB detach during
     * OTA, 3 for the timeout below and 4 for a non-zero OTA result.
     */
    private fun startWelroTixUpgrade(welroTixInfo: FirmwareDialogState.WelroTixInfo) {
        // All the work starts only after the 300 ms layout transition ends, through
        // TransitionEndListener.
        runTransitionThen {
            showUpgradeDone(true)
            downloadFirmware(welroTixInfo) { path ->
                if (path.isNullOrEmpty()) {
                    AnalyticsReporter.getInstance().reportIosbarUpdateFailure(1)
                    upgradeStatus = UpgradeStatus.DOWNLOAD_FAILED
                    showResult(true)
                    return@downloadFirmware
                }
                showInstallProgress(false)
                // Report a timeout if no OTA result arrives in time
                countDownJob = scope.launch {
                    // The wait is 3 * 5 * 1000 = 15000 ms; if the receiver reports first,
                    // showResult cancels this job.
                    delay(3 * 5 * 1000L)
                    AnalyticsReporter.getInstance().reportIosbarUpdateFailure(3)
                    upgradeStatus = UpgradeStatus.TIMEOUT
                    showResult(true)
                }
                // Sets the in-flight flag that the USB detach receiver checks.
                if (!downloading) downloading = true

                // The MD5 is upper-cased before it is sent with the OTA request.
                WelroTixEventReceiver.sendStartOta(
                    context, path, welroTixInfo.welroTixFirmware.md5.uppercase()
                )
            }
        }

    }

    /**
     * Cancels any earlier job, then shows 3, 2 and 1 on btnDoneOrRetry for one second each before
     * dismissing, about 3 s in total.
     */
    private fun startSuccessCountDown() {
        countDownJob?.cancel()
        countDownJob = scope.launch {
            var countdown = 3
            while (countdown > 0) {
                binding.btnDoneOrRetry.text = context.getString(StringResources.i_know_it_cd, countdown)
                delay(1000)
                countdown--
            }
            dismiss()
        }
    }

    /**
     * Runs after the same transition as the WelroTix path; box, firmware and boxState are reused
     * when the user retries.
     */
    private fun startBoxUpgrade(boxState: FirmwareDialogState.UUBoxInfo, box: Box, firmware: Firmware) {
        runTransitionThen {
            showUpgradeDone(false)
            downloadFirmware(boxState) { path ->
                val dy = DensityUtils.dpToPx(context, -38f)
                binding.bannerImg.animate().translationY(dy.toFloat()).setDuration(300).start()
                if (path.isNullOrEmpty()) {
                    FeedbackLogger.error(
                        "HARDWARE", "固件下载失败"
                    )
                    scope.launch {
                        // Stops any running progress animation before the failure screen replaces
                        // it.
                        binding.progressContainer.animate().cancel()
                        showResult(false)
                    }
                } else {
                    // Upload progress and results come back through BoxUpgradeListener, which goes
                    // on to poll the box.
                    BoxUtils.uploadFirmwareToBox(
                        context,
                        boxState.boxIp,
                        boxState.checkFirmwareResponse,
                        File(path),
                        box,
                        BoxUpgradeListener(this, boxState, firmware)
                    )
                }
            }
        }
    }

    /**
     * If ActivityUtils reports the host activity as not visible, the dialog is not shown and a
     * warning is logged instead.
     */
    override fun show() {
        if (ActivityUtils.isActivityVisible(this)) {
            super.show()
        } else {
            FeedbackLogger.warn(
                "HARDWARE", "固件更新弹窗无法显示(activity页面不可见)"
            )
        }
    }

    /**
     * Pins progress_container to the parent's start and to its top with an 86 dp margin, animates
     * the change with a 300 ms AutoTransition, and fades out the init container over the same
     * time. The callback runs from onTransitionEnd; a cancelled transition does not invoke it.
     */
    private fun runTransitionThen(callback: () -> Unit) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.root)
        constraintSet.connect(
            IdRes.progress_container,
            ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0
        )
        val topMargin = DensityUtils.dpToPx(context, 86f)
        constraintSet.connect(
            IdRes.progress_container,
            ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, topMargin
        )
        val transition = AutoTransition()
        transition.duration = 300
        transition.addListener(TransitionEndListener(callback, this))

        TransitionManager.beginDelayedTransition(binding.root, transition)
        constraintSet.applyTo(binding.root)
        binding.clInitContainer.animate().alpha(0f).setDuration(300).start()
    }

    /**
     * Nulling the fields after unregistering makes a second call do nothing; the dialogInterface
     * parameter is not read.
     */
    private fun unregisterReceivers(context: Context, dialogInterface: DialogInterface) {
        welrotixReceiver?.let { context.unregisterReceiver(it) }
        usbDetachReceiver?.let { context.unregisterReceiver(it) }
        welrotixReceiver = null
        usbDetachReceiver = null
        // After a successful WelroTix OTA the manager is told about it on every dismiss path.
        if (upgradeSuccess) {
            WelroTixManager.markOfflinePlugged()
        }
    }

    /**
     * Runs the deferred work, hides the upload icon, and detaches itself so this transition does
     * not call it again.
     */
    class TransitionEndListener(private val callback: () -> Unit, private val dialog: FirmwareUpgradeDialog) :
        Transition.TransitionListener {
        override fun onTransitionEnd(transition: Transition) {
            callback()
            dialog.binding.uploadIcon.visibility = View.GONE
            transition.removeListener(this)
        }

        override fun onTransitionCancel(transition: Transition) {}
        override fun onTransitionStart(transition: Transition) {}
        override fun onTransitionPause(transition: Transition) {}
        override fun onTransitionResume(transition: Transition) {}
    }

    /**
     * Bridges the BoxUtils upload result to the dialog, then owns the poll timer that confirms the
     * new version.
     */
    class BoxUpgradeListener(
        private val dialog: FirmwareUpgradeDialog, private val boxState: FirmwareDialogState.UUBoxInfo, private val firmware: Firmware
    ) : UpgradeListener() {
        private var pollTimer: BoxPollTimer? = null
        /**
         * Cancels polling, then on the main thread stops the progress animation and shows the
         * failure; the error text is also shown as a toast only when code is 2.
         */
        override fun onError(code: Int, error: String) {
            FeedbackLogger.error(
                "HARDWARE", "固件升级失败，code:$code error:$error"
            )
            pollTimer?.cancel()
            dialog.scope.launch {
                dialog.binding.progressContainer.animate().cancel()
                if (code == 2) {
                    UUToast.display(dialog.context, error)
                }
                dialog.showResult(false)
            }
        }

        /**
         * Marks the upload at 100 and starts polling. After 1 s the install bar starts, and 3
         * minutes later, if nothing else has ended it, success is assumed: onFinish is called
         * directly to show the result and the timer is cancelled.
         */
        override fun onSuccess(sn: String) {
            dialog.binding.progressbarDownload.progress = 100f
            // Poll the box for its version; assume success once the wait runs out
            pollTimer = BoxPollTimer(
                dialog, sn, boxState, firmware, this@BoxUpgradeListener
            )
            pollTimer?.start()
            dialog.scope.launch {
                delay(1000)
                dialog.showInstallProgress(false)
                delay(3 * 60 * 1000L)
                FeedbackLogger.info(
                    "HARDWARE", "固件升级检测超时，认为升级成功"
                )
                dialog.upgradeSuccess = true
                pollTimer?.onFinish()
                pollTimer?.cancel()
            }
        }

        /**
         * Runs for 5 * 60 * 1000 = 300000 ms and ticks every 5000 ms, so it asks the box for its
         * settings about 60 times at most.
         */
        class BoxPollTimer(
            private val dialog: FirmwareUpgradeDialog,
            private val sn: String,
            private val boxInfo: FirmwareDialogState.UUBoxInfo,
            private val firmware: Firmware,
            private val listener: BoxUpgradeListener
        ) : CountDownTimer((5 * 60 * 1000).toLong(), (5 * 1000).toLong()) {

            /**
             * Each tick sends a fresh request; replies arrive in BoxSettingCallback, which can end
             * the polling early.
             */
            override fun onTick(millisUntilFinished: Long) {
                BoxUtils.getBoxSetting(
                    dialog.context, sn, boxInfo.boxIp, BoxSettingCallback(firmware, dialog, listener)
                )
            }

            /**
             * showResult reads upgradeSuccess as it stands when this runs, so a timer that expires
             * on its own shows a failure unless a poll or the 3-minute wait has set success.
             */
            override fun onFinish() {
                dialog.scope.launch {
                    // The default isWelroTix is false, so box texts are used.
                    dialog.showResult()
                }
            }

            /**
             * Compares the version the box reports with the target firmware.
             */
            class BoxSettingCallback(
                private val firmware: Firmware,
                private val dialog: FirmwareUpgradeDialog,
                private val upgradeListener: BoxUpgradeListener
            ) : BoxSettingListener() {
                /**
                 * A failed request only writes a debug log; polling continues on the next tick,
                 * since the box may be rebooting.
                 */
                override fun onError(code: Int, error: String) {
                    DebugUtils.e("固件更新检测进度检测，正在更新：$error")
                }

                override fun onSuccess(boxSetting: BoxSetting) {
                    // The Int versionCode is widened to Long to match the box's value. For
                    // example, with a target of 205, a reply of 204 logs a warning and keeps
                    // polling, while 205 ends polling as a success.
                    if (firmware.versionCode.toLong() == boxSetting.versionCode) {
                        dialog.upgradeSuccess = true
                        FeedbackLogger.info(
                            "HARDWARE", "固件更新成功，已经连接上盒子Wi-Fi，检测到版本号：${boxSetting.versionCode}"
                        )
                        // onFinish is called directly to show the result now, and cancel stops
                        // further ticks.
                        upgradeListener.pollTimer?.onFinish()
                        upgradeListener.pollTimer?.cancel()
                    } else {
                        FeedbackLogger.warn(
                            "HARDWARE",
                            "固件更新未成功，已经连接上盒子Wi-Fi，检测到版本号：${boxSetting.versionCode} 目标版本号:${firmware.versionCode}"
                        )
                    }
                }
            }
        }
    }

    /**
     * The callback receives path after a download whose MD5 matches, or null on a mismatch or
     * error.
     */
    class FirmwareDownloadListener(
        private val tag: String,
        private val dialog: FirmwareUpgradeDialog,
        private val md5: String,
        private val file: File,
        private val callback: (String?) -> Unit,
        private val path: String
    ) : DownloadListener() {
        override fun started(task: DownloadTask) {}
        override fun pending(task: DownloadTask) {}
        override fun connected(task: DownloadTask, soFar: Long, total: Long) {}

        override fun progress(task: DownloadTask, soFar: Long, total: Long) {
            // Skips updates when total is 0 or unknown, so there is no division by zero. For
            // example, soFar 2500000 of total 10000000 gives 25.0.
            if (total > 0) {
                dialog.scope.launch {
                    dialog.binding.progressbarDownload.progress = soFar / total.toFloat() * 100
                }
            }
        }

        override fun paused(task: DownloadTask, soFar: Long, total: Long) {}

        override fun completed(task: DownloadTask) {
            FeedbackLogger.info(
                tag, "固件下载完成"
            )
            // The MD5 check runs on the IO dispatcher, and the callback is moved back to Main
            // because it updates views.
            dialog.scope.launch(Dispatchers.IO) {
                val success = MD5Utils.checkMD5(md5, file)
                if (success) {
                    launch(Dispatchers.Main) { callback(path) }
                } else {
                    FeedbackLogger.error(tag, "固件MD5校验失败")
                    // A file with a wrong MD5 is deleted, because downloadFirmware reuses any file
                    // already at the path and would otherwise hand the bad file over again.
                    file.delete()
                    launch(Dispatchers.Main) { callback(null) }
                }
            }
        }

        override fun error(task: DownloadTask, e: Throwable) {
            FeedbackLogger.error(tag, "固件下载失败: ${e.message}")
            // Download errors are reported to the callback as null, the same way a failed MD5
            // check is.
            dialog.scope.launch(Dispatchers.Main) { callback(null) }
        }
    }

    /**
     * tag sets the log category ("WELROTIX" or "HARDWARE") used by this method and by
     * FirmwareDownloadListener.
     */
    private fun downloadFirmware(info: FirmwareDialogState, callback: (String?) -> Unit) {
        val url: String
        val md5: String
        val tag: String
        if (info is FirmwareDialogState.WelroTixInfo) {
            tag = "WELROTIX"
            url = info.welroTixFirmware.url
            md5 = info.welroTixFirmware.md5
        } else {
            tag = "HARDWARE"
            val info1 = info as FirmwareDialogState.UUBoxInfo
            val firmware = info1.checkFirmwareResponse.getFirmwareBySn(info1.serialNumber)
            // If no firmware matches the serial number, url and md5 fall back to empty strings
            // instead of stopping here.
            url = firmware?.downloadUrl ?: ""
            md5 = firmware?.encryptMd5 ?: ""
        }

        val path = BoxUtils.getDownloadFilePath(url)
        // A null storage path is reported to the callback synchronously, before any download
        // starts.
        if (path == null) {
            FeedbackLogger.error(tag, "固件($url)下载存储路径为null")
            callback(null)
        } else {
            val file = File(path)
            // An existing file skips both the download and the MD5 check: the bar jumps to 99 and
            // the path is passed on after 1 s.
            if (file.exists()) {
                FeedbackLogger.info(tag, "固件已存在直接更新")
                binding.progressbarDownload.progress = 99f
                scope.launch {
                    delay(1000)
                    callback(path)
                }
            } else {
                FeedbackLogger.info(tag, "固件不存在开始下载")
                // Progress, completion and errors from the download go through
                // FirmwareDownloadListener, which ends by calling callback exactly once.
                DownloadManager.getInstance().url(url).path(path)
                    .listener(FirmwareDownloadListener(tag, this, md5, file, callback, path)).start()
            }
        }
    }
}
