/*
 * Wraps a native proxy library whose instance handle arrives asynchronously: start asks the native
 * side to launch, and the native code later calls nativeStartCallback with a handle or -1, which
 * is stored and reported to the StartCallback. The handle and the startPending flag are shared by
 * start, stop and that callback under the instance lock, so a stop issued before the callback
 * makes the callback shut the new instance down. The companion object holds process-wide hooks the
 * native code calls: socket protect and bind, system certificate-chain checks, and log forwarding
 * to a replaceable LogCallback.
 */
package com.ps.httpproxy

import android.util.Base64
import android.util.Log
import androidx.annotation.Keep
import com.ps.httpproxy.LogCallback
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.ArrayList
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class HttpProxy {

    /**
     * -1 means no native instance; any other value is the handle received in nativeStartCallback
     * and later passed to stopHttp2Proxy.
     */
    @Volatile
    private var proxyHandle: Long = -1 // ProxyHandle
    val isRunning: Boolean
        get() = synchronized(this) {
            return proxyHandle != -1L;
        }
    /**
     * True while a launch has been requested but its callback has not arrived; stop clears it so a
     * late callback knows to discard its handle.
     */
    @Volatile
    private var startPending = true
    val isStartPending: Boolean
        get() = synchronized(this) {
            return startPending
        }
    private var startListener: StartCallback? = null

    fun start(
        cb: NativeCallback,
        ip: String,
        port: Int,
        listenPort: Int,
        defaultDNS: String,
        forceTunnel: Boolean = false,
        username: String? = null, password: String? = null,
        listener: StartCallback,
        verifyCertificate: Boolean = true
    ) {
        logInfo("start http2proxy $ip:$port")
        var proxyAuth: String? = null
        // Both credentials are needed; e.g. user "a" and password "b" encode "a:b" to "Basic
        // YTpi", with NO_WRAP keeping the value on one line.
        if (username != null && password != null) {
            val basicAuthStr = "$username:$password"
            val finalStr = "Basic ${
                Base64.encodeToString(
                    basicAuthStr.toByteArray(Charsets.UTF_8),
                    Base64.NO_WRAP
                )
            }"
            proxyAuth = finalStr
        }
        start(
            cb, forceTunnel, ip, port, proxyAuth,
            listenPort, defaultDNS, listener, verifyCertificate
        )
    }

    fun start(
        cb: NativeCallback, enableConnectTunnel: Boolean, ip: String, port: Int,
        proxyAuth: String?, listenPort: Int, defaultDNS: String, listener: StartCallback,
        verifyCertificate: Boolean
    ) {
        // A start while a handle is held is refused at once through the listener instead of
        // launching a second instance.
        if (isRunning) {
            listener.onStarted(false)
            return
        }
        startListener = listener
        // startPending is set before the native call so that the callback, or a stop issued
        // meanwhile, sees the pending launch.
        synchronized(this) {
            startPending = true
            startHttp2Proxy(
                cb, enableConnectTunnel, ip, port,
                proxyAuth, listenPort, defaultDNS, verifyCertificate
            )
        }
    }

    fun stop() {
        synchronized(this) {
            startPending = false;
            // If the handle has not arrived yet, only the flag is cleared; nativeStartCallback
            // then stops the instance itself.
            if (proxyHandle != -1L) {
                stopHttp2Proxy(proxyHandle)
                proxyHandle = -1;
            }
        }
    }

    /**
     * 初始化http2proxy
     * ip:        下一跳代理地址
     * proxyAuth: 下一跳代理鉴权
     */
    @Keep
    private external fun startHttp2Proxy(
        cb: NativeCallback, enableConnectTunnel: Boolean, ip: String, port: Int,
        proxyAuth: String?, listenPort: Int, defaultDNS: String,
        verifyCertificate: Boolean
    )

    /**
     * 停止http2proxy
     * proxyHandle:  startHttp2Proxy返回的实例句柄
     */
    @Keep
    private external fun stopHttp2Proxy(proxyHandle: Long)

    @Keep
    private fun nativeStartCallback(handle: Long) {
        logInfo("nativeStartCallback $handle");

        // A cleared startPending means stop ran before the handle came back, so a valid handle is
        // shut down at once; otherwise the handle, possibly -1, becomes current.
        synchronized(this) {
            if (!startPending && handle != -1L) {
                stopHttp2Proxy(handle)
                proxyHandle = -1
            } else {
                proxyHandle = handle;
            }
            startPending = false
        }

        // The outcome is read from proxyHandle, so a start cancelled by stop reaches the listener
        // as onStarted(false).
        if (isRunning) {
            logInfo("start http2proxy success")
            startListener?.onStarted(true)
        } else {
            logError("start http2proxy failed")
            startListener?.onStarted(false)
        }
    }

    /**
     * 域名重写
     * proxyHandle: startHttp2Proxy返回的实例句柄
     * url:         要进行域名重写的url
     */

    @Keep
    private external fun rewriteUrl(proxyHandle: Long, url: String): String

    interface StartCallback {
        fun onStarted(ok: Boolean)
    }

    companion object {

        private var protectCallback: ((Int) -> Boolean)? = null
        private var bindInterfaceCallback: ((Int) -> Boolean)? = null

        @Keep
        @JvmStatic
        private fun protect(fd: Int): Boolean {
            // With no hook installed, protect reports failure to the native caller.
            return this.protectCallback?.invoke(fd) ?: false
        }

        @Keep
        @JvmStatic
        private fun bindInterface(fd: Int): Boolean {
            // Unlike protect, an unset bind hook counts as success.
            return if (this.bindInterfaceCallback == null) {
                true
            } else {
                this.bindInterfaceCallback?.invoke(fd) ?: false
            }
        }

        /**
         * 验证证书是否可信
         * caFileData: 证书数据数组
         * 返回值:      true:可信   false:不可信
         */
        @Keep
        @JvmStatic
        private fun isCertificateSystemTrusted(caFileData: Array<ByteArray>?): Boolean {
            // Certificates are parsed in the given order, skipping empty entries; any parse or
            // trust failure is caught and returns false.
            if (caFileData == null || caFileData.isEmpty()) return false
            return try {
                val cf = CertificateFactory.getInstance("X.509")
                val certList = ArrayList<X509Certificate>()
                for (caData in caFileData) {
                    if (caData.isEmpty()) continue
                    val certificate = cf.generateCertificate(caData.inputStream()) as X509Certificate
                    certList.add(certificate)
                }
                if (certList.isEmpty()) return false
                // checkServerTrusted expects the leaf first, so after reversing, the last supplied
                // entry is treated as the leaf and its key algorithm, such as "RSA" or "EC", is
                // passed as the auth type.
                certList.reverse()
                val certChain = certList.toTypedArray()
                val sslAlgorithm = certChain[0].publicKey.algorithm
                val tmFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                // A null key store initializes the factory with the platform's default trusted
                // CAs.
                tmFactory.init(null as KeyStore?)
                val x509Tm = tmFactory.trustManagers.find { it is X509TrustManager } ?: return false
                (x509Tm as X509TrustManager).checkServerTrusted(certChain, sslAlgorithm)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                logError("cert verify exception: ${e.stackTraceToString()}")
                false
            }
        }

        init {
            // Runs when the class is initialized, before any instance can call an external
            // function.
            System.loadLibrary("http2proxy")
        }

        private var logger: LogCallback = object : LogCallback {
            override fun logError(content: String) {
                Log.e("HttpProxy", content)
            }

            override fun logDebug(content: String) {
                Log.d("HttpProxy", content)
            }

            override fun logInfo(content: String) {
                Log.i("HttpProxy", content)
            }

            override fun logWarn(content: String) {
                Log.w("HttpProxy", content)
            }
        }

        private fun stripLogPrefix(line: String): String {
            // Lines longer than 28 characters lose their first 28; e.g. a 40-character line keeps
            // its last 12, while a 28-character line is kept whole.
            return if (line.length > 28) {
                line.substring(28)
            } else {
                line
            }
        }

        private fun logError(message: String) {
            logger?.logError("[http2proxy] $message")
        }

        private fun logWarn(message: String) {
            logger?.logWarn("[http2proxy] $message")
        }

        private fun logInfo(message: String) {
            logger?.logInfo("[http2proxy] $message")
        }

        private fun logDebug(message: String) {
            logger?.logDebug("[http2proxy] $message")
        }

        /**
         * 输出日志
         * content:          日志内容
         */
        @Keep
        @JvmStatic
        private fun onLog(content: String) {
            val message = stripLogPrefix(content);
            // Level tags are searched in the unstripped line, since stripping may remove them;
            // lines with no known tag go to debug.
            if (content.contains("[ERROR]")) { //error
                logError("$message");
            } else if (content.contains("[INFO ]")) { //info
                logInfo("$message");
            } else if (content.contains("[WARN ]")) { //warning
                logWarn("$message");
            } else {
                logDebug("$message");
            }
        }

        /**
         * Replaces the process-wide sink for all proxy logs, including native lines forwarded
         * through onLog.
         */
        fun setLogger(log: LogCallback) {
            logger = log
        }

        /**
         * These hooks are process-wide and shared by every HttpProxy instance; the native side
         * calls them with a socket file descriptor.
         */
        fun setBindInterface(bindInterface: (Int) -> Boolean) {
            bindInterfaceCallback = bindInterface
        }

        fun setProtect(protect: (Int) -> Boolean) {
            protectCallback = protect
        }
    }
}
