package feedback

import android.webkit.JsPromptResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import org.json.JSONException
import org.json.JSONObject

/**
 * The page calls the app through prompt() with {"domain", "api", "params"}; the status code is the
 * prompt's answer.
 */
class FeedbackChromeClient(private val dispatcher: FeedbackApiDispatcher) : WebChromeClient() {

    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        val json = try {
            JSONObject(message ?: return false)
        } catch (e: JSONException) {
            return super.onJsPrompt(view, url, message, defaultValue, result)
        }
        val domain = json.optString("domain")
        val api = json.optString("api")
        val params = if (json.has("params")) json.get("params").toString() else null
        return dispatcher.handleRequest(domain, api, params) {
            result?.confirm(it.code)
        }
    }
}
