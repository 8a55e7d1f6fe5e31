/*
 * Uploads local files or content URIs to a file-picker service and hands back the URLs it returns.
 * Each public entry point opens a stream and passes it to uploadInternal. uploadInternal makes
 * sure the ClientConfig holds a usable token, fetching one through getFPToken when needed. It then
 * runs uploadStream on the IO dispatcher under a 15-second timeout. Normal uploads and error-code
 * uploads keep separate tokens in the shared ClientConfig, under fpConfig and fpConfigAlt, and
 * each refresh writes back into that object. uploadStream sends the bytes in 8 KB chunks, gzipped
 * when asked, and reads the "url" field from the JSON response.
 */
package feedback.fp

import android.content.Context
import android.net.Uri
import feedback.ClientConfig
import feedback.FeedbackRequest
import feedback.Requests
import io.sentry.instrumentation.file.SentryFileInputStream
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.StreamCorruptedException
import java.net.HttpURLConnection
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.json.JSONException
import org.json.JSONObject
import feedback.log.ErrorLogger
import feedback.util.Logger

object UploadUtil {
    private const val TAG = "Feedback-Upload"
    /**
     * Appended after the domain segment when uploadStream builds the endpoint.
     */
    private const val API_PATH = "/file/new/"

    /**
     * Decodes the body with the platform default charset and returns an empty string when the JSON
     * has no "url" key; a body that is not a JSON object makes the JSONObject constructor throw
     * JSONException.
     */
    private fun parseUrl(bytes: ByteArray): String {
        val jsonObject = JSONObject(String(bytes))
        val url = jsonObject.optString("url", "")
        return url
    }

    // 上传失败不管
    suspend fun upload(
        context: Context,
        uris: List<Uri>,
        client: ClientConfig,
        onUrls: suspend (List<String>) -> Unit,
        onError: (suspend (Int, String) -> Unit)?
    ) {
        // Holds URLs only from successful uploads; each URI is tried on its own, so one failure
        // does not stop the rest.
        val urls = mutableListOf<String>()
        uris.forEach { uri ->
            try {
                // A null stream from the resolver is skipped and adds no URL; `use` closes the
                // stream once the upload returns.
                context.contentResolver.openInputStream(uri)?.use {
                    // No onError is passed and compression stays off, so a failed upload here only
                    // leaves its URL out of the list.
                    uploadInternal(false,it, client, onUrl = {url -> urls.add(url)})
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                Logger.error(TAG, "File uploading exception, uri = $uri, ${exception.message}")
            }
        }
        // With three URIs of which one succeeds, onUrls gets a one-element list; onError, with
        // code 0, is called only when nothing succeeded.
        if (urls.isEmpty()) onError?.invoke(0, "No files uploaded") else onUrls(urls)
    }

    suspend fun upload(
       file: File,
       client: ClientConfig,
       onUrl: suspend (String) -> Unit,
       onError: (suspend (Int, String) -> Unit)? = null
   ) {
       if (!file.exists()) {
           Logger.error(TAG, "File not found, name = ${file.name}")
           onError?.invoke(0, "File not found, name = ${file.name}")
           return
       }
        Logger.debug(TAG, "File name = ${file.name}, File size = ${file.length()} bytes")

       try {
           // The stream is wrapped for Sentry file instrumentation; when the upload reaches
           // uploadStream, its finally block closes this stream through the buffered wrapper.
           val fileInputStream = SentryFileInputStream.Factory.create(FileInputStream(file), file)
           // Gzip compression is switched on only when the client is in debug mode.
           uploadInternal(false, fileInputStream, client, client.isDebugMode, onUrl, onError)
       } catch (exception: Exception) {
           Logger.error(TAG, "File not found, File path = ${file.path}")
           onError?.invoke(0, "File not found, File path = ${file.path}")
       }
    }

    /**
     * Works like upload(File) but uses the error-code token; stream creation is not wrapped in
     * try, so an open failure propagates to the caller.
     */
    suspend fun uploadFromErrorCode (
        file: File,
        client: ClientConfig,
        onUrl: suspend (String) -> Unit,
        onError: (suspend (Int, String) -> Unit)?
    ) {
        if (!file.exists()) {
            Logger.error(TAG, "From error code, file not found, name = ${file.name}")
            onError?.invoke(0, "File not found, name = ${file.name}")
            return
        }
        Logger.debug(TAG, "From error code, File name = ${file.name}, File size = ${file.length()} bytes")
        val fileInputStream = SentryFileInputStream.Factory.create(FileInputStream(file), file)
        uploadInternal(true, fileInputStream, client, client.isDebugMode, onUrl, onError)

    }

    /**
     * Expects a body shaped like {"data":{"fp_domain","fp_product","token"}}; a missing key or an
     * I/O error on the request yields null rather than an exception.
     */
    suspend fun getFPToken(client: ClientConfig, path:String): FpConfig? {
        val feedbackRequest = try {
            FeedbackRequest.get(client, path)
        } catch (e: IOException) {
            Logger.error(TAG, "Get FP token failure: path = $path, exception = ${e}")
            return null
        }
        return try {
            val jsonResponse = JSONObject(String(feedbackRequest.body)).getJSONObject("data")
            val domain = jsonResponse.getString("fp_domain")
            val product = jsonResponse.getString("fp_product")
            val token = jsonResponse.getString("token")
            // The constructor takes product first, then domain, then token.
            FpConfig(product, domain, token)
        } catch (e: JSONException) {
            Logger.error(TAG, "Parse FP token failure: path = $path, exception = ${e}")
            return null
        } catch (e: IOException){
            Logger.error(TAG, "Parse FP token failure: path = $path, exception = ${e}")
            return null
        }
    }

    private suspend fun uploadInternal(
         isErrorCode: Boolean,
         stream: InputStream,
         client: ClientConfig,
         compress: Boolean = false,
         onUrl: suspend (String) -> Unit,
         onError: (suspend (Int, String) -> Unit)? = null
     ) {
         Logger.debug(TAG, "Get FP token from error code: $isErrorCode")
         // Non-error-code uploads refresh fpConfig from the filepicker token path; error-code
         // uploads refresh fpConfigAlt from their own path.
         if (!isErrorCode) {
             if (client.fpConfig == null || client.fpConfig?.isValid() == false) {// token可能失效
                 // If the fetch returns null, the previous config stays in place, and a stale but
                 // non-null config is still used below.
                 getFPToken(client, "/v1/filepicker/token/")?.let { client.updateFpConfig(it) }
                 Logger.debug(TAG, "Init FPClient, FPConfig = ${client.fpConfig}")
             }
         } else {
             if (client.fpConfigAlt == null || client.fpConfigAlt?.isValid() == false) {// token可能失效
                 getFPToken(client, "/v1/filepicker/fb_error_code/token/")?.let { client.updateFpConfigAlt(it) }
                 Logger.debug(TAG, "Init FPClient, FPConfig for error code = ${client.fpConfigAlt}")
             }
         }

         val config = if (isErrorCode) client.fpConfigAlt else client.fpConfig

         if (config == null) {
             Logger.error(TAG, "Get file picker token failure")
             onError?.invoke(0, "Get file picker token failure")
             return
         }

         try {
             // The 15000 ms limit covers sending the body and reading the response; on expiry a
             // TimeoutCancellationException is caught below and reported through onError.
             withTimeout(15000) {
                 Logger.debug(TAG, "Start Uploading to FP")
                 val url = withContext(Dispatchers.IO) {
                     // The withContext scope is passed so the read loop sees cancellation from the
                     // timeout and stops between chunks.
                     uploadStream(this, stream, config, compress)
                 }
                 onUrl(url)
                 Logger.debug(TAG, "Uploaded successfully, file url = $url")
             }
         } catch (exception: Exception) {
             exception.printStackTrace()
             val msg = "Failed to upload file: ${exception.message ?: exception.toString()}"
             onError?.invoke(0, msg)
             Logger.error(TAG, msg)
         }
    }

    private fun uploadStream(
        coroutineScope: CoroutineScope,
        stream: InputStream,
        config: FpConfig,
        compress: Boolean
    ): String {
        // With product "p/" and domain "d", trimEnd drops the trailing slash and the result is
        // "p/d/file/new/"; a blank product gives an empty string.
        val api = if (config.product.isNotBlank()) {
            "${config.product.trimEnd('/')}/${config.domain}${API_PATH}"
        } else {
            ""
        }
        Logger.debug(TAG, "FP upload api = $api, compress = $compress")
        val headers = mutableMapOf<String, String>()
        headers["Authorization"] = config.token
        headers["Connection"] = "Keep-Alive"
        // Chunked transfer is used because the stream length is not known in advance.
        headers["Transfer-Encoding"] = "chunked"
        if (compress) {
            headers["Content-Encoding"] = "gzip"
        }
        val connection = Requests.openConnection2(
            Requests.HttpMethod.POST,
            api,
            headers,
            true,
            15_000,
            15_000
        )

        // The chunk size matches the 8 KB read buffer below.
        connection.setChunkedStreamingMode(8192)

        val bufferedInputStream = BufferedInputStream(stream, 8192)
        var bufferedOutputStream: OutputStream? = null
        return try {
            val src = ByteArray(8192)
            var bytesWritten: Long = 0
            // Closing the gzip wrapper writes the gzip trailer, which is why the stream is closed
            // before the response code is read.
            bufferedOutputStream = if (compress) {
                BufferedOutputStream(GZIPOutputStream(connection.outputStream))
            } else {
                connection.outputStream
            }
            var count: Int
            // Stops early without error when the coroutine is no longer active
            while (coroutineScope.isActive) {
                count = try {
                    bufferedInputStream.read(src)
                } catch (exception: IOException) {
                    ErrorLogger.logException(IOException("Unable to read the input stream", exception))
                }
                // A read result of -1 marks end of input; if no bytes were written at all, an
                // empty-input StreamCorruptedException is logged.
                if (count <= -1) {
                    when (bytesWritten) {
                        0L -> ErrorLogger.logException(StreamCorruptedException("Unexpected end of input"))
                    }
                    break
                }
                if (count != 0) {
                    bufferedOutputStream?.write(src, 0, count)
                    bytesWritten += count
                }
            }
            bufferedOutputStream?.flush()
            bufferedOutputStream?.close()
            // Reading the response code waits for the server's reply to the completed body.
            val responseCode = connection.responseCode
            val resp = Requests.readResponse(connection).readBytes()
            // Any response outside 200–299 is logged with its body, but the body is still parsed
            // for a URL.
            if (HttpURLConnection.HTTP_OK > responseCode || responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
                ErrorLogger.logMessage("FP error resp = [code = $responseCode, message = ${connection.responseMessage}, body = ${resp.toString(
                    Charsets.UTF_8).trim()}]")
            }
             parseUrl(resp).takeIf { it.isNotEmpty() } ?: ErrorLogger.logMessage("Get empty FP url!")

        } catch (nullPointerException: NullPointerException) {
            ErrorLogger.logError("System DNS lookup failure", nullPointerException)
        } finally {
            bufferedInputStream.close()
            bufferedOutputStream?.close()
            connection.disconnect()
        }
    }
}
