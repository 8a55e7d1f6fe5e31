/*
 * Carries typed commands and events between the app side and the plugin side of the welrotix
 * feature as broadcasts limited to this package. Each companion sender builds an Intent with the
 * shared action, a type string and that type's extras. onReceive reads the type back, unpacks the
 * matching extras and calls one open callback. Senders and the dispatch must agree on every type
 * string and extra key, since an unmatched type is ignored without a trace. Parcelable payloads
 * travel as extras, and lists are sent as arrays and rebuilt into lists on receipt.
 */
package com.netease.uurouter.welrotix

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.IntentCompat
import com.netease.uurouter.model.welrotix.AccSetting
import com.netease.uurouter.model.welrotix.DeviceInfo
import com.netease.uurouter.model.welrotix.LatencyStat
import analytics.FeedbackLogger

/**
 * Base for both ends of one in-app event channel. All messages share the action
 * "com.netease.uurouter.welrotix.EVENT" and are told apart by the "type" extra: "a2p_" types go from
 * app to plugin, "p2a_" types from plugin to app. Subclasses override only the callbacks they
 * handle.
 */
abstract class WelroTixReceiver : BroadcastReceiver() {
    /**
     * The code, not the ordinal, is what travels in the "error_type" extra and reaches
     * onWelroTixError as an Int.
     */
    enum class ErrorType(val code: Int) {
        NO_ERROR(0),
        BOUND_USER_NET_FAILED(1),
        BOUND_USER_NET_ERROR(2)
    }

    /**
     * Every sender sets the package to the caller's own, so only receivers inside this app get the
     * broadcast.
     */
    companion object {
        @JvmStatic
        fun sendLightEnabled(context: Context, boolean: Boolean) {
            context.sendBroadcast(
                Intent()
                    .setAction("com.netease.uurouter.welrotix.EVENT")
                    .setPackage(context.packageName)
                    .putExtra("type", "a2p_enable_light")
                    .putExtra("enable", boolean)
            )
        }

        @JvmStatic
        fun sendGetDevices(context: Context) {
            context.sendBroadcast(
                Intent()
                    .setAction("com.netease.uurouter.welrotix.EVENT")
                    .setPackage(context.packageName)
                    .putExtra("type", "a2p_get_devices")
            )
        }

        @JvmStatic
        fun sendGetLatency(context: Context) {
            context.sendBroadcast(
                Intent()
                    .setAction("com.netease.uurouter.welrotix.EVENT")
                    .setPackage(context.packageName)
                    .putExtra("type", "a2p_get_latency")
            )
        }

        @JvmStatic
        fun sendStartBoost(context: Context, deviceInfo: DeviceInfo, accSetting: AccSetting) {
            context.sendBroadcast(
                Intent()
                    .setAction("com.netease.uurouter.welrotix.EVENT")
                    .setPackage(context.packageName)
                    .putExtra("type", "a2p_start_boost")
                    .putExtra("device", deviceInfo)
                    .putExtra("acc_setting", accSetting)
            )
        }

        fun sendStartOta(context: Context, filePath: String, md5: String) {
            context.sendBroadcast(
                Intent()
                    .setAction("com.netease.uurouter.welrotix.EVENT")
                    .setPackage(context.packageName)
                    .putExtra("type", "a2p_start_ota")
                    .putExtra("file_path", filePath)
                    .putExtra("md5", md5)
            )
        }

        @JvmStatic
        fun sendStopAllBoost(context: Context) {
            context.sendBroadcast(
                Intent()
                    .setAction("com.netease.uurouter.welrotix.EVENT")
                    .setPackage(context.packageName)
                    .putExtra("type", "a2p_stop_all_boost")
            )
        }

        @JvmStatic
        fun sendStopBoost(context: Context, deviceInfo: DeviceInfo) {
            context.sendBroadcast(
                Intent()
                    .setAction("com.netease.uurouter.welrotix.EVENT")
                    .setPackage(context.packageName)
                    .putExtra("type", "a2p_stop_boost")
                    .putExtra("device", deviceInfo)
            )
        }

        /**
         * Both flags default to false here and on receipt, so a plain call asks for neither reboot
         * nor rebind.
         */
        fun sendStopWelrotix(context: Context, rebootDevice: Boolean = false, rebindUser: Boolean = false) {
            context.sendBroadcast(
                Intent()
                    .setAction("com.netease.uurouter.welrotix.EVENT")
                    .setPackage(context.packageName)
                    .putExtra("type", "a2p_stop_welrotix")
                    .putExtra("reboot", rebootDevice)
                    .putExtra("rebind", rebindUser)
            )
        }


        /**
         * On receipt the event is dropped if it cannot be read as a PluginStartEvent.
         */
        fun sendPluginStart(context: Context, event: PluginStartEvent) {
            context.sendBroadcast(
                Intent()
                    .setAction("com.netease.uurouter.welrotix.EVENT")
                    .setPackage(context.packageName)
                    .putExtra("type", "p2a_plugin_start")
                    .putExtra("event", event)
            )
        }

        /**
         * As with plugin start, an unreadable event means onWelroTixStopped is not called.
         */
        fun sendWelroTixStopped(context: Context, event: WelroTixStoppedEvent) {
            context.sendBroadcast(
                Intent()
                    .setAction("com.netease.uurouter.welrotix.EVENT")
                    .setPackage(context.packageName)
                    .putExtra("type", "p2a_welrotix_stopped")
                    .putExtra("event", event)
            )
        }

        /**
         * The receiver reads both extras with !!, which holds because both parameters are non-null
         * here.
         */
        fun sendDeviceStatusUpdate(context: Context, status: String, deviceInfo: DeviceInfo) {
            context.sendBroadcast(
                Intent()
                    .setAction("com.netease.uurouter.welrotix.EVENT")
                    .setPackage(context.packageName)
                    .putExtra("type", "p2a_device_status_update")
                    .putExtra("status", status)
                    .putExtra("device", deviceInfo)
            )
        }

        /**
         * The list is sent as a Parcelable array; an empty list arrives as an empty array and is
         * delivered as an empty list.
         */
        fun sendDevicesUpdate(context: Context, devices: List<DeviceInfo>) {
            context.sendBroadcast(
                Intent()
                    .setAction("com.netease.uurouter.welrotix.EVENT")
                    .setPackage(context.packageName)
                    .putExtra("type", "p2a_devices_update")
                    .putExtra("devices", devices.toTypedArray())
            )
        }

        /**
         * Unlike the devices update, an empty list is never delivered: the receiver logs a warning
         * and returns without calling onLatencyStatUpdate.
         */
        fun sendLatencyStatUpdate(context: Context, statList: List<LatencyStat.DeviceStats>) {
            context.sendBroadcast(
                Intent()
                    .setAction("com.netease.uurouter.welrotix.EVENT")
                    .setPackage(context.packageName)
                    .putExtra("type", "p2a_latency_stat_update")
                    .putExtra("stat_list", statList.toTypedArray())
            )
        }

        /**
         * The receiver reads a missing error_code as 0.
         */
        fun sendOtaResult(context: Context, errorCode: Int) {
            context.sendBroadcast(
                Intent()
                    .setAction("com.netease.uurouter.welrotix.EVENT")
                    .setPackage(context.packageName)
                    .putExtra("type", "p2a_ota_result")
                    .putExtra("error_code", errorCode)
            )
        }

        /**
         * message may be null and is passed through unchanged.
         */
        fun sendWelroTixError(context: Context, errorType: ErrorType, message: String?) {
            context.sendBroadcast(
                Intent()
                    .setAction("com.netease.uurouter.welrotix.EVENT")
                    .setPackage(context.packageName)
                    .putExtra("type", "p2a_welrotix_error")
                    .putExtra("error_type", errorType.code)
                    .putExtra("message", message)
            )
        }

        /**
         * No payload; dispatches to onWelroTixServiceDestroy.
         */
        fun sendWelroTixServiceDestroy(context: Context) {
            context.sendBroadcast(
                Intent()
                    .setAction("com.netease.uurouter.welrotix.EVENT")
                    .setPackage(context.packageName)
                    .putExtra("type", "p2a_welrotix_service_destroy")
            )
        }
    }

    /**
     * Both directions share this dispatch, so every receiver sees all types; a null context, a
     * null intent or a missing type extra end processing, and unknown types match no branch.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            return
        }
        val type = intent.getStringExtra("type") ?: return
        when (type) {
            // 收数据
            "p2a_plugin_start" -> {
                // A missing or unreadable event skips the callback.
                IntentCompat.getParcelableExtra(intent, "event", PluginStartEvent::class.java)?.let {
                    onPluginStart(it)
                }
            }
            "p2a_welrotix_stopped" -> IntentCompat.getParcelableExtra(intent, "event", WelroTixStoppedEvent::class.java)?.let {
                onWelroTixStopped(it)
            }
            "p2a_device_status_update" -> {
                // Unlike the other branches, a missing device or status here throws
                // NullPointerException instead of being skipped.
                val info = IntentCompat.getParcelableExtra(intent, "device", DeviceInfo::class.java)!!
                val status = intent.getStringExtra("status")!!
                onDeviceStatusUpdate(status, info)
            }
            "p2a_devices_update" -> {
                // The array comes back typed as Parcelable, hence the cast of each element when
                // the list is rebuilt.
                val list = IntentCompat.getParcelableArrayExtra(intent, "devices", DeviceInfo::class.java)
                // A missing array and an empty one both become an empty list.
                if (list.isNullOrEmpty()) {
                    onDevicesUpdate(emptyList())
                } else {
                    onDevicesUpdate(ArrayList<DeviceInfo>().also {
                        list.forEach { info ->
                            it.add(info as DeviceInfo)
                        }
                    })
                }
            }
            "p2a_latency_stat_update" -> IntentCompat.getParcelableArrayExtra(intent, "stat_list", LatencyStat.DeviceStats::class.java).let { list ->
                if (list.isNullOrEmpty()) {
                    // list?.isEmpty() prints null for a missing array and true for an empty one,
                    // which tells the two cases apart in the log.
                    FeedbackLogger.warn("WELROTIX", "更新延迟信息错误，stat列表为空(${list?.isEmpty()}")
                    // This return leaves onReceive itself, since it is a non-local return from
                    // inside the let lambda.
                    return
                }
                onLatencyStatUpdate(LatencyStat(ArrayList<LatencyStat.DeviceStats>().also {
                    list.forEach { stats ->
                        it.add(stats as LatencyStat.DeviceStats)
                    }
                }))
            }
            "p2a_ota_result" -> {
                onOtaResult(intent.getIntExtra("error_code", 0))
            }
            "p2a_welrotix_error" -> {
                // A missing error_type reads as 0, the code of NO_ERROR.
                onWelroTixError(intent.getIntExtra("error_type", 0), intent.getStringExtra("message"))
            }
            "p2a_welrotix_service_destroy" -> {
                onWelroTixServiceDestroy()
            }
            // 发数据
            "a2p_enable_light" -> {
                // Defaults to true when the extra is absent, though the sender always sets it.
                onLightEnabled(intent.getBooleanExtra("enable", true))
            }
            "a2p_get_devices" -> {
                onGetDevices()
            }
            "a2p_start_boost" -> {
                val info = IntentCompat.getParcelableExtra(intent, "device", DeviceInfo::class.java)
                val setting = IntentCompat.getParcelableExtra(intent, "acc_setting", AccSetting::class.java)
                // Either value may be null and is passed on unchecked.
                onStartBoost(info, setting)
            }
            "a2p_stop_boost" -> {
                val info = IntentCompat.getParcelableExtra(intent, "device", DeviceInfo::class.java)
                onStopBoost(info)
            }
            "a2p_stop_all_boost" -> {
                onStopAllBoost()
            }
            "a2p_get_latency" -> {
                onGetLatency()
            }
            "a2p_stop_welrotix" -> {
                // Both flags fall back to false, matching the sender's defaults.
                val rebootDevice = intent.getBooleanExtra("reboot", false)
                val rebindUser = intent.getBooleanExtra("rebind", false)
                onStopWelrotix(rebootDevice, rebindUser)
            }
            "a2p_start_ota" -> {
                val filePath = intent.getStringExtra("file_path")
                val md5 = intent.getStringExtra("md5")
                // Empty strings are rejected as well as nulls; the request is logged and dropped.
                if (filePath.isNullOrEmpty() || md5.isNullOrEmpty()) {
                    FeedbackLogger.error("WELROTIX", "开始OTA失败，参数错误（never happen）")
                    return
                }
                onStartOta(filePath, md5)
            }
        }
    }

    /**
     * Every callback is a no-op by default, so a subclass ignores any type it does not override,
     * including those meant for the other side.
     */
    open fun onPluginStart(event: PluginStartEvent) {}
    open fun onWelroTixStopped(event: WelroTixStoppedEvent) {}
    open fun onDeviceStatusUpdate(status: String, deviceInfo: DeviceInfo) {}
    open fun onDevicesUpdate(devices: List<DeviceInfo>) {}
    open fun onLatencyStatUpdate(latencyState: LatencyStat) {}
    open fun onOtaResult(errorCode: Int) {}
    open fun onWelroTixError(errorType: Int, message: String?) {}
    open fun onWelroTixServiceDestroy() {}
    open fun onLightEnabled(enabled: Boolean) {}
    open fun onGetDevices() {}
    open fun onStartBoost(info: DeviceInfo?, setting: AccSetting?) {}
    open fun onStopBoost(info: DeviceInfo?) {}
    open fun onStopAllBoost() {}
    open fun onGetLatency() {}
    open fun onStopWelrotix(rebootDevice: Boolean, rebindUser: Boolean) {}
    open fun onStartOta(filePath: String, md5: String) {}
}
