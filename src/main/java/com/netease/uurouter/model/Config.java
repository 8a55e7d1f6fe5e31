/*
 * Carries ping, loss, load and isp values plus a load threshold. isValid first clamps negative
 * values to 0 and then rejects any loadThreshold of 1.0 or more. For example, a threshold of -0.2
 * becomes 0 and passes, while 1.5 fails even though the other fields are repaired first.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

public class Config implements Validatable {
    @Expose
    @SerializedName("ping")
    public int ping;

    @Expose
    @SerializedName("loss")
    public int loss;

    @Expose
    @SerializedName("load")
    public int load;

    @Expose
    @SerializedName("isp")
    public int isp;

    @Expose
    @SerializedName("load_threshold")
    public float loadThreshold;

    @Override
    public boolean isValid() {
        if (ping < 0) ping = 0;
        if (loss < 0) loss = 0;
        if (load < 0) load = 0;
        if (isp < 0) isp = 0;
        if (loadThreshold < 0) loadThreshold = 0;

        // 过滤不正常的数值
        return !(loadThreshold >= 1.0f);
    }

    /**
     * Holds a column name constant; the class has no instance state.
     */
    public static class Column {
        public static final String CONTENT = "content";
    }
}
