/*
 * Describes a downloadable apk and moves between Android components as a Parcelable, preferring
 * the third-party URL over its own when one is set. isValid both checks and normalizes: it escapes
 * spaces in both URLs, so it should run before getDownloadUrl is used.
 */
package com.netease.uurouter.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

/**
 * 下载信息
 */

public class DownloadInfo implements Validatable, Parcelable {

//    版本code
    @SerializedName("version_code")
    @Expose
    public int versionCode;

//    apk的MD5
    @SerializedName("apk_md5")
    @Expose
    public String apkMD5;

//    apk的URL
    @SerializedName("apk_url")
    @Expose
    public String apkUrl;

//    apk的大小
    @SerializedName("apk_size")
    @Expose
    public long apkSize;
//    apk的包名
    @SerializedName("apk_package")
    @Expose
    public String apkPackage;
//  第三方服务下载地址
    @SerializedName("thirdpart_apk_url")
    @Expose
    public String thirdPartApkUrl;

    public String getDownloadUrl() {
        // A null or empty thirdPartApkUrl falls back to apkUrl, and isThirdPart uses the same
        // test, so the two methods always agree.
        if(TextUtils.isEmpty(thirdPartApkUrl)){
            return this.apkUrl;
        }else{
            return this.thirdPartApkUrl;
        }
    }

    public boolean isThirdPart(){
        return !TextUtils.isEmpty(thirdPartApkUrl);
    }

    public DownloadInfo() {
    }

    /**
     * Reads package, version code, URL, third-party URL, MD5 and size, the order writeToParcel
     * writes them; changing one side without the other shifts every field after the change.
     */
    private DownloadInfo(Parcel in) {
        apkPackage = in.readString();
        versionCode = in.readInt();
        apkUrl = in.readString();
        thirdPartApkUrl = in.readString();
        apkMD5 = in.readString();
        apkSize = in.readLong();
    }

    @Override
    public boolean isValid() {
        // Package, URL and MD5 must be non-empty and both versionCode and apkSize must be
        // positive; thirdPartApkUrl is optional.
        if(StringUtils2.isNotEmpty(apkPackage, apkUrl, apkMD5)
                && versionCode > 0
                && apkSize > 0
        ){
            if (apkUrl != null) {
                // Only spaces are escaped, so "a b.apk" becomes "a%20b.apk" and other characters
                // are left as they are.
                apkUrl = apkUrl.replaceAll(" ", "%20" );
            }

            if (thirdPartApkUrl != null) {
                thirdPartApkUrl = thirdPartApkUrl.replaceAll(" ", "%20");
            }

            return true;
        }else{
            return false;
        }
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apkPackage);
        dest.writeInt(versionCode);
        dest.writeString(apkUrl);
        dest.writeString(thirdPartApkUrl);
        dest.writeString(apkMD5);
        dest.writeLong(apkSize);
    }
}
