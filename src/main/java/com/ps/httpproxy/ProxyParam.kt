/*
 * Carries a request's protocol number, endpoints, host and headers; userAgent reads the exact
 * "User-Agent" key, null if absent.
 */
package com.ps.httpproxy

import java.util.HashMap

data class ProxyParam(
    val proto: Int = 0,
    val srcIp: String = "",
    val srcPort: Int = 0,
    val dstIp: String = "",
    val dstPort: Int = 0,
    var host: String = "",
    val headers: HashMap<String, String> = HashMap()
) {
    val userAgent: String? get() = headers["User-Agent"]
}
