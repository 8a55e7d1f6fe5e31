package com.netease.uurouter.model.welrotix;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Firmware update descriptor. The constructor and every String setter reject null through
 * Intrinsics checks.
 */
public final class BarFirmware implements Validatable, Parcelable {

    @Expose
    @SerializedName("download_url")
    private String url;

    @Expose
    @SerializedName("encrypt_md5")
    private String md5;

    @Expose
    @SerializedName("version_name")
    private String versionName;

    @Expose
    @SerializedName("desc")
    private String desc;

    @Expose
    @SerializedName("upgrade_mode")
    private int upgradeMode;

    public static final Parcelable.Creator<BarFirmware> CREATOR = new Creator();

    /**
     * Creator passes readString results straight in, so a parcel carrying a null string throws
     * here rather than producing an instance.
     */
    public BarFirmware(String str, String str2, String str3, String str4, int i) {
        Intrinsics.checkNotNullParameter(str, "url");
        Intrinsics.checkNotNullParameter(str2, "md5");
        Intrinsics.checkNotNullParameter(str3, "versionName");
        Intrinsics.checkNotNullParameter(str4, "desc");
        this.url = str;
        this.md5 = str2;
        this.versionName = str3;
        this.desc = str4;
        this.upgradeMode = i;
    }

    public final String getDesc() {
        return desc;
    }

    public final String getMd5() {
        return md5;
    }

    public final int getUpgradeMode() {
        return upgradeMode;
    }

    public final String getUrl() {
        return url;
    }

    public final String getVersionName() {
        return versionName;
    }

    @Override
    public boolean isValid() {
        // Goes further than the null checks and also rejects empty strings.
        return StringUtils2.isNotEmpty(new String[]{url, md5, versionName, desc});
    }

    public final boolean needForceUpgrade() {
        // Only the value 1 returns true; every other upgradeMode returns false.
        return upgradeMode == 1;
    }

    public final void setDesc(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        desc = str;
    }

    public final void setMd5(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        md5 = str;
    }

    public final void setUpgradeMode(int i) {
        upgradeMode = i;
    }

    public final void setUrl(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        url = str;
    }

    public final void setVersionName(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        versionName = str;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Order must match the argument order in Creator.createFromParcel.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(url);
        dest.writeString(md5);
        dest.writeString(versionName);
        dest.writeString(desc);
        dest.writeInt(upgradeMode);
    }

    public static final class Creator implements Parcelable.Creator<BarFirmware> {
        @Override
        public final BarFirmware createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "parcel");
            return new BarFirmware(source.readString(), source.readString(),
                    source.readString(), source.readString(), source.readInt());
        }

        @Override
        public final BarFirmware[] newArray(int size) {
            return new BarFirmware[size];
        }
    }
}
