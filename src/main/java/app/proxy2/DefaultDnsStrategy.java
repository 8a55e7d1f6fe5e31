/*
 * Catch-all DNS strategy: it claims every non-null domain, resolves it through the system resolver
 * and routes it by its own name, logging each lookup when a shared logger is set.
 */
package app.proxy2;

import app.dns2.DnsRoute;
import app.dns2.DomainDnsResult;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import com.ps.hybrid.Logger;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Dns;

public final class DefaultDnsStrategy implements DnsStrategy {
  public DefaultDnsStrategy() {
    app.dns2.DnsStrategy type = app.dns2.DnsStrategy.DEFAULT_DNS;
  }

  @Override
  public boolean contains(String domain) {
    Intrinsics.checkNotNullParameter(domain, "domain");
    // Always true once the null check passes, so this strategy can serve as the fallback for any
    // domain.
    return true;
  }

  @Override
  public List<InetAddress> resolve(String domain) throws UnknownHostException {
    Intrinsics.checkNotNullParameter(domain, "domain");
    String message = "use system DNS: " + domain;
    Logger logger = DnsLogHolder.logger;
    if (logger != null) {
      logger.debug("DefaultDnsStrategy", message);
    }
    return Dns.SYSTEM.lookup(domain);
  }

  @Override
  public DnsRoute getRoute(String domain) {
    return new DomainDnsResult(domain);
  }
}
