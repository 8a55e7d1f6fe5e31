/*
 * Turns an HttpResponse body into a ParseResult without looking at the status code.
 */
package feedback.util

import feedback.HttpResponse
import org.json.JSONObject

/**
 * Reads a feedback server answer: {"data": {...}} on success, {"error": "..."} on failure.
 */
object PagePaths {
    class ParseResult(val isOk: Boolean, val json: JSONObject, val error: String)

    /**
     * A body that is not JSON throws JSONException.
     */
    fun parse(response: HttpResponse): ParseResult {
        /**
         * The body is always decoded as UTF-8, whatever the response declares.
         */
        val body = JSONObject(String(response.body, Charsets.UTF_8))
        val error = body.optString("error", "")
        /**
         * An error that is empty or only whitespace counts as no error.
         */
        if (error.isNotBlank()) {
            return ParseResult(false, body, error)
        }
        /**
         * Without a data object the whole body is returned, so {"x":1} gives isOk true with json
         * {"x":1}.
         */
        return ParseResult(true, body.optJSONObject("data") ?: body, "")
    }
}
