/*
 * Describes the latest app version for upgrade checks: version numbers, download URL, name,
 * description, APK MD5 and channel intents. isValid requires both version numbers to be at least
 * 1, non-empty downloadUrl, versionName and apkMD5, and a current version no lower than the
 * minimum.
 */
package com.netease.uurouter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.ChannelIntent;

import java.util.List;

import app.codec.StringUtils2;

public class VersionResponse extends UUNetworkResponse {


    @Expose
    @SerializedName("current_version")
    public int currentVersion;

    @Expose
    @SerializedName("min_support_version")
    public int minSupportVersion;

    @Expose
    @SerializedName("download_url")
    public String downloadUrl;

    @Expose
    @SerializedName("version_name")
    public String versionName;

    @Expose
    @SerializedName("desc")
    public String desc;

    @Expose
    @SerializedName("apk_md5")
    public String apkMD5;

    @Expose
    @SerializedName("use_external_force_upgrade")
    public boolean useExternalForceUpgrade;

    @Expose
    @SerializedName("upgrade_uri")
    public List<ChannelIntent> channelIntents;

    @Override
    public boolean isValid() {
        if (currentVersion < 1 || minSupportVersion < 1) return false;
        if (!StringUtils2.isNotEmpty(downloadUrl, versionName, apkMD5)) return false;
        // Example: current 5 with minimum 3 passes; current 2 with minimum 3 fails.
        return (currentVersion >= minSupportVersion);
    }
}
