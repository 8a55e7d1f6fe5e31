/*
 * Holds a device setting record from JSON: sn, a type, a passphrase, manufacturer and product
 * names, a network SSID and band, and a firmware version. It is passed between components as a
 * Parcelable. isValid requires six of the eight strings; wifiBand and firmwareVersion may be
 * missing.
 */
package com.netease.uurouter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

public class WelroTixSetting implements Validatable, Parcelable {

    @Expose
    @SerializedName("sn")
    public String sn;

    @Expose
    @SerializedName("type")
    public String type;

    /**
     * The JSON key password maps to the field passphrase.
     */
    @Expose
    @SerializedName("password")
    public String passphrase;

    @Expose
    @SerializedName("manufacturer")
    public String manufacturer;

    @Expose
    @SerializedName("product")
    public String product;

    @Expose
    @SerializedName("ssid")
    public String ssid;

    @Expose
    @SerializedName("wifi_band")
    public String wifiBand;

    @Expose
    @SerializedName("firmware_version")
    public String firmwareVersion = null;

    public WelroTixSetting() {
    }

    /**
     * All six arguments must pass StringUtils2.isNotEmpty. A record with only wifiBand or
     * firmwareVersion missing still counts as valid.
     */
    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(sn, type, passphrase, manufacturer, product, ssid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sn);
        dest.writeString(this.type);
        dest.writeString(this.passphrase);
        dest.writeString(this.manufacturer);
        dest.writeString(this.product);
        dest.writeString(this.ssid);
        dest.writeString(this.wifiBand);
        dest.writeString(this.firmwareVersion);
    }

    /**
     * Reads back the eight strings in the order writeToParcel wrote them. A null written for any
     * field reads back as null.
     */
    protected WelroTixSetting(Parcel in) {
        this.sn = in.readString();
        this.type = in.readString();
        this.passphrase = in.readString();
        this.manufacturer = in.readString();
        this.product = in.readString();
        this.ssid = in.readString();
        this.wifiBand = in.readString();
        this.firmwareVersion = in.readString();
    }

    public static final Creator<WelroTixSetting> CREATOR = new Creator<WelroTixSetting>() {
        @Override
        public WelroTixSetting createFromParcel(Parcel source) {
            return new WelroTixSetting(source);
        }

        @Override
        public WelroTixSetting[] newArray(int size) {
            return new WelroTixSetting[size];
        }
    };
}
