/*
 * Writes the token, the product tag and each prefixed header as cookies for one domain, then
 * flushes the cookie store. ClientConfig decides the domain, and nothing is written when it gives
 * none.
 */
package feedback.util

import android.webkit.CookieManager
import feedback.ClientConfig
import feedback.FeedbackConfig

/**
 * Hands the token and product tag to the feedback page through cookies on its domain.
 */
object PageBinder {
    fun bind(config: ClientConfig, bindingOption: FeedbackConfig, token: String) {
        // webDomainBase is used unless it is blank; otherwise fbDomainBase is used, and if both
        // are blank the check below stops.
        val url = config.webDomainBase.ifBlank { null } ?: config.fbDomainBase
        if (url.isBlank()) {
            Logger.error("Feedback-PageBinder", "No page domain to bind")
            return
        }
        val cookies = CookieManager.getInstance()
        // Cookie acceptance is switched on for the whole process before any cookie is written.
        cookies.setAcceptCookie(true)
        cookies.setCookie(url, "FB-Authorization=$token")
        cookies.setCookie(url, "FB-ProductTag=${config.productTag}")
        bindingOption.prefixedHeaders?.forEach { (key, value) ->
            cookies.setCookie(url, "$key=$value")
        }
        // Writes the cookies to persistent storage, so they survive if the process ends soon
        // after.
        cookies.flush()
        Logger.debug("Feedback-PageBinder", "Bound ${bindingOption.path} on $url")
    }
}
