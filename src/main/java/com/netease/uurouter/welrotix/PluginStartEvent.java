/*
 * Immutable Parcelable event that pairs a WelroTixSetting with a first-use flag, with value
 * equality over both fields and a matching Parcel round trip.
 */
package com.netease.uurouter.welrotix;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.uurouter.model.WelroTixSetting;

import kotlin.jvm.internal.Intrinsics;

/**
 * 插件启动时的事件
 */
public final class PluginStartEvent implements Parcelable {

  /**
   * Parcelable requires this public static CREATOR to rebuild instances from a Parcel.
   */
  public static final Parcelable.Creator<PluginStartEvent> CREATOR = new PluginStartEventCreator();

  private final WelroTixSetting setting;
  private final boolean firstTimeUse;

  public PluginStartEvent(WelroTixSetting setting, boolean firstTimeUse) {
    this.setting = setting;
    this.firstTimeUse = firstTimeUse;
  }

  public final WelroTixSetting getSetting() {
    return setting;
  }

  public final int describeContents() {
    return 0;
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof PluginStartEvent)) {
      return false;
    } else {
      PluginStartEvent event = (PluginStartEvent) other;
      if (!Intrinsics.areEqual(this.setting, event.setting)) {
        return false;
      } else {
        return this.firstTimeUse == event.firstTimeUse;
      }
    }
  }

  public int hashCode() {
    // setting is dereferenced here, so hashCode requires a non-null setting, although equals
    // accepts null through Intrinsics.areEqual.
    return this.setting.hashCode() * 31 + Boolean.hashCode(this.firstTimeUse);
  }

  public String toString() {
    return "PluginStartEvent(setting=" + this.setting + ", firstTimeUse=" + this.firstTimeUse + ")";
  }

  public final void writeToParcel(Parcel dest, int flags) {
    // Fields are written setting first, then the flag as int 1 or 0; createFromParcel reads them
    // back in that order.
    dest.writeParcelable(this.setting, flags);
    dest.writeInt(this.firstTimeUse ? 1 : 0);
  }

  public static final class PluginStartEventCreator implements Creator<PluginStartEvent> {

    public final PluginStartEvent createFromParcel(Parcel parcel) {
      // The setting is read with this class's loader. Any non-zero int becomes true, so 1
      // round-trips to firstTimeUse = true.
      return new PluginStartEvent((WelroTixSetting) parcel.readParcelable(PluginStartEvent.class.getClassLoader()),
          parcel.readInt() != 0);
    }

    public final PluginStartEvent[] newArray(int size) {
      return new PluginStartEvent[size];
    }
  }

}
