package app.plugin

import analytics.FeedbackLogger
import app.network.JsonHelper
import com.facebook.react.bridge.Callback
import com.netease.uurouter.model.PluginList
import com.netease.uurouter.utils.StringUtils
import com.netease.uurouter.utils.UserManager
import java.security.NoSuchAlgorithmException
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The UDP multicast half of PluginScanningTask alone: one query to the group, the replies until
 * the network is quiet for 2 s, then callback(0, plugin list JSON).
 */
object PluginMulticastScanner {

    @JvmStatic
    fun start(callback: Callback) {
        val plugins = PluginList(Collections.synchronizedList(ArrayList()))
        val uid: String
        try {
            val id = UserManager.getInstance().loginUser?.id
            if (id == null) {
                FeedbackLogger.error(PluginScanningTask.TAG, "Plugin组播扫描失败，用户id为null")
                callback(0, JsonHelper().toJson(plugins))
                return
            }
            uid = StringUtils.convertToSha1(id)
        } catch (e: NoSuchAlgorithmException) {
            FeedbackLogger.error(PluginScanningTask.TAG, "Plugin组播扫描失败:$e")
            callback(0, JsonHelper().toJson(plugins))
            return
        }

        val task = PluginScanningTask(callback)
        CoroutineScope(Dispatchers.IO).launch {
            task.multicastScan(plugins, uid)
            task.finishScan(plugins)
        }
    }
}
