/*
 * Holds the box list and firmware list from a firmware check. getFirmwareBySn first finds the box
 * by serial. It then returns the firmware whose type equals the box's and whose versionCode equals
 * the box's updateVersionCode.
 */
package com.netease.uurouter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.Box;
import com.netease.uurouter.model.FeatureMinSupportVersion;
import com.netease.uurouter.model.Firmware;

import java.util.List;
import java.util.Objects;

import analytics.FeedbackLogger;

public class CheckFirmwareResponse extends UUNetworkResponse {
    @SerializedName("uubox_list")
    @Expose
    public List<Box> uuboxList;

    @SerializedName("firmware_list")
    @Expose
    public List<Firmware> firmwareList;

    @SerializedName("ts")
    @Expose
    public long ts;

    @SerializedName("feature_min_support_version_list")
    @Expose
    public List<FeatureMinSupportVersion> featureMinSupportVersionList;

    /**
     * Linear scan that returns the first box with a matching sn, or null. A box whose sn is null
     * makes this throw.
     */
    public Box getBoxBySn(String sn) {
        if (uuboxList != null) {
            for (Box box : uuboxList) {
                if (box.sn.equals(sn)) {
                    return box;
                }
            }
        }

        return null;
    }

    public Firmware getFirmwareBySn(String sn) {
        Box box = getBoxBySn(sn);
        if (box != null && firmwareList != null) {
            for (Firmware firmware : firmwareList) {
                // This check sits inside the loop, so a null firmwareType logs one warning per
                // firmware examined.
                if (box.firmwareType == null) {
                    FeedbackLogger.warn("HARDWARE", "盒子的firmware_type为null，具体参数为：" + box);
                }
                // Objects.equals lets a null box type match a firmware whose type is also null.
                if (Objects.equals(box.firmwareType, firmware.firmwareType) && box.updateVersionCode == firmware.versionCode) {
                    return firmware;
                }
            }
        }
        return null;
    }

    /**
     * Always true. Either list may be null, and both lookups handle that by returning null.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
