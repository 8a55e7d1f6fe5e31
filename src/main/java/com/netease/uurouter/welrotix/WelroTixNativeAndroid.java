/*
 * Android-side native binding: it declares the native LED, hotspot and driver entry points and a
 * set of @Keep callbacks. Those callbacks pass driver configuration, device connection and driver
 * start or stop events to the shared Jni object. It is constructed inside WelroTixNative as one
 * side of a PluginBackend.
 */
package com.netease.uurouter.welrotix;

import androidx.annotation.Keep;

import org.json.JSONException;

@Keep
public final class WelroTixNativeAndroid {
  /**
   * The Jni instance passed in by WelroTixNative, which receives every callback below.
   */
  private final Jni jni ;

  public final native void setLed(int led);

  public final native void enableHotspot();

  public final native int startDriver(int chip, int port, boolean tcp, int timeout, int mode, String ssid, String passphrase, int sitesurvey, String type, String loopDest, int port1, byte[] loopContent, String logDir, int level, boolean isArm64, boolean isArmv7, String driverType, int driverPartNum);

  public final native void stopDriver(int driver);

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
    // Tags the start with ANDROID so Jni can tell this binding from the iOS one. Any JSONException
    // from Jni propagates to the caller.
    this.jni.onDriverStarted(WelroTixLibraries.WelroTixType.ANDROID, mac, ssid, chip);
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
    // The stop reason is forwarded unchanged as the raw integer.
    this.jni.onDriverStopped(reason);
  }

  /**
   * The constructor loads "welrotix-android", so an instance must exist before any native method on
   * it is called.
   */
  public WelroTixNativeAndroid(Jni jni) {
    this.jni = jni;
    System.loadLibrary("welrotix-android");
  }
}
