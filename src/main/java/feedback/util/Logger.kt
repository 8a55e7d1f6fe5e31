/*
 * Thin facade over FeedbackLogger with a process-wide debug switch that stays off until
 * setDebug(true) is called.
 */
package feedback.util

import analytics.FeedbackLogger

/**
 * Log of the feedback client. Debug lines are written only while debug is on.
 */
object Logger {
    private var debugEnabled = false

    @JvmStatic
    fun setDebug(debug: Boolean) {
        debugEnabled = debug
    }

    /**
     * Writes whatever the switch says, unlike debug.
     */
    @JvmStatic
    fun log(tag: String, msg: String) {
        FeedbackLogger.info(tag, msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        if (debugEnabled) {
            FeedbackLogger.info(tag, msg)
        }
    }

    /**
     * Errors are never filtered by the debug switch.
     */
    @JvmStatic
    fun error(tag: String, msg: String) {
        FeedbackLogger.error(tag, msg)
    }
}
