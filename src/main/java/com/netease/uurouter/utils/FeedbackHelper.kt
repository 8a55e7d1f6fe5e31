/*
 * Sends automatic feedback reports (acceleration errors, payment errors, online service, minor
 * mode, RN errors) to a feedback backend, attaching logcat and user log files. Each public trigger
 * builds a content string and calls postErrorCode. postErrorCode runs on an IO coroutine, builds a
 * client through getFbClient, fills signed headers and posts. The client's log supplier records
 * which files may be removed, and clearLogFile deletes them after a successful upload. Tokens come
 * from a TokenProvider that shares mIsFirstGetToken with resetToken and caches tokens through
 * PrefUtils.
 */
package com.netease.uurouter.utils

import android.content.Context
import android.os.Build

import app.feedback.FeedbackTokenRequest
import app.network.RequestManager
import com.netease.uurouter.utils.FileUtils

import analytics.FeedbackLogger

import com.android.volley.VolleyError
import com.netease.uurouter.activity.HelpCenterActivity
import com.netease.uurouter.model.ErrorCode
import com.netease.uurouter.model.response.FailureResponse
import com.netease.uurouter.model.response.FeedbackTokenResponse
import com.netease.uurouter.network.base.AuthRetryListener
import com.netease.uurouter.network.base.SignedRequest

import feedback.FeedbackClient
import feedback.FeedbackRequestBody
import feedback.LogFile
import feedback.SimpleLogFileGenerator
import feedback.TokenProvider

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object FeedbackHelper {
    const val CATEGORY_ERROR_CODE = "ErrorCode"

    private const val AUTO_TYPE_ACC = "accelerate_error" // 加速错误自动反馈
    private const val AUTO_TYPE_ONLINE_SERVICE = "online_service" // 在线客服自动反馈
    private const val AUTO_TYPE_PAY = "purchase_error" // 支付错误自动反馈
    private const val AUTO_TYPE_MINOR = "minor_mode" // 未成年模式自动反馈
    private const val AUTO_TYPE_RN = "rn_error" // rn错误自动反馈

    /**
     * Shared with resetToken and the TokenProvider. It starts true, and once it turns false every
     * token request goes to the network.
     */
    private var mIsFirstGetToken = true
    /**
     * Filled only when the log supplier in getFbClient runs, and emptied by clearLogFile. It is
     * shared across concurrent uploads without locking.
     */
    private var mUploadLogFiles: List<File>? = null
    private const val PATH_NEW = "add"

    fun openNewFeedbackUI(context: Context?, from: String?) {
        if (context != null) {
            HelpCenterActivity.start(context, PATH_NEW, from)
        }
    }

    fun resetToken() {
        // Clearing the flag as well as the stored token makes the next getToken fetch a fresh
        // token instead of taking the first-call shortcut.
        mIsFirstGetToken = false
        PrefUtils.saveFeedbackTokenInfo("", 0)
    }

    @JvmStatic
    fun onlineServiceAutoFeedback(context: Context) {
        postErrorCode(AUTO_TYPE_ONLINE_SERVICE, context, "[自动]在线客服")
    }

    @JvmStatic
    fun minorModeAutoFeedback(context: Context) {
        postErrorCode(AUTO_TYPE_MINOR, context, "[未成年模式][自动]忘记密码 重置")
    }

    @JvmStatic
    fun errorCodeFeedback(
        context: Context,
        errorCode: ErrorCode,
        lastAcc: String?,
        lastGame: String?,
        listener: (Boolean) -> Unit
    ) {
        val des = errorCode.desc
        // For example, code E1, title T and desc D give "[E1][自动]T (D)".
        val content = "[" + errorCode.errorCode + "][自动]" + errorCode.title + " (" + des + ")"
        postErrorCode(AUTO_TYPE_ACC, context, content, lastAcc, lastGame, errorCode.errorCode, null, listener)
    }

    @JvmStatic
    fun payAutoFeedback(
        context: Context,
        type: String,
        title: String,
        failedMsg: String?
    ) {
        val content = "[$type][自动]$title ($failedMsg)"
        postErrorCode(AUTO_TYPE_PAY, context, content)
    }

    @JvmStatic
    fun rnAutoFeedback(
        context: Context,
        moduleName: String?,
        lastAcc: String?,
        lastGame: String?,
        phoneNum: String?,
        message: String?,
        listener: (Boolean) -> Unit
    ) {
        val content = "[RN][自动][$moduleName]$message"
        postErrorCode(AUTO_TYPE_RN, context, content, lastAcc, lastGame, null, phoneNum, listener)
    }

    private fun postErrorCode(
        type: String,
        context: Context,
        content: String,
        lastAcc: String? = null,
        lastGame: String? = null,
        errorCode: String? = null,
        phoneNum: String? = null,
        listener: ((Boolean) -> Unit)? = null
    ) {
        // Fire-and-forget: the caller returns at once, and the result reaches it only through
        // listener, if one was given.
        CoroutineScope(Dispatchers.IO).launch {
            val client = getFbClient(context)
            val map = mapOf("content" to content, "contact" to EventLogUtils.getContactId())
            val header = SignedRequest.getHeaders2(true, false)
            // The optional headers below are added only when non-null, so absent values are
            // omitted rather than sent as empty.
            header["DeviceId"] = DeviceId.getUUDeviceId()
            header["Channel"] = "vivo"
            header["AutoType"] = type
            header["NetworkType"] = EventLogUtils.getNetworkType()
            header["BrandModel"] = Build.BRAND + " " + Build.MODEL
            if (lastAcc != null) {
                header["LastAcc"] = lastAcc
            }
            if (lastGame != null) {
                header["LastGame"] = lastGame
            }
            if (errorCode != null) {
                header["ErrorCode"] = errorCode
            }
            if (phoneNum != null) {
                header["UserContact"] = phoneNum
            }
            val body = FeedbackRequestBody("error_code", map, extraInfo = header)
            client.postFeedbackForErrorCode(
                body,
                {
                    FeedbackLogger.info("OTHERS", "错误码上传成功: $it")
                    listener?.invoke(true)
                    // Runs only after a successful post, so log files stay on disk when the upload
                    // fails.
                    clearLogFile()
                },
                {
                    FeedbackLogger.info("OTHERS", "错误码上传失败: $it")
                    listener?.invoke(false)
                }
            )
        }
    }

    fun getFbClient(context: Context): FeedbackClient {
        // The supplier runs when the client builds its log bundle. Every user log file is
        // attached, but only those whose second flag is true are remembered for deletion.
        val generator = SimpleLogFileGenerator(logFilesSupplier = {
            val result = mutableListOf<LogFile>()

            val logcatFile = LogcatUtilsKt.getLogcatFile()
            result += LogFile(logcatFile, logcatFile.name)

            val userLogFiles = FeedbackLogger.getAllUploadFiles()
            mUploadLogFiles = userLogFiles.filter { it.second }.map { it.first }
            result += userLogFiles.map { LogFile(it.first, it.first.name) }
            result
        })

        return FeedbackClient.Builder(context)
            .setToken(object : TokenProvider {
                override suspend fun getToken(): String {
                    // On the first call with no stored token, this returns the stored value or an
                    // empty string without a network request and clears the flag. Every later call
                    // fetches through getNewestFeedbackToken.
                    if (mIsFirstGetToken && PrefUtils.getFeedbackToken()
                            .isNullOrEmpty()
                    ) {
                        mIsFirstGetToken = false
                        return PrefUtils.getFeedbackToken() ?: ""
                    }
                    val token = getNewestFeedbackToken(context)
                    return token ?: ""
                }
            })
            .setGenerator(generator)
            .setDebug(!UUUtils.isRelease())
            .build()
    }

    fun clearLogFile() {
        mUploadLogFiles?.let {
            // Deletes every remembered file except the last one in the list. A list of one file
            // deletes nothing.
            it.forEachIndexed { index, file ->
                if (index + 1 < it.size) {
                    FileUtils.delete(file)
                }
            }
        }
        mUploadLogFiles = null
    }

    private suspend fun getNewestFeedbackToken(context: Context): String? {
        // Bridges the callback-based Volley request into a suspend call. Each listener path
        // resumes the continuation exactly once.
        return suspendCoroutine { cont ->
            val request = FeedbackTokenRequest(object : AuthRetryListener<FeedbackTokenResponse>() {
                override fun onSuccess(response: FeedbackTokenResponse) {
                    // The expiry is stored as an absolute time: with interval 3600000 at now 1000,
                    // it is saved as 3601000.
                    PrefUtils.saveFeedbackTokenInfo(
                        response.token,
                        response.expiredInterval + System.currentTimeMillis()
                    )
                    cont.resume(response.token!!)
                }

                override fun onFailure(response: FailureResponse) {
                    // On a failed or errored request it falls back to the cached token, which may
                    // be null. getToken then turns null into an empty string.
                    val localToken = PrefUtils.getFeedbackToken()
                    cont.resume(localToken)
                }

                override fun onError(error: VolleyError) {
                    val localToken = PrefUtils.getFeedbackToken()
                    cont.resume(localToken)
                }
            })
            RequestManager.getInstance(context)
                .add(request)
        }
    }
}
