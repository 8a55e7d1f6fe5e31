/*
 * Describes a created payment order and its SDK parameters. isValid needs a non-empty orderId and,
 * for a pre-entrust order paid with VipResponse.Method.WECHAT_SDK, parameters carrying a
 * preEntrustWebId.
 */
package com.netease.uurouter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.WeixinPayParams;

import app.codec.StringUtils2;

public class PayOrderResponse extends UUNetworkResponse {
    @Expose
    @SerializedName("order_id")
    public String orderId;
    @Expose
    @SerializedName("product_id")
    public String productId;
    @Expose
    @SerializedName("coupon_id")
    public String couponId;
    /**
     * Compared against the VipResponse.Method codes, for example 98 for WECHAT_SDK or 2 for
     * ALI_SDK.
     */
    @Expose
    @SerializedName("pay_method")
    public int payMethod;

    @Expose
    @SerializedName("alipay_params")
    public String alipayParams;

    @Expose
    @SerializedName("weixinpay_params")
    public WeixinPayParams weixinPayParams;

    @Expose
    @SerializedName("extra")
    public String extra;

    @Expose
    @SerializedName("pre_entrust")
    public boolean preEntrust = false;

    @Override
    public boolean isValid() {
        // Example: preEntrust true, payMethod 98 and weixinPayParams null gives false even with an
        // orderId; with payMethod 2 this check is skipped.
        if (this.preEntrust && this.payMethod == VipResponse.Method.WECHAT_SDK && (this.weixinPayParams == null || this.weixinPayParams.preEntrustWebId == null))
            return false;
        return StringUtils2.isNotEmpty(orderId);
    }
}
