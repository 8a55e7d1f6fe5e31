/*
 * Routes JavaScript bridge calls from a WebView in the "feedback" domain to handlers that parse a
 * JSON parameter string, start work, and answer by running named JavaScript functions in the same
 * WebView. handleRequest checks the domain, dispatchApi looks the handler up by api name, and each
 * handler returns a StatusCode at once while results arrive later through evaluateCallback.
 * Asynchronous work runs in the lifecycle observer's scope, and IO work switches back to the main
 * dispatcher before any script is evaluated. Image and log requests go through the media picker
 * and UploadUtil. Native page requests wait for the host callback to reply through a
 * ResponseSender.
 */
package feedback

import android.Manifest
import android.os.Build
import android.webkit.WebView
import feedback.fp.UploadUtil
import feedback.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.min

class FeedbackApiDispatcher(
    private val webView: WebView,
    private val clientConfig: ClientConfig,
    private val bindingOption: FeedbackConfig
) {

    /**
     * Keys are the api names the page may call; any other name makes dispatchApi return notFound
     * without parsing the params.
     */
    private val handlers: Map<String, (String) -> StatusCode> = mapOf(
        "get_token" to ::tokenHandler,
        "get_fp_urls" to ::fpUrlsHandler,
        "event_call_back" to ::eventHandler,
        "show_native_page" to ::nativePageHandler,
        "get_client_extra_info" to ::clientInfoHandler
    )

    /**
     * Requires a non-blank on_success name. getToken runs on IO and its result is delivered on
     * Main, so the returned ok only means the request was accepted. A blank token sends the quoted
     * string "0" to on_error, or is dropped when on_error is blank. A missing key throws
     * JSONException, which becomes badRequest.
     */
    private fun tokenHandler(params: String): StatusCode {
        try {
            val json = JSONObject(params)
            // The return inside ifBlank leaves the whole handler, so no coroutine starts when the
            // success callback name is missing.
            val onSuccess = json.getString("on_success").ifBlank {
                return StatusCode.badRequest()
            }
            val onError = json.getString("on_error").ifBlank { null }
            bindingOption.lifecycleObserver.scope.launch(Dispatchers.IO) {
                val token = clientConfig.getToken()
                withContext(Dispatchers.Main) {
                    if (token.isNotBlank()) {
                        evaluateCallback(onSuccess, quote(token))
                    } else {
                        if (onError != null) {
                            evaluateCallback(onError, quote("0"))
                        }
                    }
                }
            }
        } catch (ex: JSONException) {
            return StatusCode.badRequest()
        }
        return StatusCode.ok()
    }

    /**
     * Chooses by type. "image" picks up to limit images, which defaults to 1, and returns their
     * uploaded urls as a JSON array. "log" uploads log files and returns their JSON forms. Any
     * other type sends "0" to on_error. A picker cancel sends "1", and an upload or permission
     * failure sends the code and the message as two quoted arguments.
     */
    private fun fpUrlsHandler(params: String): StatusCode {
        val json = JSONObject(params)
        val type = json.getString("type")
        val limit = json.optInt("limit", 1)

        val onSuccess = json.getString("on_success").ifBlank {
            return StatusCode.badRequest()
        }
        val onError = json.getString("on_error").ifBlank { null }

        bindingOption.lifecycleObserver.scope.launch {
            if (type == "image") {
                pickImageWithPermission(limit, {
                    evaluateCallback(onSuccess, JSONArray(it).toString())
                }, { code, error ->
                    if (onError != null) {
                        evaluateCallback(onError, quote(code.toString()), quote(error.toString()))
                    }
                }, {
                    if (onError != null) {
                        evaluateCallback(onError, quote("1"))
                    }
                })
            } else if (type == "log") {
                uploadLogFiles {
                    val array = it.map { it.toJson() }
                    evaluateCallback(onSuccess, JSONArray(array).toString())
                }
            } else {
                if (onError != null) {
                    evaluateCallback(onError, quote("0"))
                }
            }
        }
        return StatusCode.ok()
    }

    /**
     * Forwards the event name and its raw params string to the host callback unchanged; with no
     * callback set the event is dropped, but the call still returns ok.
     */
    private fun eventHandler(params: String): StatusCode {
        val json = JSONObject(params)
        val event = json.getString("event")
        val eventParams = json.getString("event_params")
        bindingOption.callback?.onEvent(event, eventParams)
        return StatusCode.ok()
    }

    /**
     * on_chosen and on_not_implemented must both be non-blank, while on_cancel is optional;
     * feedback_parameters defaults to the string "{}".
     */
    private fun nativePageHandler(params: String): StatusCode {
        val json = JSONObject(params)
        val key = json.getString("native_page_key").ifBlank {
            return StatusCode.badRequest()
        }
        val feedbackParams = json.optString("feedback_parameters", "{}")
        val onChosen = json.getString("on_chosen").ifBlank {
            return StatusCode.badRequest()
        }
        val onCancel = json.getString("on_cancel").ifBlank { null }
        val onNotImplemented = json.getString("on_not_implemented").ifBlank {
            return StatusCode.badRequest()
        }

        bindingOption.lifecycleObserver.scope.launch {
            // With no host callback set, the page is told at once that the page is not
            // implemented.
            val callback = bindingOption.callback ?: run {
                evaluateCallback(onNotImplemented)
                return@launch
            }
            // The coroutine waits on the continuation handed to ResponseSender. Code 0 passes the
            // quoted data to on_chosen, 1 calls on_cancel, 2 calls on_not_implemented, and any
            // other code runs no callback.
            val response = suspendCancellableCoroutine<ResponseSender.Response2> {
                val reply = ResponseSender(it)
                callback.onRequest(key, feedbackParams, reply)
            }
            when (response.code) {
                0 -> {
                    evaluateCallback(onChosen, quote(response.data.toString()))
                }
                1 -> {
                    if (onCancel != null) {
                        evaluateCallback(onCancel)
                    }
                }
                2 -> {
                    evaluateCallback(onNotImplemented)
                }
            }
        }
        return StatusCode.ok()
    }

    /**
     * Answers synchronously. The prefixed extra info and the prefixed headers are each converted
     * with JSONObject, or sent as the literal null when absent, and passed as two arguments to
     * on_success.
     */
    private fun clientInfoHandler(params: String): StatusCode {
        val json = JSONObject(params)

        val onSuccess = json.getString("on_success").ifBlank {
            return StatusCode.badRequest()
        }
        val extraJson = bindingOption.prefixedExtraInfo.let {
            if (it == null) {
                "null"
            } else {
                JSONObject(it).toString()
            }
        }
        val headerJson = bindingOption.prefixedHeaders.let {
            if (it == null) {
                "null"
            } else {
                JSONObject(it).toString()
            }
        }
        evaluateCallback(onSuccess, extraJson, headerJson)

        return StatusCode.ok()
    }

    /**
     * Joins the arguments with ", ", giving a call such as fn("abc", "1"), inside an immediately
     * invoked function whose try/catch logs a script error to the console. The arguments must
     * already be JavaScript literals, which is why callers pass them through quote or JSON
     * serialization. evaluateJavascript is used from KitKat on, and a javascript: url before that.
     */
    private fun evaluateCallback(function: String, vararg params: String) {
        val str = params.joinToString()
        val script = "(function() {" +
                "try { $function($str) } catch(err) { console.log(\"\" + err) }" +
                " }) ()"
        Logger.log(TAG, "Callback function: $function($str)")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null)
        } else {
            webView.loadUrl("javascript: $script")
        }
    }

    /**
     * A null params string is treated as an empty JSON object, so handlers see missing keys rather
     * than null.
     */
    private fun dispatchApi(api: String, params: String?): StatusCode {
        val function = handlers[api] ?: return StatusCode.notFound()
        val data = params ?: "{}"
        return function(data)
    }

    /**
     * An empty selection counts as a cancel. Otherwise the upload runs on IO, and both outcomes
     * switch to Main before calling back. Upload failures always report code 0 along with the
     * message.
     */
    private fun pickImage(
        limit: Int,
        onSuccess: (List<String>) -> Unit,
        onError: (Int, String) -> Unit,
        onCancel: () -> Unit
    ) {
        bindingOption.lifecycleObserver.pickMedia(limit) {
            if (it.isEmpty()) {
                onCancel()
                return@pickMedia
            }

            bindingOption.lifecycleObserver.scope.launch(Dispatchers.IO) {
                UploadUtil.upload(webView.context, it, clientConfig, { urls ->
                    withContext(Dispatchers.Main) {
                        onSuccess(urls)
                    }
                }, { _, msg ->
                    withContext(Dispatchers.Main) {
                        onError(0, msg)
                    }
                })
            }
        }
    }

    private fun pickImageWithPermission(
        limit: Int,
        onSuccess: (List<String>) -> Unit,
        onError: (Int, String) -> Unit,
        onCancel: () -> Unit
    ) {
        // On API 23 and below, read storage permission is first requested through the host
        // callback, and a denial reports code 0. If no callback is set, nothing is picked and no
        // callback runs.
        if (Build.VERSION.SDK_INT <= 23) {
            bindingOption.callback?.onPermissionsRequest(
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            ) {
                if (it) {
                    pickImage(limit, onSuccess, onError, onCancel)
                } else {
                    onError(0, "Permission [READ EXTERNAL STORAGE] failed")
                }
            }
        } else {
            pickImage(limit, onSuccess, onError, onCancel)
        }
    }

    /**
     * A null log source or an empty list gives callback an empty list on Main, and onFilesReady is
     * not called. Otherwise files left without a url after the last round go to the host as
     * failed, alongside the successes, and only the successes reach callback.
     */
    private fun uploadLogFiles(callback: (List<UploadFile>) -> Unit) {
        bindingOption.lifecycleObserver.scope.launch(Dispatchers.IO) {
            val logFiles = clientConfig.logSource?.fetchLogFiles("")
            Logger.log(TAG, "Log file count: ${logFiles?.size}")
            if (logFiles == null || logFiles.isEmpty()) {
                Logger.log(TAG, "Log files is empty")
                withContext(Dispatchers.Main) {
                    callback(emptyList())
                }
                return@launch
            }

            // At most 16 files; an empty url marks a file not uploaded yet
            val all = logFiles.subList(0, min(logFiles.size, 16)).map { it to "" }.toMutableList()
            // Retry the failed uploads up to 5 rounds
            for (retry in 0 until 5) {
                all.indices.forEach {
                    val logFile = all[it].first
                    if (all[it].second.isBlank()) {
                        // Only a success lambda is passed, so a failed upload leaves the url blank
                        // and the file is tried again in the next round.
                        UploadUtil.upload(logFile.file, clientConfig, { url ->
                            all[it] = logFile to url
                        })
                    }
                }

                if (all.all { it.second.isNotBlank() }) { break }
            }

            val success = all.filter { it.second.isNotBlank() }.map {
                UploadFile(it.first.file, it.first.showName, it.second)
            }
            val failed = all.filter { it.second.isBlank() }.map {
                it.first
            }
            withContext(Dispatchers.Main) {
                bindingOption.callback?.onFilesReady(success, failed)
                callback(success)
            }
        }
    }

    /**
     * JSONObject.quote returns a double-quoted, escaped string, so abc becomes "abc", which is
     * also a valid JavaScript string literal.
     */
    private fun quote(s: String): String = JSONObject.quote(s)

    /**
     * Returns false for any domain other than "feedback", which leaves the request for other
     * handling. For that domain it always returns true and passes the handler's status to
     * callback, including notFound for unknown apis.
     */
    fun handleRequest(domain: String, api: String, params: String?, callback: (StatusCode) -> Unit): Boolean {
        Logger.log(TAG, "Domain = $domain, Api = $api, Params = $params")
        if (domain == "feedback") {
            val status = dispatchApi(api, params)
            if (status.code == "Not Found") {
                callback(status)
            } else {
                callback(status)
            }

            return true
        }
        return false
    }

    companion object {
        private const val TAG = "Feedback-ApiDispatcher"
    }
}
