/*
 * Maps each accelerator type to its log label. The when lists every enum value and null, so a new
 * type must be added here.
 */
package com.netease.uurouter.welrotix

object WelroTixDevices {

    /**
     * The name the logs give each kind of accelerator.
     */
    @JvmStatic
    fun nameOf(type: WelroTixLibraries.WelroTixType?): String = when (type) {
        WelroTixLibraries.WelroTixType.ANDROID -> "安卓"
        WelroTixLibraries.WelroTixType.IOS -> "iOS"
        null -> "未知"
    }
}
