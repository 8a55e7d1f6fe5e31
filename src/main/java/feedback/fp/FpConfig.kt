/*
 * Upload target settings; isValid demands non-whitespace text in all three fields.
 */
package feedback.fp

/**
 * Where files are uploaded: the file service product, its domain and the upload token.
 */
data class FpConfig(val product: String, val domain: String, val token: String) {
    fun isValid(): Boolean = product.isNotBlank() && domain.isNotBlank() && token.isNotBlank()
}
