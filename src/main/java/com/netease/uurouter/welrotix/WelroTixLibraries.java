package com.netease.uurouter.welrotix;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 跟UUBar相关的一些libraries
 */
public final class WelroTixLibraries {

  public static final WelroTixLibraries INSTANCE = new WelroTixLibraries();

  private WelroTixLibraries() {
  }

  /**
   * 判断是使用uubar-ios，还是uubar-android
   */
  public static final String getLibraryName(WelroTixType welroTixType) {
    // Any value other than IOS, including null, gives "welrotix-android". These names match the
    // libraries the IOS and Android native classes load.
    return welroTixType == WelroTixType.IOS ? "welrotix-ios" : "welrotix-android";
  }

  /**
   * 区分是安卓插件还是ios插件
   */
  public enum WelroTixType {

    /**
     * code is an explicit value, kept separate from the ordinal.
     */
    ANDROID(0),
    IOS(1);
    private static final EnumEntries<WelroTixType> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int code;

    private WelroTixType(int code) {
      this.code = code;
    }

    public final int getCode() {
      return this.code;
    }
  }

}
