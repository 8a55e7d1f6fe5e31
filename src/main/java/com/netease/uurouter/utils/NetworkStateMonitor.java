/*
 * Watches the connectivity broadcast and, when the active network type changes, notifies
 * registered listeners and posts a NetworkTypeChangedEvent. startMonitor registers the shared
 * receiver and stopMonitor unregisters it. Types are ConnectivityManager's numbers, with -1
 * meaning no active network.
 */
package com.netease.uurouter.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.uurouter.core.UUApplication;

import java.util.ArrayList;
import java.util.List;

import analytics.FeedbackLogger;

import org.greenrobot.eventbus.EventBus;

import com.netease.uurouter.event.NetworkTypeChangedEvent;

public class NetworkStateMonitor {

  public static final int TYPE_MOBILE = 0;
  public static final int TYPE_WIFI = 1;
  public static final int TYPE_NO_NETWORK = -1;

  /**
   * Holds the sticky broadcast returned by registerReceiver; while it is set, the next delivery is
   * taken as that replay and skipped once.
   */
  private static Intent networkStateIntent = null;
  public static List<OnNetworkStateChangedListener> listeners = new ArrayList<>();

  private static BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
    // Starts at -1, so if there is no network when monitoring begins, no change is reported.
    private int lastType = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
      if (null != networkStateIntent) {
        networkStateIntent = null;
        return;
      }

      // Sent on every broadcast after the skipped replay, even when the type is unchanged.
      RNEventUtils.sendNeteorkStatusChangedEvent();

      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = cm.getActiveNetworkInfo();
      int type = null == info ? -1 : info.getType();
      if (type != lastType) {
        FeedbackLogger.info("NETWORK", "检测到网络切换到type: " + type + "(0-MOBILE/1-WIFI/-1-NO_NETWORK)");
        if (type == ConnectivityManager.TYPE_MOBILE) {
          FeedbackLogger.info("NETWORK", "移动流量启用状态: " + NetworkManager.getInstance().getDataEnabled());
        }
        // Listeners run in registration order on the receiver's thread; a listener added twice is
        // called twice.
        for (OnNetworkStateChangedListener lsn : listeners) {
          lsn.onNetworkStateChanged(type);
        }

        EventBus.getDefault().post(new NetworkTypeChangedEvent(type));

        lastType = type;
      }
    }
  };

  public static void addNetworkStateChangedListener(OnNetworkStateChangedListener lsn, boolean callNow) {
    listeners.add(lsn);

    // callNow delivers the current type at once, read through the application context.
    if (callNow) {
      lsn.onNetworkStateChanged(getNetworkType(UUApplication.getInstance().getApplicationContext()));
    }
  }

  public static int getNetworkType(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm.getActiveNetworkInfo();
    return null == info ? TYPE_NO_NETWORK : info.getType();
  }

  public static void removeNetworkStateChangedListener(OnNetworkStateChangedListener lsn) {
    listeners.remove(lsn);
  }

  public static void startMonitor(Context content) {
    IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    networkStateIntent = content.registerReceiver(networkStateReceiver, filter);
  }

  public static void stopMonitor(Context content) {
    try {
      // Unregistering a receiver that is not registered throws IllegalArgumentException, which is
      // logged and ignored.
      content.unregisterReceiver(networkStateReceiver);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
  }

  public interface OnNetworkStateChangedListener {
    void onNetworkStateChanged(int type);
  }
}
