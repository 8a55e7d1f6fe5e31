/*
 * Token and expiry interval for feedback. The token is fixed at construction, while the interval
 * can be changed through its setter.
 */
package com.netease.uurouter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** 反馈token. */
public final class FeedbackTokenResponse  extends UUNetworkResponse {

    /** 过期间隔. */
    @SerializedName("expired_interval")
    @Expose
    private long expiredInterval;
    /** token. */
    @SerializedName("token")
    @Expose
    private final String token;

    public FeedbackTokenResponse(String token, long expiredInterval) {
        this.token = token;
        this.expiredInterval = expiredInterval;
    }

    public final long getExpiredInterval() {
        return this.expiredInterval;
    }

    public final String getToken() {
        return this.token;
    }

    /**
     * Valid only with a non-null, non-empty token and expiredInterval above 0. For example, token
     * "t" with interval 0 is rejected.
     */
    @Override
    public boolean isValid() {
        String token = this.token;
        return (token == null || token.length() == 0 || this.expiredInterval <= 0) ? false : true;
    }

    public final void setExpiredInterval(long expiredInterval) {
        this.expiredInterval = expiredInterval;
    }
}
