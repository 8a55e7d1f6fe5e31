/*
 * Turns feedback page events into JSON and bundles a batch of them with client details into one
 * upload payload. Each subclass adds its own fields to the base object's type and timestamp.
 */
package app.analytics.event

import feedback.ClientConfig
import org.json.JSONArray
import org.json.JSONObject

/**
 * One page event of the feedback page, uploaded in batches by EventLogger.
 */
abstract class ClientEvent(val type: String, val timestamp: Long) {
    open fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("type", type)
        json.put("timestamp", timestamp)
        return json
    }
}

/**
 * The constructor's startTime becomes the event timestamp, and timeConsume is sent next to it as
 * time_consume.
 */
class PageShownTimeEvent(startTime: Long, val timeConsume: Long, val fromPath: String, val page: String) :
    ClientEvent("page_shown_time", startTime) {
    /**
     * JSONObject.put returns the same object, so these calls chain onto the base fields.
     */
    override fun toJson(): JSONObject = super.toJson()
        .put("time_consume", timeConsume)
        .put("from", fromPath)
        .put("page", page)
}

class PageLoadErrorEvent(startTime: Long, val fromPath: String, val page: String, val error: String) :
    ClientEvent("page_load_error", startTime) {
    override fun toJson(): JSONObject = super.toJson()
        .put("from", fromPath)
        .put("page", page)
        .put("error", error)
}

class EventBatch(private val events: List<ClientEvent>) {
    fun buildPayload(config: ClientConfig): JSONObject {
        val array = JSONArray()
        // Events keep their list order in the array; an empty list sends an empty events array.
        events.forEach { array.put(it.toJson()) }
        val payload = JSONObject()
        payload.put("system_type", config.deviceType)
        payload.put("app_version_code", config.appVersion)
        payload.put("screen_size", config.screenSize)
        payload.put("events", array)
        return payload
    }
}
