/*
 * Measures UDP round-trip time to one host and port by sending a four-byte payload taken from the
 * nanosecond clock and waiting for a datagram that carries the same four bytes back. pingServer
 * does the blocking socket work on Dispatchers.IO and turns every outcome, timeouts and other
 * exceptions included, into a UdpPingResult instead of throwing. Each call opens and closes its
 * own socket.
 */
package com.netease.uurouter.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.netease.uurouter.vpn.ProxyManager
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketTimeoutException

object UdpPingUtil {
    private const val BYTE_LENGTH = 4

    // 二进制工具：Int 转字节数组（4 字节，大端）
    private fun int2bytes(i: Int): ByteArray {
        // Big-endian order: 0x01020304 becomes the bytes 01 02 03 04, and toByte keeps only the
        // low eight bits of each shift.
        return byteArrayOf((i shr 24).toByte(), (i shr 16).toByte(), (i shr 8).toByte(), i.toByte())
    }

    // 二进制工具：字节数组转 Int
    private fun bytes2int(bs: ByteArray): Int {
        // Masking with 0xff undoes sign extension, so a byte 0xFF adds 255 rather than -1; only
        // the first four bytes are read.
        val int1 = (bs[0].toInt() and 0xff) shl 24
        val int2 = (bs[1].toInt() and 0xff) shl 16
        val int3 = (bs[2].toInt() and 0xff) shl 8
        val int4 = (bs[3].toInt() and 0xff)
        return int1 or int2 or int3 or int4
    }

    /**
     * UDP Ping 结果数据类
     * @param host 目标主机
     * @param port 目标端口
     * @param success 是否成功（Payload 校验通过）
     * @param latency UDP 往返延迟（ms）；超时或异常时为 0
     * @param lossRate 丢包率：成功 0.0，失败 1.0（单包 UDP）
     * @param errorMsg 错误信息（失败时非空）
     */
    data class UdpPingResult(
        val host: String,
        val port: Int,
        val success: Boolean,
        val latency: Float = 0f,
        val lossRate: Float = 1f,
        val errorMsg: String? = null
    )

    /**
     * UDP Ping 单个目标
     * @param host 目标地址（IP/域名）
     * @param port 目标端口
     * @param timeoutMs 超时时间（ms），默认 1000ms
     * @return UDP Ping 结果
     */
    suspend fun pingServer(
        host: String,
        port: Int,
        timeoutMs: Int = 1000
    ): UdpPingResult = withContext(Dispatchers.IO) {
        var datagramSocket: DatagramSocket? = null
        /**
         * SocketTimeoutException is caught before the general Exception branch, so timeouts get
         * their own message; the value of whichever branch runs becomes the result of withContext.
         */
        try {
            // 1. 解析目标地址
            val destAddr = InetAddress.getByName(host)

            datagramSocket = DatagramSocket()

            // 2. 设置 Socket 超时（仅影响 receive()，避免无限等待）
            datagramSocket.soTimeout = timeoutMs

            ProxyManager.protect(datagramSocket)

            // 3. 由 nanoTime 生成负载（4 字节）
            val payloadInt = (System.nanoTime() and Integer.MAX_VALUE.toLong()).toInt()
            val requestBytes = int2bytes(payloadInt)

            // 4. 构建发送数据包
            val requestPacket = DatagramPacket(
                requestBytes,
                requestBytes.size,
                destAddr,
                port
            )

            // 5. 记录发送时间（毫秒）
            val sendTime = System.currentTimeMillis()

            // 6. 发送数据包
            datagramSocket.send(requestPacket)

            // 7. 构建接收数据包（缓冲区长度 = 4 字节）
            val responseBytes = ByteArray(BYTE_LENGTH)
            // The buffer is fresh and zeroed, so a longer reply is cut to its first four bytes and
            // a shorter one leaves the remaining bytes zero, which bytes2int reads as part of the
            // value.
            val responsePacket = DatagramPacket(responseBytes, responseBytes.size)

            // 8. 接收响应（受 soTimeout 控制，超时抛 SocketTimeoutException）
            datagramSocket.receive(responsePacket)

            // 9. 计算延迟（毫秒）
            val receiveTime = System.currentTimeMillis()
            // Wall-clock milliseconds, so a reply within the same millisecond reports 0, the same
            // value a timeout reports.
            val latencyMs = (receiveTime - sendTime).toFloat()

            // 10. 负载校验（确认是目标服务器的响应，非干扰包）
            val receivedInt = bytes2int(responsePacket.data)
            // A mismatch still carries the measured latency but counts as lost, so callers have to
            // check success and not just latency.
            if (receivedInt != payloadInt) {
                return@withContext UdpPingResult(
                    host = host,
                    port = port,
                    success = false,
                    latency = latencyMs,
                    lossRate = 1f,
                    errorMsg = "Payload mismatch: sent=$payloadInt, received=$receivedInt"
                )
            }

            // 成功返回
            UdpPingResult(
                host = host,
                port = port,
                success = true,
                latency = latencyMs,
                lossRate = 0f,
                errorMsg = null
            )
        } catch (e: SocketTimeoutException) {
            // 超时（无响应）
            UdpPingResult(
                host = host,
                port = port,
                success = false,
                latency = 0f,
                lossRate = 1f,
                errorMsg = "Socket timeout"
            )
        } catch (e: Exception) {
            // 其他异常（如地址解析失败、无路由）
            UdpPingResult(
                host = host,
                port = port,
                success = false,
                latency = 0f,
                lossRate = 1f,
                errorMsg = e.message ?: "Unknown error"
            )
        } finally {
            // 关闭 Socket（避免资源泄漏）
            try {
                // datagramSocket is still null when resolving the host failed, so the ?. call
                // skips the close.
                datagramSocket?.close()
            } catch (e: Exception) {
                // 忽略关闭异常
            }
        }
    }
}
