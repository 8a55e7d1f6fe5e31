/*
 * Works out which kind of host device is sending proxied traffic. Each observed domain and proxy
 * request goes to a fixed list of rules, and the detected host tag is exposed to callers. A
 * session starts with resetAll, which gives every rule the session gid and clears the shared
 * state. After that, dispatchDomain and dispatchProxyParam pass events only to rules that are not
 * yet done. A rule that recognises its pattern becomes active, sets a host tag and calls finish
 * once to report it. Every public entry point is synchronized on the object, so rule state, srcIp
 * and the seen-domain set change under one lock.
 */
package app.proxy

import analytics.AnalyticsReporter
import analytics.FeedbackLogger
import com.netease.uurouter.utils.DebugUtils
import com.netease.uurouter.utils.NetworkManager
import com.netease.uurouter.utils.context
import com.netease.uurouter.vpn.PingTaskManager
import com.netease.uurouter.vpn.ProxyManager
import com.ps.httpproxy.ProxyParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs

object TrafficFeatureManager {
    /**
     * Base class for one detection rule. Subclasses set host and active through the protected
     * setters, and finish marks the rule done so the dispatchers stop calling it.
     */
    abstract class TrafficRule {

        abstract fun onDomain(domain: String)

        abstract fun onProxyParam(proxyParam: ProxyParam)


        open fun matches(): Boolean {
            return false
        }

        private var gid: String? = null
        private var active = false
        private var done = false
        private var host: String? = null
        fun getHost() = host
        fun isActive() = active
        fun isDone() = done

        protected fun setHost(host: String?) {
            this.host = host
        }

        protected fun setActive(active: Boolean) {
            this.active = active
        }

        protected fun setDone(done: Boolean) {
            this.done = done
        }

        /**
         * Starts a new session. It stores gid for the report sent in finish and clears active,
         * done and host; subclasses call super first and then reset their own state.
         */
        open fun reset(gid: String) {
            this.gid = gid
            active = false
            done = false
            host = null
        }

        /**
         * Runs its body once per session, because the done check turns repeat calls into no-ops
         * until reset. The analytics report is sent only when both host and gid are set, but the
         * log line is written even when host is null.
         */
        open fun finish() {
            if (!done) {
                done = true
                if (host != null && gid != null) {
                    AnalyticsReporter.getInstance().reportHotspotIdentify(host!!, gid!!)
                }
                FeedbackLogger.info("BOOST", "当前识别的主机设备:$host")
            }
        }
    }

    /**
     * List order matters: getDetectedHost takes the first active rule, so the switch rule wins if
     * both rules are active.
     */
    private val rules = listOf(
        SwitchTrafficRule(),
        DnsTrafficRule(),
    )

    @Synchronized
    fun isAnyRuleHit(): Boolean {
        return rules.any {
            it.matches()
        }
    }

    @Synchronized
    fun dispatchDomain(domain: String) {
        rules.forEach {
            if (!it.isDone()) {
                it.onDomain(domain)
            }
        }
    }

    /**
     * Last source IP that started pinging. It is empty after resetAll, so the next request's
     * source is always checked again.
     */
    private var srcIp = ""
    @Synchronized
    fun dispatchProxyParam(proxyParam: ProxyParam) {

        // debug 输出当前的主机设备ip
        if (srcIp != proxyParam.srcIp) {
            FeedbackLogger.info("BOOST","检测来源主机ip: ${proxyParam.srcIp}")
            // Requests coming from this device's own Wi-Fi address do not start pinging. srcIp is
            // not updated in that case, so the log line above repeats for each such request.
            val ip = NetworkManager.getInstance().getWifiIpAddress(context)
            if (proxyParam.srcIp != ip) {
                srcIp = proxyParam.srcIp
                PingTaskManager.startPinging(context, srcIp)
            }
        }

        // Hosts are stored trimmed, so containsDomain matches only a trimmed argument.
        seenDomains.add(proxyParam.host.trim())
        rules.forEach {
            if (!it.isDone()) {
                it.onProxyParam(proxyParam)
            }
        }
    }

    @Synchronized
    fun getDetectedHost(): String? {
        return rules.firstOrNull { it.isActive() }?.getHost()
    }

    private val seenDomains = mutableSetOf<String>()

    @Synchronized
    fun containsDomain(domain: String): Boolean {
        return seenDomains.contains(domain)
    }

    @Synchronized
    fun resetAll(gid: String) {
        rules.forEach { it.reset(gid) }
        seenDomains.clear()
        srcIp = ""
    }

    @Synchronized
    fun isSwitchRuleActive(): Boolean {
        // Finds the rule by type rather than by list position, and returns false if no such rule
        // is in the list.
        val idx = rules.indexOfFirst { SwitchTrafficRule::class.isInstance(it) }
        return if (idx != -1 && rules[idx].isActive()) {
            true
        } else false
    }

    /**
     * Two-stage rule. A host matching the first pattern activates it with tag switch and starts a
     * 10-second timer. A later host matching the second pattern changes the tag to switch2 and
     * finishes at once; if the timer fires first, finish reports switch.
     */
    class SwitchTrafficRule : TrafficRule() {

        private var enabled = true
        private var switchJob: Job? = null

        private fun checkSwitchHost(host: String): Boolean {
            val switchRegex = """^.*\.nintendo\.net$""".toRegex()

            val switchRegex2 = """^.*\.p01\.lp1\..*$""".toRegex()

            // The first pattern is ignored once the rule is active, so a repeated match does not
            // restart the timer. The second pattern is ignored until the first one has matched.
            return if (!isActive() && switchRegex.containsMatchIn(host)) {
                setActive(true)
                setHost("switch")
                // 10秒内未出现第二阶段域名则直接结束识别
                switchJob = CoroutineScope(Dispatchers.Default).launch {
                    // After 10000 ms the rule finishes with whatever tag is set at that moment;
                    // reset or an earlier finish cancels this job.
                    delay(10000)
                    finish()
                }
                true
            } else if (isActive() && switchRegex2.containsMatchIn(host)) {
                setHost("switch2")
                finish()
                true
            } else {
                false
            }
        }

        override fun onDomain(domain: String) {

        }

        override fun onProxyParam(proxyParam: ProxyParam) {
            // Checks only while enabled for the current gid and while the boost proxy list is
            // non-empty.
            if (enabled && ProxyManager.getBoostProxyListCopy().isNotEmpty()) {
                DebugUtils.i("[BOOST] check switch traffic rule, domain from proxy: ${proxyParam.host} ${proxyParam.srcIp} -> ${proxyParam.dstIp}")
                checkSwitchHost(proxyParam.host)
            }
        }

        override fun reset(gid: String) {
            super.reset(gid)
            // This rule is disabled for exactly the one gid that enables DnsTrafficRule, so in any
            // session exactly one of the two rules is enabled.
            enabled = gid != "655afb56c8bd966647609b80"
            switchJob?.cancel()
            switchJob = null
        }

        /**
         * Cancels any pending timer so it cannot call finish again after the rule is already done.
         */
        override fun finish() {
            super.finish()
            switchJob?.cancel()
            switchJob = null
            setDone(true)
        }
    }

    /**
     * Becomes active when both listed hosts arrive as domains less than 5000 ms apart, measured
     * from the latest time each one was seen.
     */
    class DnsTrafficRule : TrafficRule() {

        private var enabled = false

        private val dnsHosts = listOf("connectivitycheck.gstatic.com", "www.google.com")
        /**
         * Index i holds the last time dnsHosts[i] was seen; 0 means it has not been seen yet.
         */
        private var hostTimestamps = mutableListOf(0L, 0L)
        private var checked = false

        override fun onDomain(domain: String) {
            DebugUtils.i("[BOOST] check $domain DNS Feature $checked/$enabled")
            if (checked || !enabled) {
                return
            }

            dnsHosts.forEachIndexed { i, host ->
                if (host == domain) {
                    hostTimestamps[i] = System.currentTimeMillis()
                }
            }
            // Decides only once both hosts have a timestamp. For example, seen at 1000 and 3500
            // gives a gap of 2500, which is under 5000, so the rule becomes active and finishes.
            if (hostTimestamps.any { it <= 0L }) {
                return
            }

            // checked makes the decision final. A gap of 5000 or more leaves the rule inactive and
            // not done, but every later domain is ignored until reset.
            checked = true
            setActive(abs(hostTimestamps[0] - hostTimestamps[1]) < 5000)

            if (isActive()) {
                finish()
            }
            DebugUtils.i("[BOOST] check PsPortal traffic rule (${hostTimestamps[0]} - ${hostTimestamps[1]}) ruleHit: ${isActive()}")
        }

        override fun onProxyParam(proxyParam: ProxyParam) {
        }

        override fun reset(gid: String) {
            super.reset(gid)
            enabled = gid == "655afb56c8bd966647609b80"
            // Sets the timestamps back to 0 in place.
            hostTimestamps.indices.forEach { hostTimestamps[it] = 0 }
            checked = false
        }
    }
}
