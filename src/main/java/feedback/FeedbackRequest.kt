/*
 * Builds the header map for feedback service calls and sends GET and POST requests through
 * Requests. get and post each fetch a token from clientConfig, append the path to fbDomainBase,
 * and use 10-second connect and read timeouts. post also adds a JSON Content-Type header.
 */
package feedback

import android.os.Build
import java.io.InputStream

object FeedbackRequest {

    fun buildHeaders(clientConfig: ClientConfig, authToken: String? = null, extraInfo: Map<String, String>? = null): Map<String, String> {
        val headers = mutableMapOf(
            "Product" to Build.PRODUCT,
            "System-Type" to clientConfig.deviceType,
            "System-Version" to Build.VERSION.SDK_INT.toString(),
            "App-Version-Code" to clientConfig.appVersion,
            "Screen-Size" to clientConfig.screenSize
        )
        headers["FB-ProductTag"] = clientConfig.productTag
        // The authorization header is added only when a token is present, so a null token means
        // the header is left out.
        authToken?.let { headers["FB-Authorization"] = it }
        clientConfig.appKey?.let { headers["FB-ClientPreferLang"] = it }

        // Each extra key gets the prefix, so key "Locale" becomes "FB-Extra-Info-Locale". A key of
        // "SDK-Version" would be replaced by the next line.
        extraInfo?.forEach { (key, value) ->
            headers["FB-Extra-Info-$key"] = value
        }
        headers["FB-Extra-Info-SDK-Version"] = "2.6.7"

        return headers
    }

    suspend fun get(clientConfig: ClientConfig, path: String): HttpResponse {
      val token = clientConfig.getToken()
      // Plain concatenation adds no separator, so the base or the path must supply the slash.
      val url = clientConfig.fbDomainBase + path
      val headers = buildHeaders(clientConfig,token)
      return Requests.get(url, headers, 10_000, 10_000)
    }

    suspend fun post(clientConfig: ClientConfig, path: String, `in`: InputStream?) : HttpResponse {
      val token = clientConfig.getToken()
      val headers = mutableMapOf<String, String>()
      // The result is copied into a mutable map so that Content-Type can be added.
      headers.putAll(buildHeaders(clientConfig, token))
      headers["Content-Type"] = "application/json"
      val url = clientConfig.fbDomainBase + path
      return Requests.post(url, headers, `in`, 10_000, 10_000)
    }

}
