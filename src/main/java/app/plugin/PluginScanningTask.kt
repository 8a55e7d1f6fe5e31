/*
 * Discovers plugin devices on the local network and reports them as JSON through the injected
 * callback. run hashes the login user's id, starts a UDP multicast probe in parallel, and
 * HTTP-probes either every hotspot subnet address or up to 256 shuffled Wi-Fi subnet addresses.
 * Both probes add to one synchronized PluginList. scanHosts counts finished HTTP probes, and the
 * last one triggers finishScan, which removes duplicates and invokes the callback. When no HTTP
 * pass reports, finishScan waits for the multicast job before sending the list.
 */
package app.plugin

import analytics.FeedbackLogger
import app.network.JsonHelper
import com.facebook.react.bridge.Callback
import com.netease.uurouter.model.Plugin
import com.netease.uurouter.model.PluginList
import com.netease.uurouter.utils.NetworkManager
import com.netease.uurouter.utils.NetworkUtils
import com.netease.uurouter.utils.StringUtils
import com.netease.uurouter.utils.UserManager
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.net.ConnectException
import java.net.DatagramPacket
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.MulticastSocket
import java.net.SocketTimeoutException
import java.net.URL
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.net.util.SubnetUtils

/**
 * run() starts the scan, and each reporting path calls callback with 0 and a JSON string of the
 * PluginList.
 */
class PluginScanningTask(private val callback: Callback) : Runnable {

    /**
     * 扫描指定个数范围内的ip
     * @param strict 为true时只有扫到非udp的结果才结束扫描
     * @param fallback 所有ip扫描结束后回调，参数表示是否扫到了非udp方式的结果
     */
    private fun scanHosts(plugins: PluginList, uid: String, ips: Array<String>, timeout: Int, strict: Boolean = false, fallback: ((Boolean) -> Unit)? = null) {
        // Probes finish on other threads, so an atomic counter makes sure only the probe that
        // brings the count to ips.size runs the completion branch. With an empty ips array no
        // probe starts, and neither finishScan nor fallback is ever called.
        val finishedTasks = AtomicInteger(0)
        FeedbackLogger.info(TAG, "开始http方式扫描Plugin, ip个数:${ips.size}")
        for (host in ips) {
            NetworkManager.getInstance().resetNetworkBind()
            httpScanHost(uid, host, timeout) {
                if (it != null) { // 成功扫描到
                    plugins.list.add(it)
                }
                if (finishedTasks.incrementAndGet() == ips.size) { // 所有任务结束
                    // The list also holds multicast results, so this is true when any entry came
                    // over HTTP. For [udp, http] it is true. An empty list makes all() return
                    // true, so the result is false.
                    val hasHttpResult = !plugins.list.all { plugin -> plugin.isFromMulticastScan }
                    // && binds tighter than ||, so this means !strict || hasHttpResult. A strict
                    // pass with only multicast results leaves reporting to the fallback.
                    if (strict && hasHttpResult || !strict) {
                        finishScan(plugins)
                    }
                    // The fallback runs whether or not finishScan has just run, so it must act
                    // only on a false argument.
                    fallback?.invoke(hasHttpResult)
                }
            }
        }
    }

    /**
     * Each call creates its own scope and returns at once, and the result reaches callback from
     * inside the coroutine. callback gets null when no plugin was found.
     */
    private fun httpScanHost(uid: String, host: String, timeout: Int, callback: (Plugin?) -> Unit) {
        val scope = CoroutineScope(Dispatchers.Default)
        scope.launch {
            var plugin: Plugin? = null
            try {
                // The newer endpoint is tried first with the hashed uid. A 404 switches to the
                // older endpoint without uid, and connect failures and other errors give null.
                plugin = try {
                    // 尝试使用新版Plugin的http接口
                    val response = sendHttpRequest("http://$host:$PluginPort/router?uid=sha1_$uid", timeout)
                    FeedbackLogger.info(TAG, "http方式扫描到Plugin， response = $response，ip = $host")
                    Plugin(response, host)
                } catch (e: ConnectException) {
                    // 连接错误（无法连接到设备、连接被拒绝等）
                    FeedbackLogger.warn(TAG, "http方式扫描Plugin连接失败($host): 无法连接到设备 - ${e.message}")
                    null
                } catch (e: FileNotFoundException) { // 404 - 可能是老版Plugin
                    FeedbackLogger.info(TAG, "http方式尝试扫描旧版Plugin($host)")
                    try {
                        // 尝试使用旧版Plugin的http接口
                        val response = sendHttpRequest("http://$host:$PluginPort/router", timeout)
                        FeedbackLogger.info(TAG, "http方式扫描到旧版Plugin， response = $response，ip = $host")
                        Plugin(response, host)
                    } catch (e: Exception) { // 解析失败也认为没扫描到
                        FeedbackLogger.warn(TAG, "http方式尝试扫描旧版Plugin失败($host):${e.message}")
                        null
                    }
                } catch (e: Exception) {
                    // 网络错误！
                    FeedbackLogger.warn(TAG, "http方式扫描Plugin失败($host):${e.message}")
                    null
                }
            } finally {
                // This runs on every outcome, so scanHosts' counter always advances and its
                // completion branch is reached.
                callback(plugin)
            }
        }
    }

    // 使用组播的方式扫描同一个网络内的Plugin
    internal suspend fun multicastScan(plugins: PluginList, uid: String) {
        // receive() blocks, so the socket work runs on the IO dispatcher.
        withContext(Dispatchers.IO) {
            FeedbackLogger.info(TAG, "开始UDP组播方式扫描Plugin")

            /*----- Step 1  发送UDP请求 -----*/
            val requestMsg = ("uuplugin?uid=sha1_$uid").toByteArray()
            val multicastGroup = InetAddress.getByName("239.255.255.250")
            try {
                // use closes the socket however the receive loop ends.
                MulticastSocket().use { multicastSocket ->
                    try {
                        multicastSocket.joinGroup(multicastGroup)

                        multicastSocket.send(
                            DatagramPacket(requestMsg, requestMsg.size, multicastGroup, PluginPort))

                        val buf = ByteArray(1024)
                        val packet = DatagramPacket(buf, buf.size)
                        // Each receive waits at most 2000 ms. The loop has no other exit, so two
                        // seconds with no reply is the normal way the scan ends.
                        multicastSocket.soTimeout = 2000
                        while (true) {
                            // Step 3 接收组播数据
                            multicastSocket.receive(packet)
                            // The buffer is reused for each packet, and only packet.length bytes
                            // belong to the current reply.
                            val str = String(packet.data, 0, packet.length)
                            val host = packet.address.hostAddress ?: ""
                            // The true flag marks the entry as a multicast result, which scanHosts
                            // reads through isFromMulticastScan.
                            plugins.list.add(Plugin(str, host, true)) // 标记为udp组播扫描
                            FeedbackLogger.info(TAG, "UDP组播方式扫描到Plugin， response = $str，ip = $host")
                        }
                    } catch (e: SocketTimeoutException) { // Step 4 超时则退出
                        FeedbackLogger.error(TAG, "UDP组播方式扫描Plugin超时:$e")
                        try {
                            multicastSocket.leaveGroup(multicastGroup)
                        } catch (e: Exception) {
                            // 加入失败,退出失败
                        }
                    }
                }
            } catch (e: Throwable) {
                // All errors are logged and swallowed, so multicastScan returns normally and
                // anything joining its job goes on to report.
                FeedbackLogger.error(TAG, "UDP组播方式扫描Plugin失败:$e")
                e.printStackTrace()
            } // end of Step 4
        }
    }

    @Throws(ConnectException::class, FileNotFoundException::class, TimeoutCancellationException::class)
    private suspend fun sendHttpRequest(url: String, timeout: Int): String {
        // timeout is in milliseconds and applies separately to the connect and to each read.
        return withContext(Dispatchers.IO) {
            // 创建要添加到请求头的数据
            val headers = mapOf(
                "SystemType" to "android",
                "Content-Type" to "application/json"
            )

            val urlObj = URL(url)
            val conn = urlObj.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = timeout
            conn.readTimeout = timeout
            conn.useCaches = false
            conn.doInput = true

            for ((key, value) in headers) {
                conn.setRequestProperty(key, value)
            }

            try {
                try {
                    conn.connect()
                } catch (ex: ConnectException) {
                    // The URL goes into the message and the original stays as the cause.
                    // httpScanHost's ConnectException branch catches this.
                    val exception = ConnectException("Failed to connect to $url: ${ex.message}")
                    exception.initCause(ex)
                    throw exception
                }

                var resultString = ""
                val responseCode = conn.responseCode
                // A 404 becomes FileNotFoundException, which makes httpScanHost retry the older
                // endpoint. Any code other than 200 or 404 raises IOException and is treated as a
                // plain failure.
                if (responseCode == 404) {
                    throw FileNotFoundException("404 Not Found: $url")
                } else if (responseCode == 200) {
                    val inputStream = conn.inputStream
                    val buffer = ByteArray(4096)
                    val outputStream = ByteArrayOutputStream()
                    var length: Int
                    while (inputStream.read(buffer).also { length = it } != -1) { // 将输入流写到输出流
                        outputStream.write(buffer, 0, length)
                    }
                    // The bytes are decoded with the platform default charset.
                    val resp = String(outputStream.toByteArray())  // 通过输出流获取写入数据
                    outputStream.close()
                    inputStream.close()

                    resultString = resp
                } else {
                    throw IOException("HTTP error code: $responseCode")
                }

                resultString
            } finally {
                // The connection is released on success and on every exception.
                conn.disconnect()
            }
        }
    }

    // 扫描结束
    internal fun finishScan(plugins: PluginList) {
        // Entries are treated as duplicates only when Plugin's equals and hashCode match, and the
        // HashSet does not keep the original order.
        val tSet = HashSet<Plugin>()
        tSet.addAll(plugins.list)
        plugins.list.clear()
        plugins.list.addAll(tSet)
        val data = JsonHelper().toJson(plugins)
        FeedbackLogger.info(TAG, "Plugin扫描完成，结果:$data")
        callback(0, data)
    }

    // The SHA-1 of the login user's id; without one the empty list is reported and null returned
    internal fun userUid(plugins: PluginList): String? {
        try {
            val id = UserManager.getInstance().loginUser?.id
            if (id == null) {
                FeedbackLogger.error(TAG, "Plugin扫描失败，用户id为null")
                callback(0, JsonHelper().toJson(plugins))
                return null
            }
            return StringUtils.convertToSha1(id)
        } catch (e: NoSuchAlgorithmException) {
            FeedbackLogger.error(TAG, "Plugin扫描失败:$e")
            callback(0, JsonHelper().toJson(plugins))
            return null
        }
    }

    override fun run() {
        // HTTP probes on Default and the multicast probe on IO add to this list at the same time,
        // so it is wrapped as synchronized.
        val plugins = PluginList(Collections.synchronizedList(ArrayList()))
        // On failure userUid has already reported the empty list, so the scan stops here.
        val uid = userUid(plugins) ?: return

        val scope = CoroutineScope(Dispatchers.IO)

        scope.launch {
            // 使用组播进行扫描
            val multicastJob = launch {
                multicastScan(plugins, uid)
            }

            // 判断是否已经打开热点，如果热点已经打开，那么使用热点的子网进行扫描
            val hotspotSubnet = NetworkUtils.getMyHotspotCidrNotation()
            if (hotspotSubnet != null) { // 扫描热点的方式
                FeedbackLogger.info(TAG, "热点已打开，先扫描热点中的设备:$hotspotSubnet")
                // SubnetUtils leaves out the network and broadcast addresses by default, so a /24
                // hotspot gives 254 hosts. All of them are probed with a 2000 ms timeout in strict
                // mode.
                val ips = SubnetUtils(hotspotSubnet).info.allAddresses
                scanHosts(plugins, uid, ips, 2000, true) {
                    val subnet = NetworkManager.getWifiSubNet()
                    // 优先扫描热点方式，如果热点方式失败再尝试去扫描局域网中的设备
                    if (!it && subnet.isNotEmpty()) { // 如果使用扫描热点方式的udp查询都没结果, 再尝试遍历子网去http扫描
                        val lanIps = SubnetUtils(NetworkManager.getWifiSubNet()).info.allAddresses
                        FeedbackLogger.info(TAG, "热点连接设备未扫描到任何设备，开始扫描局域网，子网数:${lanIps.size}")
                        lanIps.shuffle() // 随机打乱lanIps
                        // The shuffle followed by a slice caps the LAN probes at 256 random hosts.
                        // A /24 keeps all 254, and a /16 with 65534 hosts keeps a 256-host sample.
                        scanHosts(plugins, uid, lanIps.copyOfRange(0, if (lanIps.size < 256) lanIps.size else 256), 5000)
                    } else if (!it) {
                        // The fallback lambda is not a suspend function, so joining the multicast
                        // job needs a new coroutine.
                        scope.launch {
                            multicastJob.join()
                            finishScan(plugins)
                        }
                    }
                }
            } else { // 扫描局域网的方式
                val subnet = NetworkManager.getWifiSubNet()
                // With no Wi-Fi subnet, the scan waits for the multicast probe's two-second quiet
                // period and then reports what it found.
                if (subnet.isEmpty()) { // 当前没有连接到Wi-Fi，不执行扫描
                    multicastJob.join()
                    finishScan(plugins)
                    return@launch
                }

                val ips = SubnetUtils(subnet).info.allAddresses
                FeedbackLogger.info(TAG, "开始扫描局域网内设备，子网数:${ips.size}")
                ips.shuffle() // 随机打乱ips
                scanHosts(plugins, uid, ips.copyOfRange(0, if (ips.size < 256) ips.size else 256), 5000)
            }
        }
    }

    companion object {
        const val TAG = "PLUGIN"

        // Plugin端口
        const val PluginPort = 16363
    }
}
