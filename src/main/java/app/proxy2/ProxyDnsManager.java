/*
 * Entry points used when a proxied request needs a target or fails. getProxyInfo2 picks the host
 * to connect to, lets the caller's processHost replace the ProxyInfo, and resolves the final host
 * to an IP through ProxyRuntime. It also reports whether the host uses the default DNS strategy.
 * upgradeOnFailure marks a host in the strategy chain after its first recoverable failure and
 * clears its registry entry, so the next calculate moves it up. strategyConfig must be set before
 * a non-null host reaches either method; hostResolver is optional.
 */
package app.proxy2;

import kotlin.collections.CollectionsKt;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.ps.hybrid.Logger;
import app.dns.DnsResolver;
import app.dns2.DnsResult;
import app.dns2.DnsStrategy;
import app.proxy.ProxyRuntime;
import proxy.ProxyInfo;

public final class ProxyDnsManager {

    public static final ProxyRuntime resolver;
    public static DnsResolver strategyConfig;
    public static ProxySettings hostResolver;

    static {
        resolver = ProxyRuntime.Companion.getInstance();
    }

    public static void upgradeOnFailure(String host, Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "e");
        // With a null host, the method does nothing.
        if (host != null) {
            DnsResolver config = strategyConfig;
            if (config == null) {
                // This throws UninitializedPropertyAccessException, so an unset strategyConfig
                // fails here with a named error rather than a NullPointerException.
                Intrinsics.throwUninitializedPropertyAccessException("strategyConfig");
            }
            NetworkStrategyChain chain = config.getStrategyChain();
            Intrinsics.checkNotNullParameter(host, "host");
            Intrinsics.checkNotNullParameter(throwable, "exception");

            // Hosts that use none of the three special strategies stay on default DNS and are
            // never marked.
            if (chain.ipDirectStrategy.isApplicable(host)
                    || chain.domainReplacementStrategy.config.getDomainReplacements().containsKey(host)
                    || chain.httpDnsStrategy.isApplicable(host)
            ) {
                // 如果 host 是 ipDirect, domainReplacement, httpDns 中的一种，则执行下面的代码，
                // 否则当前方法返回
            } else {
                return;
            }

            // Holding the chain's lock makes the check and the put one step. Two threads failing
            // on the same host therefore mark it and clear it only once.
            synchronized (chain) {
                DnsStrategy strategy = chain.domainRegistry.getStrategy(host);
                // The strategy is read only for the log message. A host that is already marked
                // gets no second upgrade.
                if (Intrinsics.areEqual(chain.upgradedHosts.get(host), true)) {
                    String text = "strategy(" + strategy + ") not need auto upgrade";
                    Intrinsics.checkNotNullParameter("NetworkStrategyChain", "tag");
                    Intrinsics.checkNotNullParameter(text, "text");

                    Logger logger = DnsLogHolder.logger;
                    if (logger != null) {
                        logger.debug("NetworkStrategyChain", text);
                    }
                    return;
                }

                // 请求发生可恢复的异常时，
                // 1 清空缓存的 host 和 strategy，
                // 2 同一个 host 只会执行下面的代码一次
                if (NetworkStrategyChain.isRecoverableException(throwable)) {
                    chain.upgradedHosts.put(host, true);
                    // 清空 host 和对应 DnsStrategy 的缓存
                    chain.domainRegistry.clearStrategy(host);
                }
            }
        }
    }

    /**
     * 解析 originHost，返回给调用者需要的 DnsResult，以供调用者获取相关 ip 地址和代理信息，用于和对端建立连接
     *
     * 如果 hostResolver 被初始化，执行提供的特定解析逻辑：
     * hostStr = hostResolver.resolveHost(socketIn, originHost)，
     * 否则，执行默认逻辑：hostStr = originHost
     */
    public static DnsResult getProxyInfo2(Socket socketIn, String originHost, int originPort, Function1 processHost)
            throws IOException
    {
        Intrinsics.checkNotNullParameter(socketIn, "socket");
        Intrinsics.checkNotNullParameter(originHost, "originHost");
        Intrinsics.checkNotNullParameter(processHost, "processHost");
        // get host
        String outHost = null;
        ProxySettings settings = hostResolver;
        if (settings != null) {
            // protectIfNeeded may return null, and then the original host is used.
            outHost = settings.protectIfNeeded(socketIn, originHost);
        }
        if (outHost == null) {
            outHost = originHost;
        }

        // processHost receives a fresh ProxyInfo built from the original host. Returning an object
        // equal to it under equals means "no change".
        ProxyInfo desiredProxy = new ProxyInfo(originHost, originPort, 0, false, null, -1);
        // 给其他 lambda 表达式预留的处理 host 的接口
        ProxyInfo returnedProxy = (ProxyInfo) processHost.invoke(desiredProxy);
        // 如果上面 lambda 表达式没有修改 desiredProxy 的值，则默认给其赋值为 outHost:originPort
        if (Intrinsics.areEqual(returnedProxy, desiredProxy)) {
            // For example, if protectIfNeeded rewrites a.com to b.com and processHost returns its
            // argument, the target becomes b.com on the original port.
            returnedProxy = new ProxyInfo(outHost, originPort, 0, false, null, -1);
        }
        // The strategy check uses outHost, not any host that processHost may have substituted.
        boolean shouldUseDefaultDns = shouldUseDefaultDns(outHost);
        // 对 returnedProxy.getHost() 的 ip 地址列表，取出一个合适的ip地址
        InetAddress address = CollectionsKt.firstOrNull(resolver.resolve(returnedProxy.getHost()));
        String ipStr = address != null ? address.getHostAddress() : null;
        if (ipStr == null) {
            ipStr = returnedProxy.getHost();
        }
        DnsResult retRes = new DnsResult(shouldUseDefaultDns, ipStr, returnedProxy);

        String text = "WebView trigger getProxyInfo(" + originHost + "/" + originPort + "), result: " + retRes;
        Intrinsics.checkNotNullParameter("ProxyDnsManager", "tag");
        Intrinsics.checkNotNullParameter(text, "text");
        Logger logger = DnsLogHolder.logger;
        if (logger != null) {
            logger.debug("ProxyDnsManager", text);
        }
        return retRes;
    }

    /**
     * 判断 host 是否采用默认DNS策略
     */
    public static boolean shouldUseDefaultDns(String host) {
        // A null host counts as default without touching strategyConfig.
        if (host == null) {
            return true;
        } else {
            DnsResolver config = strategyConfig;
            if (config == null) {
                Intrinsics.throwUninitializedPropertyAccessException("strategyConfig");
            }
            NetworkStrategyChain calculator = config.getStrategyChain();
            return calculator.calculate(host) == DnsStrategy.DEFAULT_DNS;
        }
    }
}
