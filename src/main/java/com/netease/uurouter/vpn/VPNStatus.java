/*
 * A Gson model pairing a BoostResult under vpn_info with an integer status under vpn_status.
 */
package com.netease.uurouter.vpn;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class VPNStatus {
  @Expose
  @SerializedName("vpn_info")
  public BoostResult vpnInfo;
  @Expose
  @SerializedName("vpn_status")
  public int vpnStatus;
}
