/*
 * Wraps an installed package's PackageInfo for display and search, with equality based on the
 * package name alone. The display title is looked up lazily through the application's
 * PackageManager and then cached in mTitle. The object can be sent through a Parcel together with
 * its cached title and keyword.
 */
package com.netease.uurouter.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.netease.uurouter.core.UUApplication;

public class AppInfo implements Parcelable {
    public String packageName;
    public PackageInfo info;

    private String mTitle;
    private String mKeyword;

    public AppInfo(PackageInfo packageInfo) {
        this.info = packageInfo;
        this.packageName = packageInfo.packageName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppInfo appInfo = (AppInfo) o;

        return packageName != null ? packageName.equals(appInfo.packageName) : appInfo.packageName == null;
    }

    @Override
    public int hashCode() {
        return packageName != null ? packageName.hashCode() : 0;
    }

    /**
     * On the first call, loads the label from info.applicationInfo through the application
     * context. If resources are missing, the title becomes "(unknown)". That fallback is cached
     * too, so later calls never retry the lookup.
     */
    public String getTitle() {
        if (mTitle == null) {
            UUApplication instance = UUApplication.getInstance();
            Context applicationContext = instance.getApplicationContext();
            PackageManager packageManager = applicationContext.getPackageManager();

            try {
                mTitle = packageManager.getApplicationLabel(info.applicationInfo).toString();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();

                mTitle = "(unknown)";
            }
        }
        return mTitle;
    }

    /**
     * Returns false while mKeyword is null. Otherwise it does a plain case-sensitive containment
     * test.
     */
    public boolean match(CharSequence text) {
        return mKeyword != null && mKeyword.contains(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is packageName, mTitle, info, mKeyword, and the Parcel constructor reads in
     * exactly that order. Changing one side alone shifts and corrupts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.mTitle);
        dest.writeParcelable(this.info, flags);
        dest.writeString(this.mKeyword);
    }

    protected AppInfo(Parcel in) {
        this.packageName = in.readString();
        this.mTitle = in.readString();
        // Passes PackageInfo's class loader so the nested Parcelable can be rebuilt.
        this.info = in.readParcelable(PackageInfo.class.getClassLoader());
        this.mKeyword = in.readString();
    }

    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            return new AppInfo(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
