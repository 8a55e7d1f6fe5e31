/*
 * Wraps WelroTixNative for one accelerator type. startDriverThread runs the blocking native driver
 * on its own thread. The other public methods pass commands down to native or take events up,
 * sending device events to BarDeviceManager and start and stop reports to the constructor
 * callbacks. The stop is reported once: either by the one-argument onDriverStopped or by the
 * thread after the driver returns. The USB device, passphrase and MAC are kept between calls so
 * that the start and stop reports can name them.
 */
package com.netease.uurouter.welrotix

import android.content.Context
import android.hardware.usb.UsbDevice
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.ParcelFileDescriptor
import analytics.FeedbackLogger
import com.google.gson.Gson
import com.netease.uurouter.model.WelroTixSetting
import com.netease.uurouter.model.welrotix.DeviceInfo
import com.netease.uurouter.utils.PrefUtils
import java.io.File
import kotlin.concurrent.thread

/**
 * The service's side of the driver: starts it on its own thread, forwards its callbacks to the
 * service and to the per-device bridge, and passes the service's commands down.
 */
class Jni(
    private val type: WelroTixLibraries.WelroTixType,
    private val context: Context,
    private val isTestEnv: Boolean,
    private val onStarted: (WelroTixSetting) -> Unit,
    private val onDriverStopped: (Int, String?, String?) -> Unit,
    private val bridge: BarDeviceManager
) {

    companion object {
        // The payload LoopDetectReceiver sends; the driver drops it when it comes back from its own
        // hotspot, which shows a loop.
        @JvmField
        val LoopContent: ByteArray = "welrotix-loop-detect".toByteArray()

        /**
         * Default destination for the loop check; the loop_host preference overrides it when set.
         */
        private const val LOOP_DEST = "198.19.198.19"
        private const val LOOP_PORT = 19819
    }

    /**
     * native is built before pipe because pipe is created through it during construction. This
     * instance is handed to it.
     */
    private val native = WelroTixNative(type, this)
    private val pipe: IntArray? = native.makePipe()
    // The service builds this before its context is attached, so the folder is found on first use.
    private val configDir by lazy { File(context.filesDir, "welrotix_driver") }
    private var driverThread: Thread? = null
    private var usbDevice: UsbDevice? = null
    private var passphrase: String? = null
    private var mac: String? = null
    @Volatile
    private var stopReported = false

    fun getPipe(): IntArray? = pipe

    fun closePipe(fds: IntArray?) {
        if (fds != null) native.closePipe(fds)
    }

    fun isDriverThreadRunning(): Boolean = driverThread?.isAlive == true

    fun isAndroidBar(): Boolean = type == WelroTixLibraries.WelroTixType.ANDROID

    fun enableLight(enabled: Boolean) {
        native.setLedState(if (enabled) 1 else 0)
    }

    fun reboot() {
        native.stopBackend()
    }

    fun stopDriver(code: Int) {
        native.stopDriver(code)
    }

    fun startOTA(filePath: String, md5: String) {
        native.startOta(filePath, md5)
    }

    /**
     * The driver runs until it stops and then reports through onDriverStopped. A driver that
     * cannot start returns at once without that callback, so its return code is reported instead.
     */
    fun startDriverThread(usbFd: Int, tunFd: Int, usbDevice: UsbDevice, ssid: String?, passphrase: String, resolvConfPath: String, channel: Int) {
        // Stored for onDriverStarted and onDriverStopped, which report them later. stopReported is
        // cleared so this run can report its own stop.
        this.usbDevice = usbDevice
        this.passphrase = passphrase
        stopReported = false
        // The ABI list reaches the driver only as two flags: one for arm64-v8a and one for
        // armeabi-v7a.
        val abis = Build.SUPPORTED_ABIS.toList()
        val logDir = File(context.filesDir, "log").apply { mkdirs() }.absolutePath
        driverThread = thread(name = "welrotix_driver") {
            // Blocks until the driver ends. The argument after logDir is 0 in the test environment
            // and 2 otherwise.
            val result = native.startDriver(
                usbFd, tunFd, true, 30, channel, ssid, passphrase, 0, resolvConfPath,
                PrefUtils.getPref().getString("loop_host", LOOP_DEST), LOOP_PORT, LoopContent, logDir, if (isTestEnv) 0 else 2,
                "arm64-v8a" in abis, "armeabi-v7a" in abis, type.name, usbDevice.interfaceCount
            )
            FeedbackLogger.info("WELROTIX", "驱动线程结束: $result")
            if (!stopReported) {
                // Calls the one-argument onDriverStopped below, which also marks the stop as
                // reported.
                onDriverStopped(result)
            }
        }
    }

    fun onDriverStopped(code: Int) {
        stopReported = true
        // The manufacturer and MAC are null when no device was stored or the driver never reported
        // its start.
        onDriverStopped(code, usbDevice?.manufacturerName, mac)
    }

    fun onDriverStarted(type: WelroTixLibraries.WelroTixType, mac: String, ssid: String, chip: Int) {
        // Kept for the stop report. The passphrase comes from startDriverThread, not from the
        // driver.
        this.mac = mac
        val setting = WelroTixSetting()
        setting.sn = mac
        setting.type = WelroTixLibraries.getLibraryName(type)
        setting.ssid = ssid
        setting.passphrase = passphrase
        setting.manufacturer = usbDevice?.manufacturerName
        setting.product = usbDevice?.productName
        setting.firmwareVersion = native.backendVersion
        FeedbackLogger.info("WELROTIX", "驱动已启动: $mac, $ssid, $chip")
        onStarted(setting)
    }

    fun onDeviceConnected(device: String, info: String) {
        val deviceInfo = try {
            // Malformed JSON, or a null or empty info that Gson reads as null, falls back to an
            // empty DeviceInfo.
            Gson().fromJson(info, DeviceInfo::class.java)
        } catch (e: Exception) {
            null
        } ?: DeviceInfo()
        // The address the driver names always overrides any ip in the JSON, since BarDeviceManager
        // keys devices by it.
        deviceInfo.ip = device
        bridge.deviceConnected(context, deviceInfo)
    }

    fun onDeviceDisconnected(device: String) {
        bridge.deviceDisconnected(context, device)
    }

    fun onOTAResult(result: Int) {
        WelroTixEventReceiver.sendOtaResult(context, result)
    }

    fun getDriverConfigList(): Array<String> {
        // Returns the files' text sorted by file name; a missing folder gives an empty array.
        return configDir.listFiles()?.sortedBy { it.name }?.map { it.readText() }?.toTypedArray() ?: emptyArray()
    }

    fun saveDriverConfig(name: String, config: String) {
        configDir.mkdirs()
        File(configDir, name).writeText(config)
    }

    fun isSupportDualChannel(): Boolean = PrefProvider.helper.isMultiTunnelBoostEnabled(context)

    /**
     * Binds the driver's socket to Wi-Fi (transport 0) or mobile data (any other) so both
     * channels can carry traffic at once.
     */
    fun bindNetwork(fd: Int, transport: Int): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wanted = if (transport == 0) NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_CELLULAR
        // The first network with the wanted transport is taken. If there is none, the result is
        // false and the socket is left as it was.
        val network = cm.allNetworks.firstOrNull { cm.getNetworkCapabilities(it)?.hasTransport(wanted) == true }
            ?: return false
        return try {
            // fromFd duplicates the descriptor, so use closes only the copy and the driver keeps
            // its own. Binding the copy binds the socket they share.
            ParcelFileDescriptor.fromFd(fd).use { network.bindSocket(it.fileDescriptor) }
            true
        } catch (e: Exception) {
            FeedbackLogger.error("WELROTIX", "绑定网络失败: $e")
            false
        }
    }
}
