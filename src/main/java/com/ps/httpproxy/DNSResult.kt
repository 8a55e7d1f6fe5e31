package com.ps.httpproxy

/**
 * type holds one of the TYPE_ constants below. A default instance is a direct result with all
 * other fields empty or zero.
 */
data class DNSResult(
    var type: Int = TYPE_DIRECT,
    var proxyIp: String = "",         //proxy ip
    var proxyPort: Int = 0,           //proxy port
    var sessionId: Long = 0,          //session id
    var hijackIp: String = "",        //hijack ip
    var cdnHostName: String = ""      //cdn host name
) {

    companion object {
        const val TYPE_DIRECT = 0x0 //direct
        const val TYPE_HIJACK = 0x1 //hijack
        const val TYPE_SPROXY = 0x2 //sproxy
        const val TYPE_CDN = 0x3 //cdn
    }
}
