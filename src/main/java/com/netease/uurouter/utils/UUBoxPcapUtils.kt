/*
 * Captures packet data from a router over HTTP and bundles it for sharing. startAllPcap clears the
 * local capture directory and opens one streaming GET per interface URL. Each response goes into
 * its own file, and running sizes are reported on the main thread. The caller's failure callback
 * fires only after every request has failed. stopDownload sends the stop request, waits, zips the
 * capture directory into one file and deletes the directory; sharePcapFile sends that zip through
 * a FileProvider, and cleanAllPcap removes it once it is over an hour old.
 */
package com.netease.uurouter.utils

import analytics.FeedbackLogger
import androidx.collection.ArrayMap
import androidx.collection.arrayMapOf
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import io.sentry.instrumentation.file.SentryFileInputStream
import io.sentry.instrumentation.file.SentryFileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import com.netease.uurouter.core.UUApplication
import com.netease.uurouter.utils.IntentUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object UUBoxPcapUtils {
    private const val STOP_URL = "http://192.168.163.1:16364/stop_cap?id=0"

    /**
     * Maps each output file name to its start URL; startAllPcap appends the host parameter to the
     * entries whose name starts with "br".
     */
    private val urls: ArrayMap<String, String> = arrayMapOf(
        "tun163.pcap" to "http://192.168.163.1:16364/start_cap?i=tun163&persist=1",
        "br0.pcap" to "http://192.168.163.1:16364/start_cap?i=br0",
        "br_lan_wifi6.pcap" to "http://192.168.163.1:16364/start_cap?i=br-lan",
        "eth1.pcap" to "http://192.168.163.1:16364/start_cap?i=eth1&persist=1",
    )

    private const val ROUTER_DEVICE_IP_FORMAT = "&host=%s&persist=1"
    private const val BOX_PCAP_DIR = "box_pcap"
    private const val PCAP_ZIP_FILE = "box_all_pcap.zip"
    /**
     * Only the connect phase uses this one-second limit; read timeouts keep OkHttp's defaults.
     */
    private const val OKHTTP_CONNECT_TIMEOUT = 1L
    private const val ONE_MB = 1024 * 1024L
    private const val ONE_KB = 1024L

    /**
     * Keeps at most one decimal digit, so 1536 gives "1.5 KB", 1048576 gives "1 MB", 512 gives
     * "512 B", and zero or negative input gives "0 B".
     */
    internal fun formatBytes(bytes: Long): String {
        if (bytes <= 0) return "0 B"
        val df: NumberFormat = DecimalFormat("#,##0.#")
        return when {
            bytes >= ONE_MB -> "${df.format(bytes.toDouble() / ONE_MB)} MB"
            bytes >= ONE_KB -> "${df.format(bytes.toDouble() / ONE_KB)} KB"
            else -> "$bytes B"
        }
    }

    /**
     * Builds a new client on each call, so each download and the stop request get their own.
     */
    internal fun getOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(OKHTTP_CONNECT_TIMEOUT, TimeUnit.SECONDS)
        .build()

    /**
     * Lives beside the zip file rather than containing it, so deleting this directory in
     * stopDownload leaves the zip in place.
     */
    internal fun getPcapDir(context: Context): File {
        return File(context.filesDir, BOX_PCAP_DIR)
    }

    internal fun getPcapZipFile(context: Context): File {
        return File(context.filesDir, PCAP_ZIP_FILE)
    }

    private fun startDownload(
        coroutineScope: CoroutineScope,
        url: String,
        file: File,
        onDataReceived: (String, String) -> Unit,
        onFailed: () -> Unit
    ) {
        // The coroutine only enqueues the call; the response is read on OkHttp's callback thread,
        // not inside this coroutine.
        coroutineScope.launch {
            FeedbackLogger.info("HARDWARE", "开始pcap下载:$url -> ${file.absolutePath}")
            // Running total for this one file, shared with the callback below.
            var receivedBytes = 0L
            getOkHttpClient().newCall(Request.Builder()
                .url(url)
                .build()).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    DebugUtils.d("Download failed: ${e.message}")
                    coroutineScope.launch(Dispatchers.Main) { onFailed() }
                    e.printStackTrace()
                }

                override fun onResponse(call: Call, response: Response) {
                    // Any status other than 200 is treated as a failure.
                    if (response.code == 200) {
                        response.body?.byteStream()?.use { inputStream ->
                            SentryFileOutputStream.Factory.create(FileOutputStream(file), file).use { fos ->
                                val buffer = ByteArray(1024) // 1 KB buffer
                                var bytesRead: Int
                                // The loop ends when read returns -1 at the end of the stream.
                                while (inputStream.read(buffer).also { bytesRead = it } >= 0) {
                                    receivedBytes += bytesRead
                                    fos.write(buffer, 0, bytesRead)
                                    // Update the UI on the main thread
                                    coroutineScope.launch(Dispatchers.Main) {
                                        onDataReceived(file.name, formatBytes(receivedBytes))
                                    }
                                }
                            }
                        }
                    } else {
                        coroutineScope.launch(Dispatchers.Main) { onFailed() }
                        FeedbackLogger.warn("HARDWARE", "pcap下载失败${url}:${response.code}/${response.message}")
                    }
                }
            })
        }
    }

    fun cleanAllPcap(context: Context) {
        // 只保留1小时内的文件
        var pcapZipFile = getPcapZipFile(context)
        // Deletes the zip only if it was last modified more than 3,600,000 ms (one hour) ago.
        if (pcapZipFile.exists() && pcapZipFile.lastModified() < System.currentTimeMillis()-60*60*1000) {
            pcapZipFile.delete()
            FeedbackLogger.info("HARDWARE", "删除过期pcap文件")
        }
    }

    // 是否有zip文件
    fun hasPcapZipFile(context: Context): Boolean = getPcapZipFile(context).exists()

    fun sharePcapFile(context: Context) {
        // The authority is the package name plus ".provider", so a FileProvider must be registered
        // under that exact authority.
        var zipFileUri= FileProvider.getUriForFile(context, context.packageName + ".provider", getPcapZipFile(context))
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "盒子抓包数据")
        shareIntent.putExtra(Intent.EXTRA_STREAM, zipFileUri)
        shareIntent.type = "application/zip"
        // The read grant lets the receiving app open the content URI.
        shareIntent.flags += Intent.FLAG_GRANT_READ_URI_PERMISSION
        IntentUtils.startActivitySafely(context, shareIntent)
    }

    fun startAllPcap(routerIp: String, onDataReceived: (String, String) -> Unit, onFailed: () -> Unit) {
        val context = UUApplication.getInstance()
        val pcapDir = getPcapDir(context)
        if (!pcapDir.exists()) {
            pcapDir.mkdirs()
        }
        // Clears files from earlier runs so the zip holds only this capture.
        pcapDir.listFiles()?.forEach { it.delete() }

        val deviceIp = String.format(ROUTER_DEVICE_IP_FORMAT, routerIp)
        // SupervisorJob keeps one failed child coroutine from cancelling the others.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // Shared by all download callbacks; startDownload invokes onFailed on the main dispatcher.
        var errorCount = 0
        urls.forEach { (filename, postfix) ->
            var url = postfix
            if (filename.startsWith("br")) {
                url += deviceIp
            }
            val file = File(pcapDir, filename)
            startDownload(scope, url, file, onDataReceived, onFailed = {
                errorCount++
                if (errorCount == urls.size) {
                    FeedbackLogger.info("HARDWARE", "所有抓包请求都失败，确认是否连上盒子WiFi")
                    onFailed()
                }
            })
        }
    }

    fun stopDownload(context: Context, onNext: (Boolean) -> Unit) {
        FeedbackLogger.info("HARDWARE", "停止所有pcap下载")
        // 停止pcap
        val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        coroutineScope.launch {
            try {
                // A blocking call, run on the IO dispatcher; any exception jumps to the catch
                // block and reports false.
                getOkHttpClient().newCall(Request.Builder()
                    .url(STOP_URL)
                    .build()).execute()
                // The capture streams are not awaited, so the zip packs whatever bytes were
                // written by the end of this pause.
                delay(1000) // 先等1s再打包

                val zipFile = getPcapZipFile(context)
                // Removes the previous zip so it is rebuilt from scratch.
                if (zipFile.exists()) {
                    zipFile.delete()
                }
                var outputStream = SentryFileOutputStream.Factory.create(FileOutputStream(zipFile), zipFile)
                outputStream.use {
                    ZipOutputStream(it).use { zos ->
                        getPcapDir(context).listFiles()?.forEach { file ->
                            zos.putNextEntry(ZipEntry(file.name))

                            val path = file.path
                            var fileInput = SentryFileInputStream.Factory.create(FileInputStream(path), path)
                            val buffer = ByteArray(1024)
                            var len: Int
                            while (fileInput.read(buffer).also { len = it } > 0) {
                                zos.write(buffer, 0, len)
                            }
                            zos.closeEntry()
                            fileInput.close()
                        }
                    }
                }
                // Runs after the zip is closed; startAllPcap recreates the directory on the next
                // run.
                getPcapDir(context).deleteRecursively()
                coroutineScope.launch(Dispatchers.Main) {
                    // Reports whether the zip file exists after packaging.
                    onNext(hasPcapZipFile(context))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                coroutineScope.launch(Dispatchers.Main) {
                    onNext(false)
                }
            }
        }
    }

}
