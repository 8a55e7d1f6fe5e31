/*
 * Describes one connection for proxy handling: protocol code, source and destination endpoints,
 * host and headers.
 */
package com.netease.uurouter.httpproxy

import java.util.HashMap

data class ProxyParam(
    val proto: Int = 0,
    val srcIp:String = "",
    val srcPort:Int = 0,
    val dstIp:String = "",
    val dstPort:Int = 0,
    var host:String = "",
    val headers:HashMap<String, String> = hashMapOf<String, String>()
)
