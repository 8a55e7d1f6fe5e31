/*
 * Plain holder for payment verification data; orderId starts as an empty string rather than null,
 * and no field is checked.
 */
package com.netease.uurouter.model;

public class PayVerify {
    public String uid;
    public int payMethod;
    public String googlePurchaseJson;
    public String signature;

    public String symbol;
    public float price;
    public String productId;
    public String orderId = "";
}
