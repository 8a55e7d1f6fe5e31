/*
 * Runs a bottom-sheet activity over a dimmed window that connects a recognised USB device and
 * starts WelroTixService. It moves through login prompt, connecting, ready or success, failed and
 * incompatible panels. A connect passes through showConnecting, checkNetworkThenShow, either
 * fetchSupportConfig or the setting-list request, then handleUsbDevice, the USB permission
 * request, VPN consent and onVpnAuthResult. The service answers with broadcasts to eventListener,
 * and failures along the way are sent as stopped events with negative codes, so one listener picks
 * every outcome panel. ssid, passphrase, isFirstConnect and usbDevice are shared across these
 * steps, and isConnecting and isBusy gate closing the panel.
 */
package com.netease.uurouter.welrotix

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.net.VpnService
import android.os.Bundle
import android.os.PersistableBundle
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.os.BundleCompat
import androidx.core.view.doOnLayout
import androidx.lifecycle.lifecycleScope
import com.android.volley.VolleyError
import com.netease.uurouter.DrawableIds
import com.netease.uurouter.R
import com.netease.uurouter.RawRes
import com.netease.uurouter.StringResources
import com.netease.uurouter.activity.HelpCenterActivity
import com.netease.uurouter.activity.MainActivity
import com.netease.uurouter.core.UUApplication
import com.netease.uurouter.dialog.FirmwareDialogState
import com.netease.uurouter.dialog.FirmwareUpgradeDialog
import com.netease.uurouter.minor.MinorModeManager
import com.netease.uurouter.model.WelroTixSetting
import com.netease.uurouter.model.response.FailureResponse
import com.netease.uurouter.model.response.welrotix.CheckkWelroTixFirmwareResponse
import com.netease.uurouter.model.response.welrotix.WelroTixSettingListResponse
import com.netease.uurouter.network.base.AuthRetryListener
import com.netease.uurouter.utils.AppManager
import com.netease.uurouter.utils.PrefUtils
import com.netease.uurouter.utils.RNUtils
import com.netease.uurouter.utils.SentryUtils
import com.netease.uurouter.utils.UserManager
import com.netease.uurouter.utils.refreshLinkStyle
import com.netease.uurouter.vpn.BoostManager
import com.netease.uurouter.widget.CenteredImageSpan
import com.netease.uurouter.widget.UUToast
import analytics.AnalyticsReporter
import analytics.FeedbackLogger
import app.base.BaseActivity
import app.binding.WelrotixSetupBinding
import drawable.AnimatedImages
import interpolator.SmoothInterpolator
import app.request.WelroTixSettingListRequest
import app.welrotix.plugin.OfflineReason
import app.welrotix.plugin.VpnPermissionContract
import com.ps.framework.view.ThrottledClickListener

class WelroTixSetupActivity : BaseActivity() {
    private lateinit var binding: WelrotixSetupBinding
    /**
     * Built in onCreate and handed to UsbManager.requestPermission, so the answer arrives at
     * usbPermissionReceiver.
     */
    private var pendingIntent: PendingIntent? = null
    /**
     * True only from showConnecting until the next panel is shown; while true, unplugging a known
     * device does not close the panel.
     */
    private var isConnecting = false
    /**
     * While true, back presses and taps outside the panel are ignored, so the connecting state
     * cannot be dismissed.
     */
    private var isBusy = false
    /**
     * Runs after finish() at the end of the close animation; only the success countdown sets it.
     */
    private var pendingAction: Runnable? = null
    private lateinit var vpnAuthLauncher: ActivityResultLauncher<Intent>
    /**
     * The hotspot values below are saved in onSaveInstanceState and restored in onCreate under the
     * same keys.
     */
    private var ssid: String? = null
    private var passphrase: String? = null
    private var wifiBand: String? = null
    /**
     * Last device passed to handleUsbDevice; used to retry after a permission answer without a
     * device, and to name the device in stopped events.
     */
    private var usbDevice: UsbDevice? = null
    /**
     * Per-device settings from the server, matched to a device by manufacturer and product name.
     */
    private var settingList = listOf<WelroTixSetting>()
    /**
     * Cleared only when a saved setting matches the device; it decides which ready panel is shown
     * and is passed to the service.
     */
    private var isFirstConnect = true

    companion object {
        @JvmStatic
        fun startSetup(context: Context, wifiBand: String?) {
            try {
                if (PrefUtils.supportIOSUUBar()) {
                    val intent = Intent().setComponent(
                        ComponentName(
                            context,
                            "${context.packageName}.WelroTixSetupActivity.Alias"
                        )
                    )
                    intent.putExtra("from_rn_bind", true)
                    if (wifiBand != null) {
                        intent.putExtra("wifi_band", wifiBand)
                    }
                    context.startActivity(intent)
                } else {
                    val intent = Intent(context, WelroTixSetupActivity::class.java)
                    intent.putExtra("from_rn_bind", true)
                    if (wifiBand != null) {
                        intent.putExtra("wifi_band", wifiBand)
                    }
                    context.startActivity(intent)
                }
            } catch (e: Exception) {
                FeedbackLogger.error("UI", "打开UUBar设置页面失败:$e")
                SentryUtils.uploadCatchedException(e)
            }
        }
    }

    private val usbPermissionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Only the app's own permission action is handled.
            if (intent == null || "com.netease.uurouter.welrotix.USB_PERMISSION" != intent.action) return

            synchronized(this) {
                val device = IntentCompat.getParcelableExtra(intent, UsbManager.EXTRA_DEVICE, UsbDevice::class.java)
                val granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)

                // Three cases: a granted answer with a device continues the flow; an answer
                // without a device retries the remembered one whatever granted says, with the
                // start log suppressed; anything else ends as a -1 stop.
                if (granted && device != null) {
                    handleUsbDevice(context, device, true)
                } else if (device == null && usbDevice != null) {
                    FeedbackLogger.info("WELROTIX", "权限授权granted:$granted, 再次触发一次usb处理")
                    handleUsbDevice(context, usbDevice!!, false)
                } else {
                    FeedbackLogger.info("WELROTIX", "权限不通过($granted)或者找不到设备($device)")
                    // Code -1 reaches onWelrotixStopped, which re-runs checkNetworkThenShow with the
                    // check forced on.
                    WelroTixEventReceiver.sendWelrotixStopped(context, WelroTixStoppedEvent(-1, null, null))
                }
            }
        }
    }

    /**
     * Closes the panel through the back dispatcher when a recognised device is unplugged, unless a
     * connect is in progress.
     */
    private val usbDetachReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null && UsbManager.ACTION_USB_DEVICE_DETACHED == intent.action) {
                val device = IntentCompat.getParcelableExtra(intent, UsbManager.EXTRA_DEVICE, UsbDevice::class.java)
                if (WelroTixManager.isKnownDevice(device)) {
                    // 如果当前没有任务在执行
                    if (!isConnecting) {
                        onBackPressedDispatcher.onBackPressed()
                    }
                }
            }
        }
    }

    /**
     * Receives service broadcasts. A plugin start stores its ssid, stamps the chosen band on the
     * setting before uploading it, and shows the ready panel without Wi-Fi details. A zero reason
     * goes straight to the failure panel.
     */
    private val eventListener = object : WelroTixEventReceiver() {
        override fun onPluginStart(event: PluginStartEvent) {
            ssid = event.setting.ssid
            event.setting.wifiBand = wifiBand
            WelroTixManager.uploadSetting(this@WelroTixSetupActivity, event.setting)
            showReadyState(false)
        }

        override fun onWelrotixStopped(event: WelroTixStoppedEvent) {
            if (event.reason != 0) {
                handleStopped(true, event)
            } else {
                showConnectFailed(event)
            }
        }
    }

    /**
     * Order matters: minor mode, prerequisites and an already running service all finish before
     * any view or receiver exists. The result launcher is registered before the activity starts,
     * as registerForActivityResult requires.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (MinorModeManager.isInMinorMode()) {
            finish()
            return
        }

        if (!checkLaunchPrerequisites()) return

        if (WelroTixManager.getStateCode() == OfflineReason.DEVICE_ONLINE.code) {
            FeedbackLogger.warn("WELROTIX", "加速棒服务正在运行中")
            finish()
            return
        }

        if (savedInstanceState != null) {
            ssid = savedInstanceState.getString("ssid")
            passphrase = savedInstanceState.getString("passphrase")
            wifiBand = savedInstanceState.getString("wifi_band")
            // A missing list restores as empty, so handleUsbDevice then treats the device as a
            // first connect.
            settingList = BundleCompat.getParcelableArrayList(savedInstanceState, "setting_list", WelroTixSetting::class.java) ?: emptyList()
        }

        vpnAuthLauncher = registerForActivityResult(VpnPermissionContract()) { granted ->
            onVpnAuthResult(granted)
        }

        binding = WelrotixSetupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The permission result comes back as this app-only broadcast and is handled by
        // usbPermissionReceiver, which is registered as not exported. It is mutable, so the system
        // can add the device and the answer.
        pendingIntent = PendingIntent.getBroadcast(
            this, 0, Intent("com.netease.uurouter.welrotix.USB_PERMISSION").setPackage(packageName),
            PendingIntent.FLAG_MUTABLE
        )

        binding.root.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.close.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // Dims the window from transparent to translucent black over 400 ms while the panel slides
        // in.
        val fadeIn = ValueAnimator.ofArgb(Color.TRANSPARENT, Color.parseColor("#99000000")).apply {
            duration = 400
            interpolator = SmoothInterpolator()
            addUpdateListener { animator ->
                window.setBackgroundDrawable(ColorDrawable(animator.animatedValue as Int))
            }
        }
        fadeIn.start()

        // Runs once, after measuring, so the panel can start pushed down by its own height and
        // slide up to 0. Returning false drops that first frame, so the panel is never drawn at
        // its final place before the slide.
        binding.panel.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                binding.panel.viewTreeObserver.removeOnPreDrawListener(this)
                binding.panel.translationY = binding.panel.height.toFloat()
                binding.panel.animate()
                    .setDuration(400)
                    .setInterpolator(SmoothInterpolator())
                    .translationY(0f)
                    .start()
                return false
            }
        })

        startLoopAnimation()

        // Callers of startSetup are taken straight to connecting; other launches first show the
        // login prompt.
        if (intent.getBooleanExtra("from_rn_bind", false)) {
            wifiBand = intent.getStringExtra("wifi_band")
            showConnecting()
        } else {
            showLoginPrompt()
        }

        // The event and permission receivers are registered as not exported. The detach action is
        // a system broadcast, so plain registration is used for it.
        ContextCompat.registerReceiver(this, eventListener, IntentFilter("com.netease.uurouter.welrotix.EVENT"), ContextCompat.RECEIVER_NOT_EXPORTED)
        ContextCompat.registerReceiver(this, usbPermissionReceiver, IntentFilter("com.netease.uurouter.welrotix.USB_PERMISSION"), ContextCompat.RECEIVER_NOT_EXPORTED)
        registerReceiver(usbDetachReceiver, IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED))

        // Closing slides the panel down over 200 ms, then finishes and runs any pending action.
        // doOnLayout runs at once when the panel is already laid out.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!isBusy) {
                    val view = binding.panel

                    view.doOnLayout {
                        it.animate()
                            .translationY(it.height.toFloat())
                            .setDuration(200)
                            .setInterpolator(AccelerateInterpolator())
                            .setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    finish()
                                    pendingAction?.run()
                                }
                            })
                            .start()
                    }
                }
            }
        })
        WelroTixManager.updateAndroidMode()
    }


    override fun isOrientationFixed() = true

    /**
     * Unregister errors are swallowed because onCreate can finish early before any receiver is
     * registered. The firmware check runs on the application context, and its result is shown on
     * whichever activity is current.
     */
    override fun onDestroy() {
        try {
            unregisterReceiver(usbDetachReceiver)
            unregisterReceiver(usbPermissionReceiver)
            unregisterReceiver(eventListener)
        } catch (e: Exception) {
        }

        WelroTixManager.checkFirmware(applicationContext, this::onFirmwareResponse)
        super.onDestroy()
    }

    /**
     * Any new intent resets to the login prompt, even one carrying from_rn_bind.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        showLoginPrompt()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.putString("ssid", ssid)
        outState.putString("passphrase", passphrase)
        outState.putString("wifi_band", wifiBand)
        outState.putParcelableArrayList("setting_list", ArrayList(settingList))
    }

    /**
     * The button label and analytics event depend on whether a user is logged in, but both cases
     * call login, and only a successful result moves on to connecting.
     */
    private fun showLoginPrompt() {
        isConnecting = false
        isBusy = false
        hideAllStates()

        binding.close.visibility = View.VISIBLE
        binding.button.visibility = View.VISIBLE

        if (UserManager.getInstance().loginUser == null) {
            binding.button.text = getString(StringResources.login_and_start_connect)
        } else {
            binding.button.text = getString(StringResources.start_connect)
        }

        binding.button.setOnClickListener(object : ThrottledClickListener() {
            override fun onViewClick(v: View) {
                if (UserManager.getInstance().loginUser == null) {
                    AnalyticsReporter.getInstance().reportWelrotixSignIn(WelroTixManager.isAndroidMode())
                } else {
                    AnalyticsReporter.getInstance().reportWelrotixStartConnect(WelroTixManager.isAndroidMode())
                }
                val manager = UserManager.getInstance()
                manager.login(this@WelroTixSetupActivity, object : UserManager.LoginResultCallback {
                    override fun onLoginResult(isOK: Boolean, snackBar: UserManager.SnackBar) {
                        if (isOK) {
                            showConnecting()
                        }
                    }
                })
            }
        })
    }

    /**
     * Close and button are hidden and isBusy is set, so the user cannot leave until a result panel
     * clears it.
     */
    private fun showConnecting() {
        isConnecting = true
        isBusy = true

        hideAllStates()
        binding.close.visibility = View.GONE
        binding.button.visibility = View.GONE
        binding.clConnecting.visibility = View.VISIBLE

        checkNetworkThenShow(false, null)
    }

    /**
     * Runs the support-config check when the flag is set or no device is plugged; otherwise it
     * goes to the setting list. Outcomes: no network gives a toast and the login prompt; compat
     * gives the failure panel; otherwise the incompatible panel, with the OTG variant when
     * isAndroid.
     */
    private fun checkNetworkThenShow(needLogin: Boolean, event: WelroTixStoppedEvent?) {
        if (needLogin || !WelroTixManager.isDevicePlugged()) {
            val startTime = SystemClock.elapsedRealtime()
            WelroTixManager.fetchSupportConfig(this) { network, compat, isAndroid ->
                val duration = SystemClock.elapsedRealtime() - startTime
                val apply = {
                    if (!network) {
                        UUToast.display(StringResources.network_sucks)
                        showLoginPrompt()
                    } else if (compat) {
                        // Without a passed event, a -1 event is built that names the remembered
                        // device's manufacturer, if any.
                        showConnectFailed(event ?: WelroTixStoppedEvent(-1, if (usbDevice != null) buildDeviceName(usbDevice!!) else null, null))
                    } else if (isAndroid) {
                        showIncompatible(true)
                    } else {
                        showIncompatible(false)
                    }
                }
                // 请求太快返回时至少保留1秒的连接中状态
                if (duration < 1000 && !needLogin) {
                    binding.root.postDelayed({ apply() }, 1000 - duration)
                } else {
                    apply()
                }
            }
        } else {
            fetchSettingList()
        }
    }

    /**
     * Three outcomes. For a first connect, the initial call shows a button that reports analytics
     * and re-enters with showWifiInfo set, which shows the hotspot name and passphrase with a
     * close button. A device with a saved setting goes to the success panel and countdown.
     */
    private fun showReadyState(showWifiInfo: Boolean) {
        isConnecting = false
        isBusy = false
        hideAllStates()
        binding.close.visibility = View.VISIBLE

        if (isFirstConnect) {
            if (showWifiInfo) {
                binding.video.visibility = View.GONE
                binding.infoContainer.visibility = View.VISIBLE
                val desc = getString(StringResources.welrotix_wifi_param_desc)
                val builder = SpannableStringBuilder(desc)
                // 在描述文字中插入设置图标
                builder.setSpan(
                    CenteredImageSpan(baseContext, DrawableIds.ic_welrotix_setting),
                    desc.length - 7,
                    desc.length - 6,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.tvWifiParamDesc.text = builder
                binding.passphrase.text = passphrase
                binding.ssid.text = ssid
                binding.button.visibility = View.VISIBLE
                binding.button.setText(StringResources.i_know_it)
                binding.button.setOnClickListener(object : ThrottledClickListener() {
                    override fun onViewClick(v: View) {
                        finish()
                    }
                })
                return
            }
            binding.button.visibility = View.VISIBLE
            binding.button.setText(StringResources.welrotix_device_first_connected)
            binding.button.setOnClickListener(object : ThrottledClickListener() {
                override fun onViewClick(v: View) {
                    AnalyticsReporter.getInstance().reportWelrotixFirstConnected(WelroTixManager.isAndroidMode())
                    showReadyState(true)
                }
            })
            return
        }
        binding.clConnectSuccess.visibility = View.VISIBLE
        showConnectSuccess()
    }

    /**
     * The button fades out over 200 ms, and its alpha is put back to 1 once it is invisible, so
     * later panels do not show it transparent.
     */
    private fun showConnectSuccess() {
        AnalyticsReporter.getInstance().reportWelrotixConnectSuccess(WelroTixManager.isAndroidMode())
        binding.button.animate().setDuration(200).alpha(0f).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                binding.button.visibility = View.INVISIBLE
                binding.button.alpha = 1f
            }
        }).start()

        binding.hint.alpha = 0f
        binding.hint.visibility = View.VISIBLE
        binding.hint.animate().setDuration(200).alpha(1f).start()
        // Re-posts itself every second, showing 3, 2, 1 and 0. At 0 it queues opening MainActivity
        // as single-top and clear-top, then closes through the back path, which is open because
        // isBusy is already false.
        binding.hint.post(object : Runnable {
            private var secondsLeft = 3
            override fun run() {
                binding.hint.text = secondsLeft.toString() + "秒后自动关闭"
                if (secondsLeft == 0) {
                    setPendingAction {
                        startActivity(
                            Intent(this@WelroTixSetupActivity, MainActivity::class.java)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        )
                    }
                    onBackPressed()
                } else {
                    --secondsLeft
                    binding.hint.postDelayed(this, 1000)
                }
            }
        })
    }

    /**
     * The log adds a description of the attached USB devices. The feedback link passes the event's
     * reason name to the help center.
     */
    private fun showConnectFailed(event: WelroTixStoppedEvent) {
        FeedbackLogger.warn("WELROTIX", "连接加速棒失败:${event.reasonName}, ${WelroTixManager.describeUsbDevices()}")

        isConnecting = false
        isBusy = false

        hideAllStates()
        binding.close.visibility = View.VISIBLE
        binding.clConnectFailed.visibility = View.VISIBLE

        val feedback = getString(StringResources.click_to_post_feedback)
        binding.clickToFeedback.refreshLinkStyle(
            feedback,
            Color.parseColor("#FF00D2C4"),
            Color.parseColor("#6600D2C4"),
            false,
            {
                HelpCenterActivity.launchFeedback(
                    this@WelroTixSetupActivity,
                    "add",
                    "WelroTix",
                    "加速棒使用异常",
                    event.reasonName
                )
            },
            true
        )
    }

    /**
     * The OTG prompt appears only when otg is true and no device is plugged; otherwise the generic
     * not-supported text and icon are shown.
     */
    private fun showIncompatible(otg: Boolean) {
        isConnecting = false
        isBusy = false

        hideAllStates()
        binding.close.visibility = View.VISIBLE
        binding.cvDeviceIncompatible.visibility = View.VISIBLE

        if (otg && !WelroTixManager.isDevicePlugged()) {
            binding.tvDeviceIncompatibleIcon.setImageResource(DrawableIds.ic_welrotix_need_otg)
            val link = getString(StringResources.welrotix_device_need_otg)
            binding.tvDeviceIncompatibleDesc.refreshLinkStyle(
                link,
                Color.parseColor("#FF0A95FF"),
                Color.parseColor("#660A95FF"),
                false,
                { onEnableOtgClick() }
            )
        } else {
            binding.tvDeviceIncompatibleDesc.setText(StringResources.welrotix_device_incompatible)
            binding.tvDeviceIncompatibleIcon.setImageResource(DrawableIds.ic_welrotix_not_support)
        }
    }

    /**
     * Records that OTG must be enabled, then closes without the slide animation.
     */
    private fun onEnableOtgClick() {
        PrefUtils.saveWelroTixNeedEnableOTG()
        finish()
    }

    private fun handleStopped(checkNetwork: Boolean, event: WelroTixStoppedEvent) {
        checkNetworkThenShow(checkNetwork, event)
    }

    /**
     * The close button is left alone, so each state method sets it itself.
     */
    private fun hideAllStates() {
        binding.clConnecting.visibility = View.GONE
        binding.clConnectSuccess.visibility = View.GONE
        binding.clConnectFailed.visibility = View.GONE
        binding.cvDeviceIncompatible.visibility = View.GONE
        binding.button.visibility = View.GONE
    }

    /**
     * The animated drawable comes from a raw resource, and a view animation from
     * R.anim.welrotix_loop runs on the same view.
     */
    private fun startLoopAnimation() {
        binding.video.setImageDrawable(AnimatedImages.fromRaw(getActivity(), RawRes.welrotix_loop))
        val fadeOut = AnimationUtils.loadAnimation(this, R.anim.welrotix_loop)
        fadeOut.interpolator = SmoothInterpolator()
        binding.video.startAnimation(fadeOut)
    }

    // 页面关闭后要执行的操作
    private fun setPendingAction(fn: () -> Unit) {
        pendingAction = Runnable(fn)
    }

    /**
     * The response always goes to RNUtils, null included. The dialog needs both needUpdate and a
     * current activity, and firmware is asserted non-null then.
     */
    private fun onFirmwareResponse(resp: CheckkWelroTixFirmwareResponse?) {
        RNUtils.onWelroTixFirmwareUpdateEvent(WelroTixManager.routerInfo, resp)

        if (resp != null && resp.needUpdate) {
            val activity = AppManager.getInstance().currentActivity
            if (activity != null)
                FirmwareUpgradeDialog(activity, FirmwareDialogState.WelroTixInfo(resp.needUpdate, resp.firmware!!)).show()
        }
    }

    /**
     * Stop codes sent from here and below: -1 no recognised device, -4 a Volley error, -5 VPN
     * consent refused, -7 a server failure other than login required. All are non-zero, so
     * eventListener re-runs the forced check before showing the failure.
     */
    private val settingListListener = object : AuthRetryListener<WelroTixSettingListResponse>() {
        override fun onSuccess(resp: WelroTixSettingListResponse) {
            PrefUtils.saveWelroTixSettingList(resp)
            settingList = resp.list

            // launchWhenStarted holds the device lookup until the activity is at least started.
            lifecycleScope.launchWhenStarted {
                val usbManager = getSystemService(Context.USB_SERVICE) as UsbManager
                // Only the first attached device that WelroTixManager recognises is used. If none is
                // attached, a -1 stop is sent.
                val device = usbManager.deviceList.values.firstOrNull { WelroTixManager.isKnownDevice(it) }
                if (device == null) {
                    WelroTixEventReceiver.sendWelrotixStopped(this@WelroTixSetupActivity, WelroTixStoppedEvent(-1, null, null))
                    return@launchWhenStarted
                }
                handleUsbDevice(this@WelroTixSetupActivity, device, true)
            }
        }

        override fun onError(error: VolleyError) {
            error.printStackTrace()
            FeedbackLogger.info("WELROTIX", error.message ?: error.toString())
            WelroTixEventReceiver.sendWelrotixStopped(
                this@WelroTixSetupActivity, WelroTixStoppedEvent(
                    -4,
                    if (usbDevice != null) buildDeviceName(usbDevice!!) else null, null
                )
            )
        }

        override fun onFailure(resp: FailureResponse) {
            FeedbackLogger.info("WELROTIX", "status: ${resp.status}, message: ${resp.message}")
            // An expired login logs the user out and returns to the prompt instead of reporting a
            // failure.
            if ("login required" == resp.status) {
                UserManager.getInstance().logout()
                showLoginPrompt()
            } else {
                WelroTixEventReceiver.sendWelrotixStopped(
                    this@WelroTixSetupActivity, WelroTixStoppedEvent(
                        -7,
                        if (usbDevice != null) buildDeviceName(usbDevice!!) else null, null
                    )
                )
            }
        }
    }

    /**
     * newIntent only controls the start log. The device is remembered so the permission receiver
     * can retry it when the answer names no device.
     */
    private fun handleUsbDevice(context: Context, usbDevice: UsbDevice, newIntent: Boolean) {
        if (newIntent) {
            val type = WelroTixManager.detectDeviceType(usbDevice)
            FeedbackLogger.info("WELROTIX", "开始处理" + WelroTixDevices.nameOf(type) + "设备: " + usbDevice)
        }

        // An earlier passphrase (restored or from a previous device) is kept unless a matching
        // setting replaces it; the default is derived only while it is still null.
        this.usbDevice = usbDevice
        // A setting saved for this device gives the hotspot; without one this is a first connect
        // with the default passphrase.
        settingList.firstOrNull { it.manufacturer == usbDevice.manufacturerName && it.product == usbDevice.productName }?.let {
            ssid = it.ssid
            passphrase = it.passphrase
            isFirstConnect = false
        }
        if (passphrase == null) passphrase = WelroTixManager.deriveDefaultPassword(usbDevice.manufacturerName)
        // The permission check and VPN step are deferred until the activity is at least started.
        lifecycleScope.launchWhenStarted {
            val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager

            // 没有USB权限时先申请，结果由usbPermissionReceiver处理
            if (!usbManager.hasPermission(usbDevice)) {
                usbManager.requestPermission(usbDevice, pendingIntent)
                return@launchWhenStarted
            }

            launchSetupFlow(context)
        }
    }

    private fun fetchSettingList() {
        // Returns without a request when WelroTixManager reports no device type.
        val type = WelroTixManager.getDeviceType() ?: return
        addRequest(WelroTixSettingListRequest(type, settingListListener))
    }

    /**
     * Only the manufacturer name is used, as the second field of stopped events.
     */
    private fun buildDeviceName(usbDevice: UsbDevice): String {
        val info = UsbDeviceInfo(usbDevice)
        return info.manufacturer
    }

    /**
     * VpnService.prepare returns null when consent was already given, so the flow continues with
     * granted true; otherwise the system consent screen is launched and its answer comes back
     * through vpnAuthLauncher.
     */
    private fun launchSetupFlow(context: Context) {
        lifecycleScope.launchWhenStarted {
            val prepareIntent = VpnService.prepare(context)
            if (prepareIntent != null) {
                vpnAuthLauncher.launch(prepareIntent)
            } else {
                onVpnAuthResult(true)
            }
        }
    }

    /**
     * Returns false after finishing in three cases. A missing agreement or missing config finishes
     * and opens MainActivity with refresh_usb. A zero support version without the force flag opens
     * MainActivity only when the app has no top activity.
     */
    private fun checkLaunchPrerequisites(): Boolean {
        val openMain = {
            startActivity(Intent(this, MainActivity::class.java).putExtra("refresh_usb", true))
        }

        if (!PrefUtils.haveDisplayedAgreementWhenLaunch()) {
            finish()
            openMain()
            return false
        }

        val config = PrefUtils.getConfig()
        if (config != null) {
            if (!PrefUtils.isWelroTixForceEnabled() && config.usbWifiSupportVersion == 0) {
                if (UUApplication.getInstance().topActivity == null) openMain()
                finish()
                return false
            }
        } else {
            finish()
            openMain()
            return false
        }

        return true
    }

    /**
     * Any running boost is stopped before the service starts. passphrase was set in
     * handleUsbDevice before permission was requested, and the channel is derived from the chosen
     * band.
     */
    private fun onVpnAuthResult(granted: Boolean) {
        if (granted) {
            FeedbackLogger.info("WELROTIX", "开始启动加速棒服务($wifiBand)")

            BoostManager.getInstance().stopBoost()

            WelroTixService.start(
                this@WelroTixSetupActivity, usbDevice, ssid, passphrase!!, isFirstConnect,
                WelroTixManager.getChannel(wifiBand)
            )
        } else {
            FeedbackLogger.warn("WELROTIX", "获取VPN授权失败")
            WelroTixEventReceiver.sendWelrotixStopped(
                this@WelroTixSetupActivity, WelroTixStoppedEvent(
                    -5,
                    if (usbDevice != null) buildDeviceName(usbDevice!!) else null, null
                )
            )
        }
    }
}
