/*
 * Tells, through one shared instance, whether the system exempts this app's own package from
 * battery optimizations. A missing PowerManager counts as not exempt.
 */
package com.netease.uurouter.utils;

import android.content.Context;
import android.os.PowerManager;

public final class PowerPolicyChecker {
    public static final PowerPolicyChecker INSTANCE = new PowerPolicyChecker();

    private PowerPolicyChecker() {
    }

    public final boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
