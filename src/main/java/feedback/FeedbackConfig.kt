/*
 * Describes one opening of the feedback page and the host's side of its exchange with the page.
 * PageBinder writes prefixedHeaders as cookies on the page domain, and the page reaches the host
 * through the FeedbackCallback methods.
 */
package feedback

import com.velrezo.feedback.FeedbackLifecycleObserver

/**
 * One binding of the feedback page: the page path, the host's callbacks and the headers and extra
 * info handed to the page.
 */
class FeedbackConfig(
    val lifecycleObserver: FeedbackLifecycleObserver,
    val path: String,
    val callback: FeedbackCallback? = null,
    val headers: Map<String, String>? = null,
    val extraInfo: Map<String, String>? = null,
    val isAllowAttachments: Boolean = false
) {
    /**
     * Recomputed on each read. A header "Lang" to "en" comes out as "FB-Lang" to "en", and null
     * headers give null.
     */
    val prefixedHeaders: Map<String, String>?
        get() = headers?.mapKeys { "FB-${it.key}" }

    /**
     * The same renaming with a longer prefix: key "os" becomes "FB-Extra-Info-os".
     */
    val prefixedExtraInfo: Map<String, String>?
        get() = extraInfo?.mapKeys { "FB-Extra-Info-${it.key}" }
}

/**
 * What the feedback page asks of the host app.
 */
interface FeedbackCallback {
    fun onAllowChanged(allow: Boolean)

    fun onClose()

    fun onCancel()

    fun onEvent(event: String, params: String)

    /**
     * The host answers through reply: chosen, cancel or notImplemented.
     */
    fun onRequest(key: String, params: String, reply: ResponseSender)

    fun onPermissionsRequest(permissions: Array<String>, onResult: (Boolean) -> Unit)

    fun onFilesReady(uploaded: List<UploadFile>, failed: List<LogFile>)
}
