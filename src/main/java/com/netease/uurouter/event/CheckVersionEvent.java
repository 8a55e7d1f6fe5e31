/*
 * Carries one version-check result in two forms: Gson maps the JSON keys named by SerializedName
 * onto the fields, and Parcelable lets it travel in intents and bundles. The Parcel constructor
 * reads fields in exactly the order that writeToParcel writes them. Adding, removing or reordering
 * a field on one side without the other shifts and corrupts every later value.
 */
package com.netease.uurouter.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.ChannelIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a version check, handed to the update screens and saved as JSON.
 */
public class CheckVersionEvent implements Parcelable {
    @Expose
    @SerializedName("need_update")
    public boolean needUpdate;

    @Expose
    @SerializedName("force_update")
    public boolean forceUpdate;

    @Expose
    @SerializedName("use_external_force_upgrade")
    public boolean useExternalForceUpgrade;

    @Expose
    @SerializedName("current_version")
    public int currentVersion;

    @Expose
    @SerializedName("min_support_version")
    public int minSupportVersion;

    @Expose
    @SerializedName("version_name")
    public String versionName;

    @Expose
    @SerializedName("download_url")
    public String downloadUrl;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("apk_md5")
    public String apkMd5;

    // The downloaded package is checked against apkMd5 unless this is cleared.
    @Expose
    @SerializedName("need_check_md5")
    public boolean needCheckMd5 = true;

    @Expose
    @SerializedName("upgrade_uris")
    public List<ChannelIntent> upgradeUris;

    /**
     * Gson builds the object through this no-argument constructor, so field defaults hold for keys
     * missing from the JSON: with no need_check_md5 key, needCheckMd5 stays true.
     */
    public CheckVersionEvent() {
    }

    protected CheckVersionEvent(Parcel in) {
        // Booleans travel as one byte each, and any non-zero byte means true.
        needUpdate = in.readByte() != 0;
        forceUpdate = in.readByte() != 0;
        useExternalForceUpgrade = in.readByte() != 0;
        currentVersion = in.readInt();
        minSupportVersion = in.readInt();
        versionName = in.readString();
        downloadUrl = in.readString();
        description = in.readString();
        apkMd5 = in.readString();
        needCheckMd5 = in.readByte() != 0;
        // -1 marks a null list, which stays null here, and 0 gives an empty list. Example: two
        // entries are read as the count 2, then a channel and its intents twice.
        int size = in.readInt();
        if (size >= 0) {
            upgradeUris = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                // Each ChannelIntent is rebuilt field by field, because writeToParcel writes only
                // its channel and intents.
                ChannelIntent intent = new ChannelIntent();
                intent.channel = in.readString();
                intent.intents = in.createStringArray();
                upgradeUris.add(intent);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (needUpdate ? 1 : 0));
        dest.writeByte((byte) (forceUpdate ? 1 : 0));
        dest.writeByte((byte) (useExternalForceUpgrade ? 1 : 0));
        dest.writeInt(currentVersion);
        dest.writeInt(minSupportVersion);
        dest.writeString(versionName);
        dest.writeString(downloadUrl);
        dest.writeString(description);
        dest.writeString(apkMd5);
        dest.writeByte((byte) (needCheckMd5 ? 1 : 0));
        // Null is written as -1 so the reader can tell it apart from an empty list.
        if (upgradeUris == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(upgradeUris.size());
            for (ChannelIntent intent : upgradeUris) {
                dest.writeString(intent.channel);
                dest.writeStringArray(intent.intents);
            }
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    public static final Creator<CheckVersionEvent> CREATOR = new Creator<CheckVersionEvent>() {
        @Override
        public CheckVersionEvent createFromParcel(Parcel in) {
            return new CheckVersionEvent(in);
        }

        @Override
        public CheckVersionEvent[] newArray(int size) {
            return new CheckVersionEvent[size];
        }
    };
}
