/*
 * Pairs an Acc with its BoostRules so Gson writes and reads them under the keys acc and rules; of
 * builds one.
 */
package com.netease.uurouter.vpn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.Acc;

public class BoostConfig {
  @Expose
  @SerializedName("acc")
  public Acc acc;
  @Expose
  @SerializedName("rules")
  public BoostRules rules;

  public static BoostConfig of(Acc acc, BoostRules rules) {
    BoostConfig config = new BoostConfig();
    config.acc = acc;
    config.rules = rules;
    return config;
  }
}
