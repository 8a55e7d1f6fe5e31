/*
 * Gson-mapped list of settings whose validity check filters the list rather than rejecting the
 * reply.
 */
package com.netease.uurouter.model.response.welrotix;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.WelroTixSetting;
import com.netease.uurouter.model.response.UUNetworkResponse;

import java.util.List;

import app.codec.StringUtils2;

public class WelroTixSettingListResponse extends UUNetworkResponse {
    @SerializedName("list")
    @Expose
    public List<WelroTixSetting> list;

    @Override
    public boolean isValid() {
        // Replaces list with the result of StringUtils2.filterValid, which is given a message
        // string. isValid therefore rewrites list and returns true in every case, so call it
        // before reading list.
        this.list = StringUtils2.filterValid(this.list, "WelroTixSetting不合法：");
        return true;
    }
}
