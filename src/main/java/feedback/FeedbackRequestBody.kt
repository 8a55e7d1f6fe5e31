/*
 * Builds the JSON body for one feedback submission and returns it as a stream. Log files from the
 * config's LogFileProvider are uploaded through UploadUtil first. Their URLs go into the body only
 * if every file got one; otherwise the last upload error is reported in both extra maps. Device
 * fields and caller maps follow, and nested maps are stored as JSON strings.
 */
package feedback

import android.os.Build
import feedback.fp.UploadUtil
import java.io.InputStream
import org.json.JSONArray
import org.json.JSONObject

class FeedbackRequestBody(
    private val sourceKey: String? = null,
    private val extraQuestions: Map<String, Any>? = null,
    private val extraInfo: Map<String, Any>? = null,
    private val clientExtraInfo: Map<String, Any>? = null,
) {

    internal suspend fun toBody(config: ClientConfig): InputStream {
        var clientLogUrls = ""
        var logFileError = ""
        // A null provider and a null result both lead to the "empty" error.
        val logFiles = config.logSource?.fetchLogFiles(sourceKey ?: "")
        if (logFiles == null) {
            logFileError = "Log files are empty."
        } else {
            val maxLogSize = 5
            // Only the first five files are kept; with eight files, indices 0 to 4 are used. Each
            // file is paired with "", which marks it as not yet uploaded.
            val files: MutableList<Pair<LogFile, String>> =
                logFiles.subList(0, Math.min(logFiles.size, maxLogSize)).map { it to "" }
                    .toMutableList()
            val needErrorTryTime = 5
            var fpResponseErrorMessage = ""
            // 最多重试 5 轮，每轮只上传尚未获得 URL 的日志文件
            for (i in 0 until needErrorTryTime) {
                // Files that already have a URL are skipped. A successful upload replaces the pair
                // at that index with the returned URL.
                files.forEachIndexed { index, (file, url) ->
                    if (url.isNotBlank()) {
                        return@forEachIndexed
                    }
                    UploadUtil.uploadFromErrorCode(file.file, config, {
                        files[index] = file to it
                    }, { statusCode, info ->
                        fpResponseErrorMessage = "Fp resp: $statusCode, $info"
                    })
                }
                // Another round runs while any file lacks a URL, for at most five rounds. An empty
                // file list passes on the first round.
                if (files.any { it.second.isBlank() }) {
                    continue
                }
                fpResponseErrorMessage = ""
                break
            }
            // If even one file is missing a URL, no URLs are sent at all. With an empty list,
            // client_log_urls becomes "[]".
            if (files.any { it.second.isBlank() }) {
                logFileError = fpResponseErrorMessage
            } else {
                val uploadFiles = files.map {
                    UploadFile(it.first.file, it.first.showName, it.second)
                }
                val jsonArray = JSONArray()
                uploadFiles.forEach {
                    jsonArray.put(it.toJson())
                }
                clientLogUrls = jsonArray.toString()
            }
        }

        val requestBody = JSONObject()

        // SDK_INT is sent as text, for example "33".
        requestBody.put("client_product", Build.PRODUCT)
        requestBody.put("system_type", config.deviceType)
        requestBody.put("system_version", Build.VERSION.SDK_INT.toString())
        requestBody.put("app_version_code", config.appVersion)
        requestBody.put("screen_size", config.screenSize)

        if (clientLogUrls.isNotBlank()) {
            requestBody.put("client_log_urls", clientLogUrls)
        }

        val extra = JSONObject()
        // Every caller key gets the prefix, so "os" becomes "Fb-Extra-Info-os".
        extraInfo?.let {
            if (it.isNotEmpty()) {
                for ((name, value) in it) {
                    extra.put("Fb-Extra-Info-$name", value)
                }
            }
        }
        // This is written after the caller entries, so it replaces a caller key named
        // "SDK-LogFileError".
        if (logFileError.isNotBlank()) {
            extra.put("Fb-Extra-Info-SDK-LogFileError", logFileError)
        }
        // Stored as a JSON string, not a nested object. It is always present and is "{}" when
        // empty.
        requestBody.put("extra_info", extra.toString())

        val clientExtra = JSONObject()
        clientExtraInfo?.let { info ->
            if (info.isNotEmpty()) {
                for ((name, value) in info) {
                    clientExtra.put("Fb-Extra-Info-$name", value)
                }
            }
        }
        // Written after the caller entries, so it always overrides a caller "SDK-Version".
        clientExtra.put("Fb-Extra-Info-SDK-Version", "2.6.7")
        if (logFileError.isNotBlank()) {
            clientExtra.put("Fb-Extra-Info-SDK-LogFileError", logFileError)
        }
        requestBody.put("client_extra_info", clientExtra.toString())

        // Question keys are not prefixed. The field is left out entirely when the map is null or
        // empty.
        extraQuestions?.let {
            if (it.isNotEmpty()) {
                val exQuestion = JSONObject()
                it.forEach { (key, value) ->
                    exQuestion.put(key, value)
                }
                requestBody.put("extra_questions", exQuestion.toString())
            }
        }

        return requestBody.toString().byteInputStream()
    }
}
