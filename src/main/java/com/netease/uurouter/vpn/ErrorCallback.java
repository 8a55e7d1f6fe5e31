/*
 * Callback that receives an integer error type and an extra string.
 */
package com.netease.uurouter.vpn;

public interface ErrorCallback {
  void onError(int type, String extra);
}
