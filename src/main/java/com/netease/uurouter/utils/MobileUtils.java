/*
 * Returns the SIM operator code from the telephony service, or null when the service is missing or
 * the lookup throws.
 */
package com.netease.uurouter.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.netease.uurouter.core.UUApplication;

public class MobileUtils {

    static public String getSimOperator() {
        TelephonyManager telephonyManager = null;
        try {
            telephonyManager = ((TelephonyManager) UUApplication.getInstance()
                    .getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
            if (telephonyManager != null) {
                // This is the MCC+MNC digit string of the SIM provider.
                return telephonyManager.getSimOperator();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
