/*
 * Tracks, per domain, which DNS strategy type and SNI mode to use. A domain with no entry counts
 * as DEFAULT_DNS. upgradeStrategy moves it one step along upgradeMap; when autoSni is on and the
 * new type ranks above DEFAULT_DNS by getValue(), it also sets NO_SNI unless a mode is already
 * recorded. clearStrategy resets both records.
 */
package app.proxy2;

import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

import app.dns2.DnsStrategy;
import app.dns2.SniMode;

import com.ps.hybrid.Logger;

import kotlin.jvm.internal.Intrinsics;

public final class DomainStrategyRegistry {
  /**
   * Maps a strategy type to the type it upgrades to; a type with no entry is final, so upgrading
   * leaves it unchanged.
   */
  public final LinkedHashMap upgradeMap = new LinkedHashMap();
  public final ConcurrentHashMap<String, DnsStrategy> strategies = new ConcurrentHashMap<>();
  public final ConcurrentHashMap<String, SniMode> sniModes = new ConcurrentHashMap<>();
  public boolean autoSni;

  public final DnsStrategy getStrategy(String domain) {
    DnsStrategy dnsStrategy = this.strategies.get(domain);
    // ConcurrentHashMap rejects null keys, so a null domain throws NullPointerException here.
    return dnsStrategy == null ? DnsStrategy.DEFAULT_DNS : dnsStrategy;
  }

  public final void setSniMode(String domain, SniMode mode) {
    Intrinsics.checkNotNullParameter(domain, "domain");
    Intrinsics.checkNotNullParameter(mode, "mode");
    SniMode sniMode = this.sniModes.get(domain);
    // Only a real change is logged and written; setting the current mode again does nothing.
    if (sniMode != mode) {
      String message = "setting SNI mode for " + domain + ": " + (sniMode == null ? "DEFAULT" : sniMode) + " -> " + mode;
      Intrinsics.checkNotNullParameter("DomainStrategyRegistry", "tag");
      Intrinsics.checkNotNullParameter(message, "text");
      Logger logger = DnsLogHolder.logger;
      if (logger != null) {
        logger.info("DomainStrategyRegistry", message);
      }
      this.sniModes.put(domain, mode);
    }
  }

  public final void upgradeStrategy(String domain) {
    Intrinsics.checkNotNullParameter(domain, "domain");
    DnsStrategy dnsStrategy = this.strategies.get(domain);
    if (dnsStrategy == null) {
      dnsStrategy = DnsStrategy.DEFAULT_DNS;
    }
    // For example, with upgradeMap holding DEFAULT_DNS -> IP_DIRECT, a domain with no entry moves
    // from DEFAULT_DNS to IP_DIRECT; a later call with no IP_DIRECT entry changes nothing.
    Object upgraded = this.upgradeMap.get(dnsStrategy);
    if (upgraded == null) {
      upgraded = dnsStrategy;
    }
    if (dnsStrategy != upgraded) {
      String message = "upgrading DNS strategy for " + domain + ": " + dnsStrategy + " -> " + upgraded;
      Intrinsics.checkNotNullParameter("DomainStrategyRegistry", "tag");
      Intrinsics.checkNotNullParameter(message, "text");
      Logger logger = DnsLogHolder.logger;
      if (logger != null) {
        logger.info("DomainStrategyRegistry", message);
      }
      this.strategies.put(domain, (DnsStrategy) upgraded);
      // A mode recorded earlier, including one set explicitly, is kept; only domains without one
      // get NO_SNI.
      if (this.autoSni && ((DnsStrategy) upgraded).getValue() > DnsStrategy.DEFAULT_DNS.getValue() && !this.sniModes.containsKey(domain)) {
        setSniMode(domain, SniMode.NO_SNI);
        String message2 = "auto setting NO_SNI mode for " + domain + "(" + upgraded + ")";
        Intrinsics.checkNotNullParameter("DomainStrategyRegistry", "tag");
        Intrinsics.checkNotNullParameter(message2, "text");
        Logger logger2 = DnsLogHolder.logger;
        if (logger2 != null) {
          logger2.debug("DomainStrategyRegistry", message2);
        }
      }
    }
  }

  /**
   * Drops the strategy and SNI mode kept for the domain, so the next calculation starts afresh.
   */
  public final void clearStrategy(String domain) {
    Intrinsics.checkNotNullParameter(domain, "domain");
    this.strategies.remove(domain);
    this.sniModes.remove(domain);
  }
}
