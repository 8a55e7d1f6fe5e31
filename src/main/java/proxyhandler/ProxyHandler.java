/*
 * Groups what the divider needs: routing and socket protection, DNS results and DNS server
 * lookups, proxy and SNI lookups, logging through saveLog, and the terminate and restart signals.
 * NewProxyHandler implements it by forwarding every method to the VPN's ProxyManager.
 */
package proxyhandler;

/**
 * Receives the VPN divider's callbacks from native code, through com.ps.binder.consoles.ProxyManager
 * or the older com.ps.consoles.ProxyManager.
 */
public interface ProxyHandler {
    void addP2PRoute(String ip, String host);

    boolean isProxyAddr(String ip, int port);

    boolean bindNetwork(int fd, int backupFd);

    boolean protect(int fd);

    int getGameConfig(String configName);

    void dnsResolved(String qname, String name, String ip);

    void saveLog(int level, String log);

    int getAsphaltPort(byte[] data);

    boolean isDualChannelEnabled();

    byte[] getProxyInfo(int type, int matchPort, int accPort, String userName, int payloadSize, String key, int type2);

    void terminate();

    void restartVpn4NewIp(String ip, int port);

    String getDnsServerBaseOnDomain(String domain);

    void dividerRunning();

    String getSystemDnsServer(String dnsPlaceHolder);

    boolean isSniIp(String ip);

    String getSNIIP(String domain);

    int[] getSniInfo(String ip, int port);

    boolean isAddedInVpn(String ip);

    boolean isInNplnIpWhiteList(String ip);
}
