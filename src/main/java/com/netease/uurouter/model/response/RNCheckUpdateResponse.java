/*
 * Describes an update offer: upgradeType takes one of the UPGRADE_TYPE constants, newVersion gives
 * the target, and patchUrl and url each come with an encrypted MD5. isValid accepts every payload,
 * so callers must check whichever of these fields they read.
 */
package com.netease.uurouter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RNCheckUpdateResponse extends UUNetworkResponse {
    public static final int UPGRADE_TYPE_NONE = 0;
    public static final int UPGRADE_TYPE_NORMAL = 1;
    public static final int UPGRADE_TYPE_FORCE = 2;
    public static final int UPGRADE_TYPE_FORCE_APP = 3;

    @Expose
    @SerializedName("upgrade_type")
    public int upgradeType;

    @Expose
    @SerializedName("new_version")
    public int newVersion;

    @Expose
    @SerializedName("patch_url")
    public String patchUrl;

    @Expose
    @SerializedName("patch_encrypt_md5")
    public String patchEncryptMd5;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("encrypt_md5")
    public String encryptMd5;

    @Override
    public boolean isValid() {
        return true;
    }
}
