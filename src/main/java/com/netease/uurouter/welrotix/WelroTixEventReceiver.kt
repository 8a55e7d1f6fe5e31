/*
 * A typed event channel built on broadcasts within one app package. Each companion sender builds
 * an Intent with the action com.netease.uurouter.welrotix.EVENT, restricts it to the app's own
 * package, and stores a "type" string plus extras under fixed keys. onReceive switches on that
 * type, reads the same keys back, and calls the matching open hook. Every hook defaults to a
 * no-op, so a subclass overrides only the events it handles. It receives them only while it is
 * registered for that action. The type strings and extra keys must match exactly on both sides; an
 * unmatched type is ignored.
 */
package com.netease.uurouter.welrotix

import analytics.FeedbackLogger
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.IntentCompat
import com.netease.uurouter.model.welrotix.AccSetting
import com.netease.uurouter.model.welrotix.DeviceInfo
import com.netease.uurouter.model.welrotix.LatencyStat

/**
 * Subclasses choose which events to handle by overriding hooks; an event whose hook is not
 * overridden is received and dropped.
 */
abstract class WelroTixEventReceiver : BroadcastReceiver() {
    open fun onPluginStart(event: PluginStartEvent) {}

    open fun onStartBoost(info: DeviceInfo?, setting: AccSetting?) {}
    open fun onStopBoost(info: DeviceInfo?) {}
    open fun onStopAllBoost() {}

    open fun onStartOta(filePath: String, md5: String) {}
    open fun onOtaResult(errorCode: Int) {}

    open fun onDeviceStatusUpdate(status: String, deviceInfo: DeviceInfo) {}

    open fun onDevicesRequested() {}
    open fun onDevicesUpdate(devices: List<DeviceInfo>) {}

    open fun onLightEnabled(enabled: Boolean) {}

    open fun onLatencyRequested() {}
    open fun onLatencyStatUpdate(latencyState: LatencyStat) {}

    // stop welrotix service
    open fun onStopWelrotix(reboot: Boolean, rebind: Boolean) {}
    open fun onWelrotixServiceDestroy() {}
    open fun onWelrotixError(errorType: Int, message: String?) {}
    open fun onWelrotixStopped(event: WelroTixStoppedEvent) {}

    /**
     * A null context or intent is dropped; a missing or unknown type matches no branch, so nothing
     * is called.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.let {
            intent?.let { i ->
                val type = i.getStringExtra("type");
                when (type) {
                    "p2a_plugin_start" -> {
                        // IntentCompat gives typed Parcelable reads on every API level; if the
                        // event is absent the hook is not called.
                        val event = IntentCompat.getParcelableExtra(i, "event", PluginStartEvent::class.java)
                        event?.let { e -> onPluginStart(e) }
                    }

                    "p2a_welrotix_stopped" -> {
                        val event = IntentCompat.getParcelableExtra(i, "event", WelroTixStoppedEvent::class.java)
                        event?.let { e -> onWelrotixStopped(e) }
                    }

                    "a2p_start_boost" -> {
                        // Unlike the plugin and stopped events, the device and setting are passed
                        // on even when null, so the hook must handle missing extras.
                        onStartBoost(
                            IntentCompat.getParcelableExtra(i, "device", DeviceInfo::class.java),
                            IntentCompat.getParcelableExtra(i, "acc_setting", AccSetting::class.java)
                        )
                    }
                    "a2p_stop_boost" -> {
                        onStopBoost(
                            IntentCompat.getParcelableExtra(i, "device", DeviceInfo::class.java)
                        )
                    }
                    "a2p_stop_all_boost" -> {
                        onStopAllBoost()
                    }

                    "a2p_start_ota" -> {
                        val filePath = i.getStringExtra("file_path")
                        val md5 = i.getStringExtra("md5")
                        // Both the path and the checksum must be non-null and non-empty; otherwise
                        // only an error is logged and onStartOta is not called.
                        if (filePath != null && filePath.isNotEmpty() && md5 != null && md5.isNotEmpty()) {
                            onStartOta(filePath, md5)
                        } else {
                            FeedbackLogger.error("WELROTIX", "开始OTA失败，参数错误（never happen）")
                        }
                    }

                    "p2a_ota_result" -> {
                        // A missing error_code reads as 0.
                        onOtaResult(i.getIntExtra("error_code", 0))
                    }

                    "p2a_device_status_update" -> {
                        val device = IntentCompat.getParcelableExtra(i, "device", DeviceInfo::class.java)
                        val status = i.getStringExtra("status")
                        onDeviceStatusUpdate(status!!, device!!)
                    }

                    "a2p_get_devices" -> {
                        onDevicesRequested()
                    }
                    "p2a_devices_update" -> {
                        // A missing or empty array becomes an empty list, so the hook still fires
                        // and can treat it as no devices; for example, an array of three devices
                        // is copied into a three-element list.
                        val arr = IntentCompat.getParcelableArrayExtra(i, "devices", DeviceInfo::class.java)
                        if (arr == null || arr.isEmpty()) {
                            onDevicesUpdate(emptyList())
                        } else {
                            val deviceList = ArrayList<DeviceInfo>()
                            arr.forEach { deviceList.add(it as DeviceInfo)  }
                            onDevicesUpdate(deviceList)
                        }
                    }

                    "a2p_enable_light" -> {
                        // When the flag is absent it reads as true, so a bare intent of this type
                        // turns the light on.
                        onLightEnabled(i.getBooleanExtra("enable", true))
                    }

                    "a2p_get_latency" -> {
                        onLatencyRequested()
                    }
                    "p2a_latency_stat_update" -> {
                        // Unlike the devices update, a missing or empty stat list only logs a
                        // warning and onLatencyStatUpdate is not called.
                        val arr = IntentCompat.getParcelableArrayExtra(i, "stat_list", LatencyStat.DeviceStats::class.java)
                        if (arr == null || arr.isEmpty()) {
                            FeedbackLogger.warn("WELROTIX", "更新延迟信息错误，stat列表为空(${arr?.isEmpty()}")
                        } else {
                            val statList = ArrayList<LatencyStat.DeviceStats>()
                            arr.forEach { statList.add(it as LatencyStat.DeviceStats) }
                            onLatencyStatUpdate(LatencyStat(statList))
                        }
                    }

                    "a2p_stop_welrotix" -> {
                        // Both flags read as false when absent, matching the defaults of
                        // sendStopWelrotix.
                        onStopWelrotix(i.getBooleanExtra("reboot", false), i.getBooleanExtra("rebind", false))
                    }
                    "p2a_welrotix_service_destroy" -> {
                        onWelrotixServiceDestroy()
                    }
                    "p2a_welrotix_error" -> {
                        // A missing error_type reads as 0, the same code as ErrorType.NO_ERROR;
                        // the message may be null.
                        onWelrotixError(i.getIntExtra("error_type", 0), i.getStringExtra("message"))
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Every sender repeats the same action and setPackage, which keeps the broadcast inside
         * this app and routes it to the matching branch of onReceive.
         */
        fun sendPluginStart(context: Context, event: PluginStartEvent) {
            context.sendBroadcast(Intent()
                .setAction("com.netease.uurouter.welrotix.EVENT")
                .setPackage(context.packageName)
                .putExtra("type", "p2a_plugin_start")
                .putExtra("event", event))
        }

        fun sendWelrotixStopped(context: Context, event: WelroTixStoppedEvent) {
            context.sendBroadcast(Intent()
                .setAction("com.netease.uurouter.welrotix.EVENT")
                .setPackage(context.packageName)
                .putExtra("type", "p2a_welrotix_stopped")
                .putExtra("event", event))
        }

        /**
         * JvmStatic lets Java callers use this as a static method on the class; the device and
         * setting are read back by the a2p_start_boost branch under the same keys.
         */
        @JvmStatic
        fun startBoost(context: Context, deviceInfo: DeviceInfo, accSetting: AccSetting) {
            context.sendBroadcast(Intent()
                .setAction("com.netease.uurouter.welrotix.EVENT")
                .setPackage(context.packageName)
                .putExtra("type", "a2p_start_boost")
                .putExtra("device", deviceInfo)
                .putExtra("acc_setting", accSetting))
        }

        @JvmStatic
        fun stopBoost(context: Context, deviceInfo: DeviceInfo) {
            context.sendBroadcast(Intent()
                .setAction("com.netease.uurouter.welrotix.EVENT")
                .setPackage(context.packageName)
                .putExtra("type", "a2p_stop_boost")
                .putExtra("device", deviceInfo))
        }

        @JvmStatic
        fun stopAllBoost(context: Context) {
            context.sendBroadcast(Intent()
                .setAction("com.netease.uurouter.welrotix.EVENT")
                .setPackage(context.packageName)
                .putExtra("type", "a2p_stop_all_boost"))
        }

        fun sendStartOta(context: Context, filePath: String, md5: String) {
            context.sendBroadcast(Intent()
                .setAction("com.netease.uurouter.welrotix.EVENT")
                .setPackage(context.packageName)
                .putExtra("type", "a2p_start_ota")
                .putExtra("file_path", filePath)
                .putExtra("md5", md5))
        }

        fun sendOtaResult(context: Context, errorCode: Int) {
            context.sendBroadcast(Intent()
                .setAction("com.netease.uurouter.welrotix.EVENT")
                .setPackage(context.packageName)
                .putExtra("type", "p2a_ota_result")
                .putExtra("error_code", errorCode))
        }

        fun sendDeviceStatusUpdate(context: Context, status: String, deviceInfo: DeviceInfo) {
            context.sendBroadcast(Intent()
                .setAction("com.netease.uurouter.welrotix.EVENT")
                .setPackage(context.packageName)
                .putExtra("type", "p2a_device_status_update")
                .putExtra("status", status)
                .putExtra("device", deviceInfo))
        }

        @JvmStatic
        fun requestDevices(context: Context) {
            context.sendBroadcast(Intent()
                .setAction("com.netease.uurouter.welrotix.EVENT")
                .setPackage(context.packageName)
                .putExtra("type", "a2p_get_devices"))
        }

        /**
         * The list is sent as a typed array because Intent extras hold Parcelable arrays;
         * onReceive copies it back into a list.
         */
        fun sendDevicesUpdate(context: Context, devices: List<DeviceInfo>) {
            context.sendBroadcast(Intent()
                .setAction("com.netease.uurouter.welrotix.EVENT")
                .setPackage(context.packageName)
                .putExtra("type", "p2a_devices_update")
                .putExtra("devices", devices.toTypedArray()))
        }

        @JvmStatic
        fun enableLight(context: Context, enable: Boolean) {
            context.sendBroadcast(Intent()
                .setAction("com.netease.uurouter.welrotix.EVENT")
                .setPackage(context.packageName)
                .putExtra("type", "a2p_enable_light")
                .putExtra("enable", enable))
        }

        @JvmStatic
        fun requestLatency(context: Context) {
            context.sendBroadcast(Intent()
                .setAction("com.netease.uurouter.welrotix.EVENT")
                .setPackage(context.packageName)
                .putExtra("type", "a2p_get_latency"))
        }

        /**
         * Sending an empty list leads the receiver to log a warning instead of calling
         * onLatencyStatUpdate.
         */
        fun sendLatencyStatUpdate(context: Context, statList: List<LatencyStat.DeviceStats>) {
            context.sendBroadcast(Intent()
                .setAction("com.netease.uurouter.welrotix.EVENT")
                .setPackage(context.packageName)
                .putExtra("type", "p2a_latency_stat_update")
                .putExtra("stat_list", statList.toTypedArray()))
        }

        /**
         * Both flags default to false and are always written, so the receiving branch reads them
         * explicitly.
         */
        fun sendStopWelrotix(context: Context, reboot: Boolean = false, rebind: Boolean = false) {
            context.sendBroadcast(Intent()
                .setAction("com.netease.uurouter.welrotix.EVENT")
                .setPackage(context.packageName)
                .putExtra("type", "a2p_stop_welrotix")
                .putExtra("reboot", reboot)
                .putExtra("rebind", rebind))
        }

        fun sendWelrotixServiceDestroy(context: Context) {
            context.sendBroadcast(Intent()
                .setAction("com.netease.uurouter.welrotix.EVENT")
                .setPackage(context.packageName)
                .putExtra("type", "p2a_welrotix_service_destroy"))
        }

        /**
         * Only the enum's integer code travels in the intent; onWelrotixError receives the raw
         * Int, not the ErrorType.
         */
        fun sendWelrotixError(context: Context, errorType: ErrorType, message: String?) {
            context.sendBroadcast(Intent()
                .setAction("com.netease.uurouter.welrotix.EVENT")
                .setPackage(context.packageName)
                .putExtra("type", "p2a_welrotix_error")
                .putExtra("error_type", errorType.code)
                .putExtra("message", message))
        }
    }

    /**
     * The codes are the values carried in the error_type extra; NO_ERROR shares 0 with the default
     * read when that extra is missing.
     */
    enum class ErrorType(val code: Int) {
        NO_ERROR(0),
        BOUND_USER_NET_FAILED(1),
        BOUND_USER_NET_ERROR(2)
        ;
    }
}
