/*
 * Tracks the accelerator in the app process as an OfflineReason state. Most changes go through
 * updateState, which pushes them to RNUtils with routerInfo; getStateCode corrects a stale value
 * without a push. The listener turns the service's broadcasts into state changes. It is registered
 * lazily by listen, which only getStateCode and markPluggedAndStop call, so broadcasts sent before
 * either runs are missed. markPluggedAndStop hands off to the listener through restartPending, so
 * a RestartEvent follows the service's destruction.
 */
package com.netease.uurouter.welrotix

import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Handler
import android.os.Looper
import com.android.volley.Request
import com.android.volley.VolleyError
import androidx.core.content.ContextCompat
import analytics.FeedbackLogger
import app.base.ApiEndpoints
import app.network.JsonHelper
import app.network.RequestManager
import app.request.UploadWelroTixSettingRequest
import app.welrotix.plugin.OfflineReason
import com.netease.uurouter.core.UUApplication
import com.netease.uurouter.event.RestartEvent
import com.netease.uurouter.model.WelroTixSetting
import com.netease.uurouter.model.response.FailureResponse
import com.netease.uurouter.model.response.welrotix.CheckkWelroTixFirmwareResponse
import com.netease.uurouter.model.response.welrotix.UploadWelroTixSettingResponse
import com.netease.uurouter.model.welrotix.DeviceInfo
import com.netease.uurouter.model.welrotix.LatencyStat
import com.netease.uurouter.model.welrotix.RouterInfo
import com.netease.uurouter.network.base.AuthRetryListener
import com.netease.uurouter.network.base.SignedRequest
import com.netease.uurouter.utils.NetworkUtils2
import com.netease.uurouter.utils.PrefUtils
import com.netease.uurouter.utils.RNUtils
import org.greenrobot.eventbus.EventBus
import java.util.zip.CRC32

/**
 * The app process's view of the accelerator: which one is plugged in, whether its service runs,
 * and the calls to the API about it. The service itself runs in its own process and reports back
 * through WelroTixEventReceiver.
 */
object WelroTixManager {

    /**
     * Set from the plugin setting on start and cleared by unbindDevice. checkFirmware needs it,
     * and every state push carries it.
     */
    @JvmField
    var routerInfo: RouterInfo? = null

    /**
     * Starts as not plugged. The listener and the mark methods move it, and getStateCode corrects
     * a stale online value.
     */
    private var state = OfflineReason.DEVICE_NOT_PLUGGED
    private var deviceType: WelroTixLibraries.WelroTixType? = null
    private var androidMode = true
    /**
     * Set only by markPluggedAndStop when it stops a running service, and consumed once by
     * onWelrotixServiceDestroy.
     */
    private var restartPending = false
    // The application context the listener is registered with.
    private var listening: Context? = null

    private val listener = object : WelroTixEventReceiver() {
        override fun onPluginStart(event: PluginStartEvent) {
            routerInfo = RouterInfo.getFromSetting(event.setting)
            // Records a successful use, which autoStart requires unless forced. routerInfo is set
            // before this so the state push carries it.
            PrefUtils.saveWelroTixSuccessUsed(true)
            updateState(OfflineReason.DEVICE_ONLINE)
        }

        override fun onWelrotixStopped(event: WelroTixStoppedEvent) {
            updateState(if (isDevicePlugged()) OfflineReason.DEVICE_PLUGGED else OfflineReason.DEVICE_NOT_PLUGGED)
        }

        override fun onDevicesUpdate(devices: List<DeviceInfo>) {
            RNUtils.onWelroTixDevicesUpdatedEvent(devices)
        }

        override fun onDeviceStatusUpdate(status: String, deviceInfo: DeviceInfo) {
            RNUtils.onWelroTixDeviceStatusEvent(status, deviceInfo)
        }

        override fun onLatencyStatUpdate(latencyState: LatencyStat) {
            RNUtils.onWelroTixLatencyEvent(latencyState)
        }

        override fun onWelrotixServiceDestroy() {
            // Only an online state is lowered here, so a plugged state already set by
            // markPluggedAndStop stays.
            if (state == OfflineReason.DEVICE_ONLINE) {
                updateState(if (isDevicePlugged()) OfflineReason.DEVICE_PLUGGED else OfflineReason.DEVICE_NOT_PLUGGED)
            }
            if (restartPending) {
                restartPending = false
                EventBus.getDefault().post(RestartEvent())
            }
        }
    }

    private fun context(): Context = UUApplication.getInstance().applicationContext

    private fun listen() {
        // Compared by identity with the current application context, so the receiver is registered
        // once per context. It is not exported, so only the system and this app's own uid can
        // reach it.
        if (listening !== context()) {
            ContextCompat.registerReceiver(context(), listener, IntentFilter("com.netease.uurouter.welrotix.EVENT"), ContextCompat.RECEIVER_NOT_EXPORTED)
            listening = context()
        }
    }

    private fun updateState(newState: OfflineReason) {
        state = newState
        RNUtils.onWelroTixStateUpdatedEvent(newState, routerInfo)
    }

    private fun usbDevices(): Collection<UsbDevice> {
        // A missing UsbManager or device list gives an empty collection.
        val manager = context().getSystemService(Context.USB_SERVICE) as UsbManager?
        return manager?.deviceList?.values ?: emptyList()
    }

    private fun savedSetting(device: UsbDevice): WelroTixSetting? = PrefUtils.getWelroTixSettingList()
        ?.firstOrNull { it.manufacturer == device.manufacturerName && it.product == device.productName }

    @JvmStatic
    fun getStateCode(): Int {
        // Registers the listener first so later broadcasts update the state.
        listen()
        // A service that died without its broadcast leaves the state online; the process list
        // decides.
        if (state == OfflineReason.DEVICE_ONLINE && !WelroTixService.isRunning(context())) {
            state = if (isDevicePlugged()) OfflineReason.DEVICE_PLUGGED else OfflineReason.DEVICE_NOT_PLUGGED
        }
        return state.code
    }

    /**
     * The accelerator is a USB Wi-Fi adapter: a device with a vendor-specific interface, or one the
     * user has saved a setting for.
     */
    @JvmStatic
    fun isKnownDevice(device: UsbDevice?): Boolean {
        if (device == null) return false
        for (i in 0 until device.interfaceCount) {
            // One vendor-specific interface is enough; saved settings are searched only when there
            // is none.
            if (device.getInterface(i).interfaceClass == UsbConstants.USB_CLASS_VENDOR_SPEC) return true
        }
        return savedSetting(device) != null
    }

    @JvmStatic
    fun isDevicePlugged(): Boolean = usbDevices().any { isKnownDevice(it) }

    /**
     * The saved setting names the driver a device takes; a device without one takes the Android
     * driver.
     */
    @JvmStatic
    fun detectDeviceType(device: UsbDevice): WelroTixLibraries.WelroTixType {
        // A saved setting whose type is the iOS library name gives IOS; no saved setting, or any
        // other type, gives ANDROID. The result is also cached in deviceType.
        val type = if (savedSetting(device)?.type == WelroTixLibraries.getLibraryName(WelroTixLibraries.WelroTixType.IOS))
            WelroTixLibraries.WelroTixType.IOS else WelroTixLibraries.WelroTixType.ANDROID
        deviceType = type
        return type
    }

    @JvmStatic
    fun getDeviceType(): WelroTixLibraries.WelroTixType? {
        if (deviceType == null) {
            // Only the first known device is probed. With none plugged the cache stays null, and
            // the next call probes again.
            usbDevices().firstOrNull { isKnownDevice(it) }?.let { detectDeviceType(it) }
        }
        return deviceType
    }

    @JvmStatic
    fun updateAndroidMode() {
        // Android mode applies unless the iOS preference is on and the device is iOS; a null
        // device type counts as Android.
        androidMode = !PrefUtils.supportIOSUUBar() || getDeviceType() != WelroTixLibraries.WelroTixType.IOS
    }

    @JvmStatic
    fun isAndroidMode(): Boolean = androidMode

    @JvmStatic
    fun describeUsbDevices(): String = usbDevices().joinToString(prefix = "[", postfix = "]") {
        String.format("%s/%s(%04x:%04x)", it.manufacturerName, it.productName, it.vendorId, it.productId)
    }

    /**
     * Answers on the main thread whether the network is up, whether the phone can host the
     * accelerator (USB host and a device plugged in) and whether it runs in Android mode.
     */
    @JvmStatic
    fun fetchSupportConfig(activity: Activity, callback: (Boolean, Boolean, Boolean) -> Unit) {
        // The three answers are read on the calling thread. Only the callback is posted to the
        // main thread, even when the caller is already on it.
        val network = NetworkUtils2.isNetworkAvailable(activity)
        val compat = activity.packageManager.hasSystemFeature(PackageManager.FEATURE_USB_HOST) && isDevicePlugged()
        val isAndroid = isAndroidMode()
        Handler(Looper.getMainLooper()).post { callback(network, compat, isAndroid) }
    }

    /**
     * The hotspot name: "UU-" and the last four characters of the serial number.
     */
    @JvmStatic
    fun formatSsid(sn: String?): String? {
        // Colons are dropped before the last four characters are taken, so aa:bb:cc:dd:ee:ff gives
        // UU-EEFF. A shorter serial is used whole, and null, empty or colon-only input gives null.
        val plain = sn?.replace(":", "")?.trim()
        if (plain.isNullOrEmpty()) return null
        return "UU-" + plain.takeLast(4).uppercase()
    }

    /**
     * A fixed eight-digit passphrase for each manufacturer string, within the 8 to 63 characters a
     * WPA passphrase takes.
     */
    @JvmStatic
    fun deriveDefaultPassword(manufacturer: String?): String {
        val crc = CRC32()
        crc.update((manufacturer ?: "").toByteArray())
        // CRC32 gives 0 to 4294967295. The remainder keeps at most eight digits and %08d pads it,
        // so 3141592653 gives 41592653 and 123 gives 00000123. A null manufacturer hashes no
        // bytes.
        return String.format("%08d", crc.value % 100000000L)
    }

    /**
     * The Wi-Fi channel of a band: 6 for 2.4 GHz, else 40 (5 GHz), the service's own default.
     */
    @JvmStatic
    fun getChannel(wifiBand: String?): Int = if (wifiBand != null && wifiBand.startsWith("2.4")) 6 else 40

    @JvmStatic
    fun uploadSetting(context: Context, setting: WelroTixSetting) {
        // Fire and forget: every outcome is only logged.
        RequestManager.getInstance(context).add(UploadWelroTixSettingRequest(setting, object : AuthRetryListener<UploadWelroTixSettingResponse>() {
            override fun onSuccess(response: UploadWelroTixSettingResponse) {
                FeedbackLogger.info("WELROTIX", "上传加速棒设置成功")
            }

            override fun onError(error: VolleyError) {
                FeedbackLogger.warn("WELROTIX", "上传加速棒设置失败: $error")
            }

            override fun onFailure(response: FailureResponse) {
                FeedbackLogger.warn("WELROTIX", "上传加速棒设置失败: ${response.status}")
            }
        }))
    }

    /**
     * Asks the API whether the running accelerator's firmware has an update, keeps the answer for
     * later reads and hands it on; without a running accelerator, or on any error, it hands on null.
     */
    @JvmStatic
    fun checkFirmware(context: Context, callback: (CheckkWelroTixFirmwareResponse?) -> Unit) {
        // Read once into a local, so the null check and the request body use the same value.
        val info = routerInfo
        if (info == null) {
            callback(null)
            return
        }
        // The body is routerInfo as JSON; the trailing empty braces make an anonymous
        // SignedRequest subclass.
        val request = object : SignedRequest<CheckkWelroTixFirmwareResponse>(Request.Method.POST, ApiEndpoints.WelroTixPaths.INSTANCE.firmwareCheckUrl, null, JsonHelper().toJson(info),
            object : AuthRetryListener<CheckkWelroTixFirmwareResponse>() {
                override fun onSuccess(response: CheckkWelroTixFirmwareResponse) {
                    // Only a successful answer is saved; errors and failures leave the saved
                    // answer as it was.
                    PrefUtils.saveWelroTixFirmwareResponse(response)
                    callback(response)
                }

                override fun onError(error: VolleyError) {
                    callback(null)
                }

                override fun onFailure(response: FailureResponse) {
                    callback(null)
                }
            }) {}
        RequestManager.getInstance(context).add(request)
    }

    @JvmStatic
    fun markOfflinePlugged() {
        // Changes only the reported state; the service is neither checked nor stopped.
        updateState(OfflineReason.DEVICE_PLUGGED)
    }

    /**
     * Stops the running service; once it is gone a RestartEvent lets the caller set it up again.
     */
    @JvmStatic
    fun markPluggedAndStop() {
        // The listener is registered and restartPending is set before the stop is sent, so the
        // destruction broadcast finds both in place.
        listen()
        if (WelroTixService.isRunning(context())) {
            restartPending = true
            WelroTixEventReceiver.sendStopWelrotix(context())
        } else {
            // With no service to wait for, the restart is posted at once.
            EventBus.getDefault().post(RestartEvent())
        }
        // Set after the stop request, so a destruction handled later, which only lowers an online
        // state, keeps it.
        updateState(OfflineReason.DEVICE_PLUGGED)
    }

    /**
     * On sign-out or unbinding: the running accelerator stops and its info is forgotten.
     */
    @JvmStatic
    fun unbindDevice() {
        // State is not changed here; it follows the service's broadcasts while the listener is
        // registered.
        if (WelroTixService.isRunning(context())) {
            WelroTixEventReceiver.sendStopWelrotix(context())
        }
        routerInfo = null
        deviceType = null
    }

    /**
     * Opens the setup screen for a plugged accelerator that is not running, once the user has
     * used one before (or when forced).
     */
    @JvmStatic
    fun autoStart(context: Context, force: Boolean) {
        if (!force && !PrefUtils.isWelroTixSuccessUsed()) return
        // force skips only the first-use check, so an accelerator that is already online never
        // reopens setup. getStateCode also registers the listener.
        if (getStateCode() != OfflineReason.DEVICE_ONLINE.code && isDevicePlugged()) {
            WelroTixSetupActivity.startSetup(context, null)
        }
    }
}
