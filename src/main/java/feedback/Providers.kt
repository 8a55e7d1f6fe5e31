/*
 * Inputs for a feedback upload: a suspending token source, a log file with its shown name, and an
 * uploaded file that serializes to JSON.
 */
package feedback

import java.io.File
import org.json.JSONObject

interface TokenProvider {
    suspend fun getToken(): String
}

class LogFile(val file: File, val showName: String)

class UploadFile(val file: File, val name: String, val url: String) {
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("name", name)
        json.put("url", url)
        // The size is read from disk at call time, in bytes; File.length gives 0 for a missing
        // file.
        json.put("size", file.length())
        return json
    }
}
