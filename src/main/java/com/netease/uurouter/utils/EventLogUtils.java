/*
 * Gathers device and network readings as short strings or ints for event and feedback logs:
 * connection type and cellular generation, Wi-Fi and VPN state, battery, memory, storage, Wi-Fi
 * signal, operator name and the logged-in user's contact. Each method looks up a fresh system
 * service through UUApplication's application context and keeps no state. When a service or
 * reading is missing, a method returns a fixed placeholder such as "(unknown)", "(none)",
 * "unknown" or -1. getNetworkType and getMobileNetworkType() both pass the mobile NetworkInfo to
 * getMobileNetworkType(NetworkInfo), which maps the cellular subtype to a generation label.
 */
package com.netease.uurouter.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import analytics.FeedbackLogger;
import app.codec.StringUtils2;
import com.netease.uurouter.utils.VersionUtils;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.UserInfo;

public class EventLogUtils {

    public static String getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) UUApplication.getInstance()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "(unknown)";
        }
        // Mobile is checked before Wi-Fi, so when both are connected the result is the cellular
        // generation, not "WIFI"; with neither connected it falls through to "(unknown)".
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mobileInfo != null && mobileInfo.isConnected()) {
            return getMobileNetworkType(mobileInfo);
        }
        if (wifiInfo != null && wifiInfo.isConnected()) {
            return "WIFI";
        }
        return "(unknown)";
    }

    /**
     * Unlike getNetworkType, this does not require the mobile network to be connected. It reports
     * the mobile network's class even while Wi-Fi carries traffic, and "(none)" comes from the
     * overload when no mobile NetworkInfo exists.
     */
    public static String getMobileNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) UUApplication.getInstance()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "(none)";
        }
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return getMobileNetworkType(mobileInfo);
    }

    /**
     * Returns the ConnectivityManager TYPE_* value of the currently active network, or -1 when
     * there is no manager or no active network.
     */
    public static int getActiveNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) UUApplication.getInstance()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return -1;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return -1;
        }
        return networkInfo.getType();
    }

    /**
     * Returns the name of the Wi-Fi DetailedState enum, e.g. "CONNECTED" or "DISCONNECTED", rather
     * than a generation label.
     */
    public static String getWifiNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) UUApplication.getInstance()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "(none)";
        }
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo == null) {
            return "(none)";
        }
        return wifiNetworkInfo.getDetailedState().toString();
    }

    /**
     * "(unknown)" means the manager is missing or the version check failed, while "(none)" means
     * the VPN lookup ran but found no NetworkInfo; callers can tell these two cases apart.
     */
    public static String getVpnNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) UUApplication.getInstance()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "(unknown)";
        }
        if (VersionUtils.isAtLeastLollipop()) {
            NetworkInfo vpnNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
            if (vpnNetworkInfo == null) {
                return "(none)";
            }
            return vpnNetworkInfo.getDetailedState().toString();
        } else {
            return "(unknown)";
        }
    }

    public static String getBatteryState() {
        Context context = UUApplication.getInstance().getApplicationContext();
        // BatteryManager.isCharging exists only from API 23, which is why this result is gated on
        // the M check.
        if (VersionUtils.isAtLeastM()) {
            BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (batteryManager == null) {
                return "(unknown)";
            }
            if (batteryManager.isCharging()) {
                return "charging";
            } else {
                return "not_charging";
            }
        } else {
            return "(unknown)";
        }
    }

    /**
     * The result is the capacity percentage as text, e.g. "87". BATTERY_SERVICE is looked up only
     * when the Lollipop check passes.
     */
    public static String getBatteryLevel() {
        Context context = UUApplication.getInstance().getApplicationContext();
        if (VersionUtils.isAtLeastLollipop()) {
            BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (batteryManager == null) {
                return "(unknown)";
            }
            int batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            return String.valueOf(batteryLevel);
        } else {
            return "(unknown)";
        }
    }

    public static String getMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) UUApplication.getInstance()
                .getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return "unknown/unknown";
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Format is "available/total" in bytes, e.g. "2147483648/4294967296" for 2 GiB free out of
        // 4 GiB.
        return memoryInfo.availMem + "/" + memoryInfo.totalMem;
    }

    /**
     * Three result shapes are possible: "available/total" bytes for emulated external storage,
     * "0/0" when it is not emulated, and "-1/-1" when StatFs rejects the path.
     */
    public static String getStorageInfo() {
        try {
            if (Environment.isExternalStorageEmulated()) {
                StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // The long getters keep the product in 64 bits; for example, 4096-byte blocks
                // times 1,000,000 available blocks gives 4,096,000,000 without overflow.
                long availableBytes = sf.getBlockSizeLong() * sf.getAvailableBlocksLong();
                long totalBytes = sf.getBlockSizeLong() * sf.getBlockCountLong();
                return availableBytes + "/" + totalBytes;
            } else {
                return "0/0";
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            FeedbackLogger.info("BASE", "get storage info failed:" + e);
            return "-1/-1";
        }
    }

    public static String getMobileNetworkType(NetworkInfo mobileInfo) {
        if (mobileInfo != null) {
            NetworkInfo.State state = mobileInfo.getState();
            String subtypeName = mobileInfo.getSubtypeName();
            // The numeric subtype drives the switch; the subtype name is read only in the default
            // branch.
            int networkType = mobileInfo.getSubtype();
            // A null state gives "(unknown)" before any subtype is examined.
            if (state != null) {
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return "2G";

                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case 18:
                        return "3G";

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";

                    // 兼容代码
                    case 20:
                        return "5G";

                    default:
                        // An unrecognised subtype may still be 3G, so check its name to make sure.
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                                || subtypeName.equalsIgnoreCase("WCDMA")
                                || subtypeName.equalsIgnoreCase("CDMA2000")) {
                            return "3G";
                        }
                        // For a subtype that is neither listed nor named as 3G, callers get a
                        // state name such as "CONNECTED" instead of a generation.
                        return mobileInfo.getDetailedState().toString();
                }
            }
            return "(unknown)";
        } else {
            // mobileInfo 为空，说明收不到 TYPE_MOBILE 的 network state
            return "(none)";
        }
    }

    public static int getWifiSignalStrength() {
        WifiManager wifiManager = (WifiManager) UUApplication.getInstance()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return -1;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            try {
                // With 100 levels, the RSSI is bucketed into 0 to 99; -1 is kept for a missing
                // manager, missing connection info or a failed calculation.
                return WifiManager.calculateSignalLevel(info.getRssi(), 100);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    /**
     * Returns the network operator name as reported by the telephony service, and "unknown" only
     * when the service or the name is null.
     */
    public static String getISPName() {
        TelephonyManager telephonyManager = (TelephonyManager) UUApplication.getInstance()
                .getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "unknown";
        }
        String name = telephonyManager.getNetworkOperatorName();
        if (name != null) {
            return name;
        } else {
            return "unknown";
        }
    }

    public static String getContactId() {
        UserInfo user = UserManager.getInstance().getLoginUser();
        String contactId = "not login";
        if (user != null) {
            // The mobile number is preferred over the id. A user with an empty mobile and id "123"
            // yields "123", and a user with both empty keeps "not login".
            if (StringUtils2.isNotEmpty(user.mobile)) {
                contactId = user.mobile;
            } else if (StringUtils2.isNotEmpty(user.id)) {
                contactId = user.id;
            }
        }
        return contactId;
    }
}
