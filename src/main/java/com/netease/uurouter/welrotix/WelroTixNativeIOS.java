/*
 * iOS-side native binding: it declares native LED, hotspot, firmware version, reboot, OTA and
 * driver entry points, plus @Keep callbacks that forward events to the shared Jni object. Unlike
 * the Android binding, it also forwards OTA results. It is constructed inside WelroTixNative as
 * the iOS side of a PluginBackend when that backend is selected.
 */
package com.netease.uurouter.welrotix;

import androidx.annotation.Keep;

import org.json.JSONException;

@Keep
public final class WelroTixNativeIOS {
  /**
   * The Jni instance passed in by WelroTixNative, which receives every callback below.
   */
  private final Jni jni;

  public final native void setLed(int led);

  public final native void enableHotspot();

  public final native String getFirmwareVersion();

  public final native void reboot();

  /**
   * Native call taking the firmware file path and its MD5 string.
   */
  public final native void startOTA(String filePath, String md5);

  public final native int startDriver(int iChip, int iPort, boolean boolTcp, int iTimeout, int iProxyMode, String strSSID, String strPsd, int iSiteSurvey, String strGatewayIP, String localIP, int proxyPort, byte[] arrKeyTable, String strLogPath, int iLogLevel, boolean bArm64, boolean bArmV7, String strMapLangCode, int iTouchPad);
  public final native void stopDriver(int iChip);

  @Keep
  private final String[] getDriverConfigList() {
    return this.jni.getDriverConfigList();
  }

  @Keep
  private final void saveDriverConfig(String name, String config) {
    this.jni.saveDriverConfig(name, config);
  }

  @Keep
  public final void onDriverStarted(String mac, String ssid, int chip) throws JSONException {
    // Tags the start with IOS so Jni can tell this binding from the Android one. Any JSONException
    // from Jni propagates.
    this.jni.onDriverStarted(WelroTixLibraries.WelroTixType.IOS, mac, ssid, chip);
  }

  @Keep
  private final void onDeviceConnected(String device, String info) {
    this.jni.onDeviceConnected(device, info);
  }

  @Keep
  private final void onDeviceDisconnected(String device) {
    this.jni.onDeviceDisconnected(device);
  }

  @Keep
  public final void onDriverStopped(int reason) {
    this.jni.onDriverStopped(reason);
  }

  @Keep
  public final void onOTAResult(int result) {
    // Forwards the integer OTA result to Jni unchanged.
    this.jni.onOTAResult(result);
  }

  /**
   * The constructor loads "welrotix-ios", so an instance must exist before any native call.
   */
  public WelroTixNativeIOS(Jni jni) {
    this.jni = jni;
    System.loadLibrary("welrotix-ios");
  }
}
