/*
 * Reports caught exceptions to Sentry after printing their stack trace locally, and gives the
 * event sample rate chosen by UUUtils.isRelease.
 */
package com.netease.uurouter.utils

import io.sentry.Sentry

class SentryUtils {
    companion object {
        // Release builds report a tenth of the events, other builds all of them.
        val sampleRate: Double
            get() = if (UUUtils.isRelease()) 0.1 else 1.0

        @JvmStatic
        fun uploadCatchedException(t: Throwable) {
            t.printStackTrace()
            Sentry.captureException(t)
        }
    }
}
