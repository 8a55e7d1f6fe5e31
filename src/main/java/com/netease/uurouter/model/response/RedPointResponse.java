/*
 * Flags telling the client which sections to mark with a red point: notices, VIP, the my tab, box
 * setting, toolbox and feedback. A flag missing from the JSON stays false, and isValid accepts any
 * payload.
 */
package com.netease.uurouter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RedPointResponse extends UUNetworkResponse {
    @Expose
    @SerializedName("should_display_notice")
    public boolean shouldDisplayNotice;
    @Expose
    @SerializedName("should_display_vip")
    public boolean shouldDisplayVip;
    @Expose
    @SerializedName("should_display_my")
    public boolean shouldDisplayMy;
    @Expose
    @SerializedName("should_display_box_setting")
    public boolean shouldDisplayBoxSetting;
    @Expose
    @SerializedName("should_display_toolbox")
    public boolean shouldDisplayToolBox;
    @Expose
    @SerializedName("should_display_feedback")
    public boolean shouldDisplayFeedback;

    @Override
    public boolean isValid() {
        return true;
    }
}
