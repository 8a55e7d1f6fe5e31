/*
 * Carries a list of image addresses, a starting index and a show_delete flag, read from JSON and
 * passed between components as a Parcelable. isValid depends only on
 * StringUtils2.isNotEmpty(images).
 */
package com.netease.uurouter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import app.network.Validatable;

import app.codec.StringUtils2;

public class ViewImages implements Validatable, Parcelable {

    @Expose
    @SerializedName("index")
    public int index;

    @Expose
    @SerializedName("images")
    public ArrayList<String> images;

    @Expose
    @SerializedName("show_delete")
    public boolean showDelete;

    public ViewImages() {
    }

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is index, list, flag, and the Parcel constructor reads in the same order. The
        // boolean is written as one byte, 1 or 0.
        dest.writeInt(this.index);
        dest.writeStringList(this.images);
        dest.writeByte(this.showDelete ? (byte) 1 : (byte) 0);
    }

    protected ViewImages(Parcel in) {
        this.index = in.readInt();
        // createStringArrayList returns a new list, or null when a null list was written.
        this.images = in.createStringArrayList();
        // Any nonzero byte reads back as true, matching the 1 written for true.
        this.showDelete = in.readByte() != 0;
    }

    public static final Creator<ViewImages> CREATOR = new Creator<ViewImages>() {
        @Override
        public ViewImages createFromParcel(Parcel source) {
            return new ViewImages(source);
        }

        @Override
        public ViewImages[] newArray(int size) {
            return new ViewImages[size];
        }
    };
}
