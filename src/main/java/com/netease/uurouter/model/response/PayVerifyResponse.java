/*
 * Reports the outcome of verifying a payment, with payStatus taking one of the PAY_STATUS
 * constants. Only the success case must carry user info, which isValid checks.
 */
package com.netease.uurouter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.UserInfo;

import app.codec.StringUtils2;

public class PayVerifyResponse extends UUNetworkResponse {
    public static final int PAY_STATUS_SUCCESS = 0;
    public static final int PAY_STATUS_RETRY = 1;
    public static final int PAY_STATUS_FAILED = 2;
    public static final int PAY_STATUS_REFUND = 3;
    public static final int PAY_STATUS_CANCEL = 5;

    @Expose
    @SerializedName("pay_status")
    public int payStatus;

    @Expose
    @SerializedName("retry_hint")
    public String retryHint = null;

    @Expose
    @SerializedName("retry_delay_time")
    public long retryDelayTime;

    @Expose
    @SerializedName("user_info")
    public UserInfo userInfo;

    @Expose
    @SerializedName("order_id")
    public String orderId;

    @Expose
    @SerializedName("price")
    public float price;

    @Override
    public boolean isValid() {
        // Any status other than 0, such as PAY_STATUS_RETRY, is valid without userInfo; status 0
        // with a null or failing userInfo is rejected.
        return (payStatus != PAY_STATUS_SUCCESS) || (StringUtils2.isValid(userInfo));
    }
}
