/*
 * Immutable Parcelable event that holds an integer stop reason plus an optional manufacturer and
 * MAC. getReasonName maps known reason codes to fixed names, and equals and hashCode cover all
 * three fields, allowing the strings to be null. writeToParcel and the nested creator must keep
 * the same field order.
 */
package com.netease.uurouter.welrotix;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * UUBar停止的原因和信息
 */
public final class WelroTixStoppedEvent implements Parcelable {

  /**
   * Parcelable requires this public static CREATOR to rebuild instances from a Parcel.
   */
  public static final Parcelable.Creator<WelroTixStoppedEvent> CREATOR = new WelroTixStoppedEventCreator();

  private final int reason;
  private final String manufacturer;
  private final String mac;

  public WelroTixStoppedEvent(int reason, String manufacturer, String mac) {
    this.reason = reason;
    this.manufacturer = manufacturer;
    this.mac = mac;
  }

  // 按 mask 位把未传入的 manufacturer、mac 置为 null
  public WelroTixStoppedEvent(int reason, String manufacturer, String mac, int mask, DefaultConstructorMarker marker) {
    // Bit 2 drops manufacturer and bit 4 drops mac; other bits are ignored. For example, mask 6
    // yields both as null, while mask 1 keeps both.
    this(reason, (mask & 2) != 0 ? null : manufacturer, (mask & 4) != 0 ? null : mac);
  }

  public final String getMac() {
    return this.mac;
  }

  public final String getManufacturer() {
    return this.manufacturer;
  }

  public final int getReason() {
    return this.reason;
  }

  public final String getReasonName() {
    String reasonName;
    // Codes not listed, such as 4 or -8, fall to the default and return "none".
    switch (this.reason) {
      // -98 is the only code outside the contiguous -7..3 range that has a name.
      case -98:
        reasonName = "RESTART";
        return reasonName;
      case -7:
        reasonName = "GET_SETTING_LIST_FAILED";
        return reasonName;
      case -6:
        reasonName = "BIND_LOGIN_REQUIRED";
        return reasonName;
      case -5:
        reasonName = "VPN_PERMISSION_FAILED";
        return reasonName;
      case -4:
        reasonName = "NETWORK_UNAVAILABLE";
        return reasonName;
      case -3:
        reasonName = "REVOKE";
        return reasonName;
      case -2:
        reasonName = "BIND_FAILED";
        return reasonName;
      case -1:
        reasonName = "UNKNOWN";
        return reasonName;
      case 0:
        reasonName = "NORMAL";
        return reasonName;
      case 1:
        reasonName = "LOOP_DETECTED";
        return reasonName;
      case 2:
        reasonName = "RTL_DRV_ERROR";
        return reasonName;
      case 3:
        reasonName = "BULK_IN_ERR";
        return reasonName;
      default:
        reasonName = "none";
        return reasonName;
    }
  }

  public final int describeContents() {
    return 0;
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof WelroTixStoppedEvent)) {
      return false;
    } else {
      WelroTixStoppedEvent event = (WelroTixStoppedEvent) other;
      // The reason is compared first, then both strings with null-safe equality, so two events
      // with null MACs can be equal.
      if (this.reason != event.reason) {
        return false;
      } else if (!Intrinsics.areEqual(this.manufacturer, event.manufacturer)) {
        return false;
      } else if (!Intrinsics.areEqual(this.mac, event.mac)) {
        return false;
      } else {
        return true;
      }
    }
  }

  public int hashCode() {
    // Each field is mixed in with factor 31, and null strings count as 0. For example, reason 2
    // with both strings null gives (2*31 + 0)*31 + 0 = 1922.
    int result = this.reason * 31;
    String manufacturer = this.manufacturer;
    int combined = (result + (manufacturer != null ? manufacturer.hashCode() : 0)) * 31;
    String mac = this.mac;
    return combined + (mac != null ? mac.hashCode() : 0);
  }

  public String toString() {
    return "WelroTixStoppedEvent(reason=" + this.reason + ", manufacturer=" + this.manufacturer + ", mac=" + this.mac + ")";
  }

  public final void writeToParcel(Parcel dest, int flags) {
    // The write order is reason, manufacturer, mac, and createFromParcel reads them in the same
    // order. Null strings survive the round trip through writeString and readString.
    dest.writeInt(this.reason);
    dest.writeString(this.manufacturer);
    dest.writeString(this.mac);
  }

  public static final class WelroTixStoppedEventCreator implements Creator<WelroTixStoppedEvent> {

    public final WelroTixStoppedEvent createFromParcel(Parcel parcel) {
      // The arguments are evaluated left to right, so the reads match the order writeToParcel
      // used.
      return new WelroTixStoppedEvent(parcel.readInt(), parcel.readString(), parcel.readString());
    }

    public final WelroTixStoppedEvent[] newArray(int size) {
      return new WelroTixStoppedEvent[size];
    }
  }

}
