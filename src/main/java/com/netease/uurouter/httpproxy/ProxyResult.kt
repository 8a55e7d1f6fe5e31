/*
 * Mutable proxy decision: a type code, plus proxy endpoint, user, session and XOR key, and a
 * separate SNI endpoint with its own settings.
 */
package com.netease.uurouter.httpproxy

data class ProxyResult(
    var type: Int = TYPE_DIRECT,
    var proxyIp:String = "",
    var proxyPort:Int = 0,
    var userName:String = "",
    var sessionId:Long = 0,
    var proxyXorKey:Int = 0,
    var sniIp:String = "",
    var sniPort:Int = 0,
    var useCustomSniProtocol: Boolean = false,
    var sniCrypt: Boolean = false,
    var sniXorKey: Int = 0,
) {
    /**
     * Codes for type: 0 and 2 match DNSResult, but 1 means reject here rather than hijack.
     */
    companion object {
        const val TYPE_DIRECT = 0
        const val TYPE_REJECT = 1
        const val TYPE_SPROXY = 2
    }
}
