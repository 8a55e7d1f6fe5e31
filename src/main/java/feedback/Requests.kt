/*
 * Sends HTTPS GET and POST requests on the IO dispatcher and wraps each result in an HttpResponse.
 * get and post both delegate to request. request checks the URL, opens a connection with
 * openConnection2, writes the optional body, and reads the reply through readResponse. Client-side
 * failures become status 499 with an empty body. These include rejected URLs and exceptions thrown
 * while writing or reading. Each opened connection is disconnected when request finishes.
 */
package feedback

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import feedback.util.Logger
import java.io.IOException
import java.io.InputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection

object Requests {

  enum class HttpMethod(val verb: String) {
    GET("GET"),
    POST("POST")
  }

  suspend fun get(url: String, headers: Map<String, String>, connectTimeout: Int, readTimeout: Int): HttpResponse {
    return request(HttpMethod.GET, url, headers, null, connectTimeout, readTimeout)
  }

  suspend fun post(
    url: String,
    headers: Map<String, String>,
    `in`: InputStream?,
    connectTimeout: Int,
    readTimeout: Int
  ): HttpResponse {
    return request(HttpMethod.POST, url, headers, `in`, connectTimeout, readTimeout)
  }

  suspend fun request(
    method: HttpMethod,
    url: String,
    headers: Map<String, String>,
    `in`: InputStream?,
    connectTimeout: Int,
    readTimeout: Int
  ): HttpResponse = withContext(Dispatchers.IO) {
    // The request is logged before validation, so rejected URLs are logged too.
    Logger.debug("Feedback-Request", "${method.verb} $url")

    // 499 marks a failure on the client side, before or during the request
    val uri = Uri.parse(url)
    // Only https is accepted, which the HttpsURLConnection cast in openConnection2 depends on. An
    // http URL returns 499 without opening any connection.
    val validScheme = uri.scheme == "https"
    if (!validScheme || uri.host.isNullOrBlank()) {
      return@withContext HttpResponse(499, "Request Error: $url is unsupported", ByteArray(0))
    }

    val conn = openConnection2(method, url, headers, `in` != null, connectTimeout, readTimeout)

    try {
      if (`in` != null) {
        // The whole body is read into memory and written at once. use closes the output stream
        // before the response is read.
        conn.outputStream.use { os ->
          os.write(`in`.readBytes())
        }
      }
      // Reading the body first sends the request. Because of the error-stream fallback, 4xx and
      // 5xx bodies are still kept.
      val bytes = readResponse(conn).readBytes()
      val code = conn.responseCode
      // A null message throws here and is caught below, giving 499.
      val msg = conn.responseMessage!!
      HttpResponse(code, msg, bytes)
    } catch (e: Exception) {
      Logger.error("Feedback-Request", "Request error: $e")
      // Timeouts and I/O errors end up here as 499 instead of propagating to the caller.
      HttpResponse(499, "Request error: $e", ByteArray(0))
    } finally {
      conn.disconnect()
    }
  }

  // Falls back to the error stream so that error bodies can be read too
  @Throws(IOException::class)
  fun readResponse(conn: HttpsURLConnection): InputStream {
    return try {
      conn.inputStream!!
    } catch (e: IOException) {
      // When there is no error stream, the original IOException is rethrown.
      conn.errorStream ?: throw e
    }
  }

  /**
   * Only configures the connection. The network is contacted later, on first stream access.
   */
  fun openConnection2(
    method: HttpMethod,
    url: String,
    headers: Map<String, String>,
    doOutput: Boolean,
    connectTimeout: Int,
    readTimeout: Int
  ): HttpsURLConnection {
    val conn = URL(url).openConnection() as HttpsURLConnection
    conn.requestMethod = method.verb
    conn.connectTimeout = connectTimeout
    conn.readTimeout = readTimeout
    conn.setRequestProperty("Accept-Charset", "UTF-8")
    conn.setRequestProperty("User-Agent", "Feedback Client - Android Kotlin")
    conn.setRequestProperty("Cache-Control", "no-cache")
    // Caller headers are set after the defaults, so a caller's Cache-Control replaces no-cache.
    headers.entries.forEach { (key, value) ->
      conn.setRequestProperty(key, value)
    }
    conn.doInput = true
    conn.doOutput = doOutput
    conn.useCaches = false
    return conn
  }
}
