/*
 * start returns without launching anything, and so never calls the callback, when userUid gives
 * null. Otherwise an IO coroutine runs multicastScan and then finishScan on the same list, so the
 * result is reported only after scanning ends.
 */
package app.plugin

import com.facebook.react.bridge.Callback
import com.netease.uurouter.model.PluginList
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
        val task = PluginScanningTask(callback)
        val uid = task.userUid(plugins) ?: return
        CoroutineScope(Dispatchers.IO).launch {
            task.multicastScan(plugins, uid)
            task.finishScan(plugins)
        }
    }
}
