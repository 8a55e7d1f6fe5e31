/*
 * Mutable record of how one connection is routed: a type code plus proxy and SNI endpoints, XOR
 * keys, an SSL flag and a CDN secret, all defaulting to a direct route with empty values.
 */
package com.ps.httpproxy

data class ProxyResult(
    var type: Int = TYPE_DIRECT,
    var proxyIp: String = "",
    var proxyPort: Int = 0,
    var userName: String = "",
    var sessionId: Long = 0L,
    var proxyXorKey: Int = 0,
    var sniIp: String = "",
    var sniPort: Int = 0,
    var useCustomSniProtocol: Boolean = false,
    var sniCrypt: Boolean = false,
    var sniXorKey: Int = 0,
    var enableSSL: Boolean = false,
    var cdnSecretKey: String = ""
) {

    companion object {
        const val TYPE_DIRECT = 0
        const val TYPE_REJECT = 1
        const val TYPE_SPROXY = 2
        const val TYPE_CDN = 3
    }
}
