/*
 * Adapter that meets ProxyHandler by forwarding each call, with its arguments and result
 * unchanged, to the ProxyManager object. It adds no checks, logic or threading of its own, so null
 * handling, blocking and side effects all come from ProxyManager. Being open lets a subclass reuse
 * all of the forwarding.
 */
package proxyhandler

import com.netease.uurouter.vpn.ProxyManager

/**
 * Divider callbacks from com.ps.binder.consoles.ProxyManager, handed on to the VPN's ProxyManager.
 */
open class NewProxyHandler : ProxyHandler {
    /**
     * Expression bodies take their return types from ProxyManager, so those types must keep
     * matching the ProxyHandler signatures.
     */
    override fun addP2PRoute(ip: String, host: String) = ProxyManager.addP2PRoute(ip, host)

    override fun isProxyAddr(ip: String, port: Int) = ProxyManager.isProxyAddr(ip, port)

    override fun bindNetwork(fd: Int, backupFd: Int) = ProxyManager.bindNetwork(fd, backupFd)

    override fun protect(fd: Int) = ProxyManager.protect(fd)

    override fun getGameConfig(configName: String) = ProxyManager.getGameConfig(configName)

    override fun dnsResolved(qname: String, name: String, ip: String) = ProxyManager.dnsResolved(qname, name, ip)

    override fun saveLog(level: Int, log: String) = ProxyManager.saveLog(level, log)

    override fun getAsphaltPort(data: ByteArray) = ProxyManager.getAsphaltPort(data)

    override fun isDualChannelEnabled() = ProxyManager.isDualChannelEnabled()

    /**
     * All seven arguments are passed in the same order, and a null from ProxyManager is returned
     * as null.
     */
    override fun getProxyInfo(type: Int, matchPort: Int, accPort: Int, userName: String, payloadSize: Int,
                              key: String, type2: Int): ByteArray? =
        ProxyManager.getProxyInfo(type, matchPort, accPort, userName, payloadSize, key, type2)

    override fun terminate() = ProxyManager.terminate()

    override fun restartVpn4NewIp(ip: String, port: Int) = ProxyManager.restartVpn4NewIp(ip, port)

    override fun getDnsServerBaseOnDomain(domain: String) = ProxyManager.getDnsServerBaseOnDomain(domain)

    override fun dividerRunning() = ProxyManager.dividerRunning()

    override fun getSystemDnsServer(dnsPlaceHolder: String) = ProxyManager.getSystemDnsServer(dnsPlaceHolder)

    override fun isSniIp(ip: String) = ProxyManager.isSniIp(ip)

    override fun getSNIIP(domain: String) = ProxyManager.getSNIIP(domain)

    /**
     * A null IntArray from ProxyManager is passed back to the caller unchanged.
     */
    override fun getSniInfo(ip: String, port: Int): IntArray? = ProxyManager.getSniInfo(ip, port)

    override fun isAddedInVpn(ip: String) = ProxyManager.isAddedInVpn(ip)

    override fun isInNplnIpWhiteList(ip: String) = ProxyManager.isInNplnIpWhiteList(ip)
}
