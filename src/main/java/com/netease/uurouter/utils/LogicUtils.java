/*
 * Produces a pseudo-random percentage that drifts from the previous value stored under
 * last_acc_percent, then saves the new value for the next call.
 */
package com.netease.uurouter.utils;

import android.content.Context;

import app.storage2.SettingsStore;

import java.util.Random;

public class LogicUtils {

    static public int getCompositeSpeedUp(Context context) {
        SettingsStore settingsStore = new SettingsStore(context);

        int cur, lastAccPercent = settingsStore.getInt("last_acc_percent", 0);

        Random random = new Random();
        if (lastAccPercent != 0) {
            // Java's % keeps the sign of nextInt(), so nextInt() % 21 spans -20..20 and this step
            // spans -30..10; likewise nextInt() % 5 + 80 spans 76..84.
            cur = lastAccPercent + random.nextInt() % 21 - 10;
        } else {
            cur = random.nextInt() % 5 + 80;
        }

        if (cur < 80) {
            cur = random.nextInt() % 5 + 80;
        } else if (cur > 200){
            cur = 200 - random.nextInt() % 5;
        }

        // Keeps the change near ±10 of the last value; for example, with last 100 and cur 115, cur
        // becomes 100 + 5 + (-4..4), which is 101..109.
        if (lastAccPercent != 0 && cur - lastAccPercent > 10) {
            cur = lastAccPercent + 5 + random.nextInt() % 5;
        }

        if (lastAccPercent != 0 && cur - lastAccPercent < -10) {
            cur = lastAccPercent - 5 - random.nextInt() % 5;
        }

        if (cur > 999) {
            cur = 999 - random.nextInt() % 10;
        }

        if (cur < 0) {
            cur = 80;
        }

        settingsStore.putInt2("last_acc_percent", cur).applyChanges();
        return cur;
    }
}
