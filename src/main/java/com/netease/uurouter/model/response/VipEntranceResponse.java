/*
 * Gson model wrapping the vip_entrance object of a network reply.
 */
package com.netease.uurouter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.VipEntrance;

import app.codec.StringUtils2;

public class VipEntranceResponse extends UUNetworkResponse {
    
    @Expose
    @SerializedName("vip_entrance")
    public VipEntrance vipEntrance = new VipEntrance();
    
    @Override
    public boolean isValid() {
        return StringUtils2.isValid(vipEntrance);
    }
}
