/*
 * Forwards router and device updates from native code to the React Native JavaScript side as named
 * device events: each public method builds a bridge map and hands it to sendEvent. While the
 * loaded flag is false and the DroiTong check fails, or while the application has no React
 * context, sendEvent parks each event and its map in a list instead of emitting it. setRnLoaded
 * sets the flag and replays that list in arrival order.
 */
package com.netease.uurouter.utils

import analytics.FeedbackLogger
import app.welrotix.plugin.OfflineReason
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.netease.uurouter.core.UUApplication
import com.netease.uurouter.model.response.welrotix.CheckkWelroTixFirmwareResponse
import com.netease.uurouter.model.welrotix.DeviceInfo
import com.netease.uurouter.model.welrotix.LatencyStat
import com.netease.uurouter.model.welrotix.RouterInfo
import com.netease.uurouter.model.welrotix.DeviceInfoKt

object RNUtils {
    /**
     * RN is loaded finished?
     */
    private var rnLoaded = false

    @JvmStatic
    fun isRnLoaded(): Boolean {
        return rnLoaded
    }

    // Events sent before RN is ready, replayed by setRnLoaded()
    private var deviceEventList: ArrayList<Pair<String, ReadableMap?>>? = null

    @JvmStatic
    fun onWelroTixDeviceStatusEvent(status: String, device: DeviceInfo) {
        FeedbackLogger.info("WELROTIX", "onWelroTixDeviceStatusEvent: ${device.ip} => $status")
        val map = Arguments.createMap().apply {
            putString("status", status)
            putMap("deviceinfo", device.toRnMap())
        }
        sendEvent("onWelroTixDeviceStatusEvent", map)
    }

    @JvmStatic
    fun onWelroTixDevicesUpdatedEvent(devices: List<DeviceInfo>) {
        FeedbackLogger.info("WELROTIX", "onDevicesUpdate device size:${devices.size}")
        sendEvent("onWelroTixDevicesEvent", DeviceInfoKt.toRnMap(devices))
    }

    @JvmStatic
    fun onWelroTixFirmwareUpdateEvent(info: RouterInfo?, response: CheckkWelroTixFirmwareResponse?) {
        // Either value missing drops the event silently, with nothing queued or logged.
        if (response == null || info == null) {
            return
        }
        val map = Arguments.createMap().apply {
            putString("sn", info.sn)
            putString("firmware_version", info.firmwareVersion)
            putString("firmware_type", "LY-00-W6-09")
            putBoolean("need_update", response.needUpdate)
        }
        sendEvent("onWelroTixFirmwareUpdateEvent", map)
    }

    @JvmStatic
    fun onWelroTixLatencyEvent(latencyState: LatencyStat) {
        sendEvent("onWelroTixLatencyEvent", latencyState.toRnMap())
    }

    private fun sendEvent(event: String, map: ReadableMap?) {
        // && binds tighter than ||, so an event is held when React Native is not loaded and the
        // DroiTong check is false, or whenever the React context is null, even after loading.
        if (!rnLoaded && !HuaweiUtils.isRunningInDroiTong() || UUApplication.getInstance().reactContext == null) {
            FeedbackLogger.info("RN", "rn未加载完成，暂存事件：" + event)
            // The list is created lazily and reset to null by setRnLoaded, so it is created again
            // for events that arrive after a replay.
            if (deviceEventList == null) {
                deviceEventList = ArrayList()
            }
            deviceEventList?.add(event to map)
            return
        }
        // The context is read a second time; if it is null by now, the ?. chain skips emitting and
        // the event is neither sent nor queued.
        UUApplication.getInstance().reactContext
            ?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            ?.emit(event, map)
    }

    private fun sendOnSchemeEvent(scheme: String) {
        DebugUtils.i("send onScheme event: $scheme")
        val map = Arguments.createMap().apply {
            putString("url", scheme)
        }
        sendEvent("onSchemeEvent", map)
    }

    @JvmStatic
    fun setRnLoaded() {
        rnLoaded = true
        FeedbackLogger.info("RN", "RN加载完成，处理缓存RN事件")
        // The list is detached before the replay, so an event that sendEvent queues again while
        // the React context is still null goes into a fresh list rather than the one being
        // iterated, which would throw ConcurrentModificationException.
        val pending = deviceEventList
        deviceEventList = null
        pending?.forEach {
            FeedbackLogger.info("RN", "发rn事件：" + it.first)
            sendEvent(it.first, it.second)
        }
        pending?.clear()
    }

    fun jumpWifiBindPage() {
        sendOnSchemeEvent("uu-router-mobile://wifi-bind")
    }

    @JvmStatic
    @JvmOverloads
    fun onWelroTixStateUpdatedEvent(state: OfflineReason, info: RouterInfo? = null) {
        FeedbackLogger.info("WELROTIX", "onWelroTixStateUpdatedEvent: ${state.name}")
        val stateMap = Arguments.createMap().apply {
            putInt("state", state.code)
        }
        // The data map is always attached, left empty when info is null, so the JavaScript side
        // gets a data key in both cases.
        val dataMap = Arguments.createMap()
        info?.let {
            dataMap.putMap("routerinfo", RouterInfo.toRnMap(it))
        }
        stateMap.putMap("data", dataMap)
        FeedbackLogger.info("WELROTIX", "onWelroTixStateUpdatedEvent: $stateMap")

        sendEvent("onWelroTixStateUpdatedEvent", stateMap)
    }

}
