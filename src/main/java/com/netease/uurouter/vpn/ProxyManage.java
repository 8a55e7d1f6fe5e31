/*
 * Keeps the process-wide set of active acceleration sessions and answers per-flow and
 * per-DNS-query questions from the native "divider" library. Each session is a BoostProxyModel
 * tied to one Acc, holding BoostRules keyed by game id. addGameRoute creates a session or adds
 * rules to an existing one, and starts its connection. stopAcceleration and closeDivider remove
 * sessions, stopping the VPN once none remain, while saveCache and initFromCache persist the rule
 * set through PrefUtils. The @Keep entry points (getProxyInfo, getSniInfo, getSNIIP,
 * getDnsServerBaseOnDomain, dnsResolved and others) scan a snapshot of the session list and match
 * addresses or domains against each rule's routes, hosts and route domains. Learned routes, flow
 * records, resolved domains and hybrid-download fake-address maps live in static fields shared by
 * all of them.
 */
package com.netease.uurouter.vpn;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.JsonParser;
import com.netease.uu.model.UUCore;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.Acc;
import com.netease.uurouter.model.ErrorCode;
import com.netease.uurouter.model.Game;
import com.netease.uurouter.model.GameConfig;
import com.netease.uurouter.model.Host;
import com.netease.uurouter.model.OperatorIp;
import com.netease.uurouter.model.Route;
import com.netease.uurouter.model.RouteDomain;
import com.netease.uurouter.model.SNIServer;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.utils.DnsUtils;
import com.netease.uurouter.utils.IPUtils;
import com.netease.uurouter.utils.MobileUtils;
import com.netease.uurouter.utils.MultiTunnelManager;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.RouteUtils;
import com.netease.uurouter.utils.UUUtils;
import com.netease.uurouter.widget.UUToast;

import config.ProxyConfig;
import com.netease.uurouter.vpn.MainLinkRunningEvent;
import com.netease.uurouter.event.AccStopEvent;
import org.greenrobot.eventbus.EventBus;
import sni.SniServerSelector;
import analytics.FeedbackLogger;

import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Every member is static, so the class acts as one global registry. Writers that must see a
 * consistent session list lock on ProxyManage.class, while most readers work on a copy instead.
 */
public class ProxyManage {
    static{
        // Loading the library in the static initializer binds the native methods declared further
        // down (startVPN, stopVPN, closeFd, clearUdpProxy, getDNS) the first time the class is
        // touched. If the library is missing, class initialisation fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("divider");
    }
    /**
     * Plain ArrayList of live sessions. It is mutated by addBoostProxy, removeBoostProxy, the
     * iterator in stopAcceleration and clear in closeDivider. Readers mostly iterate
     * getBoostProxyListCopy, and several of them still catch ConcurrentModificationException
     * around the scan.
     */
    private static List<BoostProxyModel> sBoostProxyList = new ArrayList<>();

    /**
     * Domains whose DNS answers in dnsResolved get a host route built with the false flag instead
     * of a whitelist route. setDomainBlackList replaces the whole reference.
     */
    private static List<String> sDomainBlackList = new ArrayList<>();

    /**
     * These four arrays are overwritten by every addGameRoute call from the incoming BoostRules
     * and later handed to startVPN by startDivider. The native side therefore receives the lists
     * of the most recently added rules.
     */
    public static String[] sUdpIpList;
    public static int[] sUdpPortList;

    public static String[] sTcpIpList;
    public static int[] sTcpPortList;

    /**
     * Log of DNS results, each tagged as SNI, blacklist, whitelist or plain. Every writer also
     * locks the list around contains-then-add, so the pair is atomic and no equal ResolvedDomain
     * is stored twice.
     */
    private final static List<ResolvedDomain> sDomains = Collections.synchronizedList(new ArrayList<ResolvedDomain>());
    /**
     * Reset to 0 by closeDivider when all sessions are torn down.
     */
    private static long sPreProxyTime = 0;

    /**
     * Set through setOnNativeListener. protect, terminate and dividerRunning each check it for
     * null first and then return false or do nothing.
     */
    private static NativeProxyListener sListener;
    /**
     * Holds per-gid uid cache entries. An entry is dropped when its game stops, and the whole
     * helper is cleared in closeDivider.
     */
    private final static UidCacheEntryHelper sUidCacheEntryHelper = new UidCacheEntryHelper();

    /**
     * Neither helper takes the class lock. addGameRoute reaches addBoostProxy unlocked, except
     * when called from initFromCache, which holds the lock.
     */
    static void addBoostProxy(BoostProxyModel boostProxy) {
        sBoostProxyList.add(boostProxy);
    }

    static void removeBoostProxy(BoostProxyModel boostProxy) {
        sBoostProxyList.remove(boostProxy);
    }

    /**
     * Thin bridges that let the native side reach MultiTunnelManager for binding a socket fd and
     * checking a network id. The results are passed through unchanged.
     */
    @SuppressWarnings("unused")
    @Keep
    public static boolean bindNetwork(int fd, int mark) {
       return MultiTunnelManager.bindNetwork(fd, mark);
    }

    @SuppressWarnings("unused")
    @Keep
    public static boolean isNetworkAvailable(int netId) {
       return MultiTunnelManager.isNetworkAvailable(netId);
    }

    /**
     * Buffer state carried between getAsphaltPort calls. When sCombine is true, an earlier chunk
     * that held the room-data marker but not the "version" key is in sDataByte, and later chunks
     * are appended to it.
     */
    public static byte[] sDataByte = null;
    public static boolean sCombine = false;


    /**
     * Returns a new array of length bt1.length + bt2.length with bt1 first. For example, 3 bytes
     * plus 2 bytes gives 5 bytes, with bt2 starting at offset 3. A null argument throws
     * NullPointerException.
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * True as soon as any rule of any session has a non-null gameConfig whose asphaltTcp is above
     * 0. The scan holds the class lock over a snapshot of the sessions.
     */
    public static boolean checkAsphaltTcp() {
        synchronized (ProxyManage.class) {
            List<BoostProxyModel> copyProxyList = getBoostProxyListCopy();
            for (BoostProxyModel proxyModel : copyProxyList) {
                List<BoostRules> rules = proxyModel.getRules();
                for (BoostRules rule : rules) {
                    GameConfig config = rule.gameConfig;
                    if (config != null) {
                        if(config.asphaltTcp > 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Looks for a JSON reply carrying "success":true,"room data" and returns the inner "port", or
     * 0 when no port is found yet. Example: chunk A contains the marker but not "version", so A is
     * stored, sCombine becomes true and 0 is returned. Chunk B is then merged with A; if A+B now
     * contains "version", the reply is parsed and the buffer is reset. While sCombine stays true
     * without "version", each new chunk keeps being appended, because the else branch requires
     * sCombine to be false.
     */
    @SuppressWarnings("unused")
    @Keep
    public static int getAsphaltPort(byte[] data) {
        int asphaltPort = 0;

        // Returns 0 without touching the buffer when no rule enables the feature, so stray chunks
        // are not accumulated.
        if (!checkAsphaltTcp()) {
            DebugUtils.w("checkAsphaltTcp is false");
            return asphaltPort;
        }

        try {
            String dataString;
            // In combine mode the whole accumulated buffer is decoded again on each call, so a
            // marker split across chunks can still be found.
            if (sCombine) {
                if (sDataByte == null) {
                    sDataByte = data;
                } else {
                    sDataByte = byteMerger(sDataByte, data);
                }
                dataString = new String(sDataByte, StandardCharsets.UTF_8);
            } else {
                dataString = new String(data, StandardCharsets.UTF_8);
            }

            if (!TextUtils.isEmpty(dataString)
                    && dataString.contains("\"success\":true,\"room data\"")
                    && dataString.contains("\"version\"")) {
                // Two-level parse: the outer JSON's "room data" value is Base64 text (NO_WRAP),
                // which decodes to a second JSON object holding "port". A missing key or a
                // non-object throws and lands in the catch below.
                byte[] jsonContent = android.util.Base64.decode(new JsonParser().parse(dataString).getAsJsonObject().get("room data").getAsString().getBytes(), android.util.Base64.NO_WRAP);
                String jsonContentString = new String(jsonContent, StandardCharsets.UTF_8);
                asphaltPort = new JsonParser().parse(jsonContentString).getAsJsonObject().get("port").getAsInt();
                DebugUtils.i("getAsphaltPort port：" + asphaltPort);
                // Clearing both fields after a successful parse makes the next reply start from an
                // empty buffer.
                sCombine = false;
                sDataByte = null;
            } else if (!TextUtils.isEmpty(dataString)
                    && dataString.contains("\"success\":true,\"room data\"")
                    && !sCombine) {
                // Only a chunk that starts a reply, with the marker but no "version", opens a
                // combine session. Chunks without the marker are ignored while no session is open.
                sCombine = true;
                sDataByte = data;
                DebugUtils.i("getAsphaltPort combine： true");
            }
        } catch (Exception e) {
            // Any parse or decode failure drops the buffered chunks, so one malformed reply cannot
            // poison later ones.
            sCombine = false;
            sDataByte = null;
            DebugUtils.i("getAsphaltPort error" + e.getMessage());
            e.printStackTrace();
        }
        return asphaltPort;
    }

    /**
     * All three overloads hand the socket to the registered listener to keep it off the tunnel.
     * Each returns false, logging a warning, when no listener has been set yet.
     */
    @SuppressWarnings("unused")
    @Keep
    public static boolean protect(final int socket) {
        if (sListener == null) {
            DebugUtils.w("protect socket fd failed, listener is null.");
            return false;
        }
        return sListener.protectFd(socket);
    }
    public static boolean protect(final Socket socket) {
        if (sListener == null) {
            DebugUtils.w("protect socket failed, listener is null.");
            return false;
        }
        return sListener.protectSocket(socket);
    }

    public static boolean protect(final DatagramSocket socket) {
        if (sListener == null) {
            DebugUtils.w("protect datagram socket failed, listener is null.");
            return false;
        }
        return sListener.protectDatagramSocket(socket);
    }

    /**
     * The static ip/port arrays are overwritten before any check, so even a call that returns
     * false changes what a later startDivider passes to native code. A session whose acc equals
     * the given one absorbs the rules. Otherwise a new BoostProxyModel is built and its connection
     * started.
     */
    public static boolean addGameRoute(Acc acc, BoostRules rules, int mode) {
        sUdpIpList = rules.udpIpList;
        sUdpPortList = rules.udpPortList;
        sTcpIpList = rules.tcpIpList;
        sTcpPortList = rules.tcpPortList;
        FeedbackLogger.debug("BOOST", "开始添加路由");
        // When this error code's forceEnabled flag is on, route setup fails before any session is
        // touched.
        if (ErrorCode.START_VPNSERVICE_FAILED.forceEnabled) {
            return false;
        }
        for (BoostProxyModel boostProxy : getBoostProxyListCopy()) {
            if (!boostProxy.acc.equals(acc)) {
                continue;
            }
            // beginTime is stamped only when rules join an existing session. The new-session path
            // keeps whatever beginTime the rules arrived with, for example a value restored from
            // cache.
            rules.beginTime = System.currentTimeMillis();
            boostProxy.updateRules(rules);
            // Persisting right after updateRules keeps the cached rule set in step with the merged
            // session.
            saveCache();
            EventBus.getDefault().post(new MainLinkRunningEvent(acc, true, false));
            return true;
        }
        BoostProxyModel boostProxy = new BoostProxyModel(acc, rules, mode);
        // Rules carrying beginTime -1 still get a started connection but are not registered.
        // isBoosted, getProxyInfo and every other lookup over the session list never see them.
        if (rules.beginTime != -1) {
            addBoostProxy(boostProxy);
        }
        boostProxy.connection.start();
        return true;
    }

    /**
     * A null list is ignored. Each gid is stopped separately, so several saveCache calls, events
     * or even a full VPN stop can happen within one call.
     */
    public static void stopAccelerationGids(List<String> gids) {
        if (gids == null) {
            return;
        }
        for (String gid : gids) {
            stopAcceleration(gid);
        }
    }

    /**
     * The empty-list check runs before the lock, as a quick exit when nothing is boosted. The rest
     * removes every BoostRules with this gid from every session, under the class lock.
     */
    public static void stopAcceleration(String gid) {
        FeedbackLogger.debug("BOOST", "停止加速 gid " + gid);
        if (sBoostProxyList.size() == 0) {
            FeedbackLogger.debug("BOOST", "无加速游戏");
            return;
        }
        boolean bDel = false;
        synchronized (ProxyManage.class) {
            try {
                FeedbackLogger.debug("BOOST", "移除游戏路由段 " + gid);
                Iterator<BoostProxyModel> boostProxyIterator = sBoostProxyList.iterator();
                while (boostProxyIterator.hasNext()) {
                    BoostProxyModel proxy = boostProxyIterator.next();
                    Iterator<BoostRules> it = proxy.rulesIterator();
                    while (it.hasNext()) {
                        BoostRules rules = it.next();
                        // A rule whose gid is null would throw NullPointerException here. That is
                        // a RuntimeException, not the ConcurrentModificationException caught
                        // below.
                        if(rules.gid.equals(gid)){
                            bDel = true;
                            it.remove();
                        }
                    }
                    // This runs for each session, so a session whose rules were already empty is
                    // also stopped and removed, even when bDel stays false.
                    if (proxy.getRules().isEmpty()) {
                        proxy.connection.stop();
                        boostProxyIterator.remove();
                    }
                }
                sUidCacheEntryHelper.removeGid(gid);
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
        }
        // With no sessions left, the whole divider and VPN are shut down. Otherwise only an
        // AccStopEvent for this gid is posted. The cache is rewritten in both cases, but only when
        // something was removed.
        if (bDel) {
            if (sBoostProxyList.size() == 0) {
                closeDivider();
                UUApplication.getInstance().stopVpn();
            } else {
                EventBus.getDefault().post(new AccStopEvent(gid));
            }
            saveCache();
        }
    }

    private static void removeGameRoute(Game game) {
        synchronized (ProxyManage.class) {
            try {
                FeedbackLogger.debug("BOOST", "移除游戏路由段 " + game.name);
                Iterator<BoostProxyModel> boostProxyIterator = sBoostProxyList.iterator();
                while (boostProxyIterator.hasNext()) {
                    BoostProxyModel proxy = boostProxyIterator.next();
                    Iterator<BoostRules> it = proxy.rulesIterator();
                    while (it.hasNext()) {
                        if (it.next().gid.equals(game.gid)) {
                            it.remove();
                        }
                    }
                    if (proxy.getRules().isEmpty()) {
                        proxy.connection.stop();
                        boostProxyIterator.remove();
                    }
                }
                sUidCacheEntryHelper.removeGid(game.gid);
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the VPN through the application first, then closeDivider clears every session and
     * native state.
     */
    public static void stopAcceleration() {
        FeedbackLogger.debug("BOOST", "停止加速 ");
        UUApplication.getInstance().stopVpn();
        closeDivider();
    }

    /**
     * Logs each recorded flow before clearing. A ConcurrentModificationException while logging
     * leaves sProxyList uncleared.
     */
    public static void closeDivider() {
        FeedbackLogger.debug("BOOST", "关闭divider");
        try {
            for (ProxyRecord record : sProxyList) {
                FeedbackLogger.debug("BOOST", "游戏加速详情：" + record.sourceIp + "/" + record.sourcePort + "->"
                        + record.destIp + "/" + record.destPort + "  " + record.protocol);
            }
            sProxyList.clear();
        } catch (ConcurrentModificationException e) {
            // the detail log is best effort only
        }
        // saveCache runs while the sessions still exist, so the persisted list holds the rules
        // being closed, not an empty list.
        saveCache();
        // Each session's connection is stopped and its model released before the list is cleared,
        // so no connection outlives its entry.
        for (BoostProxyModel boostProxy : getBoostProxyListCopy()) {
            boostProxy.connection.stop();
            boostProxy.release();
        }
        sBoostProxyList.clear();
        clearHttpProxyList();
        sPreProxyTime = 0;
        sUidCacheEntryHelper.clear();
        sBackgroundAppHaveTurnForeground = false;
        sGooglePlayActive = false;
        // The native stopVPN runs on its own thread, so closeDivider returns without waiting for
        // it.
        new Thread(ProxyManage::stopVPN).start();
    }

    /**
     * Uses the arrays last stored by addGameRoute. If no addGameRoute ran before, null arrays are
     * passed to startVPN.
     */
    static void startDivider(int fd) {
        startVPN(fd, ProxyConfig.tunnelMode, sUdpIpList, sUdpPortList, sTcpIpList, sTcpPortList, Build.VERSION.SDK_INT);
    }

    /**
     * True when any rule of any registered session carries this gid. A null gid throws
     * NullPointerException at gid.equals.
     */
    public static boolean isBoosted(String gid) {
        try {
            for (BoostProxyModel boostProxy : getBoostProxyListCopy()) {
                for (BoostRules rules : boostProxy.getRules()) {
                    if (gid.equals(rules.gid)) {
                        return true;
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
        return false;
    }

    static void setOnNativeListener(NativeProxyListener listener) {
        sListener = listener;
    }

    static NativeProxyListener getOnNativeListener() {
        return sListener;
    }

    /**
     * Forwards a termination request to the listener. Nothing happens if none is registered.
     */
    @SuppressWarnings("unused")
    @Keep
    public static void terminate() {
        if (sListener != null) {
            sListener.terminate();
        }
    }

    /**
     * Implemented in the divider library loaded above. startVPN also receives
     * ProxyConfig.tunnelMode and the running API level.
     */
    public native static void closeFd(int fd);
    public native static void startVPN(int fd, int tunnelMode, String[] udpip, int[] udpport, String[] tcpip, int[] tcpport, int sdk);
    public native static void stopVPN();
    public native static void clearUdpProxy();

    /**
     * Tells the listener that the native divider is running by calling onDividerStart. It is
     * skipped when no listener is set.
     */
    @Keep
    public static void dividerRunning() {
        DebugUtils.i("dividerRunning call");
        if (sListener != null) {
            DebugUtils.i("dividerRunning call onDividerStart");
            sListener.onDividerStart();
        }
    }

    // 从tun0读入socket中传递的方法
    @SuppressWarnings("unused")
    @Keep
    public static byte[] getProxyInfo(int uid, int protocol, int fd, String sourceIp, int sourcePort, String destIp, int destPort) {
        // Returns a serialized UUCore.ProxyInfo for a flow that must go through a session, or null
        // to leave it alone. It checks in order: no account name, then a LAN destination, then a
        // hybrid-download fake address whose port is mapped, then the session's own link endpoint,
        // then an excluding route. The first rule with a route that includes destIp fills the
        // builder and is returned.
        DebugUtils.i("sourceIp:" + sourceIp + " destIp: " + destIp);
        Context context = UUApplication.getInstance().getApplicationContext();

        String username = getProxyUserName(context);
        if (username == null) {
            UUToast.display(UUApplication.getInstance(), "启动异常，请重启app");
            return null;
        }
        if (RouteUtils.checkLANRoutes(destIp)) {
            return null;
        }

        // A fake address whose port has no mapping breaks out and falls through to the normal
        // route matching.
        for (String ip : hybrid_download_fake_addr_to_sni.keySet()) {
            if (destIp.equals(ip)) {
                SNIServer sniServer = hybrid_download_fake_addr_to_sni.get(ip);
                Integer mapPort = sniServer.portMap.get(String.valueOf(destPort));
                if (mapPort != null) {
                    DebugUtils.w("match hybrid download domain, not via proxy");
                    return null;
                }
                DebugUtils.w("match hybrid download domain but port " + destPort + " is not local listened");
                break;
            }
        }

        // All nine fields are set to empty, zero or false first. On a match, each of them is
        // overwritten before build().
        UUCore.ProxyInfo.ProxyInfoBuilder builder = UUCore.ProxyInfo.newBuilder();
        builder.setAccIp2("");
        builder.setAccPort2(0);
        builder.setMobileAccIp2("");
        builder.setUsername2("");
        builder.setPassword2("");
        builder.setEncryptKey2("");
        builder.setDualChannel2(false);
        builder.setTcpIpOverUdp2(false);
        builder.setSensitiveTraffic2(false);
        try {
            for (BoostProxyModel boostProxy : getBoostProxyListCopy()) {
                if (boostProxy.connection.getIp().equals(destIp)) {
                    DebugUtils.i("加速判定 dest ip == mainlink ip " + destIp + ", port = " + destPort);
                }
                // Traffic to the session's own link ip and port is never proxied through that
                // session.
                if (boostProxy.connection.getIp().equals(destIp) && destPort == boostProxy.connection.getPort()) {
                    return null;
                }
                for (BoostRules boostRules : boostProxy.getRules()) {
                    for (Route route : boostRules.getRouteListCopy()) {
                        try {
                            // Exclusions are checked across all of the rule's routes before any
                            // inclusion. The first excluding route returns null at once, so later
                            // rules and sessions are never consulted for this flow.
                            if (route.shouldNotRoute(destIp)) {
                                return null;
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    for (Route route : boostRules.getRouteListCopy()) {
                        try {
                            if (route.shouldRoute(destIp)) {
                                String gid = null;
                                Acc proxyAcc = boostProxy.acc;
                                // Dual channel needs the rule flag, the session flag, one of the
                                // two multi-link preferences, and the flow not being UDP (17) to
                                // port 53. For example, TCP to 443 with all flags on gives true,
                                // while a DNS query over UDP gives false.
                                boolean isDualChannel = boostRules.dualChannel && boostProxy.dualChannelEnabled;
                                isDualChannel = isDualChannel && (PrefUtils.isMultiTunnelBoostEnabled() || PrefUtils.isDualWifiBoostEnabled());
                                isDualChannel = isDualChannel && !(protocol == 17 && destPort == 53);
                                boolean isInTcpipOverUdpPortRange = boostRules.isInTcpipOverUdpPortRange(destPort);
                                // TCP-over-UDP applies only to protocol 6 (TCP), on a port inside
                                // the rule's range, with both the rule and the session flags set.
                                boolean isTcpipOverUdp = boostRules.tcpipOverUdp && (boostProxy.tcpIpOverUdpEnabled && isInTcpipOverUdpPortRange)
                                        && (6 == protocol);

                                builder.setAccIp2(proxyAcc.ip);
                                builder.setAccPort2(proxyAcc.port);
                                // The mobile relay address is picked by the current SIM operator.
                                builder.setMobileAccIp2(proxyAcc.getAccIp(MobileUtils.getSimOperator()));
                                // sProxyUserName was filled by getProxyUserName at the top, and
                                // the password is the session's accId as decimal text.
                                builder.setUsername2(sProxyUserName);
                                builder.setPassword2(String.valueOf(boostProxy.accId));
                                builder.setEncryptKey2(boostProxy.getEncryptKey());
                                builder.setDualChannel2(isDualChannel);
                                builder.setTcpIpOverUdp2(isTcpipOverUdp);
                                builder.setSensitiveTraffic2(false);

                                // DNS flows and flows already recorded (per ProxyRecord.matches)
                                // leave gid null and are not added. sProxyList therefore holds
                                // each non-DNS flow once, tagged with the gid that routed it.
                                if (destPort != 53) {
                                    boolean equals = false;
                                    for (ProxyRecord record : sProxyList) {
                                        if (record.matches(sourceIp, sourcePort, destIp, destPort, uid, protocol)) {
                                            equals = true;
                                            break;
                                        }
                                    }
                                    if (!equals) {
                                        gid = boostRules.gid;
                                    }
                                }

                                if (gid != null) {
                                    ProxyRecord record = new ProxyRecord(sourceIp, sourcePort,
                                            destIp, destPort,
                                            uid, protocol, fd, gid);
                                    sProxyList.add(record);
                                }

                                if (boostProxy.connection.getIp().equals(destIp)) {
                                    DebugUtils.i("加速判定 mainlink ip走加速");
                                }
                                return builder.build().toByteArray();
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Flow records written by getProxyInfo and cleared by closeDivider, with no lock around
     * either.
     */
    private static final List<ProxyRecord> sProxyList = new ArrayList<>();

    //利用tun的java提供的方式去socket写回
    @SuppressWarnings("unused")
    @Keep
    public static int getProxyWriteFd(String sourceIp, int sourcePort, String destIp, int destPort, int uid, int protocol, int sfd, int dfd) {
        // Returns 0 while sBackgroundAppHaveTurnForeground is true and 1 otherwise. closeDivider
        // resets that flag to false.
        if (sBackgroundAppHaveTurnForeground) {
            return 0;
        }
        return 1;
    }

    /**
     * Returns the first session holding a rule with this gid, or null. A null argument also yields
     * null, since equals(null) is false.
     */
    public static BoostProxyModel getProxyModel(String gid) {
        for (BoostProxyModel boostProxy : getBoostProxyListCopy()) {
            for (BoostRules boostRules : boostProxy.getRules()) {
                if (boostRules.gid.equals(gid)) {
                    return boostProxy;
                }
            }
        }
        return null;
    }

    /**
     * Collects the gids of every rule on sessions whose link ip equals the argument. It returns an
     * empty list when none match, and may repeat a gid found on two such sessions.
     */
    public static List<String> getAcceleratedGidsBaseOnAccIP(String proxyAccIP){
        List<String> list = new ArrayList<String>();
        for (BoostProxyModel boostProxy : getBoostProxyListCopy()) {
            if (!boostProxy.connection.getIp().equals(proxyAccIP)) {
                continue;
            }
            for (BoostRules boostRules : boostProxy.getRules()) {
                list.add(boostRules.gid);
            }
        }
        return list;
    }

    private static String sProxyUserName = null;

    /**
     * Read lazily from PrefUtils.getAccount. A null result is not cached, so the next call reads
     * again.
     */
    public static String getProxyUserName(Context context) {
        if (sProxyUserName == null) {
            sProxyUserName = PrefUtils.getAccount();
        }
        return sProxyUserName;
    }

    public native static String getDNS(String domain);

    //{accGid , accountIp }
    private static String[] getAccInfo(String ip) {
        for (BoostProxyModel boostProxyModel : getBoostProxyListCopy()) {
            for (BoostRules boostRules : boostProxyModel.getRules()) {
                for (Route routeA : boostRules.getRouteListCopy()) {
                    if (routeA.shouldNotRoute(ip)) {
                        return new String[]{boostRules.gid};
                    }
                }

                for (Route routeB : boostRules.getRouteListCopy()) {
                    if (routeB.shouldRoute(ip)) {
                        return new String[]{boostRules.gid, boostProxyModel.acc.ip + ":" + boostProxyModel.acc.port};
                    }
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unused")
    @Keep
    public static String getSystemDnsServer(String defDns) {
        int netType = defDns.equals("223.5.5.5") ? 2 : 1;
        String dns = DnsUtils.getDnsResolver(netType);
        if (dns == null) {
            return defDns;
        }
        return dns;
    }

    @SuppressWarnings("unused")
    @Keep
    public static void doubleAssuranceSwitch(int networkType, int uid, int pid) {

    }

    @SuppressWarnings("unused")
    @Keep
    public static int getUidPlatform(int forceProxy, String socketIP, int localPort, String host, int dnsQueryFlag) {
        return -1;
    }

    /**
     * Forwards a log line from the native side into the feedback log under the BOOST tag.
     */
    @SuppressWarnings("unused")
    @Keep
    public static void saveLog(String json) {
        FeedbackLogger.debug("BOOST", "[ndk log]" + json);
    }

    /**
     * Keeps the caller's list itself, so later changes to that list affect dnsResolved directly.
     */
    static void setDomainBlackList(ArrayList<String> domainList) {
        sDomainBlackList = domainList;
    }

    /**
     * Re-adds each cached entry with mode 2 under the class lock. Entries sharing an acc merge
     * through addGameRoute's update path, which calls saveCache again; the same thread re-enters
     * the lock. A failed entry is logged and the loop continues.
     */
    static void initFromCache() {
        synchronized (ProxyManage.class) {
            FeedbackLogger.debug("BOOST", "恢复加速配置缓存");
            ArrayList<ProxyCacheEntry> list = PrefUtils.getProxyManageCache();
            if (list != null) {
                for (ProxyCacheEntry entry : list) {
                    boolean ret = addGameRoute(entry.acc, entry.rules, 2);
                    if (!ret) {
                        FeedbackLogger.debug("BOOST", "恢复加速配置后，添加路由失败");
                        new Exception("ProxyManage: initFromCache addGameRoute failed").printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Flattens the sessions into one entry per (acc, rules) pair. An empty result removes the
     * cache, so a later initFromCache restores nothing.
     */
    static void saveCache() {
        synchronized (ProxyManage.class) {
            ArrayList<ProxyCacheEntry> list = new ArrayList<>();
            for (BoostProxyModel boostProxy : getBoostProxyListCopy()) {
                for (BoostRules rules : boostProxy.getRules()) {
                    list.add(ProxyCacheEntry.of(boostProxy.acc, rules));
                }
            }
            if (list.size() > 0) {
                if (!PrefUtils.saveProxyManageCache(list)) {
                    FeedbackLogger.debug("BOOST", "保存加速配置缓存失败");
                }
            } else {
                PrefUtils.removeProxyManageCache();
            }
        }
    }

    /**
     * -1 means no registered rule carries this gid.
     */
    public static long getBoostTime(String gid) {
        BoostRules rules = getRouteModel(gid);
        return rules == null ? -1 : rules.beginTime;
    }

    /**
     * Returns the first rule of the first session that has any. A session with an empty rule list
     * is skipped because the inner loop never runs.
     */
    public static BoostRules getDefaultRouteModel() {
        synchronized (ProxyManage.class) {
            for (BoostProxyModel boostProxy : getBoostProxyListCopy()) {
                for (BoostRules rules : boostProxy.getRules()) {
                    return rules;
                }
            }
            return null;
        }
    }

    public static BoostRules getRouteModel(String gid) {
        synchronized (ProxyManage.class) {
            for (BoostProxyModel boostProxy : getBoostProxyListCopy()) {
                for (BoostRules rules : boostProxy.getRules()) {
                    if (rules.gid.equals(gid)) {
                        return rules;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Returns the gameId of the rule whose gid equals UUKit.accToolGid, or "" when none does.
     */
    public static String getAccToolGameId() {
        synchronized (ProxyManage.class) {
            for (BoostProxyModel boostProxy : getBoostProxyListCopy()) {
                for (BoostRules rules : boostProxy.getRules()) {
                    if (UUKit.accToolGid.equals(rules.gid)) {
                        return rules.gameId;
                    }
                }
            }
            return "";
        }
    }

    @SuppressWarnings("unused")
    @Keep
    private static void addP2PRoute(String dest, String source) {
        Route inRoute = new Route(source, "255.255.255.255", true);
        for (BoostProxyModel proxyModel : getBoostProxyListCopy()) {
            for (BoostRules rules : proxyModel.getRules()) {
                if (rules.routes.contains(inRoute)) {
                    return;
                }
                List<Route> accRouteList = rules.routes;
                for (Route r0 : accRouteList) {
                    if (r0.shouldNotRoute(dest)) {
                        break;
                    }
                    if (r0.shouldRoute(dest)) {
                        rules.addRoute(inRoute);
                        FeedbackLogger.debug("BOOST", "switch udp:添加p2p路由 玩家 " +
                                source + " 打洞 " + dest);
                        return;
                    }
                }
            }
        }
    }

    /**
     * True when ip is the address of an SNI server in any rule's hosts. It returns false for LAN
     * addresses, for a session's link ip met before a match, and when no account name is
     * available. Unlike getSniInfo, it ignores accTunnel hosts, server validity and the danger
     * host lists.
     */
    @SuppressWarnings("unused")
    @Keep
    public static boolean isSniIp(String ip) {
        Context context = UUApplication.getInstance().getApplicationContext();
        if (sProxyUserName == null) {
            sProxyUserName = PrefUtils.getAccount();
            if (sProxyUserName == null) {
                UUToast.display(UUApplication.getInstance(), "启动异常，请重启app");
                return false;
            }
        }
        if (RouteUtils.checkLANRoutes(ip)) {
            return false;
        }

        for (BoostProxyModel boostProxy : getBoostProxyListCopy()) {
            if (boostProxy.connection.getIp().equals(ip)) {
                return false;
            }
            for (BoostRules boostRules : boostProxy.getRules()) {
                List<Host> snilist = boostRules.hosts;
                if (snilist != null) {
                    for (Host host : snilist) {
                        List<SNIServer> sniList = host.sniServers;
                        if (sniList == null) {
                            continue;
                        }
                        for (SNIServer sniIP : sniList) {
                            if (sniIP.ip.equals(ip)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * sBackgroundAppHaveTurnForeground steers getProxyWriteFd. closeDivider resets both flags.
     */
    private static boolean sBackgroundAppHaveTurnForeground = false;
    public static boolean sGooglePlayActive = false;

    @SuppressWarnings("unused")
    @Keep
    public static int[] getSniInfo(String ip, int port) {
        Context context = UUApplication.getInstance().getApplicationContext();
        if (sProxyUserName == null) {
            sProxyUserName = PrefUtils.getAccount();
            if (sProxyUserName == null) {
                UUToast.display(UUApplication.getInstance(), "启动异常，请重启app");
                return null;
            }
        }
        if (RouteUtils.checkLANRoutes(ip)) {
            return null;
        }

        for (String fake_ip : hybrid_download_fake_addr_to_sni.keySet()) {
            if (ip.equals(fake_ip)) {
                SNIServer _sni_ = hybrid_download_fake_addr_to_sni.get(fake_ip);
                int dst_addr_long = IPUtils.ipToInt(_sni_.ip);
                Integer _port_ = _sni_.portMap.get(String.valueOf(port));
                if (_port_ != null) {
                    DebugUtils.i(String.format(Locale.getDefault(), "hybrid download request SNI ip=%s, key=%d, map port from %d to %s:%d", ip, _sni_.key, port, _sni_.ip, _port_));
                    return new int[]{_sni_.key, _port_, dst_addr_long};
                } else {
                    break;
                }
            }
        }

        for (BoostProxyModel boostProxy : getBoostProxyListCopy()) {
            if (boostProxy.connection.getIp().equals(ip)) {
                return null;
            }
            for (BoostRules boostRules : boostProxy.getRules()) {
                // Copying into a new list lets the danger hosts be appended without changing the
                // rule's own list. A null hosts list throws NullPointerException here.
                List<Host> snilist = new ArrayList<>(boostRules.hosts);
                if (boostRules.danger != null) {
                    if (PrefUtils.isWebviewVpnEnabled() && boostRules.danger.consoleConfig != null && boostRules.danger.consoleConfig.hosts != null) {
                        snilist.addAll(boostRules.danger.consoleConfig.hosts);
                    }
                    if (PrefUtils.isWebviewVpnEnabled() && boostRules.danger.webviewConfig != null && boostRules.danger.webviewConfig.hosts != null) {
                        snilist.addAll(boostRules.danger.webviewConfig.hosts);
                    }
                }
                for (Host host : snilist) {
                    // Hosts marked accTunnel, hosts without servers and invalid servers are all
                    // skipped, so only usable SNI entries can answer.
                    if (host.accTunnel) {
                        continue;
                    }
                    List<SNIServer> sniList = host.sniServers;
                    if (sniList == null) {
                        continue;
                    }
                    for (SNIServer sniServer : sniList) {
                        if (!sniServer.isValid()) {
                            continue;
                        }
                        if (sniServer.ip.equals(ip)) {
                            Integer dstPort = sniServer.portMap.get(String.valueOf(port));
                            // An empty or partial port map keeps the original port. For example, a
                            // request on port 443 with no "443" key returns {key, 443}.
                            if (dstPort == null) {
                                // support empty port map
                                dstPort = port;
                            }
                            DebugUtils.i(String.format(Locale.getDefault(), "SNI ip=%s, key=%d, map port from %d to %d", ip, sniServer.key, port, dstPort));
                            return new int[]{sniServer.key, dstPort};
                        }
                    }
                }
            }
        }
        return null;
    }

    public static boolean switchConnected() {
        return HttpProxyHostManager.isConnected();
    }

    public static void addHttpProxyList(HttpProxyHost model) {
        HttpProxyHostManager.add(model);
    }

    public static void clearHttpProxyList() {
        HttpProxyHostManager.clear();
    }

    /**
     * Fake addresses are this prefix plus an index from 1 to 255. Each one maps to an SNIServer
     * and to the compiled domain regex that led to it.
     */
    public static final String hybrid_download_fake_addr_prefix = "163.163.164.";
    public static HashMap<String, Pattern> hybrid_download_fake_addr_to_rule = new HashMap<>();
    public static HashMap<String, SNIServer> hybrid_download_fake_addr_to_sni = new HashMap<>();

    /**
     * Rebuilds both maps from the domain-regex-to-server map. Both maps are cleared first, so more
     * than 255 entries leave hybrid download disabled, as the last octet has only 1 to 255
     * available. The first key gets .1 and the 255th gets .255, in HashMap iteration order, so
     * which regex gets which address is not fixed.
     */
    public static void set_hybrid_proxy(HashMap<String, SNIServer> download) {
        hybrid_download_fake_addr_to_sni.clear();
        hybrid_download_fake_addr_to_rule.clear();
        if (download.size() > 255) {
            FeedbackLogger.warn("BOOST", "not support hybrid download domain count more than 255! disable hybrid download");
            return;
        }
        int index = 1;
        for (String key : download.keySet()) {
            SNIServer sni = download.get(key);
            String fake_ip = hybrid_download_fake_addr_prefix + index;
            // The server is stored before the regex compiles, so an invalid pattern must clear
            // both maps. This makes the result all-or-nothing rather than partly filled.
            hybrid_download_fake_addr_to_sni.put(fake_ip, sni);
            index++;
            try {
                Pattern pattern = Pattern.compile(key);
                hybrid_download_fake_addr_to_rule.put(fake_ip, pattern);
            } catch (PatternSyntaxException e) {
                e.printStackTrace();
                hybrid_download_fake_addr_to_sni.clear();
                hybrid_download_fake_addr_to_rule.clear();
                return;
            }
        }
    }


    @SuppressWarnings("unused")
    @Keep
    public static String getSNIIP(String domain) {
        // Answers a DNS query with an SNI server ip or a fake hybrid address, or returns "" when
        // nothing matches. Type 1 domains are looked up in console danger hosts and type 0 in
        // webview danger hosts, both only when the webview preference is on. Type 0 never reaches
        // the hybrid or normal host lookups below.
        int domainType = getDomainType(domain);
        DebugUtils.i("getSNIIP domain:" + domain + " domianType:" + domainType);
        String sniIP = null;
        for (BoostProxyModel boostProxy : getBoostProxyListCopy()) {
            for (BoostRules boostRules : boostProxy.getRules()) {
                if (domainType == 1 && PrefUtils.isWebviewVpnEnabled() && boostRules.danger != null && boostRules.danger.consoleConfig != null && boostRules.danger.consoleConfig.hosts != null) {
                    List<Host> matchHost = boostRules.danger.consoleConfig.hosts;
                    for (Host host : matchHost) {
                        if (!host.match(domain)) {
                            continue;
                        }
                        // In the danger lists, a matching host whose selector returns null does
                        // not stop the search; the next matching host is tried.
                        SNIServer sniServer = SniServerSelector.select(host.sniServers);
                        if (sniServer != null) {
                            String ip = sniServer.ip;
                            String tag = "BOOST";
                            String  ms = String.format(Locale.getDefault(), "危险域名主机配置 SNI domain=%s, ip=%s, key=%d", domain, sniServer.ip, sniServer.key);
                            FeedbackLogger.debug(tag, ms);
                            return ip;
                        }
                    }
                } else if (domainType == 0 && PrefUtils.isWebviewVpnEnabled() && boostRules.danger != null && boostRules.danger.webviewConfig != null && boostRules.danger.webviewConfig.hosts != null) {
                    List<Host> matchHost = boostRules.danger.webviewConfig.hosts;
                    for (Host host : matchHost) {
                        if (!host.match(domain)) {
                            continue;
                        }
                        SNIServer sniServer = SniServerSelector.select(host.sniServers);
                        if (sniServer != null) {
                            String ip = sniServer.ip;
                            String tag = "BOOST";
                            String  ms = String.format(Locale.getDefault(), "危险域名WebView配置 SNI domain=%s, ip=%s, key=%d", domain, sniServer.ip, sniServer.key);
                            FeedbackLogger.debug(tag, ms);
                            return ip;
                        }
                    }
                }
                if (domainType != 0) {
                    for (String fake_addr : hybrid_download_fake_addr_to_rule.keySet()) {
                        Pattern pattern = hybrid_download_fake_addr_to_rule.get(fake_addr);
                        // matches() requires the whole domain to fit the regex, not just a
                        // substring.
                        if (pattern.matcher(domain).matches()) {
                            sniIP = fake_addr;
                            SNIServer sni = hybrid_download_fake_addr_to_sni.get(sniIP);
                            String tag = "BOOST";
                            String ms = String.format(Locale.getDefault(), "普通配置 hybrid download SNI domain=%s, ip=%s, key=%d", domain, sni.ip, sni.key);
                            FeedbackLogger.debug(tag, ms);
                            break;
                        }
                    }
                }
                if (sniIP == null && domainType != 0) {
                    // only the first matching host is tried
                    for (Host host : boostRules.hosts) {
                        if (!host.match(domain)) {
                            continue;
                        }
                        // try select ip
                        SNIServer sniServer = SniServerSelector.select(host.sniServers);
                        if (sniServer != null) {
                            sniIP = sniServer.ip;
                            String tag = "BOOST";
                            String ms = String.format(Locale.getDefault(),"普通配置 SNI domain=%s, ip=%s, key=%d", domain, sniServer.ip, sniServer.key);
                            FeedbackLogger.debug(tag, ms);
                        }
                        // The first matching host ends this rule's search even if its selector
                        // returned null. The loop then moves on to the next rule.
                        break;
                    }
                }
                if (sniIP != null) {
                    break;
                }
            }
            // sniIP 有值证明匹配到了
            if (sniIP != null) {
                break;
            }
        }
        if (sniIP != null) {
            if (!UUUtils.isRelease()) {
                Log.d("ProxyManage", "DNS query " + domain + " result: " + sniIP);
            }
            // The result is recorded with the SNI flag before it is returned, so sDomains ties the
            // fake or SNI ip to the queried domain.
            synchronized (sDomains) {
                // 在拿到sniIP后才记录
                ResolvedDomain rd = new ResolvedDomain(sniIP, domain, domain, true, false, false);
                if (!sDomains.contains(rd)) {
                    sDomains.add(rd);
                }
            }
            return sniIP;
        }
        return "";
    }

    /**
     * Classifies a domain from recent HTTP proxy hosts. Only entries younger than 3000 ms whose
     * trimmed host equals the domain count. Any such entry with an empty user agent returns 1 at
     * once; otherwise a match with a user agent gives 2, and no match gives 0. Example: an entry 1
     * s old for " a.com " with an empty user agent gives 1 for "a.com", while the same entry 5 s
     * old is ignored.
     */
    public static int getDomainType(String domain) {
        boolean matchWebview = false;
        for (HttpProxyHost hostmodel : HttpProxyHostManager.getHosts()) {
            long current = System.currentTimeMillis();
            if (current - hostmodel.time < 1000 * 3 && !TextUtils.isEmpty(hostmodel.host) && hostmodel.host.trim().equals(domain)) {
                if (TextUtils.isEmpty(hostmodel.userAgent)) {
                    String ms = "isSwitchHttpProxyHost true: sourceIp:" + hostmodel.sourceIp + " userAgent:" + hostmodel.userAgent +
                            " host:" + hostmodel.host + " host2:" + domain + " port:" + hostmodel.port + " time:" + hostmodel.time + " currentTimeMillis time:" + System.currentTimeMillis();
                    DebugUtils.i(ms);
                    return 1;
                }
                matchWebview = true;
            }
        }
        if (matchWebview) {
            return 2;
        }
        return 0;
    }

    /**
     * True when port equals a session's acc port and ip is either the acc ip or one of its
     * operator ip values. The port is checked first, so an ip match on another port never counts.
     */
    @SuppressWarnings("unused")
    @Keep
    private static boolean isProxyAddr(String ip, int port) {
        for (BoostProxyModel boostProxyModel : getBoostProxyListCopy()) {
            if (boostProxyModel.acc.port != port) {
                continue;
            }
            if (boostProxyModel.acc.ip.equals(ip)) {
                return true;
            }
            List<OperatorIp> operatorIps = boostProxyModel.acc.operatorIps;
            for (OperatorIp anOperatorIps : operatorIps) {
                if (anOperatorIps.value.equals(ip)) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("unused")
    @Keep
    public static String getDnsServerBaseOnDomain(String domain) {
        int domainType = getDomainType(domain);
        DebugUtils.i("getDnsServerBaseOnDomain domain:" + domain + " domianType:" + domainType);
        for (BoostProxyModel boostProxy : getBoostProxyListCopy()) {
            for (BoostRules boostRules : boostProxy.getRules()) {
                if (domainType == 1 && PrefUtils.isWebviewVpnEnabled() && boostRules.danger != null && boostRules.danger.consoleConfig != null && boostRules.danger.consoleConfig.routeDomains != null) {
                    List<RouteDomain> matchRouteDomains = boostRules.danger.consoleConfig.routeDomains;
                    for (RouteDomain routeDomain : matchRouteDomains) {
                        if (!routeDomain.accDNS) {
                            continue;
                        }
                        if (routeDomain.match(domain)) {
                            String tag = "BOOST";
                            String ms = "危险域名主机配置 防污染： " + domain + " 走 " + routeDomain.dnsServer;
                            FeedbackLogger.debug(tag, ms);
                            return routeDomain.dnsServer;
                        }
                    }
                } else if (domainType == 0 && PrefUtils.isWebviewVpnEnabled() && boostRules.danger != null && boostRules.danger.webviewConfig != null && boostRules.danger.webviewConfig.routeDomains != null) {
                    List<RouteDomain> matchRouteDomains = boostRules.danger.webviewConfig.routeDomains;
                    for (RouteDomain routeDomain : matchRouteDomains) {
                        if (!routeDomain.accDNS) {
                            continue;
                        }
                        if (routeDomain.match(domain)) {
                            String tag = "BOOST";
                            String ms = "危险域名WebView配置 防污染： " + domain + " 走 " + routeDomain.dnsServer;
                            FeedbackLogger.debug(tag, ms);
                            return routeDomain.dnsServer;
                        }
                    }
                }
                for (RouteDomain routeDomainA : boostRules.routeDomains) {
                    if (!routeDomainA.accDNS) {
                        continue;
                    }
                    if (routeDomainA.match(domain)) {
                        String tag = "BOOST";
                        String ms = "防污染： " + domain + " 走 " + routeDomainA.dnsServer;
                        FeedbackLogger.debug(tag, ms);
                        return routeDomainA.dnsServer;
                    }
                }
            }
        }
        return "";
    }

    @Keep
    public static void dnsResolved(String qname, String name, String ip) {
        DebugUtils.i("开始DNS域名解析：" + qname + " name " + name + " ip " + ip);
        InetAddress address;
        try {
            // A parse failure returns before anything is recorded. An address left as IPv6 after
            // conversion can still hit the blacklist branch, but never the whitelist branches
            // below.
            address = IPUtils.convert6to4(InetAddress.getByName(ip));
        } catch (Exception e) {
            DebugUtils.e("convert address failed: " + ip);
            e.printStackTrace();
            return;
        }
        // Both the queried name and the answered name are classified. Either one being type 1
        // selects the console list, and only when neither is 1 can type 0 select the webview list.
        int qnameDomainType = getDomainType(qname);
        DebugUtils.i("dnsResolved qnameDomainType HttpProxyOther:" + qnameDomainType);
        int nameDomainType = getDomainType(name);
        DebugUtils.i("dnsResolved nameDomainType HttpProxyOther:" + nameDomainType);
        for (BoostProxyModel boostProxy : getBoostProxyListCopy()) {
            for (BoostRules boostRules : boostProxy.getRules()) {
                // A blacklist hit needs exact equality with qname or name. It adds a host route
                // with the false flag to the current rule only, records it as blacklist and ends
                // the method.
                for (String blackDomain : sDomainBlackList) {
                    if (!blackDomain.equals(qname) && !blackDomain.equals(name)) {
                        continue;
                    }
                    // The route uses the converted address text, while the ResolvedDomain keeps
                    // the raw ip argument.
                    Route route = new Route(address.getHostAddress(), "255.255.255.255", false);
                    if (!boostRules.getRouteListCopy().contains(route)) {
                        FeedbackLogger.debug("BOOST", "加速黑名单 DNS域名解析：" + qname + " name " + name + " ip " + ip + ";添加路由表：" + route);
                        boostRules.addRoute(route);
                    }
                    synchronized (sDomains) {
                        ResolvedDomain rd = new ResolvedDomain(ip, qname, name, false, true, false);
                        if (!sDomains.contains(rd)) {
                            sDomains.add(rd);
                        }
                    }
                    return;
                }
                // If the chosen danger list has no matching entry, control falls through to the
                // rule's plain routeDomains instead of ending.
                if ((qnameDomainType == 1 || nameDomainType == 1) && PrefUtils.isWebviewVpnEnabled() && boostRules.danger != null && boostRules.danger.consoleConfig != null && boostRules.danger.consoleConfig.routeDomains != null) {
                    List<RouteDomain> matchRouteDomains = boostRules.danger.consoleConfig.routeDomains;
                    for (RouteDomain routeDomain : matchRouteDomains) {
                        DebugUtils.i("routeDomain :" + routeDomain.domain);
                        // An entry counts only when it matches qname or name, has accTraffic set,
                        // and the answer is not IPv6.
                        if ((!routeDomain.match(qname) && !routeDomain.match(name)) || !routeDomain.accTraffic || address instanceof Inet6Address) {
                            continue;
                        }
                        Route route = new Route(address.getHostAddress(), "255.255.255.255", true);
                        if (!boostRules.getRouteListCopy().contains(route)) {
                            boostRules.addRoute(route);
                        }
                        synchronized (sDomains) {
                            ResolvedDomain rd = new ResolvedDomain(ip, qname, name, false, false, true);
                            if (!sDomains.contains(rd)) {
                                FeedbackLogger.debug("BOOST", "危险域名主机配置 加速白名单 DNS域名解析：" + qname + " name " + name + " ip " + ip + ";添加路由表：" + route);
                                sDomains.add(rd);
                            }
                        }
                        return;
                    }
                } else if ((qnameDomainType == 0 || nameDomainType == 0) && PrefUtils.isWebviewVpnEnabled() && boostRules.danger != null && boostRules.danger.webviewConfig != null && boostRules.danger.webviewConfig.routeDomains != null) {
                    List<RouteDomain> matchRouteDomains = boostRules.danger.webviewConfig.routeDomains;
                    for (RouteDomain routeDomain : matchRouteDomains) {
                        if ((!routeDomain.match(qname) && !routeDomain.match(name)) || !routeDomain.accTraffic || address instanceof Inet6Address) {
                            continue;
                        }
                        Route route = new Route(address.getHostAddress(), "255.255.255.255", true);
                        if (!boostRules.getRouteListCopy().contains(route)) {
                            boostRules.addRoute(route);
                        }
                        synchronized (sDomains) {
                            ResolvedDomain rd = new ResolvedDomain(ip, qname, name, false, false, true);
                            if (!sDomains.contains(rd)) {
                                FeedbackLogger.debug("BOOST", "危险域名WebView配置 加速白名单 DNS域名解析：" + qname + " name " + name + " ip " + ip + ";添加路由表：" + route);
                                sDomains.add(rd);
                            }
                        }
                        return;
                    }
                }
                // Whitelist routes use the true flag, the same form getProxyInfo's shouldRoute
                // sees through getRouteListCopy. The first matching rule wins, and the method
                // returns.
                for (RouteDomain routeDomainA : boostRules.routeDomains) {
                    if ((!routeDomainA.match(qname) && !routeDomainA.match(name)) || !routeDomainA.accTraffic || address instanceof Inet6Address) {
                        continue;
                    }
                    Route route = new Route(address.getHostAddress(), "255.255.255.255", true);
                    if (!boostRules.getRouteListCopy().contains(route)) {
                        boostRules.addRoute(route);
                    }
                    synchronized (sDomains) {
                        ResolvedDomain rd = new ResolvedDomain(ip, qname, name, false, false, true);
                        if (!sDomains.contains(rd)) {
                            FeedbackLogger.debug("BOOST", "加速白名单 DNS域名解析：" + qname + " name " + name + " ip " + ip + ";添加路由表：" + route.toString());
                            sDomains.add(rd);
                        }
                    }
                    return;
                }
            }
        }
        // Answers matching no rule are still logged, with all three flags false.
        synchronized (sDomains) {
            ResolvedDomain rd = new ResolvedDomain(ip, qname, name, false, false, false);
            if (!sDomains.contains(rd)) {
                sDomains.add(rd);
            }
        }
        DebugUtils.i("DNS解析结束");
    }

    // 加速线路上的ip列表
    public static List<String> getAccIPList() {
        // One entry per session in list order, so sessions sharing a link ip produce duplicates.
        synchronized (ProxyManage.class) {
            List<String> proxyAccIpList = new ArrayList<>();
            for (BoostProxyModel boostProxy : getBoostProxyListCopy()) {
                proxyAccIpList.add(boostProxy.connection.getIp());
            }
            return proxyAccIpList;
        }
    }

    /**
     * Gids are deduplicated, with first-seen order kept.
     */
    public static List<String> getAllGids() {
        synchronized (ProxyManage.class) {
            List<String> gids = new ArrayList<>();
            for (BoostProxyModel boostProxy : getBoostProxyListCopy()) {
                for (BoostRules boostRules : boostProxy.getRules()) {
                    if (!gids.contains(boostRules.gid)) {
                        gids.add(boostRules.gid);
                    }
                }
            }
            return gids;
        }
    }

    /**
     * Shallow snapshot taken without the class lock. The models are shared, so rule changes made
     * through them are visible to anyone holding the snapshot.
     */
    public static List<BoostProxyModel> getBoostProxyListCopy() {
        return new  ArrayList<>(sBoostProxyList);
    }

    /**
     * Returns true only when at least one rule has a non-empty webview whitelist and the domain
     * fully matches none of its regexes. Example: with whiteDomains ["a\\.com"], "a.com" gives
     * false and "b.com" gives true, and with no whitelist at all every domain gives false. An
     * invalid pattern throws PatternSyntaxException from String.matches.
     */
    public static boolean isDangerDomain(String domain) {
        boolean noMatch = true;
        DebugUtils.i("判断" + domain + "是否符合webview白名单");
        List<BoostProxyModel> proxies = getBoostProxyListCopy();

        if (proxies.size() > 0){
            for (BoostProxyModel boostProxy : proxies) {
                for (BoostRules rules : boostProxy.getRules()) {
                    if (rules.danger != null && rules.danger.webviewConfig != null) {
                        if (rules.danger.webviewConfig.whiteDomains != null && !rules.danger.webviewConfig.whiteDomains.isEmpty()) {
                            noMatch = false;
                            List<String> urls = rules.danger.webviewConfig.whiteDomains;
                            for (String url: urls) {
                                if (domain.matches(url)) {
                                    DebugUtils.i(domain + "符合webview白名单");
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (noMatch) {
            DebugUtils.i("webview白名单为空，" + domain + "符合webview白名单");
            return false;
        }
        DebugUtils.w(domain + "不符合webview白名单");
        return true;
    }
}
