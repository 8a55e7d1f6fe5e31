package proxyhandler

/**
 * Divider callbacks from the older com.ps.consoles.ProxyManager; the VPN's ProxyManager answers
 * them the same way, building the legacy proxy info while the legacy divider is in use.
 */
class LegacyProxyHandler : NewProxyHandler()
