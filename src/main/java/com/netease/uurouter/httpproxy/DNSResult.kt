/*
 * Mutable DNS decision record; every field starts as zero, empty or direct.
 */
package com.netease.uurouter.httpproxy

data class DNSResult (
    var type: Int = TYPE_DIRECT,
var proxyIp:String = "",
var proxyPort:Int = 0,
var sessionId:Long = 0,
var hijackIp:String = "",
){
    /**
     * Codes for type, which itself accepts any Int.
     */
    companion object {
        const val TYPE_DIRECT = 0
        const val TYPE_HIJACK = 1
        const val TYPE_SPROXY = 2
    }
}
