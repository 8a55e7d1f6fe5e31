/*
 * Tracks a cellular and a Wi-Fi network side by side so that sockets can be pinned to either one.
 * startMonitor creates the single instance and files two network requests. Their callbacks keep
 * mMobileNetwork and mWifiNetwork current. stopMonitor unregisters the callbacks and drops the
 * instance. The static methods forward to Companion, which reads the instance, so every query or
 * bind returns false until startMonitor has run and again after stopMonitor. Each callback event
 * schedules a debounced report; once reporting is enabled, it passes the two availability flags to
 * BoostManager only when they differ from the last pair sent.
 */
package com.netease.uurouter.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import com.netease.uurouter.vpn.BoostManager;

import java.io.FileDescriptor;
import java.lang.reflect.Method;
import java.net.Socket;

import analytics.FeedbackLogger;

import com.netease.uurouter.utils.VersionUtils;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class MultiTunnelManager {
  /**
   * Null before startMonitor and after stopMonitor; volatile so callers on any thread see the
   * instance appear and disappear.
   */
  private static volatile MultiTunnelManager instance;
  public static final Companion Companion = new Companion();
  /**
   * Codes accepted by bindNetwork; any other value makes the bind return false. They differ from
   * NetworkStateMonitor's codes, where mobile is 0 and Wi-Fi is 1.
   */
  public static final int TYPE_MOBILE = 1;
  public static final int TYPE_WIFI = 2;

  /**
   * Written by the network callbacks and read by bind and query calls from other threads, hence
   * volatile; null means that network is not usable.
   */
  private volatile Network mMobileNetwork;
  private volatile Network mWifiNetwork;

  private Handler mDebounceHandler;
  private Runnable mPendingReport;
  private static final long DEBOUNCE_DELAY_MS = 300L;
  /**
   * Off by default, so nothing is scheduled until setReportingEnabled(true) has been called.
   */
  private boolean mReportingEnabled;
  /**
   * Last pair sent to BoostManager; null means nothing has been sent yet, so the next scheduled
   * report always goes out.
   */
  private Boolean mLastReportedWifiState;
  private Boolean mLastReportedMobileState;

  private android.net.ConnectivityManager.NetworkCallback mMobileCallback;
  private android.net.ConnectivityManager.NetworkCallback mWifiCallback;

  private MultiTunnelManager() {
  }

  public static final boolean bindNetwork(int netType, int fd) {
    return Companion.bindNetwork(netType, fd);
  }

  public static final boolean bindNetwork(int netType, Socket socket) {
    return Companion.bindNetwork(netType, socket);
  }

  public static final boolean isDualChannelNetReady() {
    return Companion.isDualChannelNetReady();
  }

  public static final boolean isMobileAvailable() {
    return Companion.isMobileAvailable();
  }

  public static final boolean isWifiAvailable() {
    return Companion.isWifiAvailable();
  }

  public static final void setReportingEnabled(boolean enabled) {
    Companion.setReportingEnabled(enabled);
  }

  public static final void startMonitor(Context context) {
    Companion.startMonitor(context);
  }

  public static final void stopMonitor(Context context) {
    Companion.stopMonitor(context);
  }

  public static final class Companion {
    private Companion() {
    }

    /** 获取单例，未 start 或已 stop 时返回 null */
    public final MultiTunnelManager getInstance() {
      return MultiTunnelManager.instance;
    }

    public final void startMonitor(Context context) {
      // A second start while an instance exists is ignored, so the callbacks are never requested
      // twice.
      if (getInstance() != null) return;
      MultiTunnelManager.instance = new MultiTunnelManager();
      MultiTunnelManager manager =   getInstance();
      if (manager != null) {
        // If the connectivity service is missing, init returns early and the instance stays
        // without callbacks, so both networks read as unavailable.
        manager.init(context);
      }

    }

    public final void stopMonitor(Context context) {
      MultiTunnelManager manager = getInstance();
      if (manager == null) return;
      // Cleanup needs the instance's callbacks and pending report, so it runs before the instance
      // is dropped.
      manager.cleanup(context);
      MultiTunnelManager.instance = null;
    }

    public final boolean isWifiAvailable() {
      MultiTunnelManager manager = getInstance();
      return (manager != null ? manager.mWifiNetwork : null) != null;
    }

    public final boolean isMobileAvailable() {
      MultiTunnelManager manager = getInstance();
      return (manager != null ? manager.mMobileNetwork : null) != null;
    }

    /** 是否可启动双通道加速（需同时可用 WiFi 与移动） */
    public final boolean isDualChannelNetReady() {
      MultiTunnelManager manager = getInstance();
      if (manager == null) return false;
      String msg = "check support multi tunnel boost, mobile:" + manager.mMobileNetwork + " wifi:" + manager.mWifiNetwork;
      DebugUtils.i(msg);
      return manager.mMobileNetwork != null && manager.mWifiNetwork != null;
    }

    /**
     * 由 fd（int）构造 FileDescriptor 并 bind 到指定类型网络，再判断是否成功。
     */
    public final boolean bindNetwork(int netType, int fd) {
      MultiTunnelManager manager = getInstance();
      if (manager == null) return false;
      // Binding relies on the Network APIs, so below this version the call returns false and the
      // socket keeps the default route.
      boolean supported = VersionUtils.isAtLeastLollipop();
      if (!supported) return false;

      // isNetworkAvailable treats every type other than 1 as Wi-Fi, so an unknown type such as 3
      // passes this check while Wi-Fi is up and is rejected just below.
      if (!manager.isNetworkAvailable(netType)) {
        FeedbackLogger.Companion.debug("BOOST", "network type:" + netType + " not available, using system default net");
        return false;
      }
      DebugUtils.i("try bind network type:" + netType);
      Network network;
      // The field is read again here, after the check, so a callback that clears it in between
      // yields null and a false result.
      if (netType == 1) {
        network = manager.mMobileNetwork;
      } else {
        if (netType != 2) {
          return false;
        }
        network = manager.mWifiNetwork;
      }

      try {
        if (network != null) {
          // The reflective setter is looked up once, on first use; if that lookup failed it stays
          // null and every fd bind returns false.
          Method setIntMethod = sSetFdMethodLazy.getValue();
          if (setIntMethod == null) {
            FeedbackLogger.Companion.warn("BOOST", "bindNetwork fd failed: setInt$ unavailable");
            return false;
          }
          FileDescriptor fileDescriptor = new FileDescriptor();
          // Wraps the caller's raw descriptor number in a new FileDescriptor; the descriptor is
          // not closed here and stays owned by the caller. An invalid fd or a failing invoke
          // throws into the catch, which returns false.
          setIntMethod.invoke(fileDescriptor, fd);
          network.bindSocket(fileDescriptor);
          FeedbackLogger.Companion.debug("BOOST", "network type:" + netType + " success");
          return true;
        } else {
          return false;
        }
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    }

    /**
     * 将 Java Socket 绑定到指定类型网络。
     */
    public final boolean bindNetwork(int netType, Socket socket) {
      // Same singleton, version and type mapping as the fd overload, but with no availability log;
      // a missing network or any exception from bindSocket gives false.
      MultiTunnelManager manager = getInstance();
      if (manager == null) return false;
      boolean supported = VersionUtils.isAtLeastLollipop();
      if (!supported) return false;

      Network network;
      if (netType == 1) {
        network = manager.mMobileNetwork;
      } else {
        if (netType != 2) {
          return false;
        }
        network = manager.mWifiNetwork;
      }
      try {
        if (network != null) {
          network.bindSocket(socket);
          return true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return false;
    }

    /** 设置是否上报网络状态变化给 BoostManager */
    public final void setReportingEnabled(boolean enabled) {
      MultiTunnelManager manager = getInstance();
      if (manager != null) {
        manager.mReportingEnabled = enabled;
        // Clearing the last sent pair on disable makes the first report after re-enabling go out
        // even if the state has not changed.
        if (!enabled) {
          manager.mLastReportedWifiState = null;
          manager.mLastReportedMobileState = null;
        }
      }
    }
  }

  private final boolean isNetworkAvailable(int type) {
    if (type == TYPE_MOBILE) {
      return mMobileNetwork != null;
    } else {
      return mWifiNetwork != null;
    }
  }

  /**
   * Every callback event cancels the previous pending report and schedules a new one 300 ms later,
   * so only the state after a burst of events is examined. Example: Wi-Fi lost at 0 ms and mobile
   * available at 100 ms; the first runnable is cancelled and the second runs at 400 ms, reading
   * both fields once.
   */
  private final void reportNetworkState() {
    if (!mReportingEnabled) return;
    if (this.mPendingReport != null && this.mDebounceHandler != null) {
      this.mDebounceHandler.removeCallbacks(this.mPendingReport);
    }
    this.mPendingReport = new Runnable() {
      public void run() {
        boolean wifiAvailable = mWifiNetwork != null;
        boolean mobileAvailable = mMobileNetwork != null;
        // Both flags are sampled when the runnable runs, not when the event arrived; a report is
        // skipped only when both match the last pair sent.
        if (mLastReportedWifiState != null && mLastReportedMobileState != null
            && Boolean.valueOf(wifiAvailable).equals(mLastReportedWifiState)
            && Boolean.valueOf(mobileAvailable).equals(mLastReportedMobileState)) {
          return;
        }
        mLastReportedWifiState = wifiAvailable;
        mLastReportedMobileState = mobileAvailable;
        // Argument order is mobile first, then Wi-Fi.
        BoostManager.getInstance().reportBoostStatus(mobileAvailable, wifiAvailable);
      }
    };
    if (this.mDebounceHandler != null) {
      this.mDebounceHandler.postDelayed(this.mPendingReport, DEBOUNCE_DELAY_MS);
    }
  }

  private final void init(Context context) {
    Object systemService = context.getSystemService("connectivity");
    ConnectivityManager connectivityManager;
    if (systemService instanceof ConnectivityManager) {
      connectivityManager = (ConnectivityManager) systemService;
    } else {
      connectivityManager = null;
    }

    if (connectivityManager == null) return;
    // Reports are posted to the main looper, so the runnable and the last-sent fields it updates
    // are used only on the main thread.
    this.mDebounceHandler = new Handler(Looper.getMainLooper());

    // Both requests want an internet-capable, non-VPN, unrestricted network and differ only in
    // transport; removing the other transport keeps each callback tied to one kind of network.
    NetworkRequest mobileRequest = new NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            .removeTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build();
    NetworkRequest wifiRequest = new NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            .removeTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build();

    this.mMobileCallback = new ConnectivityManager.NetworkCallback() {
      public void onAvailable(Network network) {
        FeedbackLogger.Companion.debug("NETWORK", "[MultiTunnel] 移动网络Available");
        mMobileNetwork = network;
        reportNetworkState();
      }

      // A network that is about to go is treated as gone at once, so binds stop targeting it
      // before it is actually lost.
      public void onLosing(Network network, int maxMsToLive) {
        FeedbackLogger.Companion.debug("NETWORK", "[MultiTunnel] 移动网络Losing");
        mMobileNetwork = null;
        reportNetworkState();
      }

      public void onLost(Network network) {
        FeedbackLogger.Companion.debug("NETWORK", "[MultiTunnel] 移动网络Lost");
        mMobileNetwork = null;
        reportNetworkState();
      }

      public void onUnavailable() {
        FeedbackLogger.Companion.debug("NETWORK", "[MultiTunnel] 移动网络Unavailable");
        mMobileNetwork = null;
        reportNetworkState();
      }
    };

    this.mWifiCallback = new ConnectivityManager.NetworkCallback() {
      public void onAvailable(Network network) {
        FeedbackLogger.Companion.debug("NETWORK", "[MultiTunnel] WiFi网络Available");
        mWifiNetwork = network;
        reportNetworkState();
      }

      public void onLosing(Network network, int maxMsToLive) {
        FeedbackLogger.Companion.debug("NETWORK", "[MultiTunnel] WiFi网络Losing");
        mWifiNetwork = null;
        reportNetworkState();
      }

      public void onLost(Network network) {
        FeedbackLogger.Companion.debug("NETWORK", "[MultiTunnel] WiFi网络Lost");
        mWifiNetwork = null;
        reportNetworkState();
      }

      public void onUnavailable() {
        FeedbackLogger.Companion.debug("NETWORK", "[MultiTunnel] WiFi网络Unavailable");
        mWifiNetwork = null;
        reportNetworkState();
      }
    };

    // requestNetwork asks the system to keep a matching network up, which is what lets cellular
    // stay available while Wi-Fi is connected. If registration throws, for example for a missing
    // permission, the exception is swallowed and both fields stay null.
    try {
      if (this.mMobileCallback != null) {
        connectivityManager.requestNetwork(mobileRequest, this.mMobileCallback);
      }
      if (this.mWifiCallback != null) {
        connectivityManager.requestNetwork(wifiRequest, this.mWifiCallback);
      }
    } catch (RuntimeException e) {
      // 无权限等
    }
  }

  private final void cleanup(Context context) {
    // The pending report is cancelled before the callbacks are unregistered, so no report fires
    // after stop.
    if (this.mPendingReport != null && this.mDebounceHandler != null) {
      this.mDebounceHandler.removeCallbacks(this.mPendingReport);
    }
    this.mPendingReport = null;

    ConnectivityManager connectivityManager;
    Object systemService = context.getSystemService("connectivity");
    if (systemService instanceof ConnectivityManager) {
      connectivityManager = (ConnectivityManager) systemService;
    } else {
      connectivityManager = null;
    }

    if (connectivityManager != null) {
      try {
        if (this.mMobileCallback != null) {
          connectivityManager.unregisterNetworkCallback(this.mMobileCallback);
        }
        if (this.mWifiCallback != null) {
          connectivityManager.unregisterNetworkCallback(this.mWifiCallback);
        }
      } catch (IllegalArgumentException e) {
        // 未注册等
      }
    }
  }

  /**
   * Resolved lazily and only once; a missing setter is logged and cached as null.
   */
  private static final Lazy<Method> sSetFdMethodLazy = LazyKt.lazy(() -> {
    try {
      return FileDescriptor.class.getDeclaredMethod("setInt$", new Class[]{Integer.TYPE});
    } catch (NoSuchMethodException e) {
      FeedbackLogger.Companion.warn("BOOST", "setInt$ not found on this device");
      return null;
    }
  });
}
