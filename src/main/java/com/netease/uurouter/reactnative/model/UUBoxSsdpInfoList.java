/*
 * Holds a box_list array of SSDP replies, serialized as one JSON object for JS.
 */
package com.netease.uurouter.reactnative.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.network.JsonHelper;

public class UUBoxSsdpInfoList {

    /**
     * Duplicates are not removed here. Equality is defined on the elements, not enforced by the
     * list.
     */
    @Expose
    @SerializedName("box_list")
    public List<UUBoxSsdpInfo> boxList;

    public String toJson() {
        return new JsonHelper().toJson(this);
    }
}
