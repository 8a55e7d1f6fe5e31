/*
 * An Android VpnService that builds a tun interface routing only the accelerator's addresses,
 * starts the native divider on its file descriptor, and keeps a foreground notification in step
 * with link state. onStartCommand builds the interface with buildVpn, then startDivider hands
 * ProxyManager the socket-protecting listener. The listener's callbacks set dividerRunning, and
 * when the divider stops, closeVpn releases the fd and stops the service. EventBus subscriptions
 * registered in onCreate switch the notification between the game text and a reconnecting message,
 * and ReloadVpnEvent rebuilds the interface with extra addresses. The vpn_enabled setting is
 * written true after a start and false in onDestroy, and isVpnRunning reads it.
 */
package com.netease.uurouter.vpn;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.system.OsConstants;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.netease.uurouter.R;
import com.netease.uurouter.activity.MainActivity;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.welrotix.AccSetting;
import com.netease.uurouter.model.ErrorCode;
import com.netease.uurouter.model.GrayscaleSwitch;
import com.netease.uurouter.utils.AccLimitChecker;
import com.netease.uurouter.utils.MIUIUtils;
import com.netease.uurouter.utils.MultiTunnelManager;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.SentryUtils;
import com.netease.uurouter.utils.UUUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.netease.uurouter.event.AccStopEvent;
import com.netease.uurouter.vpn.DividerResultEvent;
import com.netease.uurouter.event.DividerStoppedEvent;
import com.netease.uurouter.vpn.MainLinkReconnectEvent;
import com.netease.uurouter.vpn.MainLinkRunningEvent;
import com.netease.uurouter.event.MiuiPermissionEvent;
import com.netease.uurouter.event.ReloadVpnEvent;
import com.netease.uurouter.event.VpnFailedEvent;

import analytics.FeedbackLogger;

import app.base.AcceleratorState;
import app.storage2.SettingsStore;
import app.network.JsonHelper;
import com.netease.uurouter.utils.VersionUtils;

public class UUVpnService extends VpnService {
    /**
     * Starts true. onStartCommand overwrites it from the intent extra, and onDividerStarted sets
     * it back to true after restoring proxies from cache when it was false.
     */
    private boolean fromUser = true;
    /**
     * Makes the reconnecting notification appear once per outage. It is cleared by a successful
     * divider or main-link event, or by AccStopEvent.
     */
    private boolean reconnecting = false;
    /**
     * The tun descriptor from buildVpn. It is null before a build, after a failed build, or after
     * closeVpn closes it; startDivider and onReloadVPN both check it.
     */
    private ParcelFileDescriptor vpnFd;
    private NotificationCompat.Builder notificationBuilder;
    private String foregroundText;
    /**
     * Set by the divider callbacks; while it is true, closeVpn refuses to tear down the interface.
     */
    private boolean dividerRunning;
    /**
     * Addresses added through ReloadVpnEvent. The set is created on first use and kept for the
     * service's lifetime, so each later buildVpn routes them again.
     */
    private HashSet<String> dynamicUdpIps = null;
    /**
     * Handed to ProxyManager before the divider starts. Its protect methods call this service's
     * protect, which keeps those sockets outside the tunnel, and its lifecycle callbacks drive
     * dividerRunning.
     */
    private final SocketProtector dividerListener = new SocketProtector() {
        @Override
        public boolean protectSocket(Socket socket) {
            return protect(socket);
        }

        @Override
        public boolean protectDatagram(DatagramSocket socket) {
            return protect(socket);
        }

        @Override
        public boolean protectFd(int fd) {
            return protect(fd);
        }

        @Override
        public void onDividerStopped() {
            FeedbackLogger.info("BOOST", "divider已关闭");
            // Cleared before closeVpn, which would otherwise return early and leave the fd open.
            dividerRunning = false;
            closeVpn();
        }

        @Override
        public void onDividerStarted() {
            FeedbackLogger.info("BOOST", "开启divider成功");
            dividerRunning = true;
            // The game name is parsed from the JSON in BoostManager's gameConfig. If parsing
            // yields null, the event carries a null name and onDividerRunningResult shows no game
            // notification.
            AccSetting setting = new JsonHelper().fromJson(BoostManager.getInstance().gameConfig, AccSetting.class);
            String gameName = setting != null ? setting.getGameName() : null;
            EventBus.getDefault().post(new DividerResultEvent(true, gameName));
            // fromUser is false after a start without the user flag, including one with a null
            // intent. In that case the proxies saved by ProxyManager.saveCache are restored, and
            // the flag is reset first so this runs once per such start.
            if (!fromUser) {
                fromUser = true;
                ProxyManager.initFromCache();
            }
        }
    };

    /**
     * Closes the tun fd and stops the service, but only after the divider has stopped. An
     * IOException on close is logged and the service still stops; vpnFd is set to null only after
     * a successful close.
     */
    private void closeVpn() {
        if (dividerRunning) {
            FeedbackLogger.warn("BOOST", "divider仍在运行中");
            return;
        }
        try {
            if (vpnFd != null) {
                vpnFd.close();
                vpnFd = null;
            }
        } catch (IOException e) {
            FeedbackLogger.error("BOOST", "关闭VPN fd失败：" + e.getMessage());
            e.printStackTrace();
        }
        stopSelf();
    }

    /**
     * Looks up a static clearDnsCache method on InetAddress by reflection and invokes it. Any
     * failure to find or call it is only logged, so callers continue. It runs at every start and
     * in onDestroy.
     */
    private void clearDnsCache() {
        try {
            Method clearDnsCache = InetAddress.class.getMethod("clearDnsCache");
            clearDnsCache.invoke(null);
        } catch (SecurityException e) {
            e.printStackTrace();
            FeedbackLogger.error("BOOST", "清理DNS缓存失败");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            FeedbackLogger.error("BOOST", "清理DNS缓存失败");
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
            FeedbackLogger.error("BOOST", "清理DNS缓存失败");
        } catch (IllegalAccessException e3) {
            e3.printStackTrace();
            FeedbackLogger.error("BOOST", "清理DNS缓存失败");
        } catch (InvocationTargetException e4) {
            e4.printStackTrace();
            FeedbackLogger.error("BOOST", "清理DNS缓存失败");
        }
    }

    /**
     * Builds the tun interface: a session named after the app, the MTU from AcceleratorState, two
     * DNS servers, IPv4 allowed where supported, and one /32 address per accelerator IP. Each
     * accepted IP is recorded in ProxyManager.vpnAddressSet. establish() returns null when the app
     * is not prepared for VPN use, which onStartCommand checks.
     */
    private ParcelFileDescriptor buildVpn() throws IllegalArgumentException,
            IllegalStateException, SecurityException {
        Builder builder = new Builder()
                .setSession(getString(R.string.app_name))
                .setMtu(AcceleratorState.mtu);
        builder.addDnsServer("114.114.114.114");
        builder.addDnsServer("223.5.5.5");
        if (VersionUtils.supportsAllowFamily()) {
            builder.allowFamily(OsConstants.AF_INET);
        }
        // Counts every address accepted from the merged UDP and TCP list, not only UDP ones.
        int udpIpSuccessCount = 0;
        // UDP IPs come first, then TCP IPs not already present. For example, UDP [A, B] and TCP
        // [B, C] give [A, B, C], so each address is added once.
        List<String> addressList = new ArrayList<>();
        if (ProxyManager.sUdpIpList != null) {
            for (int i = 0; i < ProxyManager.sUdpIpList.length; i++) {
                if (!addressList.contains(ProxyManager.sUdpIpList[i])) {
                    addressList.add(ProxyManager.sUdpIpList[i]);
                }
            }
        }
        if (ProxyManager.sTcpIpList != null) {
            for (int i = 0; i < ProxyManager.sTcpIpList.length; i++) {
                if (!addressList.contains(ProxyManager.sTcpIpList[i])) {
                    addressList.add(ProxyManager.sTcpIpList[i]);
                }
            }
        }
        for (String ip : addressList) {
            try {
                builder.addAddress(ip, 32);
                ProxyManager.vpnAddressSet.put(ip, true);
                udpIpSuccessCount++;
            } catch (IllegalArgumentException e) {
                if (!UUUtils.isRelease()) {
                    throw e;
                } else {
                    SentryUtils.uploadCatchedException(new RuntimeException("加速配置出现异常ip:" + ip));
                }
            }
        }
        FeedbackLogger.info("BOOST", "VPN成功添加ip数:" + udpIpSuccessCount);
        // The DNS server address is added outside any try, so an invalid value here throws in
        // every build.
        builder.addAddress(AcceleratorState.dnsServer, 32);
        // A bad dynamic address is only logged, in any build.
        if (dynamicUdpIps != null) {
            for (String ip : dynamicUdpIps) {
                try {
                    builder.addAddress(ip, 32);
                    ProxyManager.vpnAddressSet.put(ip, true);
                } catch (IllegalArgumentException e) {
                    FeedbackLogger.error("BOOST", "动态添加vpn配置异常ip:" + ip);
                }
            }
        }
        // Only this package's traffic is routed through the interface; other apps keep their
        // normal network.
        try {
            builder.addAllowedApplication(getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            // the own package is always installed
        }
        return builder.establish();
    }

    /**
     * True only when three checks all pass: the stored vpn_enabled flag, a native listener set on
     * ProxyManager, and a started instance of this service from this package among the running
     * services. onDestroy undoes the first two, so a stopped service reads false even before the
     * system drops it from the list.
     */
    public static boolean isVpnRunning() {
        Context context = UUApplication.getInstance().getApplicationContext();
        if (!new SettingsStore(context).getBoolean("vpn_enabled", false)) {
            return false;
        }
        if (ProxyManager.getOnNativeListener() == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : am.getRunningServices(Integer.MAX_VALUE)) {
            if (UUVpnService.class.getName().equals(service.service.getClassName())) {
                if (service.started && service.service.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts the service with the is_from_user extra that onStartCommand reads. A false value
     * makes onDividerStarted restore proxies from cache.
     */
    public static void start(Context context, boolean fromUser, boolean needCheckBackgroundApplication) {
        Intent intent = new Intent(context, UUVpnService.class);
        intent.putExtra("is_from_user", fromUser);
        intent.putExtra("needCheckBackgroundApplication", needCheckBackgroundApplication);
        context.startService(intent);
    }

    /**
     * Needs a built fd. The domain blacklist and listener are set before the divider starts, so
     * its callbacks, including onDividerStarted, reach this service. When vpnFd is null it returns
     * false without touching ProxyManager.
     */
    private boolean startDivider() {
        if (vpnFd != null) {
            ProxyManager.setDomainBlackList(PrefUtils.getDomainBlackList());
            ProxyManager.setOnNativeListener(dividerListener);
            ProxyManager.startDivider();
            return true;
        } else {
            FeedbackLogger.error("BOOST", "开启divider失败，参数异常");
            return false;
        }
    }

    /**
     * Puts the service in the foreground with the given title and a tap action that opens
     * MainActivity. It uses the builder created in onCreate, so it cannot run before onCreate. On
     * Android 12 and later the PendingIntent is created immutable, since that version requires an
     * explicit mutability flag.
     */
    @SuppressLint({"UnspecifiedImmutableFlag", "WrongConstant"})
    private void showForegroundNotification(String text) {
        notificationBuilder.setContentTitle(text).setContentText(null);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 114514, intent, PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setForegroundServiceBehavior(1);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 114514, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
        }
        startForeground(R.id.accelerate_notification, notificationBuilder.build());
    }

    /**
     * Clears the reconnecting flag when acceleration stops, so a later outage shows the
     * reconnecting notification again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccStopEvent(AccStopEvent event) {
        reconnecting = false;
    }

    /**
     * Registers this service as an EventBus subscriber and builds the notification template reused
     * by showForegroundNotification. It also starts the acc-limit checker and the tunnel monitor,
     * both of which onDestroy stops.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        FeedbackLogger.info("BOOST", "VpnService启动");
        EventBus.getDefault().register(UUVpnService.this);
        Context context = getApplicationContext();
        String channelId = "accelerate";
        notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notify_small)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setOnlyAlertOnce(true)
                .setPriority(-1)
                .setOngoing(true);
        AccLimitChecker.getInstance().start(null);
        MultiTunnelManager.startMonitor(this);
        // Tunnel reporting is switched on only when BoostManager reports hotspot dual channel;
        // onDestroy switches it off.
        MultiTunnelManager.setReportingEnabled(BoostManager.getInstance().isHotspotDualChannel());
    }

    /**
     * Undoes onCreate and marks the VPN as off. Clearing vpn_enabled and the native listener makes
     * isVpnRunning return false, and DividerStoppedEvent tells subscribers the service has
     * stopped.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        MultiTunnelManager.setReportingEnabled(false);
        MultiTunnelManager.stopMonitor(this);
        stopForeground(true);
        EventBus.getDefault().post(new DividerStoppedEvent());
        FeedbackLogger.warn("BOOST", "VpnService关闭，vpn停止工作");
        new SettingsStore(getApplicationContext()).putBoolean("vpn_enabled", false).applyChanges();
        clearDnsCache();
        AccLimitChecker.getInstance().stop();
        ProxyManager.setOnNativeListener(null);
        super.onDestroy();
    }

    /**
     * Runs on an EventBus background thread. The IP is stored in dynamicUdpIps before rebuilding,
     * so buildVpn includes it now and in every later build. The old fd is closed first and vpnFd
     * set to null; if the rebuild throws, vpnFd stays null and the temporary UDP server is not
     * started. When no fd exists yet, nothing is rebuilt, but the IP is still recorded.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onReloadVPN(ReloadVpnEvent event) {
        if (dynamicUdpIps == null) {
            dynamicUdpIps = new HashSet<>();
        }
        ProxyManager.addDynamicAddedUdpIpRoute(event.getIp());
        dynamicUdpIps.add(event.getIp());
        long beginTime = SystemClock.elapsedRealtime();
        if (vpnFd != null) {
            try {
                vpnFd.close();
            } catch (IOException e) {
                FeedbackLogger.error("BOOST", "关闭VPN失败：" + e.getMessage());
            }
            vpnFd = null;
            try {
                vpnFd = buildVpn();
                FeedbackLogger.info("BOOST", "重启VPN成功，耗时(" + (SystemClock.elapsedRealtime() - beginTime) + "ms)");
                ProxyManager.startTempUdpServer(event.getIp(), event.getPort());
            } catch (Exception e) {
                FeedbackLogger.error("BOOST", "重启VPN失败：" + e.getMessage());
            }
        }
    }

    /**
     * Stores the game text so onMainLinkRunningResult can restore it after the reconnecting
     * notification has replaced it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("UnspecifiedImmutableFlag")
    public void onDividerRunningResult(DividerResultEvent e) {
        if (e.success) {
            reconnecting = false;
            if (!TextUtils.isEmpty(e.gameName)) {
                foregroundText = getString(R.string.game_boosting, e.gameName);
                showForegroundNotification(foregroundText);
            }
        }
    }

    /**
     * A successful main-link event restores the game notification if one was shown before. With no
     * stored text, the current notification stays as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainLinkRunningResult(MainLinkRunningEvent e) {
        if (e.success) {
            reconnecting = false;
            if (!TextUtils.isEmpty(foregroundText)) {
                showForegroundNotification(foregroundText);
            }
        }
    }

    /**
     * BoostProxy posts this when a main link disconnects. The flag limits the reconnecting
     * notification to the first disconnect until a success or stop event clears it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainlinkStartReconnectEvent(MainLinkReconnectEvent e) {
        if (!reconnecting) {
            reconnecting = true;
            FeedbackLogger.info("BOOST", "显示重连通知");
            showForegroundNotification(getString(R.string.reconnecting));
        }
    }

    /**
     * Called when another VPN takes over. Only the divider is closed here; the fd and the service
     * are released in closeVpn when the listener's onDividerStopped runs.
     */
    @Override
    public void onRevoke() {
        FeedbackLogger.warn("BOOST", "其他Vpn程序启动，开始关闭UU加速");
        ProxyManager.closeDivider();
    }

    /**
     * A null intent counts as a start not made by the user. The order is: clear the DNS cache,
     * build the interface, start the divider on the new fd, then set vpn_enabled. Every path
     * returns START_NOT_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            fromUser = intent.getBooleanExtra("is_from_user", false);
        } else {
            fromUser = false;
            FeedbackLogger.warn("BOOST", "重启VpnService");
        }
        clearDnsCache();
        try {
            // These test flags force the interface-failure path without calling buildVpn.
            if (ErrorCode.VPN_ESTABLISH_FAILED.forceEnabled) {
                throw new IllegalArgumentException("force test");
            }
            if (ErrorCode.MIUI9_TEST_VERSION.forceEnabled) {
                throw new IllegalArgumentException("force test");
            }
            vpnFd = buildVpn();
            FeedbackLogger.info("BOOST", "获取虚拟网卡文件描述符");
        } catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
            e.printStackTrace();
            // Evaluates as (a SecurityException on MIUI 9 whose message mentions
            // INTERACT_ACROSS_USERS) or the MIUI test flag. Either case posts MiuiPermissionEvent;
            // any other failure posts VpnFailedEvent.
            if (e instanceof SecurityException &&
                    (MIUIUtils.isMIUI() &&
                            MIUIUtils.isMIUI9() &&
                            e.getMessage() != null &&
                            e.getMessage().contains("android.permission.INTERACT_ACROSS_USERS")) ||
                    ErrorCode.MIUI9_TEST_VERSION.forceEnabled) {
                EventBus.getDefault().post(new MiuiPermissionEvent());
            } else {
                EventBus.getDefault().post(new VpnFailedEvent(false));
            }
            stopSelf();
            FeedbackLogger.error("BOOST", "获取虚拟网卡文件描述符失败：" + e.getMessage());
            return START_NOT_STICKY;
        }
        // establish() returns null rather than throwing when the app is not prepared, so this is a
        // separate failure path.
        if (vpnFd == null) {
            FeedbackLogger.error("BOOST", "虚拟网卡文件描述符为null");
            EventBus.getDefault().post(new VpnFailedEvent(false));
            stopSelf();
            return START_NOT_STICKY;
        }
        // When the divider fails to start, the fd stays open and vpn_enabled is still written
        // below. The hybrid proxy starts only after a successful divider start, and only when the
        // grayscale switch enables it.
        if (!startDivider()) {
            EventBus.getDefault().post(new DividerResultEvent(false, null));
            dividerRunning = false;
        } else {
            GrayscaleSwitch grayscaleSwitch = PrefUtils.getGrayScaleSwitch();
            if (grayscaleSwitch != null && grayscaleSwitch.hybridProxyEnable) {
                BoostManager.getInstance().initHybridProxy();
            }
        }
        new SettingsStore(getApplicationContext()).putBoolean("vpn_enabled", true).applyChanges();
        return START_NOT_STICKY;
    }

    /**
     * A NullPointerException from the platform call is returned to the caller, such as the divider
     * listener, as false instead of propagating. protectFd uses the int overload, which has no
     * such guard.
     */
    @Override
    public boolean protect(Socket socket) {
        try {
            return super.protect(socket);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean protect(DatagramSocket socket) {
        try {
            return super.protect(socket);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }
}
