/*
 * Writes failed network calls to the feedback log under the NETWORK tag.
 */
package com.netease.uurouter.utils;

import com.android.volley.Request;

import analytics.FeedbackLogger;

public class ApiChecker {
    /**
     * Records a failed API call with its request line and result; successful calls pass silently.
     */
    public static void check(boolean success, Request<?> request, Object result) {
        if (success) {
            return;
        }
        // Volley's getMethod returns an int, so the line starts with the method code in brackets,
        // such as [0] for GET, then the URL and the result.
        FeedbackLogger.info("NETWORK", "[" + request.getMethod() + "]" + request.getUrl() + " 失败: " + result);
    }
}
