/*
 * Finds an IPv4 DNS server for the active network and returns it as a text address, or null. On
 * releases below Android O, getDnsResolver first consults ProxyManager.getDNS with net.dns
 * property keys. It then falls back to the DNS servers in the LinkProperties that getDnsResolvers
 * obtains from ConnectivityManager. Every candidate passes through isIllegalDnsServer, which
 * rejects IPv6 and unparseable values, and formatInetAddress strips the leading slash from the one
 * chosen.
 */
package com.netease.uurouter.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.netease.uurouter.core.UUApplication;
import com.ps.consoles.ProxyManager;

import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import com.netease.uurouter.utils.VersionUtils;

public class DnsUtils {
    private static String formatInetAddress(InetAddress inetAddress) {
        String text = inetAddress.toString();
        return  text.startsWith("/") ? text.substring(1) : text;
    }

    /**
     * The index i is one-based: the i-th server is preferred, and when it is missing or rejected
     * the first acceptable server is used instead. With i below 1, list.get throws, and the catch
     * turns that into null without running the scan.
     */
    public static String getDnsResolver(int i) {
        Context context = UUApplication.getInstance().getApplicationContext();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // 先读取系统属性 net.dnsN
            String dns = ProxyManager.getDNS("net.dns" + i);
            if (!isIllegalDnsServer(dns))
                return dns;

            // When net.dns<i> is rejected, keys net.dns1 to net.dns4 are tried in order, so for i
            // = 3 the order is dns3, dns1, dns2, dns3, dns4. If all are rejected, the code moves
            // on to the LinkProperties lookup.
            for (int j = 1; j < 5; j++) {
                dns = ProxyManager.getDNS("net.dns" + j);
                if (!isIllegalDnsServer(dns))
                    return dns;
            }
        }

        try {
            ArrayList<InetAddress> list = getDnsResolvers(context);

            // With two servers and i = 2 this reads index 1; with i = 3 the direct pick is skipped
            // and only the scan below runs.
            if (i <= list.size()) {
                InetAddress server = list.get(i - 1);
                if (!isIllegalDnsServer(server)) {
                    return formatInetAddress(server);
                }
            }

            for (InetAddress server : list) {
                if (isIllegalDnsServer(server)) {
                    continue;
                }
                return formatInetAddress(server);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("ConstantConditions")
    private static ArrayList<InetAddress> getDnsResolvers(Context context) throws Exception {
        ArrayList<InetAddress> inetAddressArrayList = new ArrayList<>();

        LinkProperties properties = null;
        ConnectivityManager connMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMan != null) {
            if (VersionUtils.isAtLeastM()) {
                // 优先取与当前活动网络类型相同的网络
                NetworkInfo networkInfo = connMan.getActiveNetworkInfo();
                if (networkInfo != null) {
                    Network[] networks = connMan.getAllNetworks();
                    // The first network from getAllNetworks whose type matches the active
                    // network's type supplies the properties; when two networks share that type,
                    // this need not be the active network itself.
                    for (Network network : networks) {
                        NetworkInfo info = connMan.getNetworkInfo(network);
                        if (info != null && info.getType() == networkInfo.getType()) {
                            properties = connMan.getLinkProperties(network);
                            break;
                        }
                    }
                }

                // If no network matched or there is no active network info, the active network's
                // own LinkProperties are used.
                if (properties == null)
                    properties = connMan.getLinkProperties(connMan.getActiveNetwork());
            } else {
                // Below that level, the hidden getActiveLinkProperties is called by reflection; if
                // it is absent, getMethod throws NoSuchMethodException, which propagates to
                // getDnsResolver's catch.
                Method method = ConnectivityManager.class.getMethod("getActiveLinkProperties");
                properties = (LinkProperties) method.invoke(connMan);
            }

            if (properties != null) {
                // The order of getDnsServers is kept, so the index passed to getDnsResolver refers
                // to it; a null ConnectivityManager or null LinkProperties leaves the list empty.
                inetAddressArrayList.addAll(properties.getDnsServers());
            }
        }
        return inetAddressArrayList;
    }

    private static boolean isIllegalDnsServer(String server) {
        try {
            // InetAddress.getByName parses a literal address directly but may perform a lookup for
            // a host name; a value that cannot be resolved counts as rejected.
            InetAddress address = InetAddress.getByName(server);
            return isIllegalDnsServer(address);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return true;
        }
    }

    private static boolean isIllegalDnsServer(InetAddress address) {
        // 不使用 IPv6 DNS 服务器
        if (address instanceof Inet6Address)
            return true;
        // Only the address family is checked, so any address that is not Inet6Address is accepted.
        return false;
    }
}
