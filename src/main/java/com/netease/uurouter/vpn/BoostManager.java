/*
 * Runs one game or toolbox acceleration at a time through a singleton. It requests a config,
 * probes the listed nodes, keeps the best two, builds routes and rules, gets VPN consent and
 * starts a local HTTP proxy. Control passes between this class, the request callbacks, a probe
 * listener and the EventBus subscriber, which share fields such as gid, accResponse, nodeList,
 * currentNode, boostRules and activity. startGameBoost or startToolboxBoost must run first to set
 * the activity, callback and gid. Outcomes reach the caller through finishBoost, which clears that
 * state and invokes the callback at most once.
 */
package com.netease.uurouter.vpn;

import app.latency.BoostProber;
import app.latency.LatencyProber;
import app.network.JsonHelper;
import app.network.RequestManager;
import app.network.request.AccSettingRequest;
import app.base.AcceleratorState;
import app.proxy.TrafficFeatureManager;
import app.proxy.WebViewBoost;
import app.qos.QosManager2;

import analytics.AnalyticsReporter;
import analytics.FeedbackLogger;

import com.netease.uurouter.event.GlobalMessageEvent;

import com.netease.uurouter.utils.IntentUtils;
import com.netease.uurouter.utils.NetworkUtils2;
import app.codec.StringUtils2;
import com.netease.uurouter.utils.VersionUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.netease.uurouter.StringResources;
import com.netease.uurouter.activity.BottomDialogActivity;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.dialog.PermissionDialog;
import com.netease.uurouter.dialog.UUAlertDialog;
import com.netease.uurouter.dialog.UUSystemAlertDialog;
import com.netease.uurouter.model.Acc;
import com.netease.uurouter.model.AccConfig;
import com.netease.uurouter.model.AppInfo;
import com.netease.uurouter.model.Config;
import com.netease.uurouter.model.ErrorCode;
import com.netease.uurouter.model.Host;
import com.netease.uurouter.model.NetworkInterfaceInfo;
import com.netease.uurouter.model.Route;
import com.netease.uurouter.model.RouteDomain;
import com.netease.uurouter.model.SNIServer;
import com.netease.uurouter.model.response.rn.AccResponse;
import com.netease.uurouter.reactnative.model.HotspotInfo;
import com.netease.uurouter.utils.AppExitReasonUtils;
import com.netease.uurouter.utils.AppManager;
import com.netease.uurouter.utils.ContextUtilsKt;
import com.netease.uurouter.utils.ConvertUtils;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.utils.FeedbackHelper;
import com.netease.uurouter.utils.IpV4Util;
import com.netease.uurouter.utils.NativeUtils;
import com.netease.uurouter.utils.NetworkManager;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.welrotix.WelroTixService;
import com.netease.uurouter.widget.UUToast;
import com.ps.framework.view.ThrottledClickListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

public class BoostManager {
    /**
     * Created lazily by getInstance. The field is volatile so that the double-checked locking
     * there publishes a fully built instance. The instance holds an Activity, which is what the
     * static-field-leak lint warning is about.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile BoostManager sInstance;

    /**
     * gid of the latest toolbox boost, set by startToolboxBoost. When the current gid equals it,
     * startBoostFlow sends the reconnect-config request and startBoostOnVpn finishes without
     * starting the HTTP proxy.
     */
    public static String lastGid = "";

    private AccResponse accResponse;
    /**
     * 0 for a hotspot boost and 1 for wifi, as the request type and logs treat them. 1 turns on
     * forced wifi binding and the gateway and DNS fields in buildBoostResult. 0 turns on QoS and
     * the hotspot reports.
     */
    private int boostType;
    /**
     * Rules built by addRoutesAndBoost. The subscriber and prepareVpn read them once the VPN is
     * up. finishBoost does not clear them.
     */
    BoostRules boostRules;
    /**
     * Empty while no boost is in progress. finishBoost clears it, hasGid and stopDividerIfIdle
     * test it, and startToolboxBoost refuses to start while it is set.
     */
    String gid = "";
    public String gameConfig = "";
    /**
     * Node being connected. It is nodeList.get(0) after probing and becomes nodeList.get(1) after
     * a first main-link failure. It is null outside a boost, which makes the subscriber ignore
     * main-link events.
     */
    LatencyProber.ProbeResult currentNode = null;
    /**
     * Up to two probe results with different acc IPs, highest score first, filled by
     * selectTopNodes.
     */
    List<LatencyProber.ProbeResult> nodeList = new ArrayList<>();
    /**
     * Set by startSpeedTest and cleared by selectNodeAndBoost, which treats null as a failed
     * probe.
     */
    private BoostProber speedTester = null;

    /**
     * Wall-clock start of the latest boost flow, used for the total-time log and the hotspot stop
     * report. It stays -1 until the first flow, which keeps stopBoost from reporting.
     */
    private long startTime = -1;

    Activity activity = null;
    /**
     * elapsedRealtime at the moment the system VPN consent screen was launched. checkAlwaysOnVpn
     * measures against it.
     */
    private long lastAuthTime = 0;
    /**
     * Receives the single result of the current boost. It is nulled after use, so a later
     * finishBoost only logs.
     */
    private ErrorCallback boostCallback = null;
    private HotspotInfo hotspotInfo = null;

    /**
     * gid of the running hotspot boost, empty for wifi boosts. reportBoostStatus sends it with its
     * dual-WAN reports.
     */
    private String hotspotGid = "";

    /**
     * Registered with EventBus when a boost starts and unregistered by restoreNetworkAndExit.
     */
    private final Object eventSubscriber = new BoostManager$BoostEventSubscriber(this);

    /**
     * Turns the config and the chosen node into BoostRules and passes them to
     * ProxyManager.addGameRoute. Routes go into a LinkedHashSet, so they keep insertion order and
     * entries equal by Route.equals are dropped. SNI servers of tunnelled hosts, DNS servers and
     * console IPs are each added as single-host routes with mask 255.255.255.255. Failures show a
     * retry dialog. On success, the event subscriber's handlers carry on.
     */
    final void addRoutesAndBoost() {
        Acc acc;
        // The forced flag nulls both inputs so that the empty-result dialog below can be
        // exercised.
        if (ErrorCode.ACC_SPEED_TEST_RESULT_EMPTY.forceEnabled) {
            currentNode = null;
            accResponse = null;
        }

        // All three checks run before anything else, so each missing input is logged and only one
        // dialog follows.
        int errorMsgId = -1;
        if (currentNode == null) {
            FeedbackLogger.error("BOOST", "测速结果为 null");
            errorMsgId = StringResources.boost_error_system_error;
        }
        if (accResponse == null) {
            FeedbackLogger.error("BOOST", "加速配置为 null");
            errorMsgId = StringResources.boost_error_system_error;
        }
        if (TextUtils.isEmpty(gid)) {
            FeedbackLogger.error("BOOST", "gid 为空");
            errorMsgId = StringResources.boost_error_system_error;
        }
        // The retry button restarts from the config request. Without an activity no dialog can be
        // shown, so the boost ends.
        if (errorMsgId != -1) {
            if (activity == null) {
                restoreNetworkAndExit();
            } else {
                showDialog(activity.getString(errorMsgId), ErrorCode.ACC_SPEED_TEST_RESULT_EMPTY, true,
                        StringResources.keep_waiting, new ThrottledClickListener() {
                            @Override
                            protected void onViewClick(View view) {
                                retryBoost();
                            }
                        }, dialogInterface -> restoreNetworkAndExit());
            }
            return;
        }
        acc = currentNode.node.acc;
        if (acc == null) {
            FeedbackLogger.error("BOOST", "acc is null");
            showRetryErrorDialog(ErrorCode.START_VPNSERVICE_FAILED, new ThrottledClickListener() {
                @Override
                protected void onViewClick(View view) {
                    retryBoost();
                }
            }, dialogInterface -> restoreNetworkAndExit());
            return;
        }
        FeedbackLogger.info("BOOST", "开始添加路由段");

        // 1. 处理常规路由段
        LinkedHashSet<Route> routes = new LinkedHashSet<>(accResponse.route);

        // 2. 处理Hosts加速与SNI加速
        FeedbackLogger.info("BOOST", "初始化Hosts加速与SNI加速");
        // The list copy is shallow, so SNI servers added below also land in the Host objects held
        // by accResponse. A second pass over the same response finds those lists non-empty and
        // adds nothing more.
        ArrayList<Host> hosts = new ArrayList<>(accResponse.hosts);
        for (Host host : hosts) {
            if (host.sniServers != null) {
                // A host with an empty SNI list falls back to the node's sniIp. A null list means
                // the host gets no SNI handling or tunnel routes.
                if (host.sniServers.isEmpty() && acc.sniIp != null) {
                    host.sniServers.add(new SNIServer(acc.sniIp));
                }
                if (host.accTunnel) {
                    for (SNIServer server : host.sniServers) {
                        routes.add(new Route(server.ip, "255.255.255.255", true));
                    }
                }
            }
        }
        // The WebView and console host lists from the danger block follow the same SNI rules, but
        // only when the WebView VPN preference is on.
        if (accResponse.danger != null && PrefUtils.isWebviewVpnEnabled()) {
            // WebView加速hosts
            if(accResponse.danger.webviewConfig != null && accResponse.danger.webviewConfig.hosts != null) {
                for (Host host : new ArrayList<>(accResponse.danger.webviewConfig.hosts)) {
                    if (host.sniServers != null) {
                        if (host.sniServers.isEmpty() && acc.sniIp != null) {
                            host.sniServers.add(new SNIServer(acc.sniIp));
                        }
                        if (host.accTunnel) {
                            for (SNIServer server : host.sniServers) {
                                routes.add(new Route(server.ip, "255.255.255.255", true));
                            }
                        }
                    }
                }
            }
            // 控制台加速hosts
            if(accResponse.danger.consoleConfig != null && accResponse.danger.consoleConfig.hosts != null) {
                for (Host host : new ArrayList<>(accResponse.danger.consoleConfig.hosts)) {
                    if (host.sniServers != null) {
                        if (host.sniServers.isEmpty() && acc.sniIp != null) {
                            host.sniServers.add(new SNIServer(acc.sniIp));
                        }
                        if (host.accTunnel) {
                            for (SNIServer server : host.sniServers) {
                                routes.add(new Route(server.ip, "255.255.255.255", true));
                            }
                        }
                    }
                }
            }
        }

        // 3. 处理dns加速
        List<RouteDomain> routeDomains = new ArrayList<>(accResponse.routeDomains);
        // Each DNS server used for domain routing also goes through the tunnel as a single-host
        // route.
        for (RouteDomain routeDomain : routeDomains) {
            routes.add(new Route(routeDomain.dnsServer, "255.255.255.255", true));
        }

        FeedbackLogger.info("BOOST", "创建路由列表, 数量:" + routes.size());

        // 2 for the first-choice node; 1 for the fallback node or a node not in nodeList.
        int routeRank = nodeList.indexOf(currentNode) == 0 ? 2 : 1;

        // 4. 处理控制台udp/tcp server
        List<String> udpServers = new ArrayList<>();
        List<Integer> udpPorts = new ArrayList<>();
        List<String> tcpServers = new ArrayList<>();
        List<Integer> tcpPorts = new ArrayList<>();
        // Console servers are capped before they become routes and sockets. The fd-based cap is
        // 20% of the limit on API 23 and lower when the limit exceeds 1024, and 70% otherwise. For
        // example, a 4096 limit on API 23 caps 5000 entries at 819, and a 1024 limit caps them at
        // 716.
        if (StringUtils2.isNotEmpty(accResponse.consoleConfigs)) {
            int limitConsoleCount = accResponse.consoleConfigs.size();
            long maxFd = NativeUtils.getFdLimit();
            double ratio;
            if (Build.VERSION.SDK_INT <= 23 && maxFd > 1024) {
                ratio = 0.2;
            } else {
                ratio = 0.7;
            }
            double maxDouble = maxFd * ratio;
            // 控制台ip数量不超过系统fd限制的一定比例
            if (limitConsoleCount > maxDouble) {
                limitConsoleCount = (int) maxDouble;
                FeedbackLogger.info("BOOST", "总ip数量为" + accResponse.consoleConfigs.size() + "，截断ip数量为：" + limitConsoleCount + "，系统限制的数量为：" + maxFd);
            }

            // 服务端下发机型加速限制
            int serverLimit = PrefUtils.getLimitFdCount();
            if (serverLimit > 0 && limitConsoleCount > serverLimit) {
                FeedbackLogger.info("BOOST", "BRAND(" + Build.BRAND + ")MODEL(" + Build.MODEL + ")截断ip数量为：" + serverLimit);
                limitConsoleCount = serverLimit;
            } else if ("vivo".equals(Build.BRAND) && "vivo X9i".equals(Build.MODEL) && limitConsoleCount > 100) {
                // 特定机型限制
                FeedbackLogger.info("BOOST", "vivo X9i 截断ip数量为： 100");
                limitConsoleCount = 100;
            } else if ("Xiaomi".equals(Build.BRAND) && "MI 6".equals(Build.MODEL)) {
                final int xiaomi6Limit = 3000;
                if (limitConsoleCount > xiaomi6Limit) {
                    limitConsoleCount = xiaomi6Limit;
                    FeedbackLogger.info("BOOST", "MI 6 截断ip数量为： 3000");
                }
            }

            FeedbackLogger.info("BOOST", "udp/tcp server size:" + limitConsoleCount);

            // Entries are taken in list order up to the cap. A type other than udp or tcp is
            // logged and gets no socket, but its IP still becomes a route. Each port list stays
            // index-aligned with its server list.
            for (int i = 0; i < limitConsoleCount; ++i) {
                String ip = accResponse.consoleConfigs.get(i).ip;
                int port = accResponse.consoleConfigs.get(i).port;
                if ("udp".equals(accResponse.consoleConfigs.get(i).switchConfig)) {
                    udpServers.add(ip);
                    udpPorts.add(port);
                } else if ("tcp".equals(accResponse.consoleConfigs.get(i).switchConfig)) {
                    tcpServers.add(ip);
                    tcpPorts.add(port);
                } else {
                    FeedbackLogger.error("BOOST", "error server type: " + accResponse.consoleConfigs.get(i).switchConfig + ip + "/" + port);
                }

                // 控制台ip添加为路由
                routes.add(new Route(ip, "255.255.255.255", true));
            }
            // Reached when the cap truncates to 0. For example, an fd limit of 1 gives 1 × 0.7 =
            // 0.7, which the int cast makes 0.
            if (limitConsoleCount == 0) {
                FeedbackLogger.warn("BOOST", "udp/tcp server ip列表为null");
            }
        }

        // boostRules is stored before routing is attempted, so it is set even when addGameRoute
        // fails. gid fills both leading arguments, and the socket arrays come from the capped
        // console lists.
        boostRules = new BoostRules(
                gid,
                gid,
                routes,
                routeDomains,
                hosts,
                PrefUtils.isTcpEncryptionEnabled(),
                udpServers.toArray(new String[0]),
                ConvertUtils.toIntArray(udpPorts),
                tcpServers.toArray(new String[0]),
                ConvertUtils.toIntArray(tcpPorts),
                accResponse.gameConfig.isP2PGame,
                accResponse.gameConfig.onlyHttpProxy,
                boostType,
                accResponse.gameConfig,
                accResponse.danger,
                gameConfig
        );
        if (!ProxyManager.addGameRoute(acc, boostRules, routeRank)) {
            FeedbackLogger.error("BOOST", "加速失败，添加路由失败");
            showRetryErrorDialog(ErrorCode.START_VPNSERVICE_FAILED, new ThrottledClickListener() {
                @Override
                protected void onViewClick(View view) {
                    retryBoost();
                }
            }, dialogInterface -> restoreNetworkAndExit());
        }
    }

    /**
     * Ends the current flow. It clears the per-boost state, closes the divider when errorCode is
     * not 0 and passes errorCode and message to the callback at most once. gid is cleared first,
     * so the stopDividerIfIdle call here always closes the divider. On success, startProxyService
     * passes the JSON of the VPN info as message; every other caller passes an empty string.
     */
    final void finishBoost(int errorCode, String message) {
        gid = "";
        gameConfig = "";
        currentNode = null;
        activity = null;
        if(errorCode != 0){
            stopDividerIfIdle();
        }
        if (boostCallback != null) {
            boostCallback.onError(errorCode, message);
            boostCallback = null;
        } else {
            FeedbackLogger.error("BOOST", "加速回调为 null");
        }
    }

    /**
     * Returns true and shows a notice when WelroTixService is running. The callback gets code 1
     * only when the user taps the button. Callers must stop when this returns true.
     */
    private boolean checkWelrotixConflict(Activity activity, final ErrorCallback callback) {
        if (WelroTixService.isRunning(UUApplication.getInstance())) {
            UUSystemAlertDialog.Builder builder = new UUSystemAlertDialog.Builder(activity);
            builder.setTitleResId(StringResources.welrotix_conflict_boost_title)
                    .setMessageResId(StringResources.welrotix_conflict_boost_message)
                    .setPositiveButtonResId(
                            StringResources.i_know_it,
                            new ThrottledClickListener() {
                                @Override
                                protected void onViewClick(View view) {
                                    FeedbackLogger.info("BOOST", "UUBar加速中，无法进行手机加速");
                                    callback.onError(1, "");
                                }
                            }
                    )
                    .setCancelable(false);
            builder.create().show();
            return true;
        }
        return false;
    }

    /**
     * Called when probing ends, either from selectTopNodes after ranking or from onError. A null
     * tester or an empty node list shows the probe-failure dialog. Otherwise the tester is
     * dropped, the top node is chosen and routing starts. The score logging calls calculateScore
     * with rearDelay enabled, which adds rearDelay to each node's avgLatency once more.
     */
    private void selectNodeAndBoost() {
        if (speedTester == null || nodeList.isEmpty() || ErrorCode.ACC_SPEED_TEST_FAILED.forceEnabled) {
            FeedbackLogger.error("BOOST", "测速失败");
            showRetryErrorDialog(ErrorCode.ACC_SPEED_TEST_FAILED, new ThrottledClickListener() {
                @Override
                protected void onViewClick(View view) {
                    retryBoost();
                }
            }, dialogInterface -> restoreNetworkAndExit());
            return;
        }
        speedTester = null;
        currentNode = nodeList.get(0);
        for (LatencyProber.ProbeResult node : nodeList) {
            Acc acc = node.node.acc;
            if (acc != null)
                FeedbackLogger.info("BOOST",
                        "选择路由节点 " + acc.ip + ":" + acc.port + "(" + calculateScore(node, false) + ")");
        }
        addRoutesAndBoost();
    }

    /**
     * Submits feedback for errorCode with gid and the current node's acc id, or null when there is
     * none. Once the result arrives, a success or failure toast is shown and the boost ends with
     * code 1 either way.
     */
    private void sendErrorFeedback(ErrorCode errorCode) {
        final String accId;
        if (currentNode == null || currentNode.node.acc == null) {
            accId = null;
        } else {
            accId = currentNode.node.acc.id;
        }
        FeedbackHelper.errorCodeFeedback(ContextUtilsKt.getContext(), errorCode, accId, gid, new Function1<Boolean, Unit>() {
            private void displayAndRestore(int resStr) {
                UUToast.display(UUApplication.getInstance(), resStr);
                restoreNetworkAndExit();
            }

            @Override
            public Unit invoke(Boolean success) {
                if (success) {
                    displayAndRestore(StringResources.post_no_game_success);
                } else {
                    displayAndRestore(StringResources.new_feedback_failed);
                }
                return null;
            }
        });
    }

    /**
     * Returns the first port in the inclusive range start..end that can be bound on all
     * interfaces, or -1 if none can. The test socket is closed right away, so the port is known to
     * be free only at that moment.
     */
    private static int findFreePort(int start, int end) {
        for (int port = start; port <= end; port++) {
            try {
                ServerSocket serverSocket = new ServerSocket(port, 1, InetAddress.getByName("0.0.0.0"));
                serverSocket.close();
                return port;
            } catch (IOException e) {
                // 端口被占用，尝试下一个
            }
        }
        return -1;
    }

    /**
     * Undoes the start of a boost. It restarts the NetworkManager that startGameBoost and
     * startToolboxBoost stopped, ends the flow with code 1 and unregisters the event subscriber.
     * The error dialogs here use it as their cancel action.
     */
    final void restoreNetworkAndExit() {
        NetworkManager.getInstance().start(UUApplication.getInstance());
        finishBoost(1, "");
        EventBus.getDefault().unregister(eventSubscriber);
    }

    /**
     * Restarts from the config request with isWebview false. Most retry buttons lead here.
     */
    final void retryBoost() {
        startBoostFlow(false);
    }

    /**
     * Resets the total-time clock and picks the request. A gid equal to lastGid uses
     * requestReconnectConfig, answered by BoostManager$AccRequestCallback. Any other gid uses
     * requestAccConfig, answered by BoostManager$AccCallback.
     */
    private void startBoostFlow(boolean isWebview){
        startTime = System.currentTimeMillis();
        if(gid.equals(lastGid)) {
            requestReconnectConfig(isWebview);
        }else{
            requestAccConfig();
        }
    }

    /**
     * Sends gid, the connection type and the game config; boostType 1 maps to wifi and any other
     * value to hotspot. An empty gid ends the boost with code 1 instead.
     */
    private void requestAccConfig(){
        String type = boostType == 1 ? "wifi" : "hotspot";
        if (TextUtils.isEmpty(gid)) {
            FeedbackLogger.error("BOOST", "gid 为空");
            finishBoost(1, "");
        } else {
            AccSettingRequest request = new AccSettingRequest(gid, type, gameConfig, new BoostManager$AccCallback(this));
            RequestManager.getInstance(UUApplication.getInstance()).add(request);
        }
    }

    /**
     * The unsynchronized read is the fast path. The second check under the lock stops two threads
     * from both creating an instance.
     */
    public static BoostManager getInstance() {
        if (sInstance == null) {
            synchronized (BoostManager.class) {
                if (sInstance == null) {
                    sInstance = new BoostManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Scores a probed node against the boost config. A latency under conf.ping earns the margin,
     * loss earns conf.loss times the delivered fraction, load earns up to conf.load, and ISP
     * weight earns conf.isp × weight / 100. Example, with ping 100, loss 50, load 30, isp 20 and
     * loadThreshold 0.8: avgLatency 40 gives 60, lossRate 0.5 gives 25, total 100 with online 90
     * gives 15, and weight 50 gives 10, for a score of 110. Fractional parts are truncated when
     * added to the int score.
     */
    private int calculateScore(LatencyProber.ProbeResult node, boolean disableRearDelay) {
        if (node.node.acc == null)
            return 0;
        Config conf = PrefUtils.getBoostConfig();
        if (conf == null) {
            FeedbackLogger.warn("BOOST", "getScore: boostConfig is null, skip scoring");
            return 0;
        }
        float lossRate = node.lossRate;
        // 计算后端延时
        if (!disableRearDelay) {
            // This changes the node itself, so each call with rearDelay enabled adds it again.
            node.avgLatency += node.node.acc.rearDelay;
        }
        // Total loss scores 0, but only after the rearDelay adjustment above has already been
        // applied.
        if (lossRate == 1) {
            return 0;
        }
        int score = 0;
        {
            // 延时
            int avgLatency = node.avgLatency;
            int threshold = conf.ping;
            if (avgLatency <= threshold) {
                score += (threshold - avgLatency);
            }
        }
        {
            // 丢包率
            score += conf.loss * (1 - lossRate);
        }
        {
            // acc负载
            Acc acc = node.node.acc;
            int loadThreshold = (int) (acc.total * conf.loadThreshold);
            // Below the threshold earns the full load score. Between the threshold and total, the
            // score falls linearly to 0 at total. If total equals the threshold and online reaches
            // it, the whole score is 0. Online above total adds nothing for load.
            if (acc.online < loadThreshold) {
                score += conf.load;
            } else if (acc.online > acc.total) {
                DebugUtils.w("getScore: mission impossible");
            } else if (acc.total == loadThreshold) {
                return 0;
            } else {
                score += conf.load * (1 - (float) (acc.online - loadThreshold) / (acc.total - loadThreshold));
            }
        }
        {
            // isp
            Acc acc = node.node.acc;
            score += conf.isp * acc.weight / 100;
        }
        return score;
    }

    /**
     * First DNS server of the current network, or a fixed fallback address when the list is empty.
     * startHttpProxy passes it to the proxy controller's start call.
     */
    private String getPrimaryDns() {
        List<String> dnsList = NetworkManager.getInstance().getDnsList(UUApplication.getInstance());
        if (dnsList.isEmpty()) {
            return "114.114.114.114";
        }
        return dnsList.get(0);
    }

    /**
     * Requests the config for lastGid rather than gid. startBoostFlow calls this only when the two
     * are equal.
     */
    private void requestReconnectConfig(boolean isWebviewProxy){
        AccSettingRequest request = new AccSettingRequest(
                lastGid, new BoostManager$AccRequestCallback(this));
        RequestManager.getInstance(UUApplication.getInstance()).add(request);
    }

    /**
     * Validates an acc-config response and starts node probing. A status other than ok is
     * broadcast as a GlobalMessageEvent and ends the boost with code 3. An invalid body or an
     * empty node list ends it with code 1. Positive mtu and keepAliveDuration values are copied
     * into AcceleratorState's connect and read timeouts; other values leave those timeouts
     * unchanged.
     */
    final void handleAccResponse(AccResponse response) {
        if ("ok".equals(response.status)) {
            if (!response.isValid()) {
                FeedbackLogger.error("BOOST", "acc返回非法");
                finishBoost(1, "");
                return;
            }
            if (response.config == null) {
                FeedbackLogger.error("BOOST", "AccResponse.AccConfig为null");
                return;
            }
            //同步账号信息
            PrefUtils.setAccount(response.account.getAccount());
            PrefUtils.setGaccCode(response.account.getGaccCode());

            accResponse = response;
            AccConfig config = response.config;
            if (config.mtu > 0) {
                AcceleratorState.connectTimeoutMs = config.mtu;
            }
            if (config.keepAliveDuration > 0) {
                AcceleratorState.readTimeoutMs = config.keepAliveDuration;
            }

            if (response.acc == null || response.acc.size() == 0) {
                FeedbackLogger.error("BOOST", "加速节点为0");
                finishBoost(1, "");
                return;
            }
            startSpeedTest();
        } else {
            FeedbackLogger.error("BOOST", "AccResponse status:" + response.status);
            EventBus.getDefault().post(new GlobalMessageEvent(response.status));
            finishBoost(3, "");
        }
    }

    /**
     * Checks the VPN state on a background thread and reports the result. With VPN info present,
     * its JSON becomes the success message of finishBoost and the game's traffic features are
     * reset. Otherwise the boost ends with code 1. finishBoost therefore runs on that background
     * thread.
     */
    private void startProxyService(BoostRules boostRules) {
        ProxyController.INSTANCE.setForceBindWifi(boostRules.boostType == 1);
        this.fetchVpnStatus(boostRules, vpnStatus -> {
            if(vpnStatus.vpnInfo != null) {
                String port = new JsonHelper().toJson(vpnStatus.vpnInfo);
                FeedbackLogger.info("BOOST", "http proxy启动成功：" + port);
                TrafficFeatureManager t = TrafficFeatureManager.INSTANCE;
                t.resetAll(boostRules.gid);
                finishBoost(0, port);
            }else{
                finishBoost(1, "");
            }
        });
    }

    /**
     * Handles the user declining the system VPN consent. If another app is set as always-on VPN
     * and its name is known, the user is offered the system VPN settings. Otherwise a bottom
     * dialog with request code 902 offers a retry, and its result comes back through
     * onActivityResultHandled.
     */
    private void checkAlwaysOnVpn() {
        FeedbackLogger.info("BOOST", "用户点击取消VPN连接建立");
        String always_on_vpn_app;
        try {
            always_on_vpn_app = Settings.Secure.getString(UUApplication.getInstance().getContentResolver(), "always_on_vpn_app");
        } catch (Exception e) {
            e.printStackTrace();
            finishBoost(1, "");
            // A failure to read the setting within 500 ms of launching the consent screen is
            // logged as the screen never having been shown.
            if (SystemClock.elapsedRealtime() - lastAuthTime < 500) {
                FeedbackLogger.error("BOOST", "用户无法显示VPN系统授权弹窗，需要用户主动在VPN设置页授权或关闭其他app的always-on设置");
            }
            return;
        }
        String title = null;
        if (StringUtils2.isNotEmpty(always_on_vpn_app)) {
            AppInfo appInfo = AppManager.getInstance().getAppInfo(always_on_vpn_app);
            if (appInfo != null) {
                title = appInfo.getTitle();
            }
        }
        final Intent intent = new Intent("android.net.vpn.SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (always_on_vpn_app != null) {
            FeedbackLogger.warn("BOOST", "存在Always-on的VPN应用:" + always_on_vpn_app + "/" + title);
        }
        // The settings shortcut is offered only when the platform supports always-on VPN and
        // something can handle the intent.
        if (title != null && VersionUtils.supportsAlwaysOnVpn() && IntentUtils.canResolve(UUApplication.getInstance(), intent)) {
            final String msg = UUApplication.getInstance().getApplicationContext().getString(ErrorCode.VPN_ALWAYS_ON_OTHERS.getDescRes(), title);
            showDialog(msg, ErrorCode.VPN_ALWAYS_ON_OTHERS, true, StringResources.go_to_settings, new ThrottledClickListener() {
                @Override
                protected void onViewClick(View view) {
                    if (activity == null) {
                        restoreNetworkAndExit();
                    } else {
                        activity.startActivity(intent);
                        restoreNetworkAndExit();
                    }
                }
            }, dialogInterface -> restoreNetworkAndExit());
        } else {
            final ErrorCode errorCode = ErrorCode.VPN_PERMISSION_CANCEL;
            if (activity == null) {
                restoreNetworkAndExit();
            } else {
                BottomDialogActivity.startWithError(activity, 902, errorCode.getDesc(), activity.getString(StringResources.retry), activity.getString(StringResources.cancel), gid, errorCode, true);
            }
        }
    }

    private void startUUVpnService() {
        UUVpnService.start(UUApplication.getInstance(), true, false);
    }

    /**
     * Final step once the VPN path is up. It confirms that ProxyManager holds rules and a proxy
     * for gid and records the start. Then it either finishes at once for a lastGid boost or starts
     * the HTTP proxy. A missing node, config or rule set shows a reboot toast and ends the boost;
     * a missing proxy returns with no further action.
     */
    final void startBoostOnVpn(BoostRules boostRules) {
        BoostRules br = ProxyManager.getRouteModel(gid);
        if (currentNode == null || accResponse == null || br == null) {
            UUToast.display(UUApplication.getInstance(), StringResources.boost_error_reboot);
            restoreNetworkAndExit();
            return;
        }

        BoostProxy proxy = ProxyManager.getProxyModel(gid);
        if (proxy == null) {
            return;
        }
        FeedbackLogger.info("BOOST", "已连上的加速节点：" + proxy.acc.ip + ":" + proxy.acc.port);
        FeedbackLogger.info("BOOST", "多IP出口为：" + new JsonHelper().toJson(proxy.acc.operatorIps));
        FeedbackLogger.info("BOOST", "加速总耗时：" + (System.currentTimeMillis() - startTime) + "毫秒");

        AppExitReasonUtils.INSTANCE.recordBoostStart(boostType == 0 ? "hotspot" : "wifi");

        boolean isDoubleChannel = false;
        // gid is copied here because finishBoost may clear it before the hotspot block below reads
        // it.
        String boostGid = gid;
        if (gid.equals(lastGid)) {
            finishBoost(0, "");
        } else {
            startHttpProxy(boostRules);
        }

        // Hotspot boosts report whether the game config sends to the console on two channels, and
        // start QoS for the game.
        if (boostType == 0) {
            isDoubleChannel = null != accResponse.gameConfig && accResponse.gameConfig.multiSend2Console == 1;
            AnalyticsReporter.getInstance().reportDualLanAcc(isDoubleChannel, boostGid);
            QosManager2.INSTANCE.start(UUApplication.getInstance().getApplicationContext(), boostGid);
        }
    }

    /**
     * Same dialog as showRetryErrorDialog, but with no neutral button and isCancelable false.
     */
    final void showErrorDialog(ErrorCode errorCode, DialogInterface.OnCancelListener cancelListener) {
        showDialog(errorCode.getDesc(), errorCode, false, 0, null, cancelListener);
    }

    final void showRetryErrorDialog(ErrorCode errorCode, ThrottledClickListener clickListener, DialogInterface.OnCancelListener cancelListener) {
        showDialog(errorCode.getDesc(), errorCode, true, StringResources.keep_waiting, clickListener, cancelListener);
    }

    /**
     * Shows an error dialog on the boost's activity, or ends the boost when no activity is
     * attached. A non-null errorCode adds a feedback button that submits feedback and then ends
     * the boost, and it logs the code when the dialog is shown.
     */
    private void showDialog(final String msg, final ErrorCode errorCode, final boolean isCancelable, final int buttonId, final ThrottledClickListener listener, DialogInterface.OnCancelListener cancelListener) {
        if (activity == null) {
            restoreNetworkAndExit();
            return;
        }
        UUAlertDialog dialog = new UUAlertDialog(activity);

        dialog.appendText(msg, true);
        if (listener != null) {
            dialog.setNeutralButton(buttonId, listener);
        }
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        if (errorCode != null) {
            dialog.setErrorCode(errorCode);
            dialog.setNegativeButton(StringResources.feedback, new ThrottledClickListener() {
                @Override
                protected void onViewClick(View view) {
                    sendErrorFeedback(errorCode);
                    FeedbackLogger.error("BOOST", "errorCode " + errorCode);
                }
            });
            dialog.setOnShowListener(dialog1 -> FeedbackLogger.warn("BOOST", "errorCode:" + errorCode.errorCode));
        }

        // 仅关闭弹窗，不向服务器提交反馈
        dialog.setPositiveButton(StringResources.cancel, null);
        dialog.setCancelable(isCancelable);
        dialog.show();
    }

    /**
     * 全局只启动一个http proxy
     */
    private void startHttpProxy(BoostRules boostRules) {
        // A running controller is reused. Otherwise a port is searched upward from the preference
        // base; a base of 8000 tries 8000 through 8100, 101 ports. On start, the port actually
        // used is stored in AcceleratorState.localProxyPort, which buildBoostResult reports. Both
        // failure dialogs retry the whole boost, and their cancel first closes the divider when
        // the VPN is running.
        ProxyController controller = ProxyController.INSTANCE;
        if (controller.isRunning()) {
            // http proxy已运行时直接复用
            startProxyService(boostRules);
            return;
        }
        int basePort = PrefUtils.getHttpProxyBasePort();
        int port = findFreePort(basePort, basePort + 100);
        if (port == -1) {
            FeedbackLogger.error("BOOST", "开启http proxy失败");
            showRetryErrorDialog(ErrorCode.START_HTTP_PROXY_FAILED, new ThrottledClickListener() {
                @Override
                protected void onViewClick(View view) {
                    FeedbackLogger.warn("BOOST", "重连mainlink");
                    retryBoost();
                }
            }, dialogInterface -> {
                if (UUVpnService.isVpnRunning()) {
                    ProxyManager.closeDivider();
                }
                restoreNetworkAndExit();
            });
            return;
        }
        FeedbackLogger.info("BOOST", "启动http proxy模块(" + port + ")");
        controller.start("0.0.0.0", port, 300, getPrimaryDns(), (result, usePort) -> {
            if (result) {
                AcceleratorState.localProxyPort = usePort;
                startProxyService(boostRules);
            } else {
                FeedbackLogger.error("BOOST", "开启http proxy失败");
                showRetryErrorDialog(ErrorCode.START_HTTP_PROXY_FAILED, new BoostManager$ReconnectClickListener(this), dialogInterface -> {
                    if (UUVpnService.isVpnRunning()) {
                        ProxyManager.closeDivider();
                    }
                    restoreNetworkAndExit();
                });
            }
        });
    }

    /**
     * Ensures the VPN service is running. If it already is, the boost goes straight to
     * startBoostOnVpn. Otherwise VpnService.prepare returns null when consent already exists, and
     * the service starts. A non-null intent means consent is needed, so an explanation dialog
     * first opens the system consent screen with request code 901, and its result arrives in
     * onActivityResultHandled.
     */
    final void prepareVpn() {
        if (UUVpnService.isVpnRunning()) {
            FeedbackLogger.info("BOOST", "VpnService已开启");
            if (boostRules != null) {
                startBoostOnVpn(boostRules);
            } else {
                restoreNetworkAndExit();
            }
        } else {
            try {
                // Forced flags throw the same exception types as real failures so that the catch
                // branches below can be exercised.
                if (ErrorCode.START_VPN_FAILED.forceEnabled)
                    throw new NullPointerException("test");
                Intent intent = VpnService.prepare(UUApplication.getInstance());
                if (intent != null) {
                    // While AcceleratorState reports running, a bottom dialog with request code
                    // 902 replaces the consent flow, and its retry result calls prepareVpn again.
                    if (AcceleratorState.isRunning()) {
                        FeedbackLogger.info("BOOST", "检测到屏幕浮层，显示提示");
                        ErrorCode errorCode = ErrorCode.SCREEN_OBSCURED;
                        if (activity == null) {
                            restoreNetworkAndExit();
                        } else {
                            BottomDialogActivity.launch(activity, 902, errorCode.getDesc(), activity.getString(StringResources.retry), activity.getString(StringResources.cancel), true);
                        }
                    } else {
                        if (ErrorCode.VPN_INCOMPLETE_FUNCTION.forceEnabled) {
                            throw new ActivityNotFoundException("test");
                        }
                        if (activity == null) {
                            restoreNetworkAndExit();
                            return;
                        }
                        new PermissionDialog(activity)
                                .setTitleText(StringResources.vpn_permission_request)
                                .setMessage(StringResources.use_of_vpn_permission)
                                .setSecondaryButton(StringResources.allow, new ThrottledClickListener() {
                                    @Override
                                    protected void onViewClick(View view) {
                                        try {
                                            if (activity != null) {
                                                FeedbackLogger.info("BOOST", "显示系统VPN授权对话框");
                                                activity.startActivityForResult(intent, 901);
                                                // Recorded right after the launch so that
                                                // checkAlwaysOnVpn can tell an immediate return
                                                // apart.
                                                lastAuthTime = SystemClock.elapsedRealtime();
                                            }
                                        } catch (ActivityNotFoundException e) {
                                            FeedbackLogger.error("BOOST", "系统VPN功能被阉割");
                                            showErrorDialog(ErrorCode.VPN_INCOMPLETE_FUNCTION, null);
                                        }
                                    }
                                })
                                .setPrimaryButton(StringResources.cancel, new ThrottledClickListener() {
                                    @Override
                                    protected void onViewClick(View view) {
                                        FeedbackLogger.warn("BOOST", "取消主机VPN获取权限说明对话框");
                                        finishBoost(1, "");
                                    }
                                })
                                .show();
                    }
                } else {
                    startUUVpnService();
                }
            } catch (NullPointerException e) {
                FeedbackLogger.error("BOOST", "调用VpnService.prepare(this)时发生NPE异常或状态异常");
                e.printStackTrace();
                // Retry here repeats only the VPN step, not the whole flow.
                showRetryErrorDialog(ErrorCode.START_VPN_FAILED, new ThrottledClickListener() {
                    @Override
                    protected void onViewClick(View view) {
                        prepareVpn();
                    }
                }, dialogInterface -> restoreNetworkAndExit());
            } catch (IllegalStateException e) {
                FeedbackLogger.error("BOOST", "调用VpnService.prepare(this)时发生NPE异常或状态异常");
                e.printStackTrace();
                showRetryErrorDialog(ErrorCode.START_VPN_FAILED, new ThrottledClickListener() {
                    @Override
                    protected void onViewClick(View view) {
                        prepareVpn();
                    }
                }, dialogInterface -> restoreNetworkAndExit());
            }
        }
    }

    /**
     * Probes the config's nodes and ranks them. A fresh nodeList, currentNode and prober are set
     * before any listener runs. Results are scored by calculateScore, with the score stored in
     * maxLatency, and selectTopNodes keeps the top two distinct IPs before selectNodeAndBoost
     * runs. Nodes whose pingServer cannot be resolved are skipped.
     */
    private void startSpeedTest() {
        if (accResponse == null || ErrorCode.ACC_RESPONSE_NULL.forceEnabled) {
            showErrorDialog(ErrorCode.ACC_RESPONSE_NULL, dialogInterface -> restoreNetworkAndExit());
            return;
        }
        // Local clock for the probe-duration logs. It shadows the field that holds the total boost
        // time.
        long startTime = System.currentTimeMillis();
        nodeList = new ArrayList<>();
        currentNode = null;
        speedTester = new BoostProber();
        speedTester.setListener(new LatencyProber.ProbeListener() {
            @Override
            public void onProgress(int percent) {
            }

            // Orders results by score from high to low, shuffling nodes with equal scores, then
            // keeps up to two with different acc IPs. Example: A1 and A2 share an IP and both
            // score 130, and B scores 90. The result is A1 or A2 at random first, then B.
            private void selectTopNodes(List<LatencyProber.ProbeResult> results) {
                final List<LatencyProber.ProbeResult> matchNodes = new ArrayList<>();
                Collections.sort(results, (o1, o2) -> o2.maxLatency - o1.maxLatency);// 从大到小排序
                List<LatencyProber.ProbeResult> list = new ArrayList<>();
                Map<Integer, List<LatencyProber.ProbeResult>> resultMap = new HashMap<>();

                for (LatencyProber.ProbeResult result : results) {
                    List<LatencyProber.ProbeResult> rs = resultMap.get(result.maxLatency);
                    if (rs == null) {
                        rs = new ArrayList<>();
                        resultMap.put(result.maxLatency, rs);
                    }
                    rs.add(result);
                }

                // 同分节点随机打乱
                for (List<LatencyProber.ProbeResult> rs : resultMap.values()) {
                    Collections.shuffle(rs);
                }

                ArrayList<Integer> mList = new ArrayList<>(resultMap.keySet());
                Collections.sort(mList, (o1, o2) -> o2 - o1);
                for (Integer integer : mList) {
                    List<LatencyProber.ProbeResult> rs = resultMap.get(integer);
                    if (rs != null) {
                        list.addAll(rs);
                    }
                }

                int rank = 0;
                JsonHelper json = new JsonHelper();
                for (LatencyProber.ProbeResult result : list) {
                    if (result.node.acc == null)
                        continue;
                    ++rank;
                    // rank counts only nodes with an acc, so ranks 1 through 14 are logged.
                    if (rank < 15)
                        FeedbackLogger.info("BOOST", "测速结果(节点: " + result.node.acc.ip + ":" + result.node.acc.port + ", 延迟: " + result.avgLatency + ", 丢包率: " + result.lossRate + ", 最后得分: " + result.maxLatency + ") => " + json.toJson(result.node.acc));
                    // 最多选取两个不同ip的节点
                    if (matchNodes.size() < 2) {
                        boolean matched = false;
                        for (LatencyProber.ProbeResult m : matchNodes) {
                            if (m.node.acc != null && m.node.acc.ip.equals(result.node.acc.ip)) {
                                matched = true;
                                break;
                            }
                        }
                        if (!matched) {
                            matchNodes.add(result);
                        }
                    }
                }

                // startSpeedTest emptied nodeList, so after this it holds only these nodes.
                nodeList.addAll(matchNodes);
                selectNodeAndBoost();
            }

            @Override
            public void onResults(List<LatencyProber.ProbeResult> results) {
                FeedbackLogger.info("BOOST", "测速完成，返回结果数：" + results.size() + ", 耗时: " + (System.currentTimeMillis() - startTime) + "ms");

                for (LatencyProber.ProbeResult result : results) {
                    result.maxLatency = calculateScore(result, PrefUtils.getDisableRearDelay());
                }
                selectTopNodes(results);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                FeedbackLogger.error("BOOST", "测速失败: " + e + ", 耗时: " + (System.currentTimeMillis() - startTime) + "ms");
                // nodeList is still empty here, so selectNodeAndBoost shows the probe-failure
                // dialog.
                selectNodeAndBoost();
            }
        });
        List<Integer> validUdpPorts = null;
        if (accResponse.speedTestConfig != null) {
            validUdpPorts = accResponse.speedTestConfig.getUdpPorts();
        }
        int testPort;
        // Server-given ports go to the prober, and the first one is used for every target. Without
        // them, each target uses a fixed default port.
        if (validUdpPorts != null && !validUdpPorts.isEmpty()) {
            testPort = validUdpPorts.get(0);
            FeedbackLogger.info("BOOST", "使用服务端下发测速端口: " + validUdpPorts);
            speedTester.setPorts(validUdpPorts);
        } else {
            testPort = 9999;
            FeedbackLogger.info("BOOST", "未下发测速端口配置，使用默认端口: " + testPort);
        }
        for (Acc acc : accResponse.acc) {
            try {
                LatencyProber.ProbeTarget target = new LatencyProber.ProbeTarget(
                        InetAddress.getByName(acc.pingServer), testPort);
                target.setAcc(acc);
                speedTester.addNode(target);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }

        speedTester.start2();
    }

    /**
     * Closes the divider only when no boost holds a gid, so a boost that is starting keeps it.
     */
    public void stopDividerIfIdle() {
        if (TextUtils.isEmpty(gid)) {
            ProxyManager.closeDivider();
        } else {
            FeedbackLogger.info("BOOST", "正在启动加速中");
        }
    }

    /**
     * Builds the proxy address and, for wifi boosts, the network details returned to the caller.
     * The port is the one stored by startHttpProxy. The IP defaults to AcceleratorState.dnsServer
     * and is replaced by the wifi address when known.
     */
    public BoostResult buildBoostResult(BoostRules boostRules) {
        BoostResult boostResult = new BoostResult();
        boostResult.httpProxyIp = AcceleratorState.dnsServer;
        boostResult.httpProxyPort = AcceleratorState.localProxyPort;
        if (boostRules.boostType == 1) {
            InetAddress wifiIp = NetworkUtils2.getWifiAddress(UUApplication.getInstance().getApplicationContext());
            if (wifiIp != null) {
                boostResult.httpProxyIp = wifiIp.getHostAddress();
            }
            NetworkInterfaceInfo tempNetInfo = NetworkManager.getInstance().getNetworkInterfaceInfo();

            if (tempNetInfo != null) {
                String trueGateway = NetworkManager.getGatewayIp();
                boostResult.ip = tempNetInfo.unreachableHost;
                boostResult.mask = tempNetInfo.mask;
                boostResult.gateway = tempNetInfo.address;
                boostResult.trueGateway = trueGateway;
                List<String> dnsList = NetworkManager.getInstance().getDnsList(UUApplication.getInstance());
                if (dnsList != null && dnsList.size() > 0) {
                    for (String dns : dnsList) {
                        FeedbackLogger.info("BOOST", "网络DNS " + dns);
                        if (dns.equals(tempNetInfo.gateway) || dns.equals(trueGateway)) {
                            boostResult.dns = dns;
                            break;
                        }
                    }
                    if (TextUtils.isEmpty(boostResult.dns)) {
                        String mask = "255.255.255.0";
                        int net24 = IpV4Util.getIpV4Value(mask);
                        for (String dns : dnsList) {
                            if (IpV4Util.checkSameSegment(dns, tempNetInfo.gateway, net24)) {
                                boostResult.dns = dns;
                                break;
                            }
                        }
                    }
                    if (TextUtils.isEmpty(boostResult.dns)) {
                        String mask = "255.255.0.0";
                        int net16 = IpV4Util.getIpV4Value(mask);
                        for (String dns : dnsList) {
                            if (IpV4Util.checkSameSegment(dns, tempNetInfo.gateway, net16)) {
                                boostResult.dns = dns;
                                break;
                            }
                        }
                    }
                    if (TextUtils.isEmpty(boostResult.dns)) {
                        String mask = "255.0.0.0";
                        int net8 = IpV4Util.getIpV4Value(mask);
                        for (String dns : dnsList) {
                            if (IpV4Util.checkSameSegment(dns, tempNetInfo.gateway, net8)) {
                                boostResult.dns = dns;
                                break;
                            }
                        }
                    }
                    if (TextUtils.isEmpty(boostResult.dns)) {
                        // 终极兜底
                        boostResult.dns = dnsList.get(0);
                    }
                } else {
                    FeedbackLogger.error("BOOST", "无法获取dns");
                }
            }
        }
        return boostResult;
    }

    /**
     * Cached after the first lookup until stopBoost clears it.
     */
    public HotspotInfo getHotspotInfo() {
        if (hotspotInfo == null) {
            hotspotInfo = NetworkManager.getInstance().getHotspotInfo();
        }
        return hotspotInfo;
    }

    /**
     * Runs on a new thread, so the callback is invoked on that thread rather than the caller's.
     * Only status 2 fills vpnInfo, and that needs both a running VPN and non-null rules.
     */
    public void fetchVpnStatus(BoostRules boostRules, VpnStatusCallback vpnStatusCallback) {
        new Thread(() -> {
            final VPNStatus status = new VPNStatus();
            // 2: VPN运行中, 1: 正在启动加速, 0: 未运行
            status.vpnStatus = UUVpnService.isVpnRunning() && boostRules != null ? 2 : 0;
            if (status.vpnStatus != 2 && hasGid()) {
                status.vpnStatus = 1;
            }
            if (status.vpnStatus == 2) {
                BoostResult bi = buildBoostResult(boostRules);
                if (bi != null) {
                    status.vpnInfo = bi;
                }
            }
            if (vpnStatusCallback != null) {
                vpnStatusCallback.onStatus(status);
            }
        }).start();
    }

    public void initHybridProxy() {
        HybridProxyKit.INSTANCE.initProxy(accResponse);
    }

    public boolean isHotspotDualChannel() {
        return accResponse != null && accResponse.gameConfig != null && accResponse.gameConfig.hotspotDualChannel == 1;
    }

    public boolean hasGid() {
        return !TextUtils.isEmpty(gid);
    }

    /**
     * Routes activity results back into the flow. 901 is the VPN consent screen from prepareVpn:
     * cancel goes to checkAlwaysOnVpn and any other result starts the service. 902 is the bottom
     * dialog: 10086 reruns prepareVpn, 10011 sends feedback for the error code in the intent extra
     * and does nothing without data, and any other result ends the boost.
     */
    public void onActivityResultHandled(int requestCode, int resultCode, Intent data) {
        if (requestCode == 901) {
            if (resultCode == Activity.RESULT_CANCELED) {
                checkAlwaysOnVpn();
            } else {
                startUUVpnService();
            }
        } else if (requestCode == 902) {
            if (resultCode == 10086) {
                prepareVpn();
            } else if (resultCode == 10011) {
                if (data != null) {
                    sendErrorFeedback((ErrorCode) data.getParcelableExtra("error_code"));
                }
            } else {
                restoreNetworkAndExit();
            }
        }
    }

    public void reportBoostStatus(boolean isSuccess, boolean isReconnect) {
        if (isHotspotDualChannel()) {
            AnalyticsReporter.getInstance().reportDualWanAcc(
                    isSuccess && isReconnect, isSuccess, isReconnect,
                    hotspotGid, startTime
            );
        }
    }

    /**
     * Entry point for a game boost. After the conflict check, it records the type, activity and
     * callback, registers the subscriber and stops NetworkManager. It then takes one of four
     * paths. If rules for gid with the same game config exist, only the type is updated and the
     * proxy started. If other proxies are active, the divider is closed and the boost restarts
     * after 2 seconds. If the same gid and config are already starting, the call is only logged.
     * Otherwise the divider is closed and the flow starts now.
     */
    public void startGameBoost(Activity activity, String gid, int boostType,
                               String gameConfig, ErrorCallback callback) {
        if (checkWelrotixConflict(activity, callback)) {
            return;
        }
        ProxyManager.INSTANCE.updateProxyHandler();
        FeedbackLogger.info("BOOST",
                "=============================================================");
        FeedbackLogger.info("BOOST",
                "开始游戏加速(" + (boostType == 0 ? "热点加速" : "wifi加速") + ") -> gid:" + gid);
        if (boostType == 0) {
            hotspotGid = gid;
        } else {
            hotspotGid = "";
        }
        this.boostType = boostType;
        this.activity = activity;
        this.boostCallback = callback;
        // null becomes empty so that the equals checks below cannot throw.
        if (null == gameConfig) {
            gameConfig = "";
        }
        FeedbackLogger.info("BOOST", "游戏加速配置：" + gameConfig);
        if (!EventBus.getDefault().isRegistered(eventSubscriber)) {
            EventBus.getDefault().register(eventSubscriber);
        }
        NetworkManager.getInstance().stop(UUApplication.getInstance());

        BoostRules br = ProxyManager.getRouteModel(gid);
        if (br != null && gameConfig.equals(br.accSetting)) {
            FeedbackLogger.info("BOOST", "游戏已经在加速中，bootType:" + br.boostType + " -> " + boostType);
            br.boostType = boostType;
            startHttpProxy(br);
        } else if (!ProxyManager.getBoostProxyListCopy().isEmpty()) {
            ProxyManager.closeDivider();
            this.gid = gid;
            this.gameConfig = gameConfig;
            // new Handler() binds to the calling thread's looper, so the delayed retry runs on
            // that thread after the divider close.
            new Handler().postDelayed(this::retryBoost, 2000);
        } else if (gid != null && gid.equals(this.gid) && gameConfig.equals(this.gameConfig)) {
            // By this point the activity and callback above have already been replaced, so the
            // flow that is starting reports to this caller.
            FeedbackLogger.warn("BOOST", "重复调用加速，游戏正在启动加速中");
        } else {
            ProxyManager.closeDivider();
            this.gid = gid;
            this.gameConfig = gameConfig;
            retryBoost();
        }
    }

    /**
     * Entry point for a toolbox boost. It proceeds only while no boost holds a gid, and reports
     * code 2 otherwise. With no rules for gid yet, lastGid and gid are both set to it, so
     * startBoostFlow takes the reconnect-config path. In VPN mode, startBoostOnVpn later finishes
     * without an HTTP proxy. With rules present, the boost reports success at once.
     */
    public void startToolboxBoost(Activity activity, String gid, boolean isWebview, ErrorCallback callback) {
        // WebView requests skip the WelroTix conflict check.
        if (isWebview || !checkWelrotixConflict(activity, callback)) {
            if (TextUtils.isEmpty(this.gid)) {
                ProxyManager.INSTANCE.updateProxyHandler();
                this.activity = activity;
                this.boostCallback = callback;
                if (!EventBus.getDefault().isRegistered(eventSubscriber)) {
                    EventBus.getDefault().register(eventSubscriber);
                }
                NetworkManager.getInstance().stop(UUApplication.getInstance());
                BoostRules br = ProxyManager.getRouteModel(gid);
                FeedbackLogger.info("BOOST",
                        "=============================================================");
                FeedbackLogger.info("BOOST", "开始游戏加速工具箱加速(vpn:" + isWebview + ") -> gid:" + gid);
                if (br == null) {
                    BoostManager.lastGid = gid;
                    this.gid = gid;
                    startBoostFlow(isWebview);
                } else {
                    FeedbackLogger.info("BOOST", "游戏已经在加速中");
                    finishBoost(0, "");
                }
            } else {
                if (callback != null) {
                    callback.onError(2, "");
                }
            }
        }
    }

    /**
     * Tears down acceleration and the hotspot state. The hotspot stop report needs a detected host
     * and a recorded start, and it reads boostRules.gameId, so it expects rules from an earlier
     * addRoutesAndBoost.
     */
    public void stopBoost() {
        ProxyManager.stopAcceleration();
        HybridProxyKit instance = HybridProxyKit.INSTANCE;
        if(instance.hybridRunning()) {
            instance.stopProxy();
            ProxyManager.setHybridProxy(new HashMap<>());
        }

        hotspotInfo = null;
        hotspotGid = "";

        TrafficFeatureManager t = TrafficFeatureManager.INSTANCE;
        String detectedHost = t.getDetectedHost();

        if (boostType == 0 && !TextUtils.isEmpty(detectedHost) && startTime > 0) {
            long stopTime = System.currentTimeMillis() - startTime;
            AnalyticsReporter.getInstance().reportHotspotStop(detectedHost, this.boostRules.gameId, stopTime);
        }

        if (boostType == 0) {
            QosManager2.INSTANCE.release();
        }
    }

    /**
     * Matches the two toolbox modes. With WebView VPN on, it stops acceleration for lastGid;
     * otherwise it clears the danger settings held by WebViewBoost.
     */
    public void stopAcceleration() {
        if (PrefUtils.isWebviewVpnEnabled()) {
            ProxyManager.stopAcceleration(lastGid);
        } else {
            WebViewBoost.setDanger(null);
        }
    }

}
