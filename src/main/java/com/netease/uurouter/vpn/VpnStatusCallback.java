/*
 * A single-method callback that receives a VPNStatus.
 */
package com.netease.uurouter.vpn;

public interface VpnStatusCallback {
  void onStatus(VPNStatus status);
}
