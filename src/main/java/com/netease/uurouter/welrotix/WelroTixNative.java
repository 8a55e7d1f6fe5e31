/*
 * Loads the shared native libraries and wraps one PluginBackend, then forwards the Java-level
 * backend, LED, driver and OTA calls to it. The constructor picks the backend: an iOS one built on
 * WelroTixNativeIOS or an Android one built on WelroTixNativeAndroid. The native methods declared
 * here handle plugin start and stop, pipes and the listen fd. Two private @Keep methods hand
 * network binding and dual-channel queries to the Jni object.
 */
package com.netease.uurouter.welrotix;

import app.welrotix.plugin.PluginBackend;

import androidx.annotation.Keep;

import com.netease.uurouter.utils.PrefUtils;

/**
 * Java层调用C/C++触发的动作
 */
public final class WelroTixNative {
  /**
   * Shared with whichever platform binding the constructor creates, so callbacks from either
   * binding reach the same Jni.
   */
  private final Jni jni;
  /**
   * Assigned only in the constructor; every backend-forwarding method depends on it.
   */
  private PluginBackend backend;

  public final native void closePipe(int[] fds);

  public final native void emptyConnectPluginListen();

  public final native int getPluginListenFd();

  public final native int[] makePipe();

  public final native void startPlugin(int port, boolean tcp, int timeout, boolean alive, int send, int recv, String ticket, boolean isUsb, String usbPath, String usbHost);

  public final native void stopPlugin();

  public final void startBackend() {
    backend.enableHotspot();
  }

  /**
   * Returns whatever version string the selected backend reports.
   */
  public final String getBackendVersion() {
    return backend.getFirmwareVersion();
  }

  public final void stopBackend() {
    backend.reboot();
  }

  public final void setLedState(int state) {
    backend.setLed(state);
  }

  public final int startDriver(int chip, int port, boolean tcp, int timeout, int mode, String ssid, String passphrase, int sitesurvey, String type, String loopDest, int port1, byte[] loopContent, String logDir, int level, boolean isArm64, boolean isArmv7, String driverType, int driverPartNum) {
    return backend.startDriver(chip, port, tcp, timeout, mode, ssid, passphrase, sitesurvey, type, loopDest, port1, loopContent, logDir, level, isArm64, isArmv7, driverType, driverPartNum);
  }

  public final void startOta(String filePath, String md5) {
    backend.startOTA(filePath, md5);
  }

  public final void stopDriver(int driver) {
    backend.stopDriver(driver);
  }

  public WelroTixNative(WelroTixLibraries.WelroTixType welroTixType, Jni jni) {
    this.jni = jni;
    // The libraries load in the constructor, so they are present before any native method here is
    // called. The platform-specific library is loaded later by the binding's own constructor.
    System.loadLibrary("welrotix-common");
    System.loadLibrary("pcap");
    System.loadLibrary("usb1.0");
    // The iOS backend needs both the preference flag and type IOS. With the flag off, an IOS
    // request still falls back to the Android backend.
    if (PrefUtils.supportIOSUUBar() && welroTixType == WelroTixLibraries.WelroTixType.IOS) {
      this.backend = new PluginBackend(null, new WelroTixNativeIOS(jni), 1, null);
    } else {
      this.backend = new PluginBackend(new WelroTixNativeAndroid(jni), null, 2, null);
    }
  }

  @Keep
  private final boolean bindNetwork(int network, int padding) {
    return jni.bindNetwork(network, padding);
  }

  @Keep
  private final boolean isSupportDualChannel() {
    return jni.isSupportDualChannel();
  }

}
