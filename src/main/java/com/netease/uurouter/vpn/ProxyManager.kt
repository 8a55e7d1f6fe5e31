/*
 * Keeps the process-wide list of BoostProxy entries, each pairing an Acc with its BoostRules, and
 * answers the @Keep callbacks the divider core makes: proxy info per connection, socket
 * protection, logging and route additions. addGameRoute stores the rule's IP and port lists and
 * either attaches the rules to the proxy for the same Acc or creates one and connects its main
 * link. startDivider then passes those lists to whichever divider implementation useNewDivider
 * selects. stopAcceleration removes rules by gid or tears everything down through closeDivider.
 * Readers walk snapshots from getBoostProxyListCopy, and saveCache persists each acc/rules pair so
 * initFromCache can rebuild the list.
 */
package com.netease.uurouter.vpn

import android.os.SystemClock
import android.text.TextUtils
import android.util.Base64
import analytics.FeedbackLogger
import androidx.annotation.Keep
import com.google.gson.JsonParser
import com.netease.uurouter.core.UUApplication
import com.netease.uurouter.model.Acc
import com.netease.uurouter.model.ErrorCode
import com.netease.uurouter.model.GameConfig
import com.netease.uurouter.model.Route
import com.netease.uurouter.model.SNIServer
import com.netease.uurouter.utils.AppExitReasonUtils
import com.netease.uurouter.utils.DebugUtils
import com.netease.uurouter.utils.DnsUtils
import com.netease.uurouter.utils.MultiTunnelManager
import com.netease.uurouter.utils.PrefUtils
import com.netease.uurouter.utils.RouteUtils
import com.netease.uurouter.widget.UUToast
import com.ps.binder.consoles.model.`ConsolesCore$ProxyInfo`
import com.netease.uurouter.event.AccStopEvent
import com.netease.uurouter.vpn.MainLinkRunningEvent
import com.netease.uurouter.event.ReloadVpnEvent
import app.proxy.TrafficFeatureManager
import app.proxy.WebViewBoost
import org.greenrobot.eventbus.EventBus
import proxyhandler.LegacyProxyHandler
import proxyhandler.NewProxyHandler
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ConcurrentModificationException
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException
import com.ps.binder.consoles.ProxyManager as DividerProxyManager
import com.ps.consoles.ProxyManager as LegacyProxyManager

object ProxyManager {

    /**
     * Read when the object initializes, and a missing config or switch means the new divider.
     * Every *Inner method and buildProxyInfo2Bytes branch on it at call time, so
     * updateProxyHandler can change which core later calls reach.
     */
    private var useNewDivider = PrefUtils.getConfig()?.grayscaleSwitch?.enableNewBinder ?: true

    init {
        // Initializers run in textual order, so useNewDivider is already set here and the
        // registered handler matches it.
        setupProxyHandlerInner()
    }

    /**
     * Mutated in place by addBoostProxy, removeBoostProxy, stopAcceleration and clearBoostSetting,
     * so most readers iterate a copy and several catch ConcurrentModificationException.
     */
    private val sBoostProxyList = ArrayList<BoostProxy>()
    /**
     * Fake addresses are this prefix plus a 1-based index, e.g. the third hybrid domain gets
     * prefix + "3". setHybridProxy caps the count at 255 so the index fits one address octet.
     */
    private const val sHybridDownloadFakeAddressPrefix = "163.163.164."
    private var sDomainBlackList = ArrayList<String>()
    /**
     * These four lists are overwritten by each addGameRoute call and read by startDivider, so the
     * last rules added decide what the core starts with.
     */
    @JvmField
    var sTcpIpList: Array<String>? = null
    @JvmField
    var sTcpPortList: IntArray? = null
    @JvmField
    var sUdpIpList: Array<String>? = null
    @JvmField
    var sUdpPortList: IntArray? = null

    /**
     * Both maps are keyed by the same fake address and are filled together by setHybridProxy;
     * getProxyInfo consults the SNI map.
     */
    var sHybridDownloadFakeAddress2Rule = HashMap<String, Pattern>()
    var sHybridDownloadFakeAddress2SNI = HashMap<String, SNIServer>()

    @JvmStatic
    fun addBoostProxy(proxy: BoostProxy) {
        // Appends without a duplicate check or lock.
        sBoostProxyList.add(proxy)
    }

    @Keep
    fun addP2PRoute(oldIp: String, ip: String) {
        val newRoute = Route(ip, "255.255.255.255", true)
        getBoostProxyListCopy().forEach { proxy ->
            proxy.getRulesCopy().forEach { rule ->
                //如果待添加的路由项已经存在，则不添加
                if(rule.routes.contains(newRoute)) {
                    return
                }

                //如果oldIp目标地址已经被添加到VPN路由中，则将新的目标地址添加到VPN路由中
                var ipAdded = false
                // Routes are checked in order and the first verdict wins. An exclusion matching
                // oldIp ends the scan with ipAdded still false, e.g. routes [exclude oldIp,
                // include oldIp] add nothing.
                for(route in rule.routes) {
                    if(route.shouldNotRoute(oldIp)) break
                    if(route.shouldRoute(oldIp)) {
                        ipAdded = true
                        break
                    }
                }

                if(ipAdded) {
                    rule.addRoute(newRoute)
                    FeedbackLogger.info("BOOST", "switch udp:添加p2p路由 玩家 " + ip +" 打洞 " + oldIp)
                    return
                }
            }
        }
    }

    @JvmStatic
    fun addDynamicAddedUdpIpRoute(ip: String) {
        val newRoute = Route(ip, "255.255.255.255", true)
        getBoostProxyListCopy().forEach { proxy ->
            proxy.getRulesCopy().forEach { rule ->
                //如果待添加的路由项已经存在，则不添加
                if(rule.routes.contains(newRoute)) {
                    return
                }
                //如果ip已经被添加到VPN路由中，则将新ip添加到路由中
                if(rule.routes.any {route ->
                        route.shouldRoute(ip)
                    }) {
                    rule.addRoute(newRoute)
                    FeedbackLogger.info("BOOST", "添加新的路由ip:" + ip)
                    return
                }
            }
        }
    }

    @JvmStatic
    fun addGameRoute(acc: Acc, boostRules: BoostRules, logLevel: Int): Boolean {
        gameConfig = boostRules.gameConfig

        sUdpIpList = boostRules.udpIpList
        sUdpPortList = boostRules.udpPortList
        sTcpIpList = boostRules.tcpIpList
        sTcpPortList = boostRules.tcpPortList

        FeedbackLogger.info("BOOST", "开始添加路由")

        if (ErrorCode.START_VPNSERVICE_FAILED.forceEnabled) {
            return false
        }

        var exist = false

        for (proxyModel in getBoostProxyListCopy()) {
            if (proxyModel.acc == acc) {
                exist = true

                boostRules.apply {
                    beginTime = System.currentTimeMillis()
                }

                proxyModel.addRules(boostRules)

                // 缓存
                saveCache()

                EventBus.getDefault().post(
                    MainLinkRunningEvent(acc, true, false)
                )

                break
            }
        }

        if (!exist) {
            val proxyModel = BoostProxy(acc, boostRules, logLevel)

            // A proxy whose rules carry beginTime -1 still connects its main link but stays out of
            // the list, so no lookup here sees it until addBoostProxy is called for it.
            if(boostRules.beginTime != -1L) {
                addBoostProxy(proxyModel)
            }

            proxyModel.mainLink.connect()
        }
        return true
    }

    /**
     * Starts from empty fields, then fills them from the first proxy in the snapshot and returns
     * at once, so later proxies are ignored. With an empty list the loop never runs and null is
     * returned, so the empty defaults are never serialized. The password is the session id as a
     * decimal string.
     */
    private fun buildDividerProxyInfo2Bytes(): ByteArray? {
        val proxyInfoBuilder = `ConsolesCore$ProxyInfo`.newBuilder()
        proxyInfoBuilder.setAccIp("")
        proxyInfoBuilder.setAccPort(0)
        proxyInfoBuilder.setUsername("")
        proxyInfoBuilder.setPassword("")
        proxyInfoBuilder.setEncryptKey("")

        try {
            for (model in getBoostProxyListCopy()) {
                val acc = model.acc
                proxyInfoBuilder.setAccIp(acc.ip)
                proxyInfoBuilder.setAccPort(acc.port)
                proxyInfoBuilder.setUsername(proxyUserName)
                proxyInfoBuilder.setPassword(model.sessionId.toString())
                proxyInfoBuilder.setEncryptKey(model.getEncryptKeyString())

                return proxyInfoBuilder.build().toByteArray()
            }
        } catch (e: ConcurrentModificationException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Mirrors buildDividerProxyInfo2Bytes for the legacy protobuf class, so field changes need to
     * be made in both.
     */
    private fun buildLegacyProxyInfo2Bytes(): ByteArray? {
        val proxyInfoBuilder = com.ps.consoles.model.`ConsolesCore$ProxyInfo`.newBuilder()
        proxyInfoBuilder.setAccIp("")
        proxyInfoBuilder.setAccPort(0)
        proxyInfoBuilder.setUsername("")
        proxyInfoBuilder.setPassword("")
        proxyInfoBuilder.setEncryptKey("")

        try {
            for (model in getBoostProxyListCopy()) {
                val acc = model.acc
                proxyInfoBuilder.setAccIp(acc.ip)
                proxyInfoBuilder.setAccPort(acc.port)
                proxyInfoBuilder.setUsername(proxyUserName)
                proxyInfoBuilder.setPassword(model.sessionId.toString())
                proxyInfoBuilder.setEncryptKey(model.getEncryptKeyString())

                return proxyInfoBuilder.build().toByteArray()
            }
        } catch (e: ConcurrentModificationException) {
            e.printStackTrace()
        }

        return null
    }

    private fun buildProxyInfo2Bytes(): ByteArray? {
        return if (useNewDivider) {
            buildDividerProxyInfo2Bytes()
        } else {
            buildLegacyProxyInfo2Bytes()
        }
    }

    /**
     * Returns true as soon as any rule of any proxy has a gameConfig with asphaltTcp above 0.
     */
    private fun checkAsphaltTcp(): Boolean {
        synchronized(ProxyManager::class.java) {
            val list = getBoostProxyListCopy()
            if (list.isNotEmpty()) {
                for (proxyModel2 in list) {
                    val gameRules = proxyModel2.getRulesCopy()
                    if (gameRules.isEmpty()) {
                        continue
                    }
                    for (gameRule in gameRules) {
                        val config = gameRule.gameConfig
                        if (config != null && config.asphaltTcp > 0) {
                            return true
                        }
                    }
                }
            }
            return false
        }
    }

    /**
     * sCombine and sDataByte carry a split response across getAsphaltPort calls; a found port or
     * any exception resets both.
     */
    @JvmField
    var sCombine = false
    @JvmField
    var sDataByte: ByteArray? = null

    @Keep
    fun getAsphaltPort(data: ByteArray): Int {
        if (!checkAsphaltTcp()) {
            DebugUtils.w("checkAsphaltTcp is false")
            return 0
        }
        try{
            // 分包时把上一段数据与本段拼接
            val result = if (sCombine) {
                // Chunks accumulate: A starts the buffer, then B makes A+B; if that still lacks
                // "version", C makes A+B+C.
                val combined = sDataByte?.plus(data) ?: data
                sDataByte = combined
                String(combined)
            } else {
                String(data)
            }
            // "version" is taken as the sign that the whole object has arrived. Malformed JSON or
            // Base64 lands in the catch, which drops the buffer.
            if (!TextUtils.isEmpty(result) && result.contains("\"success\":true,\"room data\"") && result.contains("\"version\"")) {
                val roomData = JsonParser().parse(result).asJsonObject["room data"].asString
                val roomDataInfo = String(Base64.decode(roomData.toByteArray(), Base64.NO_WRAP))
                val port = JsonParser().parse(roomDataInfo).asJsonObject["port"].asInt
                DebugUtils.i("getAsphaltPort port：$port")
                sCombine = false
                sDataByte = null
                return port
            }
            // The !sCombine test keeps a later chunk from restarting the buffer with only itself.
            if(!TextUtils.isEmpty(result) && result.contains("\"success\":true,\"room data\"") && !sCombine) {
                sCombine = true
                sDataByte = data
                DebugUtils.i("getAsphaltPort combine： true")
            }
        } catch (e: Exception) {
            sCombine = false
            sDataByte = null
            DebugUtils.i("getAsphaltPort error" + e.message)
            e.printStackTrace()
        }
        return 0
    }

    fun getAccIPList(): List<String> {
        // Gives one entry per proxy, in list order.
        synchronized(ProxyManager::class.java) {
            val proxies = getBoostProxyListCopy()

            val res: MutableList<String> = ArrayList(proxies.size)

            for (proxyModel in proxies) {
                res.add(proxyModel.mainLink.getIp())
            }

            return res
        }
    }

    @JvmStatic
    val accToolGameId: String
        get() {
            synchronized(ProxyManager::class.java) {
                for (proxyModel in getBoostProxyListCopy()) {
                    for (gameRule in proxyModel.getRulesCopy()) {
                        if (BoostManager.lastGid == gameRule.gid) {
                            return gameRule.gameId
                        }
                    }
                }
                return ""
            }
        }
    @JvmStatic
    val allGids: List<String>
        get() {
            synchronized(ProxyManager::class.java) {
                val models: MutableList<String> = ArrayList()
                for (proxyModel in getBoostProxyListCopy()) {
                    for (gameRule in proxyModel.getRulesCopy()) {
                        if (!models.contains(gameRule.gid)) {
                            models.add(gameRule.gid)
                        }
                    }
                }
                return models
            }
        }

    @JvmStatic
    fun getBoostProxyListCopy(): List<BoostProxy> = ArrayList(sBoostProxyList)

    @JvmStatic
    val defaultRouteModel: BoostRules?
        get() {
            synchronized(ProxyManager::class.java) {
                val proxyModel = getBoostProxyListCopy().firstOrNull()
                return proxyModel?.getRulesCopy()?.firstOrNull()
            }
        }

    /**
     * 域名类型：0 为应用，1 为 Http 代理切网，2 为 Http 代理其他
     */
    @JvmStatic
    fun getDomainType(domain: String?): Int {
        // A null or empty domain, or one TrafficFeatureManager does not know, is type 0 before the
        // switch rule is checked. A known domain is 1 only while the switch rule is active.
        if (domain.isNullOrEmpty() || !TrafficFeatureManager.containsDomain(domain)) {
            DebugUtils.i("get domain type: App")
            return 0
        } else if (TrafficFeatureManager.isSwitchRuleActive()) {
            DebugUtils.i("get domain type: HttpProxySwitch")
            return 1
        }
        DebugUtils.i("get domain type: HttpProxyOther")
        return 2
    }

    @Keep
    fun getDnsServerBaseOnDomain(domain: String): String {
        return ""
    }

    fun getBoostTime(gid: String): Long {
        // Gives the beginTime of the rule for gid, or -1 when gid is not boosted.
        getRouteModel(gid)?.let {
            return it.beginTime
        }

        return -1
    }

    @JvmStatic
    fun getGameConfig(configName: String): Int {
        gameConfig ?: return -1

        return when(configName) {
            "multi_send_to_console"->{ gameConfig!!.multiSend2Console }
            "stun_reload_vpn"->{ gameConfig!!.stunReloadVpn }
            "proxy_reload_vpn"->{ gameConfig!!.proxyReloadVpn }
            "npln_mode"->{ gameConfig!!.nplnMode }
            else->{ -1 }
        }
    }

    @JvmStatic
    fun getOnNativeListener(): SocketProtector? {
        return sListener
    }

    @Keep
    fun getProxyInfo(
        appByteCount: Int,
        uid2ByteCount: Int,
        uid: Int,
        sourceIp: String,
        sourcePort: Int,
        destIp: String,
        destPort: Int
    ): ByteArray? {
        DebugUtils.i("sourceIp:$sourceIp destIp: $destIp")

        if (proxyUserName.isEmpty()) {
            UUToast.display(UUApplication.getInstance(), "启动异常，请重启app")
            return null
        }

        if(RouteUtils.checkLANRoutes(destIp)) {
            return null
        }

        // 当目标ip和端口和混合下载设定的ip和端口一致时，不走代理，直接直连
        run {
            // The plain return leaves getProxyInfo, while return@run leaves only this block, so a
            // fake address with an unlisted port skips the other keys and falls through. The port
            // map is keyed by the decimal port, e.g. 443 becomes "443".
            sHybridDownloadFakeAddress2SNI.keys.forEach { map ->
                if (destIp == map) {
                    val sniServer = sHybridDownloadFakeAddress2SNI[map]!!
                    // 拿到端口号
                    val portSet = sniServer.portMap[destPort.toString()]
                    if (portSet != null) {
                        DebugUtils.w("match hybrid download domain, not via proxy")
                        return null
                    }
                    DebugUtils.w("match hybrid download domain but port "+ destPort +" is not local listened")
                    return@run
                }
            }
        }

        return buildProxyInfo2Bytes()
    }

    @Keep
    fun getSNIIP(domain: String): String {
        return ""
    }

    @Keep
    fun getSniInfo(ip: String, port: Int): IntArray? {
        return null
    }

    @Keep
    fun getSystemDnsServer(dnsPlaceHolder: String): String = when (dnsPlaceHolder) {
        "223.5.5.5" -> DnsUtils.getDnsResolver(2)
        else -> DnsUtils.getDnsResolver(1)
    } ?: dnsPlaceHolder

    /**
     * Set from elapsedRealtime by startDivider. Zero means the core was never started, and
     * closeDivider uses that to decide whether to stop the VPN.
     */
    private var boostStartTime: Long = 0

    @JvmStatic
    fun clearUdpProxy() {
        clearUdpProxyInner()
    }

    private fun clearBoostSetting() {
        // saveCache runs before the list is cleared, so the stored cache keeps the sessions active
        // at this moment; it is removed only if the list was already empty.
        saveCache()
        for (proxyModel in getBoostProxyListCopy()) {
            proxyModel.mainLink.disconnect()
            proxyModel.clearRules()
        }
        boostStartTime = 0L
        sBoostProxyList.clear()

        sUidCacheEntryHelper.clear()

        gameConfig = null
    }

    @JvmStatic
    fun closeDivider() {
        AppExitReasonUtils.recordBoostStop()

        if (boostStartTime != 0L) {
            val time = SystemClock.elapsedRealtime() - boostStartTime
            FeedbackLogger.info("BOOST", "停止加速, 总加速时长:" + time / 1000 + "s")

            clearBoostSetting()
            Thread(object : Runnable {
                override fun run() {
                    stopVpnInner()
                }
            }).start()
        } else {
            clearBoostSetting()
        }
    }

    @JvmStatic
    fun getProxyModel(gid: String): BoostProxy? {
        for (proxyModel in getBoostProxyListCopy()) {
            for (rule in proxyModel.getRulesCopy()) {
                if (rule.gid == gid) {
                    return proxyModel
                }
            }
        }
        return null
    }

    @JvmStatic
    fun getRouteModel(gid: String): BoostRules? {
        synchronized(ProxyManager::class.java) {
            for (proxyModel in getBoostProxyListCopy()) {
                for (gameRule in proxyModel.getRulesCopy()) {
                    if (gameRule.gid == gid) {
                        return gameRule
                    }
                }
            }
            return null
        }
    }

    @JvmStatic
    val proxyUserName: String
        get() {
            if (sProxyUserName == null) {
                sProxyUserName = PrefUtils.getAccount()
            }
            return sProxyUserName!!
        }

    @JvmStatic
    fun initFromCache() {
        synchronized(ProxyManager::class.java) {
            FeedbackLogger.info("BOOST", "恢复加速配置缓存")
            PrefUtils.getProxyManageCache()?.forEach { cache ->
                val acc = cache.acc
                val rules = cache.rules
                if(!addGameRoute(acc, rules, 2)) {
                    FeedbackLogger.info("BOOST", "恢复加速配置后，添加路由失败")
                    Exception("ProxyManager: initFromCache addGameRoute failed").printStackTrace()
                }
            }
        }
    }

    @JvmStatic
    fun isAddedInVpn(ip: String): Boolean {
        val res = vpnAddressSet.containsKey(ip)
        if (!res) {
            vpnAddressSet[ip] = true
        }
        FeedbackLogger.info("BOOST", "检查ip:$ip 是否在vpn中:$res")
        return res
    }

    @Keep
    fun bindNetwork(fd: Int, backupFd: Int): Boolean {
        return MultiTunnelManager.bindNetwork(fd, backupFd)
    }

    fun isBoosted(gid: String): Boolean {
        // A ConcurrentModificationException during the scan is swallowed and reported as not
        // boosted.
        try {
            for (proxyModel in getBoostProxyListCopy()) {
                for (gameRule in proxyModel.getRulesCopy()) {
                    if (gid == gameRule.gid) {
                        return true
                    }
                }
            }
        } catch (e: ConcurrentModificationException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 是否开启双通道加速
     */
    @Keep
    fun isDualChannelEnabled(): Boolean {
        val dualChannel = sBoostProxyList.firstOrNull()?.dualChannel ?: false
        val dualChannelNetReady = MultiTunnelManager.isDualChannelNetReady()
        return dualChannel && dualChannelNetReady
    }

    @Keep
    fun isProxyAddr(ip: String, port: Int): Boolean {
        for (proxyModel in getBoostProxyListCopy()) {
            val acc = proxyModel.acc
            if (acc.port != port) {
                continue
            }

            if (acc.ip == ip) {
                return true
            }

            // 主备IP检查
            for (backupIp in proxyModel.acc.operatorIps) {
                if (backupIp.value == ip) {
                    return true
                }
            }
        }

        return false
    }

    @Keep
    fun isSniIp(ip: String): Boolean {
        return false
    }

    @JvmStatic
    fun isWebViewVpnUrlNeedIntercept(url: String): Boolean {
        if (!PrefUtils.isWebviewVpnEnabled()) {
            return false
        }

        DebugUtils.i("判断${url}是否符合WebView白名单")

        //遍历所有规则，将url与白名单匹配，若均不匹配，则拦截
        var whiteListEmpty = true

        getBoostProxyListCopy().forEach { proxy ->
            proxy.getRulesCopy().forEach { rules ->
                val whiteDomains = rules.danger?.webviewConfig?.whiteDomains
                if(!whiteDomains.isNullOrEmpty()) {
                    if(!WebViewBoost.INSTANCE.isBoostable(rules.danger, url)) {
                        DebugUtils.i("${url}符合WebView白名单")
                        return false
                    }
                    whiteListEmpty = false
                }
            }
        }

        if(whiteListEmpty) {
            DebugUtils.i("WebView白名单为空，${url}符合WebView白名单")
            return false
        }

        DebugUtils.w("${url}不符合WebView白名单")
        return true
    }

    @JvmStatic
    fun removeBoostProxy(proxy: BoostProxy?) {
        sBoostProxyList.remove(proxy)
    }

    @Keep
    fun dnsResolved(qname: String, name: String, ip: String) {

    }

    fun protect(socket: Socket?): Boolean {
        // All three protect overloads delegate to the listener set through setOnNativeListener and
        // return false while none is set.
        val `object` = sListener
        if (`object` == null) {
            DebugUtils.w("protect socket failed, listener is null.")
            return false
        }
        return `object`.protectSocket(socket)
    }

    @JvmStatic
    fun protect(socket: DatagramSocket?): Boolean {
        val `object` = sListener
        if (`object` == null) {
            DebugUtils.w("protect datagram socket failed, listener is null.")
            return false
        }
        return `object`.protectDatagram(socket)
    }

    @Keep
    fun protect(socketfd: Int): Boolean {
        val `object` = sListener
        if (`object` == null) {
            DebugUtils.w("protect socket fd failed, listener is null.")
            return false
        }
        return `object`.protectFd(socketfd)
    }

    @JvmStatic
    fun restartVpn4NewIp(ip: String, port: Int) {
        FeedbackLogger.info("BOOST", "通知VPN重启更新添加ip/$ip:$port")
        EventBus.getDefault().post(ReloadVpnEvent(ip, port))
    }

    @JvmStatic
    fun saveCache() {
        synchronized(ProxyManager::class.java) {
            val configs = ArrayList<BoostConfig>()
            for (boostProxyModel in ProxyManager.getBoostProxyListCopy()) {
                for (gameRulesModel in boostProxyModel.getRulesCopy()) {
                    configs.add(BoostConfig.of(boostProxyModel.acc, gameRulesModel))
                }
            }

            if (configs.isNotEmpty()) {
                if (!PrefUtils.saveProxyManageCache(configs)) {
                    FeedbackLogger.warn("BOOST", "保存加速配置缓存失败")
                }
            }
            else {
                PrefUtils.removeProxyManageCache()
            }
        }
    }

    @JvmStatic
    fun setDomainBlackList(domainBlackList: ArrayList<String>) {
        sDomainBlackList = domainBlackList
    }

    @JvmStatic
    fun setHybridProxy(domains: Map<String, SNIServer>) {
        sHybridDownloadFakeAddress2SNI.clear()
        sHybridDownloadFakeAddress2Rule.clear()
        if (domains.size > 255) {
            FeedbackLogger.error(
                "BOOST",
                "not support hybrid download domain count more than 255! disable hybrid download"
            )
            return
        }
        var index = 1
        for (key in domains.keys) {
            val value = domains[key]
            val fakeAddress = sHybridDownloadFakeAddressPrefix + index
            sHybridDownloadFakeAddress2SNI[fakeAddress] = value!!
            index++
            val pattern: Pattern
            try {
                pattern = Pattern.compile(key)
            } catch (e: PatternSyntaxException) {
                e.printStackTrace()
                sHybridDownloadFakeAddress2SNI.clear()
                sHybridDownloadFakeAddress2Rule.clear()
                return
            }
            sHybridDownloadFakeAddress2Rule[fakeAddress] = pattern
        }
    }

    @JvmStatic
    fun setOnNativeListener(v: SocketProtector?) {
        sListener = v
    }

    @Keep
    fun saveLog(level: Int, log: String) {
        when (level) {
            LOG_LEVEL_INFO -> FeedbackLogger.info("BOOST", log)
            LOG_LEVEL_WARN -> FeedbackLogger.warn("BOOST", log)
            LOG_LEVEL_ERROR -> FeedbackLogger.error("BOOST", log)
            else -> DebugUtils.d("[BOOST]$log")
        }
    }

    private const val LOG_LEVEL_DEBUG = 0
    private const val LOG_LEVEL_INFO = 1
    private const val LOG_LEVEL_WARN = 2
    private const val LOG_LEVEL_ERROR = 3

    private var sProxyUserName : String? = null
    private var sListener: SocketProtector? = null

    /**
     * Cleared by clearBoostSetting and pruned by gid in stopAcceleration.
     */
    private val sUidCacheEntryHelper = ProxyEntryList()

    @JvmField
    var vpnAddressSet = ConcurrentHashMap<String, Boolean>()

    /**
     * Written by addGameRoute (the last call wins) and reset to null by clearBoostSetting. It is
     * read by getGameConfig, startDivider and isInNplnIpWhiteList.
     */
    private var gameConfig: GameConfig? = null

    @Keep
    fun terminate() {
        sListener?.onDividerStopped()
    }

    @Keep
    public fun dividerRunning() {
        DebugUtils.i("dividerRunning call " + (sListener != null))
        sListener?.onDividerStarted()
    }

    @JvmStatic
    fun startDivider() {
        FeedbackLogger.info("BOOST", "开始启动加速核心")
        boostStartTime = SystemClock.elapsedRealtime()

        startVpnInner(sUdpIpList, sUdpPortList, sTcpIpList, sTcpPortList,
            gameConfig?.nplnPortList,
            gameConfig?.nplnPortIpWhiteList
        )
    }

    @JvmStatic
    fun startTempUdpServer(ip: String, port: Int) {
        FeedbackLogger.info("BOOST", "创建新的UDP local server($ip:$port)")

        startTempUdpServerInner(ip, port)
    }

    @JvmStatic
    fun stopAcceleration(gid: String) {
        FeedbackLogger.info("BOOST", "停止加速 gid " + gid)
        if (sBoostProxyList.isEmpty()) {
            FeedbackLogger.warn("BOOST", "无加速游戏")
            return
        }
        var changed = false
        synchronized(ProxyManager::class.java) {
            fun doStop() {
                FeedbackLogger.info("BOOST", "移除游戏路由段 " + gid)
                val proxyIterator = sBoostProxyList.iterator()
                while (proxyIterator.hasNext()) {
                    val proxy = proxyIterator.next()
                    val rulesIterator = proxy.getRulesIterator()
                    while (rulesIterator.hasNext()) {
                        val rule = rulesIterator.next()
                        if (rule.gid == gid) {
                            changed = true
                            rulesIterator.remove()
                        }
                    }

                    if (proxy.getRulesCopy().isEmpty()) {
                        proxy.mainLink.disconnect()
                        proxyIterator.remove()
                    }
                }

                sUidCacheEntryHelper.removeMatching(gid)
            }

            try{
                doStop()
            } catch (e: ConcurrentModificationException) {
                e.printStackTrace()
            }
        }

        // changed is set inside doStop, so a ConcurrentModificationException after a removal still
        // counts the stop.
        if (!changed) return

        if (sBoostProxyList.isEmpty()) {
            // 关闭加速核心
            closeDivider()
            // 关闭代理
            if (ProxyController.INSTANCE.isRunning()) {
                ProxyController.INSTANCE.stop()
                FeedbackLogger.info("NETWORK", "关闭Http代理")
            }
        } else {
            EventBus.getDefault().post(
                AccStopEvent(gid)
            )
        }

        // 缓存
        saveCache()
    }

    @JvmStatic
    fun stopAcceleration() {
         // 关闭代理
        if (ProxyController.INSTANCE.isRunning()) {
            ProxyController.INSTANCE.stop()

            PingTaskManager.stopAll()

            FeedbackLogger.info("BOOST", "关闭Http代理")
        }

        // 关闭加速核心
        closeDivider()
    }

    private fun clearUdpProxyInner() {
        if (useNewDivider) {
            DividerProxyManager.clearUdpProxy()
        } else {
            LegacyProxyManager.clearUdpProxy()
        }
    }

    private fun setupProxyHandlerInner() {
        if (useNewDivider) {
            FeedbackLogger.info("BOOST", "使用新的热点加速核心")
            DividerProxyManager.setProxyHandler(NewProxyHandler())
        } else {
            FeedbackLogger.info("BOOST", "使用旧的热点加速核心")
            LegacyProxyManager.setProxyHandler(LegacyProxyHandler())
        }
    }

    private fun startVpnInner(udpIps: Array<String>?, udpPorts: IntArray?, tcpIps: Array<String>?, tcpPorts: IntArray?, nplnPorts: IntArray?, nplnWhiteList: Array<String>? = null) {
        // The legacy core's startVPN takes no whitelist, so nplnWhiteList reaches only the new
        // divider.
        if (useNewDivider) {
            DividerProxyManager.startVPN(udpIps, udpPorts, tcpIps, tcpPorts, nplnPorts, nplnWhiteList)
        } else {
            LegacyProxyManager.startVPN(udpIps, udpPorts, tcpIps, tcpPorts, nplnPorts)
        }
    }

    private fun stopVpnInner() {
        if (useNewDivider) {
            DividerProxyManager.stopVPN()
        } else {
            LegacyProxyManager.stopVPN()
        }
    }

    fun updateProxyHandler() {
        // newDivider is null when the config or switch is missing, which never equals the Boolean
        // flag. The flag is then set to the default true again and the handler is registered once
        // more.
        val newDivider = PrefUtils.getConfig()?.grayscaleSwitch?.enableNewBinder

        // 如果是相同，则不更新
        if (useNewDivider == newDivider) return

        useNewDivider = PrefUtils.getConfig()?.grayscaleSwitch?.enableNewBinder ?: true
        setupProxyHandlerInner()
    }

    private fun startTempUdpServerInner(ip: String, port: Int) {
        if (useNewDivider) {
            DividerProxyManager.startTempUdpServer(ip, port)
        } else {
            LegacyProxyManager.startTempUdpServer(ip, port)
        }
    }

    private fun ipToInt(ip: String): Int {
        return try {
            ByteBuffer.wrap(InetAddress.getByName(ip).address)
                .order(ByteOrder.BIG_ENDIAN)
                .int
        } catch (e: Exception) {
            0
        }
    }

    @JvmStatic
    fun isInNplnIpWhiteList(ip: String): Boolean {
        val whiteList  = gameConfig?.nplnPortIpWhiteList

        if (whiteList == null) return false
        if (whiteList.isEmpty()) return false

        val ipInt = ipToInt(ip)
        if (ipInt == 0) return false

        for (item in whiteList) {
            try {
                val parts = item.split("/")
                if (parts.size != 2) continue

                val networkIp = parts[0]
                val networkInt = ipToInt(networkIp)
                val prefixLen = parts[1].toIntOrNull() ?: continue

                if (prefixLen !in 0..32) continue

                val mask = if (prefixLen == 0) 0 else (0xffffffff.toInt() shl (32 - prefixLen))

                // 是否在白名单中
                if ((ipInt and mask) == (networkInt and mask)) return true
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return false
    }

}
