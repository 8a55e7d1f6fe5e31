/*
 * Holds one box's settings. These are the firmware version and type, sn, and the 2.4 GHz and 5 GHz
 * Wi-Fi names with their on/off and hidden flags kept as strings. It also covers WAN type, LED and
 * repeater flags, a red-point flag, and the box address. The object is read from JSON, turned into
 * a BoxForUpdating for update checks, and passed between Android components as a Parcelable.
 * Identity is sn alone, so a box with a changed ssid still equals its old copy and lands in the
 * same hash bucket.
 */
package com.netease.uurouter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.network.JsonHelper;
import app.network.Validatable;

import app.codec.StringUtils2;

public class BoxSetting implements Validatable, Parcelable {

    @Expose
    @SerializedName("version_name")
    public String versionName;

    @Expose
    @SerializedName("version_code")
    public long versionCode;

    @Expose
    @SerializedName("firmware_type")
    public String firmwareType = "";

    @Expose
    @SerializedName("sn")
    public String sn;

    @Expose
    @SerializedName("ssid")
    public String ssid;

    @Expose
    @SerializedName("switch")
    public String switchStatus;

    @Expose
    @SerializedName("hide_ssid")
    public String hideSsid;

    @Expose
    @SerializedName("ssid_5g")
    public String ssid5g;

    @Expose
    @SerializedName("switch_5g")
    public String switchStatus5g;

    @Expose
    @SerializedName("hide_ssid_5g")
    public String hideSsid5g;

    @Expose
    @SerializedName("wan_type")
    public String wanType;

    /**
     * These defaults apply when the JSON lacks the key or the object comes from the no-argument
     * constructor: led is 1, repeater is 0, and there is no red point.
     */
    @Expose
    @SerializedName("led")
    public int led = 1;

    @Expose
    @SerializedName("version_red_point")
    public boolean versionRedPoint = false;

    @Expose
    @SerializedName("repeater")
    public int repeater = 0;

    @Expose
    @SerializedName("box_ip")
    public String boxIP;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BoxSetting that = (BoxSetting) o;
        return Objects.equals(sn, that.sn);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sn);
    }

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(sn);
    }

    @Override
    public String toString() {
        return new JsonHelper().toJson(this);
    }

    /**
     * Copies only sn, versionCode and firmwareType; ts in the result is left at 0.
     */
    public BoxForUpdating toBoxForUpdating() {
        BoxForUpdating updating = new BoxForUpdating();
        updating.currentVersion = versionCode;
        updating.firmwareType = firmwareType;
        updating.sn = sn;
        return updating;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fifteen values in a fixed order. readFromParcel and the Parcel constructor must read
     * them back in exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.versionName);
        dest.writeLong(this.versionCode);
        dest.writeString(this.firmwareType);
        dest.writeString(this.sn);
        dest.writeString(this.ssid);
        dest.writeString(this.switchStatus);
        dest.writeString(this.hideSsid);
        dest.writeString(this.ssid5g);
        dest.writeString(this.switchStatus5g);
        dest.writeString(this.hideSsid5g);
        dest.writeString(this.wanType);
        dest.writeInt(this.led);
        // The boolean is stored as byte 1 or 0 and restored with a test of the byte against zero.
        dest.writeByte(this.versionRedPoint ? (byte) 1 : (byte) 0);
        dest.writeInt(this.repeater);
        dest.writeString(this.boxIP);
    }

    /**
     * Overwrites every field of an existing object from a Parcel. A new field must be added here,
     * in writeToParcel, and in the Parcel constructor. Otherwise every later read shifts and fills
     * the wrong field.
     */
    public void readFromParcel(Parcel source) {
        this.versionName = source.readString();
        this.versionCode = source.readLong();
        this.firmwareType = source.readString();
        this.sn = source.readString();
        this.ssid = source.readString();
        this.switchStatus = source.readString();
        this.hideSsid = source.readString();
        this.ssid5g = source.readString();
        this.switchStatus5g = source.readString();
        this.hideSsid5g = source.readString();
        this.wanType = source.readString();
        this.led = source.readInt();
        this.versionRedPoint = source.readByte() != 0;
        this.repeater = source.readInt();
        this.boxIP = source.readString();
    }

    public BoxSetting() {
    }

    /**
     * Reads the same sequence as readFromParcel. The two are separate copies, so any change to one
     * must be made to the other.
     */
    protected BoxSetting(Parcel in) {
        this.versionName = in.readString();
        this.versionCode = in.readLong();
        this.firmwareType = in.readString();
        this.sn = in.readString();
        this.ssid = in.readString();
        this.switchStatus = in.readString();
        this.hideSsid = in.readString();
        this.ssid5g = in.readString();
        this.switchStatus5g = in.readString();
        this.hideSsid5g = in.readString();
        this.wanType = in.readString();
        this.led = in.readInt();
        this.versionRedPoint = in.readByte() != 0;
        this.repeater = in.readInt();
        this.boxIP = in.readString();
    }

    public static final Parcelable.Creator<BoxSetting> CREATOR = new Parcelable.Creator<BoxSetting>() {
        @Override
        public BoxSetting createFromParcel(Parcel source) {
            return new BoxSetting(source);
        }

        @Override
        public BoxSetting[] newArray(int size) {
            return new BoxSetting[size];
        }
    };
}
