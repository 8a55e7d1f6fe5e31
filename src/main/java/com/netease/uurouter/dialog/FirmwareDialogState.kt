/*
 * Each case carries what its upgrade needs: the accelerator's firmware and whether it needs an
 * update, or a box's serial number, IP and firmware check response.
 */
package com.netease.uurouter.dialog

import com.netease.uurouter.model.response.CheckFirmwareResponse
import com.netease.uurouter.model.welrotix.BarFirmware

/**
 * What the firmware upgrade dialog upgrades: the USB accelerator or a router box.
 */
sealed class FirmwareDialogState {

    class WelroTixInfo(val needUpdate: Boolean, val welroTixFirmware: BarFirmware) : FirmwareDialogState()

    class UUBoxInfo(val serialNumber: String, val boxIp: String, val checkFirmwareResponse: CheckFirmwareResponse) : FirmwareDialogState()
}
