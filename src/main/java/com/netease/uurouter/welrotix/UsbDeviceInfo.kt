/*
 * Gives a USB device's display name, falling back to hex ids such as 1234:00ab.
 */
package com.netease.uurouter.welrotix

import android.hardware.usb.UsbDevice

/**
 * What stop reports name a USB device by: its manufacturer string, else its vendor and product ids.
 */
class UsbDeviceInfo(device: UsbDevice) {
    val manufacturer: String = device.manufacturerName
        ?: String.format("%04x:%04x", device.vendorId, device.productId)
}
