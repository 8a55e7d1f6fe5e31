/*
 * Firmware release parsed from JSON, with version code and name, minimum supported version,
 * download URL, type, encrypted MD5 and signature header.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

public class Firmware implements Validatable {

//    详细描述
    @SerializedName("desc")
    @Expose
    public String desc;
    @SerializedName("version_code")
    @Expose
    public int versionCode;
//    版本号str
    @SerializedName("version_name")
    @Expose
    public String versionName;
//    最小支持的固件版本号
    @SerializedName("min_support_version")
    @Expose
    public int minSupportVersion;
//    下载URL
    @SerializedName("download_url")
    @Expose
    public String downloadUrl;
//    固件类型
    @SerializedName("firmware_type")
    @Expose
    public String firmwareType;

//    md5
    @SerializedName("encrypt_md5")
    @Expose
    public String encryptMd5;
//    固件签名头
    @SerializedName("firmware_sign")
    @Expose
    public String firmwareSign;

    /**
     * Fixed string constant; nothing in this class reads it.
     */
    public static final String UUBOX2= "LY-GE-W5-05";

    @Override
    public boolean isValid() {
        // Only downloadUrl, encryptMd5 and versionName must be non-empty; versionCode,
        // minSupportVersion, firmwareType and firmwareSign may be missing or zero.
        if(!StringUtils2.isNotEmpty(downloadUrl,encryptMd5,versionName)) {
            return false;
        }
        return true;
    }
}
