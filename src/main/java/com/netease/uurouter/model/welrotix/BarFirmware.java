/*
 * Describes a firmware package: its download url, checksum, version name, description and upgrade
 * mode. The constructor and the setters reject null strings through Kotlin's Intrinsics checks.
 * isValid further requires all four strings to be non-empty, and needForceUpgrade turns the mode
 * into a yes or no. It is parcelled as four strings followed by an int, and Creator reads them
 * back in that order.
 */
package com.netease.uurouter.model.welrotix;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

import kotlin.jvm.internal.Intrinsics;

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
     * Throws on any null string argument before any field is assigned.
     */
    public BarFirmware(String url, String md5, String versionName, String desc, int upgradeMode) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(md5, "md5");
        Intrinsics.checkNotNullParameter(versionName, "versionName");
        Intrinsics.checkNotNullParameter(desc, "desc");
        this.url = url;
        this.md5 = md5;
        this.versionName = versionName;
        this.desc = desc;
        this.upgradeMode = upgradeMode;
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

    /**
     * Non-null is not enough: an empty string in any of the four fields makes the firmware
     * invalid.
     */
    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(new String[]{url, md5, versionName, desc});
    }

    /**
     * Only mode 1 forces an upgrade; 0, which is the int default, and every other value do not.
     */
    public final boolean needForceUpgrade() {
        return upgradeMode == 1;
    }

    public final void setDesc(String desc) {
        Intrinsics.checkNotNullParameter(desc, "<set-?>");
        this.desc = desc;
    }

    public final void setMd5(String md5) {
        Intrinsics.checkNotNullParameter(md5, "<set-?>");
        this.md5 = md5;
    }

    public final void setUpgradeMode(int upgradeMode) {
        this.upgradeMode = upgradeMode;
    }

    public final void setUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "<set-?>");
        this.url = url;
    }

    public final void setVersionName(String versionName) {
        Intrinsics.checkNotNullParameter(versionName, "<set-?>");
        this.versionName = versionName;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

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
            // A null string read from the parcel is passed to the constructor, which then throws.
            return new BarFirmware(source.readString(), source.readString(),
                    source.readString(), source.readString(), source.readInt());
        }

        @Override
        public final BarFirmware[] newArray(int size) {
            return new BarFirmware[size];
        }
    }
}
