/*
 * Runs a VPN-backed foreground service that connects a USB device to a native driver through Jni.
 * The companion start packs the device, ssid, channel, passphrase and DNS strategy into an intent.
 * onStartCommand checks these values, builds a tun interface and opens the USB connection, then
 * starts the driver thread once DnsWatcher reports resolv.conf written. Jni callbacks repost the
 * notification when the driver starts and release the tun descriptor and the service when it
 * stops. Three receivers registered in onCreate (loop probes, app events, battery logging) are
 * unregistered in onDestroy, and onDestroy may then kill the process.
 */
package com.netease.uurouter.welrotix

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.net.VpnService
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.Process
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import analytics.AnalyticsReporter
import analytics.FeedbackLogger
import app.base.ApiEndpoints
import app.dns.ProxyManager2
import app.dns2.DnsStrategy
import com.netease.uurouter.R
import com.netease.uurouter.core.UUApplication
import com.netease.uurouter.model.welrotix.AccSetting
import com.netease.uurouter.model.welrotix.DeviceInfo
import com.netease.uurouter.utils.AppExitReasonUtils
import com.netease.uurouter.utils.DebugUtils
import com.netease.uurouter.utils.MultiTunnelManager
import com.netease.uurouter.utils.PrefUtils

class WelroTixService : VpnService() {

    /**
     * Passed to Jni as its bridge and called directly by eventReceiver for device lists, latency
     * and per-device boost start and stop.
     */
    private val boostController = BarDeviceManager()

    /**
     * Built during construction, before onCreate runs. The callbacks read notificationBuilder and
     * firstTimeUse only when they fire, so onStarted depends on onCreate having set the lateinit
     * builder. The device type falls back to ANDROID when getDeviceType returns null.
     */
    private val jni: Jni = Jni(
        type = WelroTixManager.getDeviceType() ?: WelroTixLibraries.WelroTixType.ANDROID,
        context = this,
        isTestEnv = ApiEndpoints.isTestEnv(),
        onStarted = {
            notificationBuilder.setContentText(StringBuilder("热点名称: ").append(it.ssid).toString())
            val notification = notificationBuilder.build()
            startForeground(R.id.usb_wifi_foreground_service, notification)
            val event = PluginStartEvent(it, firstTimeUse)
            WelroTixEventReceiver.sendPluginStart(this, event)
            AppExitReasonUtils.recordBoostStart("welrotix")
        },
        onDriverStopped = { code, deviceName, reason ->
            AppExitReasonUtils.recordBoostStop()
            val event = WelroTixStoppedEvent(code, deviceName, reason)
            FeedbackLogger.info("WELROTIX", "加速棒模块已停止(${event.reasonName})")
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
            tunFileDescriptor?.close()
            tunFileDescriptor = null
            stopSelf()
            WelroTixEventReceiver.sendWelrotixStopped(this, event)
        },
        bridge = boostController
    )
    /**
     * Set once in onCreate with default text. onStarted changes only the content text to the ssid
     * and reposts under the same foreground id, which replaces the shown notification.
     */
    private lateinit var notificationBuilder: NotificationCompat.Builder
    /**
     * Set by onStopWelrotix before the driver is stopped, so the later onDestroy knows to schedule
     * a process kill.
     */
    private var processKillPending = false

    private val batteryReceiver = object : BroadcastReceiver() {

        // 0 means no reading has been taken yet, so the first charging broadcast logs only the
        // current level.
        private var lastLevel = 0f

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null || intent.action != Intent.ACTION_BATTERY_CHANGED) {
                return
            }

            // A missing status defaults to -1 and is dropped here, as is every status other than
            // charging or full.
            val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            if (status != BatteryManager.BATTERY_STATUS_CHARGING && status != BatteryManager.BATTERY_STATUS_FULL) {
                return
            }

            try {
                val bm = getSystemService(Context.BATTERY_SERVICE) as BatteryManager
                val current = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)

                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                // Example: level 45 with scale 100 gives 45.0.
                val percent = level * 100f / scale

                DebugUtils.i("battery currentNow: $current percent:$percent")
                // Branches: a first reading, a drop, or a rise. An equal reading matches none of
                // them and logs nothing. Since only charging or full broadcasts get this far, a
                // drop is logged only while the phone reports charging. Example: lastLevel 50 and
                // percent 49 logs a drop.
                when {
                    lastLevel == 0f -> {
                        FeedbackLogger.info("WELROTIX", "手机当前电量:$percent 电流:$current")
                    }

                    lastLevel > percent -> {
                        FeedbackLogger.info("WELROTIX", "手机掉电中，当前电量:$percent 电流:$current")
                    }
                    lastLevel > 0f && lastLevel < percent -> {
                        FeedbackLogger.info("WELROTIX", "手机充电中, 当前电量:$percent 电流:$current")
                    }
                }
                // Stored whichever branch ran, so each broadcast is compared with the one before
                // it.
                lastLevel = percent

            } catch (e: Exception) {
                // A failing cast or property read ends up here, and lastLevel keeps its earlier
                // value.
                FeedbackLogger.error("WELROTIX", "获取充放电信息失败:${e.message}")
            }
        }
    }

    /**
     * Registered for connectivity changes in onCreate. Each broadcast starts a new probe thread.
     */
    private val loopDetectReceiver = LoopDetectReceiver()

    private val eventReceiver = object : WelroTixEventReceiver() {

        override fun onLightEnabled(enabled: Boolean) {
            jni.enableLight(enabled)
        }

        override fun onDevicesRequested() {
            FeedbackLogger.info("WELROTIX", "获取设备列表")
            boostController.reportDevices(baseContext)
        }

        override fun onLatencyRequested() {
            FeedbackLogger.info("WELROTIX", "获取设备延迟信息")
            boostController.reportLatency(baseContext)
        }

        // Both arguments must be non-null to start. The reported channel is "dual" only when the
        // config flag, the multi-tunnel preference and dual-channel readiness all hold; otherwise
        // it is "wifi" if Wi-Fi is available, else "data". Example: flag on, preference off and
        // Wi-Fi up gives "wifi".
        override fun onStartBoost(deviceInfo: DeviceInfo?, accSetting: AccSetting?) {
            if (deviceInfo != null && accSetting != null) {
                boostController.startAcc(baseContext, deviceInfo, accSetting)
                val channel = run {
                    var dualChannel = false
                    if (PrefUtils.getConfig()?.enableWelroTixDualChannel == true) {
                        if (PrefProvider.helper.isMultiTunnelBoostEnabled(baseContext)) {
                            if (MultiTunnelManager.isDualChannelNetReady()) {
                                dualChannel = true
                            }
                        }
                    }
                    if (dualChannel) "dual" else if (MultiTunnelManager.isWifiAvailable()) "wifi" else "data"
                }
                AnalyticsReporter.getInstance().reportWelrotixAcc(jni.isAndroidBar(), channel)
            } else {
                FeedbackLogger.error("WELROTIX", "启动加速失败，参数错误:$deviceInfo/$accSetting")
            }
        }

        override fun onStopBoost(deviceInfo: DeviceInfo?) {
            if (deviceInfo != null) {
                boostController.stopAcc(baseContext, deviceInfo)
            } else {
                FeedbackLogger.error("WELROTIX", "停止加速失败")
            }
        }

        override fun onStopAllBoost() {
            FeedbackLogger.info("WELROTIX", "停止所有设备的加速")
            boostController.stopAllAcc(baseContext)
        }

        // The flag is set first so that the destroy following the stop kills the process. reboot
        // wins over forceReboot; otherwise the driver is stopped with -98 or 0.
        override fun onStopWelrotix(reboot: Boolean, forceReboot: Boolean) {
            FeedbackLogger.info("WELROTIX", "主动停止加速棒进程")
            processKillPending = true
            when {
                reboot -> {
                    jni.reboot()
                }
                forceReboot -> {
                    jni.stopDriver(-98)
                }
                else -> {
                    jni.stopDriver(0)
                }
            }

        }

        override fun onStartOta(filePath: String, md5: String) {
            jni.startOTA(filePath, md5)
        }
    }

    /**
     * resolveConfMapper must be assigned here because onStartCommand and onDestroy both use the
     * lateinit field.
     */
    override fun onCreate() {
        FeedbackLogger.info("WELROTIX", "WelroTixService开始启动(${WelroTixLibraries.getLibraryName(WelroTixManager.getDeviceType())})")
        super.onCreate()
        UUApplication.getInstance().initCrashReporting()

        resolveConfMapper = DnsWatcher(this)
        // The channel is created before the notification that names the "WelroTix" channel id is
        // posted.
        with(NotificationManagerCompat.from(this)) {
            val channel = NotificationChannelCompat.Builder("WelroTix", NotificationManagerCompat.IMPORTANCE_LOW)
                .setName("WELROTIX").build()
            createNotificationChannel(channel)
        }

        NotificationCompat.Builder(this, "WelroTix")
            .setContentTitle("UU加速棒运行中")
            .setContentText("使用过程中请勿插拔加速棒设备")
            .setSmallIcon(R.drawable.ic_stat_usb)
            .also {
                notificationBuilder = it
                // Goes into the foreground at once, because start() launches the service with
                // startForegroundService.
                startForeground(R.id.usb_wifi_foreground_service, it.build())
            }

        // These three registrations are matched by the three unregisterReceiver calls in
        // onDestroy. Removing one side would leak the receiver or throw on unregister.
        registerReceiver(loopDetectReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        ContextCompat.registerReceiver(this, eventReceiver, IntentFilter("com.netease.uurouter.welrotix.EVENT"), ContextCompat.RECEIVER_NOT_EXPORTED)
        ContextCompat.registerReceiver(this, batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED)

        MultiTunnelManager.startMonitor(this)
    }

    override fun onDestroy() {
        FeedbackLogger.info("WELROTIX", "WelroTixService onDestroy() called")
        // Sends the destroy broadcast before the receivers are torn down.
        WelroTixEventReceiver.sendWelrotixServiceDestroy(this.baseContext)
        MultiTunnelManager.stopMonitor(this)
        unregisterReceiver(loopDetectReceiver)
        unregisterReceiver(eventReceiver)
        unregisterReceiver(batteryReceiver)
        jni.closePipe(jni.getPipe())
        resolveConfMapper.stop()

        if (processKillPending) {
            // The kill is posted to the main looper, so it runs after this onDestroy, including
            // super.onDestroy, has returned.
            Handler(Looper.getMainLooper()).post {
                try {
                    Process.killProcess(Process.myPid())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        super.onDestroy()
    }

    /**
     * When the driver thread is running, stopDriver(-3) is used instead of stopSelf, so the stop
     * is reported through the driver path.
     */
    override fun onRevoke() {
        FeedbackLogger.info("WELROTIX", "WelroTixService onRevoke() called")
        if (jni.isDriverThreadRunning()) {
            jni.stopDriver(-3)
        } else {
            stopSelf()
        }
    }

    /**
     * Assigned in onStartCommand and set to null in onDriverStopped. The DnsWatcher listener
     * checks it so it does not start the driver on a released descriptor.
     */
    private var tunFileDescriptor: ParcelFileDescriptor? = null
    private lateinit var resolveConfMapper: DnsWatcher
    private lateinit var passphrase: String
    private var firstTimeUse: Boolean = false

    /**
     * Every path returns START_NOT_STICKY, so the system does not restart the service with a null
     * intent. The two early returns leave the service running without stopSelf.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        FeedbackLogger.info("WELROTIX", "WelroTixService onStartCommand() called with: this = $this, flags = $flags, startId = $startId")
        if (intent == null) {
            return START_NOT_STICKY
        }

        val usbDevice = IntentCompat.getParcelableExtra(intent, "device", UsbDevice::class.java)
        if (usbDevice == null) {
            return START_NOT_STICKY
        }

        val ssid = intent.getStringExtra("ssid")
        val channel = intent.getIntExtra("channel", 40)
        // A missing passphrase or a length outside 8..63 throws out of onStartCommand uncaught.
        // Example: a 7-character passphrase fails with "passphrase length error: 7".
        passphrase = checkNotNull(intent.getStringExtra("passphrase"))
        check(passphrase.length in 8..63) { "passphrase length error: ${passphrase.length}" }
        firstTimeUse = intent.getBooleanExtra("first_time_use", false)
        val netStrategy = intent.getSerializableExtra("net_strategy_type")
        // Uses DEFAULT_DNS when the extra is missing or is not a DnsStrategy.
        val realStrategy = if (netStrategy is DnsStrategy) netStrategy else DnsStrategy.DEFAULT_DNS
        ProxyManager2.setDomainStrategy(ApiEndpoints.envConfig.hostKey, realStrategy)
        try {
            // Only this package is routed into the tun. establish returns null when the app is not
            // prepared as a VPN, and a caught IllegalStateException also leaves the field null;
            // both lead to the failure path below.
            tunFileDescriptor = Builder()
                .addAddress("172.19.163.1", 32)
                .addAddress("172.19.164.1", 32)
                .addAddress("fd00:172:19:163::1", 128)
                .addRoute("172.19.163.0", 24)
                .addRoute("172.19.164.0", 24)
                .addAllowedApplication(this.packageName)
                .setSession(getString(R.string.app_name))
                .setMtu(1500)
                .establish()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        if (tunFileDescriptor != null) {
            FeedbackLogger.info("WELROTIX", "tun网卡 fd 已建立: ${tunFileDescriptor?.fd}")
            val manager = getSystemService(USB_SERVICE) as UsbManager
            val connection = manager.openDevice(usbDevice)
            // If the USB device cannot be opened, the service reports -1, closes the tun and
            // stops.
            if (connection == null) {
                FeedbackLogger.info("WELROTIX", "建立USB设备通信失败")
                WelroTixEventReceiver.sendWelrotixStopped(this, WelroTixStoppedEvent(-1, UsbDeviceInfo(usbDevice).manufacturer, null))
                tunFileDescriptor?.close()
                stopSelf()
                return START_NOT_STICKY
            }

            // The driver thread is started once resolv.conf has been written
            resolveConfMapper.start(object : DnsWatcher.DnsListener {
                override fun onResolvConfWritten(resolveConfPath: String) {
                    FeedbackLogger.info("WELROTIX", "resolv.conf文件已创建: $resolveConfPath")
                    // Copies the field into a local, so a concurrent null-out in onDriverStopped
                    // cannot affect the check and use that follow.
                    val fd = tunFileDescriptor
                    if (fd == null) {
                        FeedbackLogger.warn("WELROTIX", "onReady 回调时 tun fd 已释放，忽略启动")
                        return
                    }
                    jni.startDriverThread(connection.fileDescriptor, fd.fd, usbDevice, ssid, passphrase, resolveConfPath, channel)
                }

                override fun onError(result: Int) {
                    // Passes DnsWatcher's error code to jni.onDriverStopped instead of starting
                    // the driver.
                    jni.onDriverStopped(result)
                }
            })

            return START_NOT_STICKY
        }

        // Reached only when no tun descriptor was obtained. The screen state is logged alongside
        // the failure before -1 is reported.
        val isScreenOff = !UUApplication.getInstance().isScreenOn
        FeedbackLogger.warn("WELROTIX", "tun网卡建立失败, 设备熄屏状态($isScreenOff")
        WelroTixEventReceiver.sendWelrotixStopped(this, WelroTixStoppedEvent(-1, UsbDeviceInfo(usbDevice).manufacturer, null))
        stopSelf()
        return START_NOT_STICKY
    }

    companion object {

        /**
         * Returns true only for a started instance of this class in the caller's own package.
         */
        @JvmStatic
        fun isRunning(context: Context): Boolean {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val items = manager.getRunningServices(Integer.MAX_VALUE)
            return items.any { it.service.className == WelroTixService::class.java.name && it.started && it.service.packageName == context.packageName }
        }

        /**
         * Reads the current domain strategy here so that onStartCommand applies the same strategy
         * again through setDomainStrategy.
         */
        fun start(context: Context, usbDevice: UsbDevice?, ssid: String?, passphrase: String, firstTimeUse: Boolean, channel: Int) {
            val strategy = ProxyManager2.getDomainStrategy(ApiEndpoints.envConfig.hostKey)
            val intent = Intent(context, WelroTixService::class.java)
                .putExtra("device", usbDevice)
                .putExtra("ssid", ssid)
                .putExtra("channel", channel)
                .putExtra("passphrase", passphrase)
                .putExtra("first_time_use", firstTimeUse)
                .putExtra("net_strategy_type", strategy)
            ContextCompat.startForegroundService(context, intent)
        }
    }
}
