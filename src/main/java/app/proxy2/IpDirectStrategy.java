/*
 * Routes configured domains straight to a fixed IP. The first getRoute for a domain picks a random
 * IP from the domain's configured list and records it in the DomainIpMap cache; later calls reuse
 * that recorded IP until it is removed from the cache. Unconfigured domains, null domains and
 * empty lists get DomainDnsResult(null). resolve looks up the chosen IP literal, or the domain
 * itself when there is none, with the system resolver.
 */
package app.proxy2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

import com.ps.hybrid.Logger;

import app.dns2.DomainDnsResult;
import app.dns2.DnsRoute;
import app.dns2.IpDnsResult;

import okhttp3.Dns;

public final class IpDirectStrategy implements DnsStrategy {
  public final DomainIpMap domainMap;

  public IpDirectStrategy(Map<String, ? extends List<String>> domainIPMap) {
    Intrinsics.checkNotNullParameter(domainIPMap, "domainIPMap");
    domainMap = new DomainIpMap(domainIPMap);
    app.dns2.DnsStrategy type = app.dns2.DnsStrategy.DEFAULT_DNS;
  }

  @Override
  public boolean contains(String domain) {
    Intrinsics.checkNotNullParameter(domain, "domain");
    DomainIpMap domainIpMap = domainMap;
    domainIpMap.getClass();
    Intrinsics.checkNotNullParameter(domain, "domain");
    // True for any configured key, even one whose list is empty; isApplicable is the stricter
    // check.
    return domainIpMap.domainIpMap.containsKey(domain);
  }

  /**
   * True when the domain has at least one configured IP.
   */
  public final boolean isApplicable(String domain) {
    Intrinsics.checkNotNullParameter(domain, "domain");
    List<String> ips = domainMap.domainIpMap.get(domain);
    return ips != null && !ips.isEmpty();
  }

  @Override
  public List<InetAddress> resolve(String domain) throws UnknownHostException {
    Intrinsics.checkNotNullParameter(domain, "domain");
    DnsRoute route = getRoute(domain);
    if (route instanceof IpDnsResult) {
      domain = ((IpDnsResult) route).getIp();
    }
    // Without an IP route the domain name itself goes to the system resolver, so an unconfigured
    // domain still resolves.
    return Dns.SYSTEM.lookup(domain);
  }

  @Override
  public DnsRoute getRoute(String domain) {
    Logger logger;
    // A null domain is answered before contains, whose null check would otherwise throw.
    if (domain == null) {
      return new DomainDnsResult(null);
    }
    if (contains(domain)) {
      DomainIpMap domainIpMap = this.domainMap;
      domainIpMap.getClass();
      Intrinsics.checkNotNullParameter(domain, "domain");
      // The lookup and the store of a newly picked IP happen under one lock on the cache, so
      // concurrent first calls for a domain end up sharing one recorded IP.
      synchronized (domainIpMap.cache) {
        Iterator it = domainIpMap.cache.entrySet().iterator();
        Object match;
        while (true) {
          if (!it.hasNext()) {
            match = null;
            break;
          }
          match = it.next();
          if (Intrinsics.areEqual(((Map.Entry) match).getKey(), domain)) {
            break;
          }
        }
        Map.Entry entry = (Map.Entry) match;
        if (entry != null) {
          String message = "ip direct connection has been started: " + domain + "(" + ((String) entry.getValue()) + ")";
          Intrinsics.checkNotNullParameter("IpDirectDnsQuery", "tag");
          Intrinsics.checkNotNullParameter(message, "text");
          logger = DnsLogHolder.logger;
          if (logger != null) {
            logger.info("IpDirectDnsQuery", message);
          }
          return new IpDnsResult((String) entry.getValue());
        }
        List<String> list = domainIpMap.domainIpMap.get(domain);
        if (list != null) {
          // Returns null for an empty list, which falls through to the error below; for example, a
          // list of two IPs gives each a one-in-two chance on first use.
          String ip = CollectionsKt.randomOrNull(list, Random.Default);
          if (ip != null) {
            String message2 = "start using ip direct connection: " + domain + "(" + ip + ")";
            Intrinsics.checkNotNullParameter("IpDirectDnsQuery", "tag");
            Intrinsics.checkNotNullParameter(message2, "text");
            logger = DnsLogHolder.logger;
            if (logger != null) {
              logger.warn("IpDirectDnsQuery", message2);
            }
            domainIpMap.cache.put(domain, ip);
            return new IpDnsResult(ip);
          }
        }
      }
      String message3 = "ip direct connection is required, but not found ip: ".concat(domain);
      Intrinsics.checkNotNullParameter("IpDirectDnsQuery", "tag");
      Intrinsics.checkNotNullParameter(message3, "text");
      logger = DnsLogHolder.logger;
      if (logger != null) {
        logger.error("IpDirectDnsQuery", message3);
      }
      // A configured domain with no IP gets the same empty route as an unconfigured one, so
      // resolve falls back to the domain name.
      return new DomainDnsResult(null);
    }
    return new DomainDnsResult(null);
  }
}
