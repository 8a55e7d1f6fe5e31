/*
 * Small carriers for the feedback bridge. HttpResponse is the raw HTTP answer that PagePaths.parse
 * reads, StatusCode is the status of a bridge call, and ResponseSender resumes a suspended page
 * request with the host's answer.
 */
package feedback

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class HttpResponse(val statusCode: Int, val statusMessage: String, val body: ByteArray) {
    /**
     * Only 2xx counts as success: 200 and 204 pass, while 304 and 404 do not.
     */
    val isSuccessful: Boolean
        get() = statusCode in 200..299
}

/**
 * The answer to one JS bridge call.
 */
class StatusCode private constructor(val code: String) {
    companion object {
        fun ok() = StatusCode("OK")

        fun badRequest() = StatusCode("Bad Request")

        fun notFound() = StatusCode("Not Found")
    }
}

/**
 * Hands the host's answer to a native page request back to the waiting page call. Only the first
 * answer counts.
 */
class ResponseSender(private val continuation: CancellableContinuation<Response2>) {

    /**
     * A chosen answer has code 0 and carries its data; cancel is 1 and not implemented is 2, both
     * with null data.
     */
    class Response2(val code: Int, val data: Any?)

    fun chosen(data: Any?) = send(Response2(0, data))

    fun cancel() = send(Response2(1, null))

    fun notImplemented() = send(Response2(2, null))

    private fun send(response: Response2) {
        /**
         * After the first resume, or once the waiting call is cancelled, the continuation is no
         * longer active, so later answers are dropped instead of resuming twice, which would
         * throw.
         */
        if (continuation.isActive) {
            continuation.resume(response)
        }
    }
}
