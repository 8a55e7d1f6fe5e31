/*
 * Wraps a single image address read from the JSON key image. isValid accepts it only when
 * StringUtils2.isNotEmpty(image) holds, and the Parcelable methods write and read that one string.
 */
package com.netease.uurouter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

public class ShareImage implements Validatable, Parcelable {

    @Expose
    @SerializedName("image")
    public String image;

    public ShareImage() {
    }

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
    }

    /**
     * Reads the single string that writeToParcel writes, so the two methods must change together.
     */
    protected ShareImage(Parcel in) {
        this.image = in.readString();
    }

    public static final Creator<ShareImage> CREATOR = new Creator<ShareImage>() {
        @Override
        public ShareImage createFromParcel(Parcel source) {
            return new ShareImage(source);
        }

        @Override
        public ShareImage[] newArray(int size) {
            return new ShareImage[size];
        }
    };
}
