/*
 * Routes LED, hotspot and driver calls to whichever native variant is non-null, trying the iOS one
 * first. mode is stored and exposed but never steers the dispatch.
 */
package app.welrotix.plugin

import com.netease.uurouter.welrotix.WelroTixNativeAndroid
import com.netease.uurouter.welrotix.WelroTixNativeIOS

/**
 * Hands each driver call to the variant that was given: the Android one (mode 2) or the iOS one
 * (mode 1). Firmware version, reboot and OTA exist only in the iOS variant; without it the version
 * is the one given here and the other two do nothing.
 */
class PluginBackend(
    private val android: WelroTixNativeAndroid?,
    private val ios: WelroTixNativeIOS?,
    val mode: Int,
    private val firmwareVersion: String?
) {

    fun setLed(state: Int) {
        // When ios is null the safe call yields null and the Android variant runs. With both null,
        // nothing happens.
        ios?.setLed(state) ?: android?.setLed(state)
    }

    fun enableHotspot() {
        ios?.enableHotspot() ?: android?.enableHotspot()
    }

    /**
     * Inside this method, mode is the parameter handed to the driver, not the backend's mode
     * property.
     */
    fun startDriver(chip: Int, port: Int, tcp: Boolean, timeout: Int, mode: Int, ssid: String?, passphrase: String?, sitesurvey: Int, type: String?, loopDest: String?, port1: Int, loopContent: ByteArray?, logDir: String?, level: Int, isArm64: Boolean, isArmv7: Boolean, driverType: String?, driverPartNum: Int): Int {
        // With neither variant present, the result is -1.
        return ios?.startDriver(chip, port, tcp, timeout, mode, ssid, passphrase, sitesurvey, type, loopDest, port1, loopContent, logDir, level, isArm64, isArmv7, driverType, driverPartNum)
            ?: android?.startDriver(chip, port, tcp, timeout, mode, ssid, passphrase, sitesurvey, type, loopDest, port1, loopContent, logDir, level, isArm64, isArmv7, driverType, driverPartNum)
            ?: -1
    }

    fun stopDriver(driver: Int) {
        ios?.stopDriver(driver) ?: android?.stopDriver(driver)
    }

    /**
     * Uses the iOS variant's own firmwareVersion when that variant exists, and otherwise the value
     * given to the constructor, which may be null.
     */
    fun getFirmwareVersion(): String? = if (ios != null) ios.firmwareVersion else firmwareVersion

    fun reboot() {
        ios?.reboot()
    }

    fun startOTA(filePath: String, md5: String) {
        ios?.startOTA(filePath, md5)
    }
}
