/*
 * Holds app and device descriptors, read once at construction, plus settings decoded from a token.
 * getToken serves the cached token until five minutes before expiry. After that it asks the
 * TokenProvider again and parseToken refreshes productTag, both domains and the expiry. The FP
 * configs are set only from outside, through the two update methods.
 */
package feedback

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import feedback.fp.FpConfig
import feedback.util.Logger
import org.json.JSONException
import org.json.JSONObject

class ClientConfig(
    private val context: Context,
    val appKey: String?,
    val isDebugMode: Boolean,
    val logSource: LogFileProvider?,
    private val tokenGenerator: TokenProvider,
) {
    val deviceType: String
    val appVersion: String
    val screenSize: String
    var productTag: String = ""
        private set
    /**
     * Stored in milliseconds and starts at 0, so the first getToken call always fetches a new
     * token.
     */
    private var tokenExpiresAt: Long = 0

    private var cachedToken: String = ""
    private var fbDomain: String = ""
    private var webDomain: String = ""
    var fpConfig: FpConfig? = null
        private set
    var fpConfigAlt: FpConfig? = null
        private set

    val fbDomainBase: String
        get() {
            return fbDomain.trimEnd('/')
        }
    val webDomainBase: String
        get() {
            return webDomain.trimEnd('/')
        }

    init {
        val packageManager = context.packageManager
        val info = packageManager.getPackageInfo(context.packageName, 0)
        val displayMetrics = context.resources.displayMetrics
        // Devices that report the leanback feature get "androidTV"; all others get "Android".
        val isTVMode = packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
        deviceType = if (isTVMode) "androidTV" else "Android"
        appVersion = info.versionName ?: ""
        screenSize = "${displayMetrics.widthPixels}x${displayMetrics.heightPixels}"
    }

    /**
     * With an expiry of 10:00:00, the cached token is returned through 09:55:00 inclusive, and any
     * later call fetches a new one.
     */
    internal suspend fun getToken(): String {
        val currentTimestamp = System.currentTimeMillis()
        // 距离 token 到期时间剩 5 分钟内重新获取
        if (currentTimestamp <= tokenExpiresAt - 5 * 60 * 1000) {
            Logger.debug(
                TAG,
                "Get token with cache, expire in=${tokenExpiresAt}"
            )
            return cachedToken
        }

        // The token is cached even if parseToken fails. In that case tokenExpiresAt keeps its old
        // value, so a stale expiry makes the next call fetch again.
        val token = tokenGenerator.getToken()
        parseToken(token)
        cachedToken = token
        Logger.debug(TAG, "Get token")
        return token
    }

    fun updateFpConfig(newFPConfig: FpConfig) {
        fpConfig = newFPConfig
    }

    fun updateFpConfigAlt(newFPConfig: FpConfig) {
        fpConfigAlt = newFPConfig
    }

    private fun parseToken(token: String) {
        try {
            // Only the text after the last ':' is decoded, and a token with no colon is decoded
            // whole.
            val elements = token.split(':')
            val base64 = elements.last()
            val decodeToken = String(Base64.decode(base64, Base64.DEFAULT))
            val tokenJson = JSONObject(decodeToken)
            productTag = tokenJson.getString("product_tag")
            fbDomain = tokenJson.getString("fb_domain")
            webDomain = tokenJson.optString("web_domain", "")
            // The token's timestamp is in seconds and is scaled to milliseconds. Keys are read in
            // order, so a missing later key leaves the earlier fields updated and the later ones
            // unchanged.
            tokenExpiresAt = tokenJson.getLong("timestamp") * 1000
        } catch (e: IllegalArgumentException) {
            Logger.error(TAG, "Decode token was failure")
        } catch (e: JSONException) {
            Logger.error(TAG, "Parse client config info was failure, error=${e.message}")
        }
    }

    companion object {
        private const val TAG = "Feedback-ClientConfig"
    }
}
