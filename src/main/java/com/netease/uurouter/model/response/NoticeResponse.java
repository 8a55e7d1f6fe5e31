/*
 * Carries the notice timeline and the ids of deleted notices; isValid first replaces a null
 * timeline or deleted array with an empty one, so both fields are non-null after it runs.
 */
package com.netease.uurouter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.Notice;

import java.util.ArrayList;

import app.codec.StringUtils2;

public class NoticeResponse extends UUNetworkResponse {
    @Expose
    @SerializedName("timeline")
    public ArrayList<Notice> timeline;

    @Expose
    @SerializedName("deleted")
    public String[] deleted;

    @Override
    public boolean isValid() {
        if (timeline == null)
            timeline = new ArrayList<>();
        if (deleted == null)
            deleted = new String[0];
        return StringUtils2.isValidList(timeline) && StringUtils2.isNotEmpty(deleted);
    }
}
