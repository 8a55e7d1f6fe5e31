/*
 * VIP product list plus optional user info; Method holds the payment codes, WECHAT_SDK 98 and
 * ALI_SDK 2, that PayOrderResponse compares its payMethod against.
 */
package com.netease.uurouter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.Product;
import com.netease.uurouter.model.UserInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import app.codec.StringUtils2;

public class VipResponse extends UUNetworkResponse {
    /**
     * Source-retained, so only the int values remain in compiled code.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Method {
        int WECHAT_SDK = 98;
        int ALI_SDK = 2;
    }

    @Expose
    @SerializedName("user_info")
    public UserInfo userInfo;

    @Expose
    @SerializedName("products")
    public ArrayList<Product> products;

    @Override
    public boolean isValid() {
        // userInfo is optional; products must pass StringUtils2.isValidList.
        return (userInfo == null || StringUtils2.isValid(userInfo)) && (StringUtils2.isValidList(products));
    }
}
