/*
 * Tracks a network device and its acceleration state, whether it was read from JSON, from a React
 * Native map, or built in code. setAcced, setAccing and setNotAcc move status between the three
 * constant values. setAcced also starts a timer on the monotonic SystemClock.elapsedRealtime
 * clock. updateAccPeriod copies the elapsed seconds into accPeriod, which toRnMap and the parcel
 * then report. updateInfo refreshes address details from another DeviceInfo and keeps the status
 * and timing.
 */
package com.netease.uurouter.model.welrotix;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

import app.codec.StringUtils2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DeviceInfo implements Validatable, Parcelable {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("mac")
    private String mac;

    @Expose
    @SerializedName("hostname")
    private String hostname;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("ip")
    private String ip;

    @Expose
    @SerializedName("acc_period")
    private int accPeriod;

    /**
     * Start time in elapsedRealtime milliseconds, or 0 when the device is not accelerated. It is
     * not parcelled, so an instance rebuilt by Creator reports a duration of 0 until setAcced runs
     * again.
     */
    private long startAccTime;


    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final String STATUS_ACCED = "acced";
    public static final String STATUS_ACCING = "accing";
    public static final String STATUS_NOT_ACC = "not_acc";

    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Creator();

    /**
     * Mask 63 sets the six low bits, so status becomes STATUS_NOT_ACC, the four strings become
     * null and accPeriod becomes 0.
     */
    public DeviceInfo() {
        this(null, null, null, null, null, 0, 63, null);
    }

    // Seconds since the device was marked as accelerated
    public final int getAccDuration() {
        // For example, a start of 5000 ms with a current clock of 125000 ms gives 120. Integer
        // division drops partial seconds, and a zero start gives 0.
        return startAccTime > 0 ? (int) ((SystemClock.elapsedRealtime() - startAccTime) / 1000) : 0;
    }

    public final int getAccPeriod() {
        return accPeriod;
    }

    public final String getHostname() {
        return hostname;
    }

    public final String getIp() {
        return ip;
    }

    public final String getMac() {
        return mac;
    }

    public final String getStatus() {
        return status;
    }

    public final String getType() {
        return type;
    }

    /**
     * Fills only the four identity fields; status, accPeriod and the timer keep their values.
     */
    public final DeviceInfo initFromRnMap(ReadableMap map) {
        Intrinsics.checkNotNullParameter(map, "map");
        mac = map.getString("mac");
        hostname = map.getString("hostname");
        type = map.getString("type");
        ip = map.getString("ip");
        return this;
    }

    public final boolean isAcced() {
        // Compares by value, so a null status is simply not acced.
        return Intrinsics.areEqual(status, STATUS_ACCED);
    }

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(new String[]{mac, ip, type});
    }

    public final void setAccPeriod(int i) {
        accPeriod = i;
    }

    /**
     * Restarts the timer, so calling it again on an accelerated device resets its duration to
     * zero.
     */
    public final DeviceInfo setAcced() {
        startAccTime = SystemClock.elapsedRealtime();
        accPeriod = 0;
        status = STATUS_ACCED;
        return this;
    }

    /**
     * Leaves the timer and accPeriod untouched.
     */
    public final DeviceInfo setAccing() {
        status = STATUS_ACCING;
        return this;
    }

    public final void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    public final void setMac(String mac) {
        this.mac = mac;
    }

    public final DeviceInfo setNotAcc() {
        startAccTime = 0L;
        accPeriod = 0;
        status = STATUS_NOT_ACC;
        return this;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setType(String type) {
        this.type = type;
    }

    /**
     * Reports the stored accPeriod, not the live duration, so call updateAccPeriod first to get a
     * current value.
     */
    public final ReadableMap toRnMap() {
        WritableMap map = Arguments.createMap();
        map.putString("mac", mac);
        map.putString("hostname", hostname);
        map.putString("type", type);
        map.putString("ip", ip);
        map.putString("status", status);
        map.putInt("acc_period", accPeriod);
        Intrinsics.checkNotNullExpressionValue(map, "apply(...)");
        return map;
    }

    public final DeviceInfo updateAccPeriod() {
        accPeriod = getAccDuration();
        return this;
    }

    /**
     * Copies only hostname, type and ip. mac, status, accPeriod and the timer are kept.
     */
    public final void updateInfo(DeviceInfo info) {
        Intrinsics.checkNotNullParameter(info, "info");
        hostname = info.hostname;
        CharSequence currentType = type;
        // A known type is not overwritten by "unknown"
        if (currentType == null || currentType.length() == 0 || !Intrinsics.areEqual(info.type, "unknown")) {
            // For example, a current "phone" with an incoming "unknown" keeps "phone", while an
            // empty current type with an incoming "unknown" takes "unknown".
            type = info.type;
        }
        ip = info.ip;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // accPeriod is written but startAccTime is not. Creator reads the five strings and the int
        // back in this order.
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(status);
        dest.writeString(mac);
        dest.writeString(hostname);
        dest.writeString(type);
        dest.writeString(ip);
        dest.writeInt(accPeriod);
    }

    public DeviceInfo(String status, String mac, String hostname, String type, String ip, int accPeriod) {
        this.status = status;
        this.mac = mac;
        this.hostname = hostname;
        this.type = type;
        this.ip = ip;
        this.accPeriod = accPeriod;
    }


    // Each set bit in the mask replaces the matching argument with its default
    public DeviceInfo(String status, String mac, String hostname, String type, String ip, int accPeriod, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? STATUS_NOT_ACC : status, (mask & 2) != 0 ? null : mac, (mask & 4) != 0 ? null : hostname, (mask & 8) != 0 ? null : type, (mask & 16) != 0 ? null : ip, (mask & 32) != 0 ? 0 : accPeriod);
    }

    public static final class Creator implements Parcelable.Creator<DeviceInfo> {
        @Override
        public final DeviceInfo createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "parcel");
            return new DeviceInfo(source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt());
        }

        @Override
        public final DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    }
}
