/*
 * Response to a code request, carrying a lock period and an optional alert.
 */
package com.netease.uurouter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.Alert;

import app.codec.StringUtils2;

public class CodeResponse extends UUNetworkResponse {
    @SerializedName("lock_period")
    @Expose
    public long lockPeriod;

    @SerializedName("alert")
    @Expose
    public Alert alert;

    public CodeResponse() {
    }

    /**
     * All three conditions must hold: the alert is absent or passes StringUtils2.isValid, status
     * is exactly "ok", and lockPeriod is above 0. For example, "ok" with lockPeriod 0 is rejected.
     */
    @Override
    public boolean isValid() {
        boolean alertValid = alert == null || StringUtils2.isValid(alert);
        boolean statusValid = status != null && status.equals("ok");
        boolean lockPeriodValid = lockPeriod > 0;
        return alertValid && statusValid && lockPeriodValid;
    }
}
