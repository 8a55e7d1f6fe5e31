/*
 * Keeps per-device state keyed by IP address in three tables: the device list, each boosted
 * device's AccSetting, and the last latency stats. Changes are broadcast through
 * WelroTixEventReceiver. Every method locks the instance, so the nested reportDevices and stopAcc
 * calls re-enter the same lock.
 */
package com.netease.uurouter.welrotix

import android.content.Context
import com.netease.uurouter.model.welrotix.AccSetting
import com.netease.uurouter.model.welrotix.DeviceInfo
import com.netease.uurouter.model.welrotix.LatencyStat

/**
 * The devices on the accelerator's hotspot, their boost state and their latest latency, reported
 * to the app through WelroTixEventReceiver.
 */
class BarDeviceManager {

    /**
     * Insertion order keeps devices reported in the order they connected.
     */
    private val devices = LinkedHashMap<String, DeviceInfo>()
    private val settings = HashMap<String, AccSetting>()
    private var latency: List<LatencyStat.DeviceStats> = emptyList()

    @Synchronized
    fun deviceConnected(context: Context, device: DeviceInfo) {
        // A device that is already known keeps its stored entry; only a new one goes through
        // setNotAcc.
        devices[device.ip] = devices[device.ip] ?: device.setNotAcc()
        reportDevices(context)
    }

    @Synchronized
    fun deviceDisconnected(context: Context, ip: String) {
        devices.remove(ip)
        settings.remove(ip)
        latency = latency.filter { it.deviceIp != ip }
        reportDevices(context)
    }

    @Synchronized
    fun updateLatency(stat: LatencyStat) {
        // Stats for IPs not in devices are dropped, so a stat that arrives after a disconnect is
        // not kept.
        latency = stat.statList.filter { devices.containsKey(it.deviceIp) }
    }

    @Synchronized
    fun reportDevices(context: Context) {
        WelroTixEventReceiver.sendDevicesUpdate(context, devices.values.toList())
    }

    @Synchronized
    fun reportLatency(context: Context) {
        WelroTixEventReceiver.sendLatencyStatUpdate(context, latency)
    }

    @Synchronized
    fun startAcc(context: Context, device: DeviceInfo, setting: AccSetting) {
        val known = devices[device.ip] ?: device
        devices[device.ip] = known.setAcced()
        settings[device.ip] = setting
        WelroTixEventReceiver.sendDeviceStatusUpdate(context, DeviceInfo.STATUS_ACCED, known)
    }

    @Synchronized
    fun stopAcc(context: Context, device: DeviceInfo) {
        val known = devices[device.ip] ?: device
        settings.remove(device.ip)
        WelroTixEventReceiver.sendDeviceStatusUpdate(context, DeviceInfo.STATUS_NOT_ACC, known.setNotAcc())
    }

    @Synchronized
    fun stopAllAcc(context: Context) {
        // filter copies the matching devices first, so stopAcc can remove their settings while the
        // loop runs.
        for (device in devices.values.filter { settings.containsKey(it.ip) }) {
            stopAcc(context, device)
        }
    }
}
