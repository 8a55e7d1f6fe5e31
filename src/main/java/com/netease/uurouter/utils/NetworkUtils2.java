/*
 * Answers network questions from the platform's connectivity, Wi-Fi, telephony and settings
 * services. The transport checks share activeCapabilities, which yields null when there is no
 * connectivity service, no active network or no capabilities for it; each check then answers
 * false. Wi-Fi state and address go through the application context's WifiManager, and the rest
 * read the telephony feature, the SIM state and a global setting directly.
 */
package com.netease.uurouter.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Network state read from the system services.
 */
public final class NetworkUtils2 {
    private NetworkUtils2() {
    }

    /**
     * Looks only at the active default network, so a Wi-Fi network that is connected but is not
     * the default does not count for the checks below.
     */
    private static NetworkCapabilities activeCapabilities(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        Network network = manager.getActiveNetwork();
        return network == null ? null : manager.getNetworkCapabilities(network);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkCapabilities capabilities = activeCapabilities(context);
        // NET_CAPABILITY_INTERNET means the network claims internet access; it does not need to
        // have been validated.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    // True when the active network goes over cellular.
    public static boolean isMobileNetwork(Context context) {
        NetworkCapabilities capabilities = activeCapabilities(context);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkCapabilities capabilities = activeCapabilities(context);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager != null && manager.isWifiEnabled();
    }

    // True when the device has a SIM ready for a cellular network.
    public static boolean isCellularAvailable(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return false;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any SIM state other than ready, such as absent or locked, gives false.
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    // The user's mobile data switch; "mobile_data" defaults to on when unset.
    public static boolean isMobileDataEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 1) == 1;
    }

    // The IPv4 address of the Wi-Fi connection, or null without one.
    public static InetAddress getWifiAddress(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null || manager.getConnectionInfo() == null) {
            return null;
        }
        // WifiInfo reports the address as an int with the first octet in the lowest byte, and 0
        // means there is no address.
        int ip = manager.getConnectionInfo().getIpAddress();
        if (ip == 0) {
            return null;
        }
        // The shifts rebuild network byte order: 0x0101A8C0 gives the bytes C0 A8 01 01, which is
        // 192.168.1.1.
        byte[] bytes = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
