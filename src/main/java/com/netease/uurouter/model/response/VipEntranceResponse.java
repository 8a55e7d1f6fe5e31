package com.netease.uurouter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.VipEntrance;

import check.ValidationUtils;

public class VipEntranceResponse extends UUNetworkResponse {
    
    @Expose
    @SerializedName("vip_entrance")
    public VipEntrance vipEntrance = new VipEntrance();
    
    @Override
    public boolean isValid() {
        return ValidationUtils.isValid(vipEntrance);
    }
}
