/*
 * Gson model of a purchasable product with numeric duration, type, price, currency, ordering and
 * display fields.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

public class Product implements Validatable {
    @SerializedName("duration")
    @Expose
    public int duration;
    @SerializedName("type")
    @Expose
    public int type;
    @SerializedName("product_id")
    @Expose
    public String productId;
    @SerializedName("seq")
    @Expose
    public int seq;
    @SerializedName("price")
    @Expose
    public float price;
    @SerializedName("currency")
    @Expose
    public int currency;
    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("badge")
    @Expose
    public int badge;
    @SerializedName("total")
    @Expose
    public int total;

    @Override
    public boolean isValid() {
        // Always true: nothing is checked, so a product with missing JSON fields keeps zeros and a
        // null productId.
        return true;
    }
}
