/*
 * Log-then-throw helpers that return Nothing, so each call ends the calling path.
 */
package feedback.log

import feedback.util.Logger
import java.io.IOException

/**
 * Logs an upload fault and throws it, so the upload stops and its caller reports the failure.
 */
object ErrorLogger {
    private const val TAG = "Feedback-Error"

    /**
     * Rethrows the same exception object, keeping its type and stack.
     */
    fun logException(e: Exception): Nothing {
        Logger.error(TAG, e.toString())
        throw e
    }

    /**
     * Wraps the message in an IOException.
     */
    fun logMessage(msg: String): Nothing {
        Logger.error(TAG, msg)
        throw IOException(msg)
    }

    /**
     * The cause is logged in the message and kept as the IOException's cause.
     */
    fun logError(msg: String, cause: Throwable): Nothing {
        Logger.error(TAG, "$msg: $cause")
        throw IOException(msg, cause)
    }
}
