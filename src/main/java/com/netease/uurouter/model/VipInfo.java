/*
 * Holds a user's membership state read from JSON, with helpers for a display label, a formatted
 * expiry date, and checks for trial and membership. Member and VipTryStatus are source-retention
 * annotations that mark which int constants vip and vipTryStatus hold. isValid always accepts, and
 * the Parcelable methods write and read all seven fields in one fixed order.
 */
package com.netease.uurouter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.network.Validatable;

public class VipInfo implements Validatable, Parcelable {

    /**
     * getVipType and isVipAvailable test vip against these values. TRIAL is 99, not the next
     * number in sequence.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Member {
        int NONE = 0;
        int SENIOR = 1;
        int OVERSEA = 2;
        int TRIAL = 99;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VipTryStatus {
        int TRY_ENABLE = 0;
        int TRY_DISABLE = 1;
        int TRY_NEED_BINDING = 2;
    }

    @Expose
    @SerializedName("vip")
    @Member
    public int vip;

    @Expose
    @SerializedName("remains")
    public long remains;

    @Expose
    @SerializedName("expire")
    public long expire;

    @Expose
    @SerializedName("expired_duration")
    public long expiredDuration;

    @Expose
    @SerializedName("vip_try_status")
    @VipTryStatus
    public int vipTryStatus; // 会员试用状态，0(可用)，1(不可用)，2(需绑定)

    @Expose
    @SerializedName("vip_try_days")
    public int vipTryDays; // 会员体验天数

    @Expose
    @SerializedName("vip_try_category")
    public String vipTryCategory; // 会员体验组别

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Matches vip against literal numbers equal to the Member constants. Any other value gives an
     * empty string.
     */
    public String getVipType(){
        switch (vip) {
            case 1:
                return "高级会员";
            case 2:
                return "全球会员";
            case 0:
                return "非会员";
            case 99:
                return "试用会员";
            default:
                return "";
        }
    }

    /**
     * Treats expire as milliseconds since the epoch and formats it as year-month-day in the
     * default locale and time zone. Example: 0 gives 1970-01-01 in UTC. A new formatter is made on
     * each call, so no SimpleDateFormat is shared between threads.
     */
    public String availableIn() {
        Date date = new Date(expire);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return formatter.format(date);
    }

    public int getVipTryDays() {
        return vipTryDays;
    }

    /**
     * True only when vipTryStatus is TRY_ENABLE and the category is null, empty or exactly "A".
     * Example: status 0 with category "B" gives false.
     */
    public boolean isTrialAvailable() {
        return vipTryStatus == VipTryStatus.TRY_ENABLE &&
                (vipTryCategory == null || vipTryCategory.isEmpty() || "A".equals(vipTryCategory));
    }

    /**
     * NONE never counts. SENIOR, OVERSEA and TRIAL count only while remains is above zero, so
     * SENIOR with remains 0 gives false.
     */
    public boolean isVipAvailable() {
        return (vip == Member.SENIOR || vip == Member.OVERSEA || vip == Member.TRIAL) && remains > 0;
    }

    /**
     * Compares only vip and vipTryStatus, so a change in remains or expire alone returns false.
     * newVipInfo must be non-null.
     */
    public boolean isVipOrTryStateChanged(VipInfo newVipInfo) {
        return this.vip != newVipInfo.vip || this.vipTryStatus != newVipInfo.vipTryStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.vip);
        dest.writeLong(this.remains);
        dest.writeLong(this.expire);
        dest.writeLong(this.expiredDuration);
        dest.writeInt(this.vipTryStatus);
        dest.writeInt(this.vipTryDays);
        dest.writeString(this.vipTryCategory);
    }

    protected VipInfo(Parcel in) {
        this.vip = in.readInt();
        this.remains = in.readLong();
        this.expire = in.readLong();
        this.expiredDuration = in.readLong();
        this.vipTryStatus = in.readInt();
        this.vipTryDays = in.readInt();
        this.vipTryCategory = in.readString();
    }

    public static final Creator<VipInfo> CREATOR = new Creator<VipInfo>() {
        @Override
        public VipInfo createFromParcel(Parcel source) {
            return new VipInfo(source);
        }

        @Override
        public VipInfo[] newArray(int size) {
            return new VipInfo[size];
        }
    };
}
