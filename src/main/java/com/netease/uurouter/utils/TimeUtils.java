/*
 * Formats the time elapsed since an epoch-millisecond timestamp as HH:MM:SS.
 */
package com.netease.uurouter.utils;

public class TimeUtils {

    public static String getTimeFromMillis(long startTime) {
        long timeMillis = System.currentTimeMillis() - startTime;
        // 359999000 ms is 99:59:59, so the hours field never exceeds two digits.
        timeMillis = Math.min(timeMillis, 359999000);
        // A start time in the future gives a negative difference and shows all zeros.
        if (timeMillis <= 0) {
            return "00:00:00";
        }
        long seconds = 0;
        long minutes = 0;
        long hours = 0;
        // Example: 3723000 ms is 3723 s, giving 01:02:03.
        seconds = timeMillis / 1000 % 60;
        minutes = timeMillis / 1000 /60 % 60;
        hours = timeMillis / 1000 /60 /60;
        String secondsStr = seconds >= 10 ? String.valueOf(seconds) : "0" + String.valueOf(seconds);
        String minuteStr = minutes >= 10 ? String.valueOf(minutes) : "0" + String.valueOf(minutes);
        String hoursStr = hours >= 10 ? String.valueOf(hours) : "0" + String.valueOf(hours);
        return hoursStr + ":" + minuteStr + ":" + secondsStr;
    }
}
