/*
 * Measures whether a host answers ping and how long replies take. pingHost moves to the IO
 * dispatcher and runs the system ping binary, parsing each reply time and the summary average. It
 * falls back to the native JNI ICMP ping when that result is not a success, or goes straight to it
 * when native mode is forced. Both paths fill a PingResult whose loss rate is derived from replies
 * received against the count requested. Exceptions inside either path become a failed result with
 * loss rate 1.
 */
package com.netease.uurouter.utils

import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object PingUtil {

    data class PingResult(
        var host: String? = null,
        var success: Boolean = false,
        var latencies: List<Float> = arrayListOf(),
        var avgLatency: Float = 0f,
        var errorMsg: String? = null,
        var pingCount: Int = 0,
        var lossRate: Float = 0f  // 丢包率 (0.0 - 1.0)
    )

    /**
     * Shape returned by nativePing; its fields are copied into a PingResult.
     */
    class IcmpPingResult {
        var success: Boolean = false
        var latencies: List<Float> = listOf()
        var errorMsg: String? = null
    }
    
    /**
     * Default ping implementation using system ping command
     */
    private fun pingWithSystemCommand(host: String, pingCount: Int): PingResult {
        val result = PingResult()
        result.host = host
        result.pingCount = pingCount

        try {
            // Rejects blank hosts, hosts containing whitespace and hosts starting with "-", which
            // ping would read as an option. require throws IllegalArgumentException, which the
            // catch below turns into a failed result with loss rate 1.
            require(host.isNotBlank() && !host.startsWith("-") && host.none { it.isWhitespace() }) {
                "Invalid host: $host"
            }
            // Passing an argument array runs ping directly, with no shell parsing of the host.
            val process = Runtime.getRuntime().exec(arrayOf("ping", "-c", pingCount.toString(), host))
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            reader.use {
                val pattern = Pattern.compile("time=(\\d+\\.?\\d*) ms")
                // readLines blocks until ping closes its output, so the whole run finishes before
                // any parsing.
                val lines = reader.readLines()
                // A line such as "64 bytes from host: icmp_seq=1 ttl=55 time=12.3 ms" yields 12.3.
                val latencies = lines.mapNotNull { line ->
                    pattern.matcher(line).let { matcher ->
                        if (matcher.find()) matcher.group(1)?.toFloat() else null
                    }
                }
                result.latencies = latencies.toMutableList()
                // 计算丢包率
                result.lossRate = if (pingCount > 0) {
                    // Example: 3 requests with 2 parsed times gives 1 − 2/3 ≈ 0.33.
                    1f - (latencies.size.toFloat() / pingCount.toFloat())
                } else {
                    0f
                }
                // 提取平均延迟(如果有)
                lines.find { it.contains("min/avg/max") }?.let { line ->
                    Pattern.compile("(?:min|rtt min)/avg/max.*?[= ](.*?)/(.*?)/(.*?)/")
                        .matcher(line)
                        .let {
                            // For "rtt min/avg/max/mdev = 10.1/12.3/15.0/2.1 ms", group 2 captures
                            // the average, 12.3.
                            if (it.find()) {
                                result.avgLatency = it.group(2)?.toFloat() ?: 0f
                            }
                        }
                }
            }

            val exitValue = process.waitFor()
            // Success needs exit code 0 and at least one parsed reply time.
            result.success = exitValue == 0 && result.latencies.isNotEmpty()
            if (!result.success) {
                result.errorMsg = "System ping failed with exit code: $exitValue"
            }
        } catch (e: Exception) {
            result.success = false
            result.errorMsg = "System ping exception: ${e.message}"
            result.lossRate = 1f
        }

        return result
    }
    
    /**
     * Native JNI method for ICMP ping
     * This is kept as a fallback when system ping fails
     */
    external fun nativePing(
        host: String?,
        pingCount: Int,
        timeoutMs: Int
    ): IcmpPingResult?

    /**
     * ICMP ping through the native implementation
     * This is the backup implementation when system ping fails
     */
    private fun pingWithIcmp(host: String, pingCount: Int): PingResult {
        val result = PingResult()
        result.host = host
        result.pingCount = pingCount

        try {
            // Passes 1000 as timeoutMs, with the same count as the system path.
            val nativeResult = nativePing(host, pingCount, 1000)
            result.success = nativeResult?.success == true
            if (result.success) {
                result.latencies = nativeResult?.latencies?.toMutableList() ?: mutableListOf()
                result.avgLatency = result.latencies.average().toFloat()
            } else {
                result.errorMsg = nativeResult?.errorMsg ?: "Unknown error"
            }
            // On failure the latencies stay empty, so loss is 1 for any positive count; a count of
            // zero gives 0.
            result.lossRate = if (pingCount > 0) {
                1f - (result.latencies.size.toFloat() / pingCount.toFloat())
            } else {
                0f
            }
        } catch (e: Exception) {
            result.success = false
            result.errorMsg = "ICMP ping exception: ${e.message}"
            result.lossRate = 1f
        }

        return result
    }
    
    /**
     * Main ping method that tries system ping first, then falls back to ICMP ping if needed
     */
    suspend fun pingHost(host: String, forceNativePing: Boolean, pingCount: Int = 1): PingResult = withContext(Dispatchers.IO) {
        // 如果强制使用 native 模式，直接使用 ICMP ping
        if (forceNativePing) {
            // Forced native mode skips the system command entirely.
            return@withContext pingWithIcmp(host, pingCount)
        }

        try {
            // 首先尝试系统 ping 命令
            var result = pingWithSystemCommand(host, pingCount)
            
            // 如果系统 ping 失败，尝试使用 ICMP ping 作为备用
            if (!result.success) {
                // When both paths fail, the ICMP result is returned, so the system ping error
                // message is dropped.
                result = pingWithIcmp(host, pingCount)
            }
            
            return@withContext result
        } catch (e: Exception) {
            // This result carries no host or ping count.
            return@withContext PingResult(success = false, errorMsg = e.message)
        }
    }
}
