/*
 * Tracks the device's Wi-Fi and cellular networks through ConnectivityManager callbacks and binds
 * the whole process to one of them, and also answers queries about the hotspot, Wi-Fi name,
 * subnet, DNS servers and local interface addresses. start registers two network requests whose
 * callbacks feed refreshMobileState and refreshWifiState; these update the shared network fields
 * and call autoBindConnectedNetwork, which picks the network to bind, while stop unregisters and
 * clears that state. The singleton's fields are also read by getCurrentNetwork, flurryLog and
 * needUsingMobileNetRetry. A registered WifiReceiver sets isAPEnable and tetherName, which the
 * hotspot lookups read. Every binding path needs mConnectivityManager, so binding only happens
 * between start and stop.
 */
package com.netease.uurouter.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.NetworkInterfaceInfo;
import com.netease.uurouter.reactnative.model.HotspotInfo;
import com.netease.uurouter.vpn.ProxyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import analytics.FeedbackLogger;

public class NetworkManager {

    /**
     * Returned by getCurrentNetwork when nothing is bound, or when the bound network matches
     * neither tracked network.
     */
    public final static int NETWORK_DEFAULT = 0;
    private final static int NETWORK_WIFI = 1;
    private final static int NETWORK_MOBILE = 2;

    /**
     * Created lazily by getInstance; all state below lives on this one instance.
     */
    private static NetworkManager sInstance;

    /**
     * Network most recently passed to bindProcessToNetwork by the bind methods. Each method
     * compares against it so that it does not bind the same network twice. stop clears it.
     */
    private Network mLastNetwork = null;
    /**
     * Set by the cellular callback when a network becomes available, and cleared when it is lost.
     */
    private Network mMobileNetwork = null;
    /**
     * Set by the Wi-Fi callback when a network becomes available, and cleared when it is lost.
     */
    private Network mWifiNetwork = null;

    private boolean mMobileNetworkConnected = false;
    private boolean mWifiNetworkConnected = false;

    /**
     * Non-null after start has run, and start returns early while it is set. stop unbinds the
     * process and sets it back to null.
     */
    private ConnectivityManager mConnectivityManager = null;

    /**
     * Both callbacks are non-null only while monitoring is active, and autoBindConnectedNetwork
     * checks them before doing anything.
     */
    private ConnectivityManager.NetworkCallback mMobileNetworkCallback;
    private ConnectivityManager.NetworkCallback mWifiNetworkCallback;

    /**
     * elapsedRealtime in milliseconds when a forced switch to mobile began, or 0 when no force is
     * active. While it is non-zero, autoBindConnectedNetwork prefers mobile over Wi-Fi. It expires
     * on the first non-forced call made more than 60 s after it started.
     */
    private long forceUsingMobileNetworkStartTime = 0;

    /**
     * Written by WifiReceiver from hotspot and tether broadcasts. isWifiApEnabled reads it.
     */
    private boolean isAPEnable = false;

    /**
     * Binds every socket of the process to the given network, and unbinds when network is null.
     * The result is logged only for a non-null network. An IllegalStateException from the platform
     * is logged and swallowed, so callers cannot tell that it failed.
     */
    private void bindNetwork(ConnectivityManager connectivityManager, Network network, String networkName) {
        try {
            boolean result = connectivityManager.bindProcessToNetwork(network);
            if (network != null) {
                FeedbackLogger.info("NETWORK", String.format("[4G-WIFI]进程绑定%s网络结果:%b", networkName, result));
            }
        } catch (IllegalStateException e) {
            FeedbackLogger.error("NETWORK", String.format("[4G-WIFI]进程绑定%s网络异常", networkName));
            e.printStackTrace();
        }
    }

    /**
     * 计算网络前缀计算掩码
     */
    private static String calcMaskByPrefixLength(int prefixLength) {
        // A prefix length of 24 gives -1 << 8 = 0xFFFFFF00. The loop below splits this into the
        // octets 255.255.255.0.
        int mask = -1 << (32 - prefixLength);
        int partsNum = 4;
        int bitsOfPart = 8;
        int maskParts[] = new int[partsNum];
        int selector = 0x000000ff;

        // i = 0 takes the lowest byte of the mask and stores it in the last slot, so the octets
        // end up in network order.
        for (int i = 0; i < maskParts.length; i++) {
            int pos = maskParts.length - 1 - i;
            maskParts[pos] = (mask >> (i * bitsOfPart)) & selector;
        }

        // Joins the four octets with dots. There is no leading or trailing separator.
        String result = "";
        result = result + maskParts[0];
        for (int i = 1; i < maskParts.length; i++) {
            result = result + "." + maskParts[i];
        }
        return result;
    }

    /**
     * 计算子网地址
     */
    private static String calcSubnetAddress(String ip, String mask) {
        String result = "";
        try {
            InetAddress ipAddress = InetAddress.getByName(ip);
            InetAddress maskAddress = InetAddress.getByName(mask);
            byte[] ipRaw = ipAddress.getAddress();
            byte[] maskRaw = maskAddress.getAddress();

            int unsignedByteFilter = 0x000000ff;

            int[] result2 = new int[ipRaw.length];
            for (int i = 0; i < result2.length; i++) {
                // Java bytes are signed, so the & 0xff turns values such as -64 back into 192
                // before they are printed.
                result2[i] = (ipRaw[i] & maskRaw[i]) & unsignedByteFilter;
            }

            result = result + result2[0];
            for (int i = 1; i < result2.length; i++) {
                result = result + "." + result2[i];
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches a fixed URL with 3 s connect and read timeouts and returns the body with its lines
     * joined without separators. Any IOException is logged and turned into "".
     */
    private String doGET() {
        URL url = null;
        URLConnection conn = null;
        BufferedReader reader = null;
        InputStream is = null;
        InputStreamReader inputStreamReader = null;
        int timeoutMillis = 3000;
        try {
            String urlHost = "http://ncsi.example/ncsi.txt";
            DebugUtils.i("[4G-WIFI]开始请求： " + urlHost);
            url = new URL(urlHost);
            conn = url.openConnection();
            conn.setConnectTimeout(timeoutMillis);
            conn.setReadTimeout(timeoutMillis);
            is = conn.getInputStream();
            inputStreamReader = new InputStreamReader(is, StandardCharsets.UTF_8);
            reader = new BufferedReader(inputStreamReader);

            String line;
            StringBuilder result = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

            reader.close();
            inputStreamReader.close();
            is.close();
            return result.toString();
        } catch (IOException e) {
            DebugUtils.e("[4G-WIFI]请求失败： " + "http://ncsi.example/ncsi.txt");
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 从命令行中获取上次成功链接的dns 结果
     */
    private static String[] getDnsFromCommand() {
        // Runs the getprop shell command and parses each output line of the form [name]: [value].
        // Values of properties whose name ends in .dns or .dns1 to .dns4 are normalised through
        // InetAddress. Any exception stops the parsing and keeps what was collected so far.
        LinkedList<String> result = new LinkedList<>();
        try {
            Process p = Runtime.getRuntime().exec("getprop");
            InputStream is = p.getInputStream();
            LineNumberReader lnr = new LineNumberReader(new InputStreamReader(is));
            String line = null;
            while ((line = lnr.readLine()) != null) {
                // Lines without the "]: [" separator, such as wrapped multi-line values, are
                // skipped.
                int i = line.indexOf("]: [");
                if (i == -1) {
                    continue;
                }
                String property = line.substring(1, i);
                String value = line.substring(i + 4, line.length() - 1);
                if (property.endsWith(".dns") ||
                        property.endsWith(".dns1") ||
                        property.endsWith(".dns2") ||
                        property.endsWith(".dns3") ||
                        property.endsWith(".dns4")) {
                    InetAddress ip = InetAddress.getByName(value);
                    if (ip == null) continue;
                    value = ip.getHostAddress();
                    if (value == null) continue;
                    if (value.length() == 0) continue;
                    result.add(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always returns an array and never null, so callers can iterate directly.
        return result.isEmpty() ? new String[0] : result.toArray(new String[0]);
    }

    /**
     * 从connectivity manager中获取有效的dns
     */
    private String[] getDnsFromConnectionManager(Context context) {
        // Finds the type of the active network, then collects the DNS servers of every network of
        // that same type. Returns an empty array when there is no context, no ConnectivityManager
        // or no active network.
        LinkedList<String> result = new LinkedList<>();
        if (context != null) {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn != null) {
                NetworkInfo mNetwork = conn.getActiveNetworkInfo();
                if (mNetwork == null) {
                    return new String[0];
                }

                Network[] allNetworks = conn.getAllNetworks();
                for (Network n1 : allNetworks) {
                    NetworkInfo n2 = conn.getNetworkInfo(n1);
                    if (n2 == null) continue;
                    if (n2.getType() == mNetwork.getType()) {
                        LinkProperties prop = conn.getLinkProperties(n1);
                        // If any matching network has no LinkProperties, the whole method returns
                        // an empty array and discards servers already collected from earlier
                        // networks.
                        if (prop == null) return new String[0];
                        for (InetAddress inetAddress : prop.getDnsServers()) {
                            result.add(inetAddress.getHostAddress());
                        }
                    }
                }
            }
        }
        return result.isEmpty() ? new String[0] : result.toArray(new String[0]);
    }

    /**
     * 使用wifi的时候获取GatewayIp
     */
    public static String getGatewayIp() {
        // Calling wifiNetworkOnly first rebinds the process to Wi-Fi when a Wi-Fi network is
        // tracked. Callers such as getWifiName and getNetworkInterfaceInfo get that side effect
        // too.
        NetworkManager.getInstance().wifiNetworkOnly();
        WifiManager wifiManager = (WifiManager) UUApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) return "";
        DhcpInfo dhcpinfo = wifiManager.getDhcpInfo();
        if (dhcpinfo == null) return "";
        String gatewayIp = IPUtils.intToIp(dhcpinfo.gateway);
        if ("0.0.0.0".equals(gatewayIp)) return "";
        return gatewayIp;
    }

    /**
     * Double-checked locking: the lock is taken only while the instance has not yet been created.
     */
    public static NetworkManager getInstance() {
        if (sInstance == null) {
            synchronized (NetworkManager.class) {
                if (sInstance == null) {
                    sInstance = new NetworkManager();
                }
            }
        }
        return sInstance;
    }

    private NetworkInterfaceInfo getNetworkInterfaceInfo(InterfaceAddress interfaceAddress) {
        InetAddress inetAddress = interfaceAddress.getAddress();
        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) { // 是ipv4地址
            String address = inetAddress.getHostAddress();
            if (TextUtils.isEmpty(address)) {
                DebugUtils.e("illegal ip");
                return null;
            }

            // The mask text here comes from IPUtils.getSubnetMask, while getWifiSubNet uses
            // calcMaskByPrefixLength.
            short prefix_length = interfaceAddress.getNetworkPrefixLength();
            String mask = IPUtils.getSubnetMask(prefix_length);
            String gateway = calcSubnetAddress(address, mask);
            InetAddress broadcastAddress = interfaceAddress.getBroadcast();
            String broadcast = broadcastAddress != null ? broadcastAddress.getHostAddress() : null;

            String gatewayIp = getGatewayIp();
            // 尝试从缓存中获取
            String unreachableHost = PrefUtils.getSubnetIp(gatewayIp, mask);
            // A probed address is saved only when it is non-empty. After a failed probe, the next
            // call probes again instead of reading an empty cache entry.
            if (unreachableHost == null) {
                //使用不可达的ip地址
                unreachableHost = getUnreachableHost(gatewayIp, mask);
                if (TextUtils.isEmpty(unreachableHost)) {
                    FeedbackLogger.warn("NETWORK", "无法获取可分配使用的局域网ip, gatewayIp:" + gatewayIp + " maskAddress:" + mask);
                } else {
                    // 保存子网ip
                    PrefUtils.saveSubnetIp(gatewayIp, mask, unreachableHost);
                    FeedbackLogger.info("NETWORK", "Wi-Fi配置生成的随机子网ip为:" + unreachableHost);
                }
            }

            NetworkInterfaceInfo networkInterfaceInfo = new NetworkInterfaceInfo();
            networkInterfaceInfo.address = address;
            networkInterfaceInfo.unreachableHost = unreachableHost;
            networkInterfaceInfo.mask = mask;
            networkInterfaceInfo.gateway = gateway;
            networkInterfaceInfo.broadcast = broadcast;

            DebugUtils.i("unreachableHost    =   " + unreachableHost);
            DebugUtils.i("address        =   " + address);
            DebugUtils.i("mask           =   " + mask);
            DebugUtils.i("gateway        =   " + gateway);
            DebugUtils.i("broadcast      =   " + broadcast + "\n");
            DebugUtils.i("----- NetworkInterface  Separator ----\n\n");
            return networkInterfaceInfo;
        }
        return null;
    }

    /**
     * 根据初始Host和掩码截取一个不在网络内的ip地址
     */
    private String getUnreachableHost(String initialHost, String mask) {
        // Picks a random address in the subnet that no host answers, so that it can be used as an
        // unoccupied address. Candidates that are null, that are one of the DNS servers, that
        // answer isReachable within 5 ms, or that answer one ping are all rejected.
        String unreachableHost;
        List<String> dnsList = getDnsList(UUApplication.getInstance());
        Process p = null;
        try {
            Runtime runtime = Runtime.getRuntime();
            int indx = 5;
            String pingCommand;
            // indx runs from 5 to 254, and every path through the loop advances it exactly once,
            // so at most 250 candidates are tried.
            while (indx < 255) {
                unreachableHost = IPUtils.generateRandomIp(initialHost, mask);
                if (unreachableHost == null) {
                    ++indx;
                    continue;
                }
                if (dnsList.contains(unreachableHost)) {
                    ++indx;
                    continue;
                }
                // An exception thrown here or by getByName leaves the loop through the outer
                // catch, and the method returns "".
                if (InetAddress.getByName(unreachableHost).isReachable(5)) {
                    DebugUtils.i("checkHosts() :: " + unreachableHost + " is reachable");
                    ++indx;
                    continue;
                }
                // -c 1 sends a single echo and -w 1 sets a one-second deadline, so each candidate
                // can cost about a second. A full run of 250 candidates can take minutes, which
                // makes this unsuitable for the main thread.
                pingCommand = "ping -c 1 -w 1 " + unreachableHost;
                try {
                    p = runtime.exec(pingCommand);
                    // Exit code 0 means a reply arrived, so the address is taken. Any other exit
                    // code accepts the candidate.
                    if (p.waitFor() == 0) {
                        DebugUtils.i("checkHosts() :: ping  success : " + unreachableHost);
                        ++indx;
                        continue;
                    } else {
                        DebugUtils.i("checkHosts() :: ping not reachable: " + unreachableHost);
                        return unreachableHost;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                ++indx;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
        return "";
    }

    /**
     * Returns the first interface that is up and whose lower-cased name equals ethx. ethx must
     * therefore be lower case. Returns null when nothing matches or when enumerating the
     * interfaces throws.
     */
    private NetworkInterface getWLanNetwork(String ethx) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                if (networkInterface.isUp() && networkInterface.getName() != null && ethx.equals(networkInterface.getName().toLowerCase())) {
                    return networkInterface;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取无线名
     */
    public static String getWifiName(Context context) {
        // Returns the connected SSID without quotes. Returns "" when Wi-Fi is off or not
        // connected, and "unknown" when context is null or an exception occurs.
        try {
            String name;
            if (context != null) {
                // This branch runs only for SDK 27, which is above O (26) and below P (28). There
                // the SSID is read from the active NetworkInfo's extra info, and only once
                // getGatewayIp shows a DHCP gateway.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    ConnectivityManager connectManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectManager == null) return "";
                    //没ip地址，就认为没连接wifi
                    String networkIp = getGatewayIp();
                    if (TextUtils.isEmpty(networkIp)) return "";
                    NetworkInfo info = connectManager.getActiveNetworkInfo();
                    if (info != null && info.isConnected() && info.getExtraInfo() != null) {
                        name = info.getExtraInfo().replace("\"", "");
                        return name;
                    }
                    return "";
                } else {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager == null) return "";
                    if (!wifiManager.isWifiEnabled()) return "";
                    DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                    if (dhcpInfo == null) return "";
                    String gatewayHost = IPUtils.intToIp(dhcpInfo.gateway);
                    if ("0.0.0.0".equals(gatewayHost)) return "";
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo == null) return "";
                    name = wifiInfo.getSSID();
                    // When the system hides the SSID, it is looked up among the configured
                    // networks by the current network id. If no configuration has that id, "" is
                    // returned.
                    if (name == null || name.equals("<unknown ssid>")) {
                        int wifiNetId = wifiInfo.getNetworkId();
                        List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();
                        for (WifiConfiguration tempWifiConfiguration : wifiConfigurationList) {
                            if (tempWifiConfiguration.networkId == wifiNetId) {
                                return tempWifiConfiguration.SSID.replace("\"", "");
                            }
                        }
                        return "";
                    } else {
                        return name.replace("\"", "");
                    }
                }
            }
        } catch (Exception e) {
            FeedbackLogger.error("NETWORK", "获取Wi-Fi ssid异常 " + e.getMessage());
        }
        return "unknown";
    }

    public static String getWifiSubNet() {
        WifiManager wifimanager = (WifiManager) UUApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifimanager.getDhcpInfo();
        try {
            String dhcpAddress = IPUtils.intToIp(dhcpInfo.ipAddress);
            InetAddress address = InetAddress.getByName(dhcpAddress);
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(address);
            if (networkInterface == null) {
                FeedbackLogger.error("NETWORK", "获取Wifi子网掩码失败，dhcp address:" + dhcpAddress + " -> networkInterface null");
                return "";
            }
            List<InterfaceAddress> list = networkInterface.getInterfaceAddresses();
            for (InterfaceAddress info : list) {
                InetAddress inetAddress = info.getAddress();
                if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                    String ip = inetAddress.getHostAddress();
                    if (TextUtils.isEmpty(ip)) {
                        DebugUtils.e("illegal ip");
                        continue;
                    }
                    short prefix_length = info.getNetworkPrefixLength();
                    String mask = calcMaskByPrefixLength(prefix_length);
                    String subnetAddress = calcSubnetAddress(ip, mask);
                    return subnetAddress + "/" + prefix_length;
                }
            }
        } catch (Exception e) {
            FeedbackLogger.error("NETWORK", "获取Wifi掩码失败，" + e);
        }
        return "";
    }

    /**
     * Only the absent and unknown SIM states count as having no card. Every other state, including
     * locked or not ready, returns true.
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        boolean result = true;
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false; // 没有SIM卡
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }
        return result;
    }

    /**
     * wlan1-wlan2 创建的 AP（MIUI）, wlan1-wlan2 创建的多 Wi-Fi， ap0-p2p或者p2p0 创建的 AP + Wi-Fi 视为支持条件
     *
     * @return true：按照以上三种情况返回   false：其他情况
     */
    private boolean isSupportDoubleWlan() {
        // Decides whether the hotspot interface can share Wi-Fi, judging only by its name. &&
        // binds tighter than ||, so the brand check applies only to names containing softap.
        // wlan1, wlan2 and names containing p2p-p2p qualify on any device.
        NetworkInterface hotspotInterface = getHotSpotNetworkInterface();
        if (hotspotInterface != null) {
            String interfaceName = hotspotInterface.getName().toLowerCase();
            if (("wlan1".equals(interfaceName) || "wlan2".equals(interfaceName) || interfaceName.contains("softap") && Build.BRAND.equalsIgnoreCase("xiaomi") || interfaceName.contains("p2p-p2p"))) {
                return true;
            }
            // For p2p0 and ap0, more than one address on the interface is taken to mean that the
            // hotspot and the client link share it.
            if ("p2p0".equals(interfaceName) || "ap0".equals(interfaceName)) {
                List<InterfaceAddress> interfaceAddresses = hotspotInterface.getInterfaceAddresses();
                return interfaceAddresses != null && interfaceAddresses.size() > 1;
            }
        }
        return false;
    }

    /**
     * When available, it acts only if network differs from the tracked one, because
     * onCapabilitiesChanged repeats for the same network. When lost, it always clears the network,
     * the connected flag and the force timer, then re-evaluates the binding.
     */
    private void refreshMobileState(Network network, boolean isAvailable) {
        if (isAvailable) {
            //当不一致时，才进行进程绑定
            if (!network.equals(mMobileNetwork)) {  // onCapabilitiesChanged 也会回调此处，避免重复绑定
                mMobileNetwork = network;
                mMobileNetworkConnected = true;
                FeedbackLogger.info("NETWORK", "[4G-WIFI]4G网络可用");
                autoBindConnectedNetwork();
            }
        } else {
            mMobileNetwork = null;
            mMobileNetworkConnected = false;
            forceUsingMobileNetworkStartTime = 0;
            FeedbackLogger.info("NETWORK", "[4G-WIFI]4G网络不可用");
            autoBindConnectedNetwork();
        }
    }

    /**
     * Works the same way as refreshMobileState for Wi-Fi, except that losing Wi-Fi leaves the
     * force timer untouched.
     */
    private void refreshWifiState(Network network, boolean isAvailable) {
        if (isAvailable) {
            if (!network.equals(mWifiNetwork)) { // onCapabilitiesChanged 也会回调此处，避免重复绑定
                mWifiNetwork = network;
                mWifiNetworkConnected = true;
                FeedbackLogger.info("NETWORK", "[4G-WIFI]WiFi网络可用");
                autoBindConnectedNetwork();
            }
        } else {
            mWifiNetwork = null;
            mWifiNetworkConnected = false;
            FeedbackLogger.info("NETWORK", "[4G-WIFI]WiFi网络不可用");
            autoBindConnectedNetwork();
        }
    }

    /**
     * A non-forced evaluation. It can let an expired force timer lapse, but it never starts one.
     */
    public void autoBindConnectedNetwork() {
        autoBindConnectedNetwork(false);
    }

    /**
     * 当前网络状态改变时调用此函数
     */
    public void autoBindConnectedNetwork(boolean needForce) {
        // Does nothing before start or after stop, because the manager or the callbacks are null
        // then.
        if (mConnectivityManager == null || mWifiNetworkCallback == null || mMobileNetworkCallback == null) {
            return;
        }

        if (mMobileNetwork != null && mWifiNetwork != null) {
            if (needForce && mMobileNetworkConnected) {
                if (forceUsingMobileNetworkStartTime == 0) {
                    forceUsingMobileNetworkStartTime = SystemClock.elapsedRealtime();
                }
            } else if (!needForce && forceUsingMobileNetworkStartTime + 60 * 1000 < SystemClock.elapsedRealtime()) {
                forceUsingMobileNetworkStartTime = 0;
            }
            if (mWifiNetworkConnected && forceUsingMobileNetworkStartTime == 0) {
                // Skipping a rebind to the network already bound avoids a bindProcessToNetwork
                // call and a log entry on every repeated callback.
                if (!mWifiNetwork.equals(mLastNetwork)) {
                    mLastNetwork = mWifiNetwork;
                    FeedbackLogger.info("NETWORK", "[4G-WIFI]进程绑定网络至［Wi-Fi］");
                    bindNetwork(mConnectivityManager, mLastNetwork,"Wi-Fi");
                }
            } else if (mMobileNetworkConnected) {
                if (!mMobileNetwork.equals(mLastNetwork)) {
                    mLastNetwork = mMobileNetwork;
                    FeedbackLogger.info("NETWORK", "[4G-WIFI]进程绑定网络至［Mobile］");
                    bindNetwork(mConnectivityManager, mLastNetwork,"Mobile");
                }
            }
        } else if (mWifiNetwork != null) {
            if (!mWifiNetwork.equals(mLastNetwork)) {
                mLastNetwork = mWifiNetwork;
                FeedbackLogger.info("NETWORK", "[4G-WIFI]进程绑定网络至［Wi-Fi］");
                bindNetwork(mConnectivityManager, mLastNetwork,"Wi-Fi");
            }
        } else if (mMobileNetwork != null) {
            if (!mMobileNetwork.equals(mLastNetwork)) {
                mLastNetwork = mMobileNetwork;
                FeedbackLogger.info("NETWORK", "[4G-WIFI]进程绑定网络至［Mobile］");
                bindNetwork(mConnectivityManager, mLastNetwork,"Mobile");
            }
        }
    }

    /**
     * 将进程绑定到 Wi-Fi 网络
     */
    public void bindWifiNetwork() {
        // Binds to Wi-Fi regardless of the force timer and leaves the timer running. While it
        // runs, a later autoBindConnectedNetwork call can switch the binding back to mobile.
        if (mConnectivityManager == null || mWifiNetworkCallback == null) {
            return;
        }
        if (mWifiNetwork != null) {
            if (!mWifiNetwork.equals(mLastNetwork)) {
                mLastNetwork = mWifiNetwork;
                FeedbackLogger.info("NETWORK", "[4G-WIFI]进程绑定网络至[Wi-Fi](BindWifi)");
                bindNetwork(mConnectivityManager, mLastNetwork,"Wi-Fi");
            }
        }
    }

    /**
     * Returns true only when a hotspot is active, Wi-Fi is enabled and the hotspot interface
     * passes isSupportDoubleWlan. In every other case it returns false and only logs whether
     * mobile data could carry the hotspot.
     */
    public boolean checkDoubleWlan() {
        //第一个接口是wlan1 or wlan2 均视为多wifi
        //第一个接口是其他类型 wlan0 p2p0 ..... ，使用网络流量
        if (isWifiApEnabled()) {
            if (getWifiEnabled() && isSupportDoubleWlan()) {
                FeedbackLogger.info("NETWORK", "当前支持WIFI分享热点");
                return true;
            } else if (getDataEnabled()) {
                FeedbackLogger.info("NETWORK", "当前热点仅可以使用移动流量");
            } else {
                FeedbackLogger.info("NETWORK", "当前热点网络不通");
            }
        }
        return false;
    }

    /**
     * 上报当前网络状态统计事件
     */
    public void flurryLog() {
        // Sends exactly one of eight analytics event names, chosen by which networks are tracked
        // and which are connected. Nothing is sent when neither network is tracked.
        if (mMobileNetwork != null && mWifiNetwork != null) {
            if (mMobileNetworkConnected && mWifiNetworkConnected) {
                FlurryUtils.logEvent("NETWORK_WIFI_TRUE_MOBILE_TRUE");
            } else if (mMobileNetworkConnected) {
                FlurryUtils.logEvent("NETWORK_WIFI_FALSE_MOBILE_TRUE");
            } else if (mWifiNetworkConnected) {
                FlurryUtils.logEvent("NETWORK_WIFI_TRUE_MOBILE_FALSE");
            } else {
                FlurryUtils.logEvent("NETWORK_WIFI_FALSE_MOBILE_FALSE");
            }
        } else if (mMobileNetwork != null) {
            if (mMobileNetworkConnected) {
                FlurryUtils.logEvent("NETWORK_MOBILE_TRUE");
            } else {
                FlurryUtils.logEvent("NETWORK_MOBILE_FALSE");
            }
        } else if (mWifiNetwork != null) {
            if (mWifiNetworkConnected) {
                FlurryUtils.logEvent("NETWORK_WIFI_TRUE");
            } else {
                FlurryUtils.logEvent("NETWORK_WIFI_FALSE");
            }
        }
    }

    /**
     * 获得当前进行绑定的网络
     *
     * @return 无网络绑定 NETWORK_DEFAULT；绑定Wifi NETWORK_WIFI;绑定Mobile NETWORK_MOBILE;
     */
    public int getCurrentNetwork() {
        // mLastNetwork is checked against Wi-Fi first and then mobile. A binding to a network that
        // has since been replaced or lost matches neither, so NETWORK_DEFAULT is returned.
        if (mLastNetwork == null) {
            DebugUtils.i("[4G-WIFI]getCurrentNetwork NETWORK_DEFAULT");
            return NETWORK_DEFAULT;
        }
        if (mLastNetwork.equals(mWifiNetwork)) {
            DebugUtils.i("[4G-WIFI]getCurrentNetwork NETWORK_WIFI");
            return NETWORK_WIFI;
        } else if (mLastNetwork.equals(mMobileNetwork)) {
            DebugUtils.i("[4G-WIFI]getCurrentNetwork NETWORK_MOBILE");
            return NETWORK_MOBILE;
        }
        DebugUtils.i("[4G-WIFI]getCurrentNetwork NETWORK_DEFAULT");
        return NETWORK_DEFAULT;
    }

    /**
     * Returns false without a SIM card. Otherwise it reflectively calls the hidden
     * getMobileDataEnabled on the manager's runtime class. getDeclaredMethod sees only methods
     * declared by that exact class, and any reflection failure yields false.
     */
    public boolean getDataEnabled() {
        if (!hasSimCard(UUApplication.getInstance().getApplicationContext())) return false;
        ConnectivityManager cm = (ConnectivityManager) UUApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        try {
            Class<?> cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(cm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Collects DNS servers from three sources in order of fallback: DnsUtils resolvers 1 and 2,
     * then ConnectivityManager, then getprop. Each source is consulted only if the previous ones
     * produced nothing. The same two fixed addresses and invalid IPs are filtered out at every
     * step, and duplicates are kept.
     */
    public List<String> getDnsList(Context context) {
        List<String> dns_list = new ArrayList<>();
        for (int i = 1; i < 3; i++) {
            String dns = DnsUtils.getDnsResolver(i);
            if (IPUtils.isIpValid(dns) && !"114.114.114.114".equals(dns) && !"223.5.5.5".equals(dns)) {
                dns_list.add(dns);
            }
        }
        if (dns_list.size() == 0) {
            String[] dnsFromConnectionManager = getDnsFromConnectionManager(context);
            for (String s : dnsFromConnectionManager) {
                if (IPUtils.isIpValid(s) && !"114.114.114.114".equals(s) && !"223.5.5.5".equals(s)) {
                    dns_list.add(s);
                }
            }
            if (dns_list.size() == 0) {
                for (String s : getDnsFromCommand()) {
                    if (IPUtils.isIpValid(s) && !"114.114.114.114".equals(s) && !"223.5.5.5".equals(s)) {
                        dns_list.add(s);
                    }
                }
            }
        }
        return dns_list;
    }

    /**
     * Name of the interface from the last tether broadcast that matched a hotspot pattern, or ""
     * when none matched. getHotSpotNetworkInterface reads it.
     */
    private String tetherName = "";

    /**
     * Returns the first interface that is up and whose lower-cased name equals tetherName or
     * appears in the interface names stored in PrefUtils. Returns null when there is none or when
     * enumeration throws.
     */
    public NetworkInterface getHotSpotNetworkInterface() {
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface networkInterface = enumeration.nextElement();
                if (networkInterface.isUp()) {
                    String name = networkInterface.getName();
                    // An up interface with a null name ends the whole search with null, even if a
                    // later interface would have matched.
                    if (name == null) return null;
                    String interfaceName = name.toLowerCase();
                    // The interface name is lower-cased but tetherName is not, so a tether name
                    // with capitals never matches here.
                    if (!tetherName.isEmpty() && tetherName.equals(interfaceName)) {
                        return networkInterface;
                    } else if (PrefUtils.getApInterfaceNames().contains(interfaceName)) {
                        return networkInterface;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For the first IPv4 address of the hotspot interface, it returns a cached or newly generated
     * random subnet IP, the mask, and the interface's own IP as the gateway. Unlike
     * getUnreachableHost, it does no reachability probing. Returns info with three empty strings
     * when no address yields an IP, and null when there is no hotspot interface.
     */
    public HotspotInfo getHotspotInfo() {
        NetworkInterface hotspotInterface = getHotSpotNetworkInterface();
        if (hotspotInterface != null) {
            List<InterfaceAddress> interfaceAddresses = hotspotInterface.getInterfaceAddresses();
            for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                InetAddress inetAddress = interfaceAddress.getAddress();
                if (inetAddress instanceof Inet4Address) {
                    short networkPrefixLength = interfaceAddress.getNetworkPrefixLength();
                    String ip = interfaceAddress.getAddress().getHostAddress();
                    String mask = IPUtils.getSubnetMask(networkPrefixLength);
                    // 尝试从缓存中获取
                    String subnetIp = PrefUtils.getSubnetIp(ip, mask);
                    if (subnetIp == null) {
                        subnetIp = IPUtils.generateRandomIp(ip, mask);
                        if (subnetIp != null) {
                            // 保存子网ip
                            PrefUtils.saveSubnetIp(ip, mask, subnetIp);
                        }
                    }
                    if (subnetIp != null) {
                        FeedbackLogger.info("NETWORK", "热点配置生成的随机子网信息> ip:" + subnetIp + " mask:" + mask + " gateway:" + ip);
                        return new HotspotInfo(subnetIp, mask, ip);
                    }
                }
            }
            return new HotspotInfo("", "", "");
        }
        return null;
    }

    /**
     * Reports only whether the Wi-Fi radio is on, not whether it is connected.
     */
    public boolean getWifiEnabled() {
        WifiManager wifimanager = (WifiManager) UUApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifimanager == null) return false;
        return wifimanager.isWifiEnabled();
    }

    /**
     * An IP of 0 means that no address is assigned, and "" is returned then.
     */
    public String getWifiIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) return "";
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        if (ipAddress == 0) return "";
        return IPUtils.intToIp(ipAddress);
    }

    /**
     * Either source is enough: the broadcast flag, or an up interface that matches the hotspot
     * names. It can therefore stay true after the flag is cleared, as long as such an interface is
     * still up.
     */
    public boolean isWifiApEnabled() {
        return isAPEnable || getHotSpotNetworkInterface() != null;
    }

    /**
     * True when mobile is connected, monitoring is active, and the process is either unbound or
     * bound to Wi-Fi, so that a retry over mobile would change the binding.
     */
    public boolean needUsingMobileNetRetry() {
        return mMobileNetworkConnected && mWifiNetworkCallback != null && mMobileNetworkCallback != null && (mLastNetwork == null || mLastNetwork.equals(mWifiNetwork));
    }

    /**
     * Each call creates and registers a new receiver on the application context, so calling it
     * twice delivers each broadcast to two receivers.
     */
    public void registerWifiReceiver() {
        WifiReceiver mWifiReceiver = new WifiReceiver();
        IntentFilter mWifiFilter = new IntentFilter();
        mWifiFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        mWifiFilter.addAction("android.net.conn.TETHER_STATE_CHANGED");
        mWifiFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        UUApplication.getInstance().getApplicationContext().registerReceiver(mWifiReceiver, mWifiFilter);
    }

    /**
     * Clears the force timer without rebinding. The next autoBindConnectedNetwork call picks Wi-Fi
     * again if it is connected.
     */
    public void resetForceUsingMobileNetwork() {
        forceUsingMobileNetworkStartTime = 0;
    }

    /**
     * Unbinds the process from any specific network, but only once start has set the manager.
     */
    public void resetNetworkBind() {
        if (mConnectivityManager != null) {
            bindNetwork(mConnectivityManager, null, "null");
            FeedbackLogger.info("NETWORK", "[4G-WIFI]进程绑定网络至null（默认）");
        }
    }

    /**
     * Refuses to start on SDK 23, while ProxyManager reports any active gids, or when already
     * started. Otherwise it requests an internet-capable cellular network without Wi-Fi, and a
     * Wi-Fi network without cellular. The callbacks route into the refresh methods. Any exception,
     * such as a missing permission, is logged and start simply returns.
     */
    public void start(Context context) {
        if (Build.VERSION.SDK_INT == 23) {
            FeedbackLogger.info("NETWORK", "[4G-WIFI]Android 23 无法启动4G-WIFI切换");
            return;
        }
        if (ProxyManager.getAllGids().size() > 0) {
            FeedbackLogger.info("NETWORK", "[4G-WIFI]正在加速中 无法启动4G-WIFI切换");
            return;
        }
        if (mConnectivityManager != null) {
            FeedbackLogger.info("NETWORK", "[4G-WIFI]4G-WIFI已经启动无需重复启动");
            return;
        }

        try {
            mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                NetworkRequest mobileRequest = new NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .removeTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .build();
                NetworkRequest wifiRequest = new NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .removeTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build();
                // onCapabilitiesChanged is routed like onAvailable, and the equality check in
                // refreshMobileState turns the repeats into no-ops.
                mMobileNetworkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        refreshMobileState(network, true);
                    }

                    @Override
                    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                        refreshMobileState(network, true);
                    }

                    @Override
                    public void onLost(Network network) {
                        refreshMobileState(network, false);
                    }
                };
                mConnectivityManager.requestNetwork(mobileRequest, mMobileNetworkCallback);

                mWifiNetworkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        refreshWifiState(network, true);
                    }

                    @Override
                    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                        refreshWifiState(network, true);
                    }

                    @Override
                    public void onLost(Network network) {
                        refreshWifiState(network, false);
                    }
                };
                mConnectivityManager.requestNetwork(wifiRequest, mWifiNetworkCallback);

                // These checks only log the current state of mobile data and Wi-Fi. They do not
                // change what is monitored.
                if (!getDataEnabled()) {
                    DebugUtils.i("[4G-WIFI]设备网络关闭，自动标识为已检查");
                } else {
                    FeedbackLogger.info("NETWORK", "移动流量当前是启用状态");
                }
                if (!getWifiEnabled()) {
                    DebugUtils.i("[4G-WIFI]WiFi网络关闭，自动标识为已检查");
                } else {
                    DebugUtils.i("[4G-WIFI]WiFi网络打开");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FeedbackLogger.error("NETWORK", "[4G-WIFI]系统权限限制无法启动4G和Wi-Fi双网卡:" + e.getMessage());
        }
    }

    /**
     * Does nothing on SDK 23, matching start. Each callback is unregistered in its own try block,
     * so a failure on one still lets the other be removed.
     */
    public void stop(Context context) {
        if (Build.VERSION.SDK_INT == 23) {
            return;
        }
        FeedbackLogger.info("NETWORK", "[4G-WIFI]停止监听网络可用性");
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            try {
                if (mMobileNetworkCallback != null) {
                    manager.unregisterNetworkCallback(mMobileNetworkCallback);
                    mMobileNetworkCallback = null;
                }
            } catch (Exception ex) {
                // ignore
            }

            try {
                if (mWifiNetworkCallback != null) {
                    manager.unregisterNetworkCallback(mWifiNetworkCallback);
                    mWifiNetworkCallback = null;
                }
            } catch (Exception ex) {
                // ignore
            }

            try {
                // If the manager is already null, the method returns here, before the tracked
                // networks below are cleared.
                if (mConnectivityManager == null) {
                    return;
                }
                mConnectivityManager.bindProcessToNetwork(null);
                mConnectivityManager = null;
                FeedbackLogger.info("NETWORK", "[4G-WIFI]取消进程绑定到特定网卡");
            } catch (Exception e) {
                FeedbackLogger.error("NETWORK", "[4G-WIFI]取消进程绑定到特定网卡失败");
                e.printStackTrace();
            }
            mLastNetwork = null;
            mMobileNetwork = null;
            mWifiNetwork = null;
        }
    }

    /**
     * Binds straight to Wi-Fi when it is known and not already bound. It needs only the manager,
     * not the callbacks, and ignores the force timer.
     */
    public void wifiNetworkOnly() {
        if (mWifiNetwork != null) {
            if (!mWifiNetwork.equals(mLastNetwork) && mConnectivityManager != null) {
                mLastNetwork = mWifiNetwork;
                try {
                    mConnectivityManager.bindProcessToNetwork(mLastNetwork);
                    FeedbackLogger.info("NETWORK", "[4G-WIFI]进程绑定网络至[Wi-Fi](WiFi-Only)");
                } catch (IllegalStateException e) {
                    FeedbackLogger.error("NETWORK", "[4G-WIFI]进程绑定网络失败(WiFi-Only)");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Tries wlan0, then wlan1, then every interface that is up, and returns the details for the
     * first non-loopback IPv4 address found. Each candidate address runs getGatewayIp and may run
     * the slow probing in getUnreachableHost.
     */
    public NetworkInterfaceInfo getNetworkInterfaceInfo() {
        NetworkInterface wlanInterface = getWLanNetwork("wlan0");
        if (wlanInterface == null) {
            wlanInterface = getWLanNetwork("wlan1");
        }
        if (wlanInterface != null) {
            for (InterfaceAddress interfaceAddress : wlanInterface.getInterfaceAddresses()) {
                NetworkInterfaceInfo networkInterfaceInfo = getNetworkInterfaceInfo(interfaceAddress);
                if (networkInterfaceInfo != null) {
                    return networkInterfaceInfo;
                }
            }
        }
        // 未找到 wlan 接口时，遍历所有已启用的网卡
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                if (!networkInterface.isUp()) {
                    continue;
                }
                for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                    NetworkInterfaceInfo networkInterfaceInfo = getNetworkInterfaceInfo(interfaceAddress);
                    if (networkInterfaceInfo != null) {
                        return networkInterfaceInfo;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * An inner class, so it writes the enclosing singleton's isAPEnable and tetherName directly.
     */
    public class WifiReceiver extends BroadcastReceiver {

        //热点改变状态action
        public static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";

        //热点改变状态的过程中携带的state
        public static final String EXTRA_WIFI_AP_STATE = "wifi_state";

        //热点正在开启
        public static final int WIFI_AP_STATE_ENABLING = 12;

        //热点状态已经开启
        public static final int WIFI_AP_STATE_ENABLED = 13;

        //热点正在关闭
        public static final int WIFI_AP_STATE_DISABLING = 10;

        //热点状态已经关闭
        public static final int WIFI_AP_STATE_DISABLED = 11;

        //热点失败
        public static final int WIFI_AP_STATE_FAILED = 14;


        public static final String ACTION_TETHER_STATE_CHANGED = "android.net.conn.TETHER_STATE_CHANGED";

        /**
         * Extra names of the tether broadcast. Only the active-interface list is read below.
         */
        public static final String EXTRA_AVAILABLE_TETHER = "availableArray";
        public static final String EXTRA_ACTIVE_TETHER = "tetherArray";
        public static final String EXTRA_ERROR_TETHER = "errorArray";

        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo.State state;
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // Each case only logs or updates the hotspot state. None of them rebinds the process.
            switch (action) {
                case WifiManager.WIFI_STATE_CHANGED_ACTION: {
                    int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                    if (wifistate == WifiManager.WIFI_STATE_DISABLED) {
                        FeedbackLogger.info("NETWORK", "系统关闭wifi");
                    } else if (wifistate == WifiManager.WIFI_STATE_ENABLED) {
                        FeedbackLogger.info("NETWORK", "系统开启wifi");
                    }
                    break;
                }
                case "android.net.wifi.STATE_CHANGE": {
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (info == null) {
                        return;
                    }
                    state = info.getState();
                    if (state.equals(NetworkInfo.State.DISCONNECTED)) {
                        FeedbackLogger.info("NETWORK", "wifi网络连接断开");
                    } else if (state.equals(NetworkInfo.State.CONNECTED)) {
                        FeedbackLogger.info("NETWORK", "连接到网络wifi");
                    }
                    break;
                }
                // 热点
                case ACTION_TETHER_STATE_CHANGED: {
                    // The active tether list alone decides the hotspot state, and the helper
                    // updates tetherName as a side effect.
                    if (checkApActiveTetherThenSet(intent.getStringArrayListExtra(EXTRA_ACTIVE_TETHER))) {
                        // 开启
                        isAPEnable = true;
                        FeedbackLogger.info("NETWORK", "热点为已开启状态:" + tetherName);
                    } else {
                        // 关闭
                        isAPEnable = false;
                        FeedbackLogger.info("NETWORK", "热点为已关闭状态");
                    }
                    break;
                }
                case WIFI_AP_STATE_CHANGED_ACTION: {
                    // A missing extra yields 0, which matches no state, so isAPEnable keeps its
                    // value.
                    int apState = intent.getIntExtra(EXTRA_WIFI_AP_STATE, 0);
                    DebugUtils.i("热点开关状态：state= " + apState);
                    if (apState == WIFI_AP_STATE_ENABLED) {
                        isAPEnable = true;
                        FeedbackLogger.info("NETWORK", "热点变为已开启状态");
                    } else if (apState == WIFI_AP_STATE_DISABLED) {
                        isAPEnable = false;
                        FeedbackLogger.info("NETWORK", "热点变为已关闭状态");
                    } else if (apState == WIFI_AP_STATE_DISABLING) {
                        DebugUtils.i("热点正在关闭");
                    } else if (apState == WIFI_AP_STATE_ENABLING) {
                        DebugUtils.i("热点正在开启");
                    }
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * Takes the first active interface whose name contains p2p or wlan, or equals ap0 or
         * softap. It stores that name in tetherName and returns true. For example, ["rndis0",
         * "wlan1"] skips rndis0 and returns true with tetherName "wlan1". A null, empty or
         * non-matching list clears tetherName and returns false.
         */
        private boolean checkApActiveTetherThenSet(ArrayList<String> tetherArray) {
            if (tetherArray == null || tetherArray.isEmpty()) {
                tetherName = "";
            } else {
                for (String iface : tetherArray) {
                    if (iface.contains("p2p") || iface.contains("wlan") || iface.equals("ap0") || iface.equals("softap")) {
                        tetherName = iface;
                        return true;
                    }
                }
                FeedbackLogger.info("NETWORK", "active Tether:" + String.join(", ", tetherArray));
                tetherName = "";
            }
            return false;
        }

    }
}
