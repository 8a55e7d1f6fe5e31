/*
 * Account extras: the real-name verification state, its url and a college flag. isValid accepts
 * states 0 to 3, matching the STATE_ constants in AccountExtraResponseKt. hideEntrance derives
 * from state and url whether to hide an entry.
 */
package com.netease.uurouter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class AccountExtraResponse extends UUNetworkResponse {

    /**
     * 实名认证状态
     */
    @SerializedName("real_name_verification_state")
    @Expose
    private int realNameVerificationState;

    /**
     * 实名验证链接
     */
    @SerializedName("real_name_verification_url")
    @Expose
    private final String realNameVerificationUrl;

    /**
     * 学生验证
     */
    @SerializedName("college_verification")
    @Expose
    private boolean collegeVerification;

    /**
     * Defaults to state 0, no url and no college flag. The url is final and has no setter, so in
     * code it can be given only through the other constructor.
     */
    public AccountExtraResponse() {
        this(0, null, false);
    }

    public final boolean getCollegeVerification() {
        return this.collegeVerification;
    }

    public final int getRealNameVerificationState() {
        return this.realNameVerificationState;
    }

    public final String getRealNameVerificationUrl() {
        return this.realNameVerificationUrl;
    }

    /**
     * True for state 3, or for state 0 with a null url. Example: state 0 with a url gives false,
     * and state 2 gives false whatever the url.
     */
    public final boolean hideEntrance() {
        return (this.realNameVerificationUrl == null && this.realNameVerificationState == 0) || this.realNameVerificationState == 3;
    }

    @Override
    public boolean isValid() {
        int state = this.realNameVerificationState;
        return state >= 0 && state < 4;
    }

    public final void setCollegeVerification(boolean collegeVerification) {
        this.collegeVerification = collegeVerification;
    }

    public final void setRealNameVerificationState(int realNameVerificationState) {
        this.realNameVerificationState = realNameVerificationState;
    }

    public AccountExtraResponse(int realNameVerificationState, String realNameVerificationUrl,
            boolean collegeVerification) {
        this.realNameVerificationState = realNameVerificationState;
        this.realNameVerificationUrl = realNameVerificationUrl;
        this.collegeVerification = collegeVerification;
    }
}
