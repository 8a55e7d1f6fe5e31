/*
 * Connects a WebView to a hosted feedback page and posts error-code feedback to the feedback
 * server. Builder gathers a TokenProvider and an optional LogFileProvider into the ClientConfig
 * held by each FeedbackClient. binding installs the WebView clients, then runs a coroutine on the
 * option's lifecycle scope that fetches a token, binds the page, starts a file-picker config
 * preload, creates the EventLogger and finally loads the page URL. PageClient reports page timings
 * and load errors through that EventLogger. postFeedbackForErrorCode sends a request body and
 * hands the outcome to callbacks on the main thread.
 */
package feedback

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.analytics.event.EventLogger
import app.analytics.event.PageLoadErrorEvent
import app.analytics.event.PageShownTimeEvent
import feedback.fp.UploadUtil
import feedback.util.Logger
import feedback.util.PageBinder
import feedback.util.PagePaths
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException

@Suppress("KDocUnresolvedReference", "unused", "EXPERIMENTAL_API_USAGE")
class FeedbackClient private constructor(val config: ClientConfig) {

    /**
     * Stays null until binding's coroutine creates it, and PageClient reads it with ?., so page
     * events that arrive before then are not logged.
     */
    private var listener: EventLogger? = null

    internal fun binding(webView: WebView, bindingOption: FeedbackConfig) {
        val apiDispatcher = FeedbackApiDispatcher(webView, config, bindingOption)
        webView.webChromeClient = FeedbackChromeClient(apiDispatcher)
        // PageClient and the JavaScript, DOM storage and database settings are applied only when
        // attachments are not allowed; otherwise the WebView keeps its existing WebViewClient and
        // settings.
        if (!bindingOption.isAllowAttachments) {
            webView.webViewClient = PageClient(bindingOption, this)
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            webView.settings.databaseEnabled = true
        }

        val scope = bindingOption.lifecycleObserver.scope
        // The callback gets onAllowChanged(true) before the token work and onAllowChanged(false)
        // just before the load. withContext suspends until the token fetch and PageBinder.bind
        // finish, so the URL is only loaded after binding completes.
        scope.launch(Dispatchers.Main) {
            bindingOption.callback?.onAllowChanged(true)
            withContext(Dispatchers.IO) {
                val token = config.getToken()
                PageBinder.bind(config, bindingOption, token)
            }

            // A child job that is not awaited, so the file-picker config may be updated after the
            // page has started loading, or not at all if getFPToken returns null.
            launch(Dispatchers.IO) {
                val result = UploadUtil.getFPToken(config, "/v1/filepicker/token/")
                if (result != null) {
                    Logger.debug("Feedback-Client", "Pre-load FPConfig: $result")
                    config.updateFpConfig(result)
                }
            }
            listener = EventLogger(config, bindingOption)

            bindingOption.callback?.onAllowChanged(false)
            // ifBlank turns a blank webDomainBase into null so the elvis falls back to
            // fbDomainBase; with webDomainBase "" and fbDomainBase "A", path "/p" loads "A/p".
            val baseUrl = config.webDomainBase.ifBlank { null } ?: config.fbDomainBase
            val url = baseUrl + bindingOption.path
            webView.loadUrl(url)
            Logger.debug("Feedback-Client", "Binding to WebView, load url: $url")
            Logger.debug("Feedback-Client", "Custom headers: ${bindingOption.headers}")
            Logger.debug("Feedback-Client", "Custom extra info: ${bindingOption.extraInfo}")
        }
    }

    /**
     * The request runs on the caller's dispatcher and only the callbacks switch to Main. toBody
     * and getToken run before the try, so their exceptions reach the caller, as do exceptions
     * other than IOException and JSONException thrown inside it.
     */
    internal suspend fun postFeedbackForErrorCode(
        body: FeedbackRequestBody,
        onSuccess: ((errorCodeID: String) -> Unit)?,
        onFailure: ((error: String) -> Unit)?
    ) {
        val stream = body.toBody(config)
        val path = "/v1/error_code/add/"
        val accessToken = config.getToken()
        try {
            val headers: MutableMap<String, String> = mutableMapOf()
            headers.putAll(FeedbackRequest.buildHeaders(config, accessToken))
            // Replaces any Content-Type from buildHeaders, since it is set after putAll.
            headers["Content-Type"] = "application/json;utf-8"
            val response = Requests.post(config.fbDomainBase + path, headers, stream, 10000, 10000)
            if (response.isSuccessful) {
                val parseResult = PagePaths.parse(response)
                // An HTTP success can still fail here when the parsed response is not ok; that
                // error goes to onFailure just like a non-successful status.
                if (parseResult.isOk) {
                    val json = parseResult.json
                    Logger.debug("Feedback-Client", "postFeedbackForErrorCode() was success, $json")
                    withContext(Dispatchers.Main) {
                        // optString yields an empty string when the response has no error_code_id,
                        // so onSuccess can receive "".
                        onSuccess?.invoke(json.optString("error_code_id"))
                    }
                } else {
                    val error = parseResult.error
                    Logger.log("Feedback-Client", "postFeedbackForErrorCode() was failed, $error")
                    withContext(Dispatchers.Main) {
                        onFailure?.invoke(error)
                    }
                }
            } else {
                val msg = response.statusMessage
                Logger.log("Feedback-Client", "postFeedbackForErrorCode() was failed, $msg")
                withContext(Dispatchers.Main) {
                    onFailure?.invoke(msg)
                }
            }
        } catch (e: IOException) {
            val msg = "Network error -> $e"
            Logger.log("Feedback-Client", "postFeedbackForErrorCode() was failed, $msg")
            withContext(Dispatchers.Main) {
                onFailure?.invoke(msg)
            }
        } catch (e: JSONException) {
            val msg = "Parse error -> $e"
            Logger.log("Feedback-Client", "postFeedbackForErrorCode() was failed, $msg")
            withContext(Dispatchers.Main) {
                onFailure?.invoke(msg)
            }
        }
    }


    /**
     * The constructor is private, so this builder is the only way to create a client.
     */
    @Suppress("unused")
    class Builder(private val context: Context) {
        private var token: TokenProvider? = null
        private var channel: String? = null
        private var compressLogs: Boolean = true
        private var generator: LogFileProvider? = null


        /**
         * Enable debug log output.
         */
        fun setDebug(debug: Boolean): Builder {
            // Applied at once through Logger instead of being stored in the built config.
            Logger.setDebug(debug)
            return this
        }

        fun setGenerator(generator: LogFileProvider): Builder {
            this.generator = generator
            return this
        }

        fun setToken(token: TokenProvider): Builder {
            this.token = token
            return this
        }

        fun build(): FeedbackClient {
            // Building without setToken throws; channel stays null and compressLogs stays true
            // because no setter changes them.
            val handler = token ?: throw IllegalArgumentException(
                "TokenGenerator must be implemented"
            )
            val config = ClientConfig(
                context,
                channel,
                compressLogs,
                generator,
                handler
            )
            Logger.debug(
                "Feedback-Client", "Init feedback client: \n" +
                    "System type = ${config.deviceType} \n" +
                    "Screen Size = ${config.screenSize} \n" +
                    "Language = ${config.appKey} \n" +
                    "Upload log files = ${generator != null} \n" +
                    "Compress log files = $compressLogs \n"
            )
            return FeedbackClient(config)
        }
    }

    private class PageClient(
        private val bindingOption: FeedbackConfig,
        private val client: FeedbackClient
    ) : WebViewClient() {

        /**
         * Set in onPageStarted; currentPath holds the last finished or failed page, so each event
         * records a move from the previous page to the new one.
         */
        private var pageStartTime: Long = 0
        private var currentPath = ""

        override fun onPageCommitVisible(view: WebView?, url: String?) {
            Logger.log("Feedback-Client", "page commit: $url")
            super.onPageCommitVisible(view, url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            Logger.log("Feedback-Client", "page finished: $url")

            // Keeps everything from the first '/' onward; a null URL or one without '/' is
            // recorded as "/main".
            val page = url?.takeIf { '/' in it }?.run { substring(indexOf('/')) } ?: "/main"
            // Elapsed milliseconds since the latest onPageStarted.
            val timeConsume = System.currentTimeMillis() - pageStartTime
            client.listener?.log(
                PageShownTimeEvent(
                    pageStartTime,
                    timeConsume,
                    currentPath,
                    page
                )
            )
            currentPath = page

            // Finishing a page calls onClose, while starting one calls onCancel, so the host
            // receives both for every load.
            bindingOption.callback?.onClose()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            pageStartTime = System.currentTimeMillis()
            bindingOption.callback?.onCancel()
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            // only used above API 23
            if (Build.VERSION.SDK_INT <= 23) return
            Logger.log("Feedback-Client", "page error: ${error?.errorCode}")

            // Uses the request URI's path, which excludes the query. Together with the overload
            // below, the SDK check routes each reported error to exactly one handler.
            val page = request?.url?.path ?: "/main"
            client.listener?.log(
                PageLoadErrorEvent(
                    pageStartTime, currentPath, page,
                    "error code: ${error?.errorCode}, error msg: ${error?.description}"
                )
            )
            currentPath = page


            super.onReceivedError(view, request, error)
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            // only use to API 23 and lower
            if (Build.VERSION.SDK_INT > 23) return

            // Same path rule as onPageFinished, applied to the failing URL; currentPath then
            // advances to the failed page.
            val page = failingUrl?.takeIf { '/' in it }?.run { substring(indexOf('/')) } ?: "/main"
            client.listener?.log(
                PageLoadErrorEvent(
                    pageStartTime, currentPath, page,
                    "error code: $errorCode, error msg: ${description}"
                )
            )
            currentPath = page

            super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    companion object

}
