/*
 * Pairs a fixed domain-to-IP-list map with the inherited cache, where IpDirectStrategy records the
 * IP chosen per domain.
 */
package app.proxy2;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class DomainIpMap extends DnsCacheBase {
  public final Map<String, List<String>> domainIpMap;

  public DomainIpMap(Map<String, ? extends List<String>> domainIPMap) {
    Intrinsics.checkNotNullParameter(domainIPMap, "domainIPMap");
    this.domainIpMap = (Map<String, List<String>>) domainIPMap;
  }
}
