/*
 * Builds a VIP_PURCHASED log that always holds the order id and adds price and currency only when
 * they carry a value.
 */
package com.netease.uurouter.model.log;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class VipPurchasedLog extends BaseLog {

    public VipPurchasedLog(String orderId, int price, String currency) {
        super(Key.VIP_PURCHASED, makeValue(orderId, price, currency));
    }

    private static JsonElement makeValue(String orderId, int price, String currency) {
        JsonObject json = new JsonObject();
        json.addProperty("order_id", orderId);
        // A price of zero or less is left out, so a call with price 0 gives a value holding only
        // order_id.
        if (price > 0) {
            json.addProperty("price", price);
        }
        // Currency is left out when it is null or empty.
        if (!TextUtils.isEmpty(currency)) {
            json.addProperty("currency", currency);
        }
        return json;
    }

}
