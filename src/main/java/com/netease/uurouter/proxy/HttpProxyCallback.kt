/*
 * Decides, for each DNS lookup and each HTTP proxy request handed over through NativeCallback,
 * whether the target goes direct, is pointed at an SNI server, or is sent through a boost proxy's
 * acc endpoint. Both entry points walk fresh copies of ProxyManager's proxy list and of each
 * proxy's rules. They try hosts rules (danger before ordinary) and the shared hybrid download
 * patterns, then make a second full pass over route domains, stopping at the first helper that
 * returns true. Helpers fill the caller's result in place and log the hit, so a result nobody
 * touched keeps type 0. getProxyInfo adds a final IP route check when the request target was an
 * IP.
 */
package com.netease.uurouter.proxy

import androidx.annotation.Keep
import analytics.FeedbackLogger
import app.proxy.TrafficFeatureManager
import com.netease.uurouter.model.Host
import com.netease.uurouter.model.Route
import com.netease.uurouter.model.RouteDomain
import com.netease.uurouter.model.SNIServer
import com.netease.uurouter.utils.DebugUtils
import com.netease.uurouter.utils.IPUtils
import com.netease.uurouter.vpn.BoostProxy
import com.netease.uurouter.vpn.BoostRules
import com.netease.uurouter.vpn.ProxyManager
import com.ps.httpproxy.DNSResult
import com.ps.httpproxy.NativeCallback
import com.ps.httpproxy.ProxyParam
import com.ps.httpproxy.ProxyResult
import sni.SniServerSelector
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.regex.Pattern

/**
 * Keep stops code shrinking from removing or renaming this class and its overridden callbacks.
 */
@Keep
class HttpProxyCallback : NativeCallback {
    companion object {
        private const val HOST = "Host"
    }

    /**
     * Takes the first host matching domain. If SniServerSelector picks a server whose ip hits the
     * rule's route rules, the answer carries the acc ip, port and session with type 2; otherwise
     * it is type 1 with hijackIp set to the server ip. A match returns true even when no server is
     * selected, which ends the caller's search with the result still at type 0.
     */
    private fun handleHostRuleToDnsSNI(
        domain: String,
        result: DNSResult,
        hosts: List<Host>,
        boostRules: BoostRules,
        boostProxy: BoostProxy,
        isDanger: Boolean
    ): Boolean {
        hosts.forEach { host ->
            if (host.match(domain)) {
                val sniServer = SniServerSelector.selectNS(host.sniServers)
                sniServer?.let {
                    if (boostRules.isHitRouteRule(it.ip)) {
                        result.type = 2
                        result.proxyIp = boostProxy.acc.ip
                        result.proxyPort = boostProxy.acc.port
                        result.sessionId = boostProxy.sessionId
                    } else {
                        result.type = 1
                        result.hijackIp = it.ip
                    }
                }
                FeedbackLogger.info("BOOST", "[http-proxy] DNS查询 命中${if (isDanger) "危险hosts规则" else "普通hosts规则"}(${domain}), dns:${result}")
                return true
            }
        }
        return false
    }

    // 命中混合下载规则的dns走混合代理
    private fun handleHybridRuleToDnsHybridProxy(
        domain: String,
        result: DNSResult,
        sHybridDownloadFakeAddress2Rule: HashMap<String, Pattern>,
        sHybridDownloadFakeAddress2SNI: HashMap<String, SNIServer>
    ) : Boolean {
        // Both maps are looked up with the same key, so every key in the rule map must also be in
        // the SNI map, or the !! below throws.
        sHybridDownloadFakeAddress2Rule.keys.forEach {
            val rule = sHybridDownloadFakeAddress2Rule[it]!!
            val matcher = rule.matcher(domain)
            // matches() needs the whole domain to fit the pattern. For example, cdn\..* accepts
            // cdn.x.com but not a.cdn.x.com.
            if (matcher.matches()) {
                val sniServer: SNIServer = sHybridDownloadFakeAddress2SNI[it]!!
                result.type = 1
                result.hijackIp = sniServer.ip
                FeedbackLogger.info("BOOST", "[http-proxy] DNS查询 命中混合下载域名($domain), dns:${result}")
                return true
            }
        }
        return false
    }

    //命中sproxy的domain走sproxy
    private fun handleRouteDomainRuleToDnsSProxy(
        domain: String,
        result: DNSResult,
        routeDomains: List<RouteDomain>,
        boostProxy: BoostProxy,
        isDanger: Boolean
    ) : Boolean {
        routeDomains.forEach { routeDomain ->
            if (routeDomain.accDNS && routeDomain.match(domain)) {
                result.type = 2
                result.proxyIp = boostProxy.acc.ip
                result.proxyPort = boostProxy.acc.port
                result.sessionId = boostProxy.sessionId
                FeedbackLogger.info("BOOST", "[http-proxy] DNS查询 命中${if (isDanger) "危险route domains规则" else "普通route domains规则"}(${domain}), dns:${result}")
                return true
            }
        }
        return false
    }

    // hosts规则命中不代理，命中代理走sproxy
    override fun dnsResolve(domain: String): DNSResult {
        // Every queried domain is dispatched before any rule lookup, including domains that end up
        // with no acceleration.
        TrafficFeatureManager.dispatchDomain(domain)
        val result = DNSResult()
        result.type = 0
        // The first pass covers hosts and hybrid rules across all proxies, so a hosts hit in a
        // later proxy still wins over a route-domain hit in the first one.
        for (proxy in ProxyManager.getBoostProxyListCopy()) {
            for (rule in proxy.rulesCopy) {
                // Here danger hosts are consulted whenever present; getProxyInfo also requires
                // TrafficFeatureManager.isAnyRuleHit().
                if (rule.danger?.consoleConfig?.hosts != null && handleHostRuleToDnsSNI(domain, result, rule.danger.consoleConfig.hosts, rule, proxy, true)) { // 危险规则
                    return result
                }
                // The hybrid check does not depend on the rule, yet sits inside the rule loop. It
                // therefore applies only when some proxy has at least one rule, and runs after
                // that rule's danger hosts and before its ordinary hosts.
                if (handleHybridRuleToDnsHybridProxy(domain, result,
                        ProxyManager.sHybridDownloadFakeAddress2Rule,
                        ProxyManager.sHybridDownloadFakeAddress2SNI)) {
                    return result
                }
                if (handleHostRuleToDnsSNI(domain, result, rule.hosts, rule, proxy, false)) { // 普通规则
                    return result
                }
            }
        }
        // Route domains are tried only after no hosts or hybrid rule matched in any proxy.
        for (proxy in ProxyManager.getBoostProxyListCopy()) {
            for (rule in proxy.rulesCopy) {
                if (rule.danger?.consoleConfig?.routeDomains != null && handleRouteDomainRuleToDnsSProxy(domain, result, rule.danger.consoleConfig.routeDomains, proxy, true)) { // 危险规则
                    return result
                }
                if (handleRouteDomainRuleToDnsSProxy(domain, result, rule.routeDomains, proxy, false)) { // 普通规则
                    return result
                }
            }
        }
        FeedbackLogger.info("BOOST", "[http-proxy] DNS查询 无加速 domain:$domain")
        return result
    }

    /**
     * HTTP counterpart of the DNS hosts check. It fills either acc proxy fields plus the SNI
     * target (type 2) or direct SNI fields (type 0) for the first matching host.
     */
    private fun handleDomainHitHostToBoostProxy(
        param: ProxyParam,
        result: ProxyResult,
        hosts: List<Host>,
        boostRules: BoostRules,
        boostProxy: BoostProxy,
        isDanger: Boolean
    ): Boolean {
        hosts.forEach { h: Host ->
            if (h.match(param.host)) {
                val sniServer: SNIServer? = SniServerSelector.selectNS(h.sniServers)
                if (sniServer != null) {
                    // accTunnel sends the request through the acc proxy even when the server ip
                    // hits no route rule.
                    if (h.accTunnel || boostRules.isHitRouteRule(sniServer.ip)) {
                        result.type = 2
                        result.proxyIp = boostProxy.acc.ip
                        result.proxyPort = boostProxy.acc.port
                        result.userName = ProxyManager.proxyUserName
                        result.sessionId = boostProxy.sessionId
                        if (boostProxy.getEncryptKeyString().isNotEmpty()) {
                            // Only the first character of the encrypt key is used. A key starting
                            // with 'a' gives proxyXorKey 97, and an empty key leaves the field
                            // unset.
                            result.proxyXorKey = boostProxy.getEncryptKeyString().toCharArray()[0].code
                        }
                        result.sniIp = sniServer.ip
                        // Through the proxy the SNI port is the original destination port and no
                        // SNI xor key is applied; portMap and key are used only on the direct
                        // branch.
                        result.sniPort = param.dstPort
                        result.sniXorKey = 0
                        FeedbackLogger.info("BOOST", "[http-proxy] HTTP请求 域名(" + param.host + ")命中" + (if (isDanger) "危险" else "普通") + "hosts规则, sproxy ip:" + result.proxyIp + " sni ip:" + result.sniIp)
                    } else {
                        result.type = 0
                        result.sniIp = sniServer.ip
                        val remotePort = sniServer.portMap.get(param.dstPort.toString())
                        // portMap is keyed by the destination port as a string. With dstPort 443
                        // and {"443": "8443"} the result is 8443; with no entry it stays 443.
                        result.sniPort = remotePort?.toInt() ?: param.dstPort
                        result.sniXorKey = sniServer.key
                        FeedbackLogger.info("BOOST", "[http-proxy] HTTP请求 域名(" + param.host + ")命中" + (if (isDanger) "危险" else "普通") + "hosts规则, 直连sni ip:" + result.sniIp)
                    }
                }
                // As in the DNS helper, a matching host with no selectable server still returns
                // true and leaves the result at type 0.
                return true
            }
        }
        return false
    }

    //命中混合下载规则的域名走混合代理
    private fun handleDomainHitHybridToBoostProxy(
        param: ProxyParam,
        result: ProxyResult,
        sHybridDownloadFakeAddress2Rule: HashMap<String, Pattern>,
        sHybridDownloadFakeAddress2SNI: HashMap<String, SNIServer>
    ) : Boolean {
        // For HTTP a hybrid hit connects directly to the hybrid SNI server with its mapped port
        // and key, not through the acc proxy.
        sHybridDownloadFakeAddress2Rule.keys.forEach {
            val rule = sHybridDownloadFakeAddress2Rule[it]!!
            val matcher = rule.matcher(param.host)
            if (matcher.matches()) {
                val sniServer: SNIServer = sHybridDownloadFakeAddress2SNI[it]!!
                result.type = 0
                result.sniIp = sniServer.ip
                val remotePort = sniServer.portMap.get(param.dstPort.toString())
                result.sniPort = remotePort?.toInt() ?: param.dstPort
                result.sniXorKey = sniServer.key
                FeedbackLogger.info("BOOST", "[http-proxy] HTTP请求 命中混合下载域名规则domain:${param.host} hybrid ip:${result.sniIp}")
                return true
            }
        }
        return false
    }

    //命中sproxy的domain走sproxy
    private fun handleDomainHitRouteDomainRuleToBoostProxy(
        domain: String,
        result: ProxyResult,
        routeDomains: List<RouteDomain>,
        boostProxy: BoostProxy,
        isDanger: Boolean
    ) : Boolean {
        routeDomains.forEach {
            // Only accTraffic route domains apply to HTTP requests.
            if (it.accTraffic && it.match(domain)) {
                result.type = 2
                result.proxyIp = boostProxy.acc.ip
                result.proxyPort = boostProxy.acc.port
                result.userName = ProxyManager.proxyUserName
                result.sessionId = boostProxy.sessionId
                if (boostProxy.getEncryptKeyString().isNotEmpty()) {
                    result.proxyXorKey = boostProxy.getEncryptKeyString().toCharArray()[0].code
                }
                FeedbackLogger.info("BOOST", "[http-proxy] HTTP请求 域名(" + domain + ")命中" + (if (isDanger) "危险" else "普通") + "routeDomain规则, sproxy ip:" + result.proxyIp)
                return true
            }
        }
        return false
    }

    //命中sproxy的路由规则的ip走sproxy
    private fun handleIpHitRouteRuleToBoostSProxy(
        ip: String,
        result: ProxyResult,
        routes: LinkedHashSet<Route>,
        boostProxy: BoostProxy
    ) : Boolean {
        // Routes are tried in the LinkedHashSet's insertion order, and the first whose shouldRoute
        // accepts the ip decides.
        routes.forEach { route: Route ->
            if (route.shouldRoute(ip)) {
                result.type = 2
                result.proxyIp = boostProxy.acc.ip
                result.proxyPort = boostProxy.acc.port
                result.userName = ProxyManager.proxyUserName
                result.sessionId = boostProxy.sessionId
                if (boostProxy.getEncryptKeyString().isNotEmpty()) {
                    result.proxyXorKey = boostProxy.getEncryptKeyString().toCharArray()[0].code
                }
                FeedbackLogger.info("BOOST", "[http-proxy] HTTP请求 命中路由规则的ip:" + ip + ", sproxy ip:" + result.proxyIp)
                return true
            }
        }
        return false
    }

    override fun getProxyInfo(param: ProxyParam): ProxyResult {
        // The copy is taken and dispatched before param.host may be rewritten below.
        val paramCopy = param.copy()
        TrafficFeatureManager.dispatchProxyParam(paramCopy)
        DebugUtils.i("[Boost] HttpProxy info: $paramCopy")
        val result = ProxyResult()
        result.type = 0
        var domain: String? = null

        if (IPUtils.isIpValid(param.host)) {
            domain = param.host
            if (param.headers[HOST] != null && !param.headers[HOST]!!.isEmpty()) {
                param.host = param.headers[HOST]!!.substringBefore(":")
                FeedbackLogger.info("BOOST", "[http-proxy] URL中的域名为" + domain + "，替换为header[host]:" + param.host)
            }
        }
        // Domain rules are skipped entirely when param.host is still an IP, either because there
        // was no usable Host header or because the header was itself an IP.
        if (!IPUtils.isIpValid(param.host)) { // 域名
            for (proxy in ProxyManager.getBoostProxyListCopy()) { // hosts
                for (rule in proxy.rulesCopy) {
                    // Danger hosts and danger route domains are honoured here only while
                    // TrafficFeatureManager.isAnyRuleHit() is true; ordinary and hybrid rules do
                    // not depend on it.
                    if (TrafficFeatureManager.isAnyRuleHit() && rule.danger?.consoleConfig?.hosts != null && handleDomainHitHostToBoostProxy(param, result, rule.danger.consoleConfig.hosts, rule, proxy, true)) { // 危险规则
                        return result
                    }
                    if (handleDomainHitHybridToBoostProxy(param, result, ProxyManager.sHybridDownloadFakeAddress2Rule, ProxyManager.sHybridDownloadFakeAddress2SNI)) { // 混合下载
                        return result
                    }
                    if (handleDomainHitHostToBoostProxy(param, result, rule.hosts, rule, proxy, false)) { // 普通规则
                        return result
                    }
                }
            }
            for (proxy in ProxyManager.getBoostProxyListCopy()) {
                for (rule in proxy.rulesCopy) {
                    if (TrafficFeatureManager.isAnyRuleHit() && rule.danger?.consoleConfig?.routeDomains != null && handleDomainHitRouteDomainRuleToBoostProxy(param.host, result, rule.danger.consoleConfig.routeDomains, proxy, true)) { // 危险规则
                        return result
                    }
                    if (handleDomainHitRouteDomainRuleToBoostProxy(param.host, result, rule.routeDomains, proxy, false)) { // 普通规则
                        return result
                    }
                }
            }
        }
        // Reached only when no domain rule matched. Route matching uses the original URL IP, not
        // the name taken from the Host header.
        if (domain != null) { // ip
            for (proxy in ProxyManager.getBoostProxyListCopy()) {
                for (rule in proxy.rulesCopy) {
                    if (handleIpHitRouteRuleToBoostSProxy(domain!!, result, rule.routes, proxy)) {
                        return result
                    }
                }
            }
            FeedbackLogger.info("BOOST", "[http-proxy] HTTP请求 未命中路由规则的ip:" + domain)
        }

        // The log names the original IP when there was one, otherwise the host name.
        val shortenDomain = if (domain != null) domain else param.host
        FeedbackLogger.info("BOOST", "[http-proxy] HTTP请求 域名(${shortenDomain}) 未命中任何加速规则")
        return result
    }
}
