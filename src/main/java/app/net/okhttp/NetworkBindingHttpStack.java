package app.net.okhttp;

import R5.A_2;
import R5.C_2;
import R5.D_2;
import R5.F_2;
import R5.u_2;
import R5.y_2;

import app.dns.DnsResolver;
import app.dns.ProxyManager2;
import app.dns2.DnsRoute;
import app.dns2.DnsStrategy;
import app.dns2.DomainDnsResult;
import app.dns2.IpDnsResult;
import app.dns2.NetworkTrace;
import app.dns2.NetworkType;
import app.dns2.SniMode;
import com.ps.hybrid.Logger;
import app.http.NetworkBoundRequest;
import app.http.TraceableRequest;
import app.network.NetworkBinder;
import app.proxy.ProxyRuntime;
import app.proxy2.AsciiEncodingKt;
import app.proxy2.DefaultSocketFactory;
import app.proxy2.DnsLogHolder;
import app.proxy2.DnsLookup;
import app.proxy2.DomainStrategyRegistry;
import app.proxy2.MobileSocketFactory;
import app.proxy2.NetworkStrategyChain;
import app.proxy2.ProxyDnsManager;
import app.proxy2.SniFreeSocketFactory;
import app.proxy2.TlsSocketFactory;
import app.proxy2.WifiSocketFactory;

import android.net.Uri;
import android.os.Build;

import b6.k_2;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkBindingHttpStack extends HurlStack {
    public static final boolean isAndroid10OrLater = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
    public static final X509TrustManager trustManager = k_2.c.g().p();

    public static final A_2 baseClient = new A_2.a_2()
            .e(5000, TimeUnit.MILLISECONDS)
            .T(5000, TimeUnit.MILLISECONDS)
            .X(5000, TimeUnit.MILLISECONDS)
            .W(TlsSocketFactory.INSTANCE.getValue(), trustManager)
            .V(DefaultSocketFactory.INSTANCE.getValue())
            .i(ProxyRuntime.INSTANCE.getDns())
            .c();

    public static final A_2 wifiClient = baseClient.A()
            .V(WifiSocketFactory.INSTANCE.getValue())
            .c();

    public static final A_2 mobileClient = baseClient.A()
            .V(MobileSocketFactory.INSTANCE.getValue())
            .c();

    public static final h5.c_2<A_2> lazyDefaultClient = h5.d_2.b(NetworkBindingHttpStack::createDefaultClient);

    public static final h5.c_2<A_2> lazyWifiClient = h5.d_2.b(NetworkBindingHttpStack::createWifiClient);

    public static final h5.c_2<A_2> lazyMobileClient = h5.d_2.b(
            NetworkBindingHttpStack::getMobileClient);

    public static final A_2 getMobileClient() {
        A_2 okHttpClient = lazyDefaultClient.getValue();
        if (okHttpClient != null) {
            A_2.a_2 builder = okHttpClient.A();
            if (builder != null) {
                builder = builder.V(MobileSocketFactory.INSTANCE.getValue());
                if (builder != null) {
                    return builder.c();
                }
            }
        }

        return null;
    }

    public static final A_2 createDefaultClient() {
        if (!isAndroid10OrLater) {
            return null;
        } else {
            return new A_2.a_2()
                    .e(5000, TimeUnit.MILLISECONDS)
                    .T(5000, TimeUnit.MILLISECONDS)
                    .X(5000, TimeUnit.MILLISECONDS)
                    .W(SniFreeSocketFactory.INSTANCE2.getValue(), trustManager)
                    .i(ProxyRuntime.INSTANCE.getDns())
                    .c();
        }
    }

    public static final A_2 createWifiClient() {
        A_2 okHttpClient = lazyDefaultClient.getValue();
        if (okHttpClient != null) {
            A_2.a_2 builder = okHttpClient.A();
            if (builder != null) {
                builder = builder.V(WifiSocketFactory.INSTANCE.getValue());
                if (builder != null) {
                    return builder.c();
                }
            }
        }

        return null;
    }

    @Override
    public final HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws AuthFailureError, IOException {
        // 解析请求的 host
        String uuid = UUID.randomUUID().toString();
        Uri requestUri = Uri.parse(request.getUrl());
        String host = requestUri.getHost();

        // 获取详细的DNS解析指标
        NetworkTrace networkTrace = null;

        if (host != null) {
            if (request instanceof TraceableRequest) {
                TraceableRequest withNetworkTrace_url = (TraceableRequest)request;
                if (withNetworkTrace_url.shouldTrace(!ProxyDnsManager.shouldUseDefaultDns(host))) {
                    networkTrace = new NetworkTrace(host, null, null, 0, null, 0, null, false, 254, null);
                    String defaultDnsResult = "";
                    try {
                        String hostAddress = InetAddress.getByName(host).getHostAddress();
                        if (hostAddress != null) {
                            defaultDnsResult = hostAddress;
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    networkTrace.setDefaultDnsResult(defaultDnsResult);
                }
            }
        }

        try {
            return performRequest(request, host, additionalHeaders, networkTrace);
        } catch (Throwable throwable) {

            ProxyDnsManager.upgradeOnFailure(host, throwable);
            throw throwable;
        } finally {
            if (request instanceof NetworkBoundRequest && ((NetworkBoundRequest)request).getNetworkType() != NetworkType.DEFAULT) {
                NetworkBinder.releaseNetwork(ProxyManager2.INSTANCE.getContext());
            }

            if (request instanceof TraceableRequest && networkTrace != null) {
                ((TraceableRequest)request).onNetworkTrace(networkTrace);
            }

        }
    }

    public static HttpResponse performRequest(
            Request<?> request,
            String host,
            Map<String, String> additionalHeaders,
            NetworkTrace networkTrace
    ) throws AuthFailureError, IOException {
        A_2 finalClient;
        int timeoutMs = request.getTimeoutMs();

        // 确定要使用的网络类型
        NetworkType targetNetwork;
        if (request instanceof NetworkBoundRequest) {
            targetNetwork = ((NetworkBoundRequest)request).getNetworkType();
        } else {
            targetNetwork = NetworkType.DEFAULT;
        }

        // 如果需要绑定到特定网络，请求系统网络
        boolean shouldBindNetwork = targetNetwork != NetworkType.DEFAULT;
        if (shouldBindNetwork) {
            boolean networkRequested = NetworkBinder.requestNetwork(
                    ProxyManager2.INSTANCE.getContext(),
                    timeoutMs,
                    targetNetwork
            );

            if (!networkRequested) {
                throw new IOException(
                        "request need bind network, but get network(" + targetNetwork + ") failed: " + request.getUrl());
            }
        }

        // 记录绑定信息
        if (shouldBindNetwork) {
            String bindingMessage = request.getUrl() + " bind to network " + targetNetwork;
            Logger logger = DnsLogHolder.logger;

            if (logger != null) {
                logger.info("OkHttpStack", bindingMessage);
            }
        }

        A_2 selectedClient = null;

        // 首先检查是否应该使用non-SNI socket factory
        if (isAndroid10OrLater) {
            SniMode httpSni = SniMode.DEFAULT_SNI;

            if (host != null) {
                DnsResolver strategyConfig = ProxyDnsManager.strategyConfig;
                DomainStrategyRegistry registry = strategyConfig.getDomainRegistry();
                SniMode sniMode = registry.sniModes.get(host);
                if (sniMode == null) {
                    sniMode = SniMode.DEFAULT_SNI;
                }
                httpSni = sniMode;
            }

            if (httpSni == SniMode.NO_SNI) {
                // 根据目标网络使用non-SNI客户端
                String sniMessage =
                        request.getUrl() + ProxyDnsManager.strategyConfig.getDomainRegistry().getStrategy(host) + ')';

                Logger logger = DnsLogHolder.logger;
                if (logger != null) {
                    logger.info("OkHttpStack", sniMessage);
                }

                switch (targetNetwork) {
                    case WIFI:
                        selectedClient = lazyWifiClient.getValue();
                        Intrinsics.checkNotNull(selectedClient);
                        break;
                    case MOBILE:
                        selectedClient = lazyMobileClient.getValue();
                        Intrinsics.checkNotNull(selectedClient);
                        break;
                    default:
                        selectedClient = lazyDefaultClient.getValue();
                        Intrinsics.checkNotNull(selectedClient);
                        break;
                }
            }
        }

        // 如果没有选择non-SNI客户端，根据网络类型选择常规客户端
        if (selectedClient == null) {
            String fallbackMessage =
                    request.getUrl() + ProxyDnsManager.strategyConfig.getDomainRegistry().getStrategy(host) + ')';

            Logger logger = DnsLogHolder.logger;
            if (logger != null) {
                logger.info("OkHttpStack", fallbackMessage);
            }

            switch (targetNetwork) {
                case WIFI:
                    selectedClient = wifiClient;
                    break;
                case MOBILE:
                    selectedClient = mobileClient;
                    break;
                case DEFAULT:
                default:
                    selectedClient = baseClient;
            }
        }

        finalClient = selectedClient;

        // 处理超时配置
        if (timeoutMs != finalClient.j() || timeoutMs != finalClient.H() || timeoutMs != finalClient.M()) {
            finalClient = finalClient.A()
                    .e((long)timeoutMs, TimeUnit.MILLISECONDS)
                    .T((long)timeoutMs, TimeUnit.MILLISECONDS)
                    .X((long)timeoutMs, TimeUnit.MILLISECONDS)
                    .c();
        }

        // 构建请求
        C_2.a_2 requestBuilder = new C_2.a_2().r(request.getUrl()).p(targetNetwork);

        // 添加原始请求headers
        Map<String, String> headers = request.getHeaders();
        for (String key : headers.keySet()) {
            String value = headers.get(key);
            if (key != null && value != null) {
                requestBuilder.h(AsciiEncodingKt.encode(key, AsciiEncodingKt.headerNameFilter),
                        AsciiEncodingKt.encode(value, AsciiEncodingKt.headerValueFilter));
            }
        }

        // 添加额外的headers
        for (String key : additionalHeaders.keySet()) {
            String value = additionalHeaders.get(key);
            if (key != null && value != null) {
                requestBuilder.h(AsciiEncodingKt.encode(key, AsciiEncodingKt.headerNameFilter),
                        AsciiEncodingKt.encode(value, AsciiEncodingKt.headerValueFilter));
            }
        }

        // 处理不同HTTP方法类型
        int method = request.getMethod();
        switch (method) {
            case -1:
                byte[] postBody = request.getBody();
                if (postBody != null) {
                    D_2.a_2 postBodyCompanion = D_2.Companion;
                    y_2.a_2 aPostBodyCompanion = y_2.g;

                    String contentType = request.getBodyContentType();

                    requestBuilder.l(
                            D_2.a_2.j(
                                    postBodyCompanion,
                                    postBody,
                                    aPostBodyCompanion.a(contentType),
                                    0, 0, 6, null
                            )
                    );
                }
                break;

            case 0:
                requestBuilder.f();
                break;
            case 1:
                D_2.a_2 getBodyCompanion = D_2.Companion;
                byte[] getBody = request.getBody();

                y_2.a_2 getBodyCompanion2 = y_2.g;

                String getContentType = request.getBodyContentType();

                requestBuilder.l(D_2.a_2.j(getBodyCompanion, getBody, getBodyCompanion2.a(getContentType), 0, 0, 6, null));
                break;

            case 2:
                D_2.a_2 putBodyCompanion = D_2.Companion;
                byte[] putBody = request.getBody();

                y_2.a_2 putBodyCompanion2 = y_2.g;

                String putContentType = request.getBodyContentType();

                requestBuilder.m(D_2.a_2.j(putBodyCompanion, putBody, putBodyCompanion2.a(putContentType), 0, 0, 6, null));
                break;

            case 3:
                C_2.a_2.e(requestBuilder, null, 1, null);
                break;

            case 4:
                requestBuilder.g();
                break;

            case 5:
                requestBuilder.j("OPTIONS", null);
                break;

            case 6:
                requestBuilder.j("TRACE", null);
                break;

            case 7:
                D_2.a_2 patchBodyCompanion = D_2.Companion;
                byte[] patchBody = request.getBody();

                y_2.a_2 patchBodyCompanion2 = y_2.g;

                String patchContentType = request.getBodyContentType();

                requestBuilder.k(D_2.a_2.j(patchBodyCompanion, patchBody, patchBodyCompanion2.a(patchContentType), 0, 0, 6, null));
                break;

            default:
                throw new IllegalStateException("Unknown method type.");
        }

        C_2 finalRequest = requestBuilder.b();

        Result result;
        try {
            // 使用OkHttp执行请求
            R5.E_2 okResponse = finalClient.a(finalRequest).execute();

            if (networkTrace != null) {
                if (ProxyDnsManager.shouldUseDefaultDns(host)) {
                    networkTrace.setDomainResponseCode(Integer.valueOf(okResponse.n()));
                    networkTrace.setDomainResponseMessage(okResponse.G());
                } else {
                    // 按域名的 DNS 策略取出实际使用的解析结果
                    DnsRoute desiredResult;
                    if (host == null) {
                        desiredResult = new DomainDnsResult(null);
                    } else {
                        NetworkStrategyChain strategyChain = ProxyDnsManager.strategyConfig.getStrategyChain();
                        DnsStrategy strategy = strategyChain.domainStrategies.strategyFor(host);
                        DnsLookup lookup;
                        switch (strategy) {
                            case DEFAULT_DNS:
                                lookup = strategyChain.defaultDns;
                                break;
                            case IP_DIRECT:
                                lookup = strategyChain.ipDirect;
                                break;
                            case DOMAIN_REPLACEMENT:
                                lookup = strategyChain.domainReplacement;
                                break;
                            case HTTP_DNS:
                                lookup = strategyChain.httpDns;
                                break;
                            default:
                                throw new NoWhenBranchMatchedException();
                        }
                        desiredResult = lookup.lookup(host);
                    }

                    String resultToTrace;
                    if (desiredResult instanceof DomainDnsResult) {
                        resultToTrace = ((DomainDnsResult)desiredResult).getDomain();
                        if (resultToTrace == null) {
                            resultToTrace = "";
                        }
                    } else {
                        if (!(desiredResult instanceof IpDnsResult)) {
                            throw new NoWhenBranchMatchedException();
                        }

                        resultToTrace = ((IpDnsResult)desiredResult).getIp();
                    }

                    networkTrace.setHttpDnsOrIpDirectResult(resultToTrace);
                    networkTrace.setIpResponseCode(Integer.valueOf(okResponse.n()));
                    networkTrace.setIpResponseMessage(okResponse.G());
                }
            }

            int responseCode = okResponse.n();
            u_2 responseHeaders = okResponse.F();

            ArrayList<Header> headerList = new ArrayList<>(i5.p_2.r(responseHeaders, 10));
            for (h5.h_2 header : responseHeaders) {
                headerList.add(new Header((String) header.c(), (String) header.d()));
            }

            byte[] responseBody = null;
            F_2 responseBodyStr = okResponse.b();

            if (responseBodyStr != null) {
                // 读取后关闭响应体，出错时一并关闭
                try {
                    responseBody = responseBodyStr.bytes();
                } catch (Throwable bodyError) {
                    s5.b_2.a(responseBodyStr, bodyError);
                    throw bodyError;
                }
                s5.b_2.a(responseBodyStr, null);
            }

            HttpResponse baseResponse = new HttpResponse(responseCode, headerList, responseBody);
            result = new Success(baseResponse);
        } catch (Throwable throwable) {
            result = new Failure(throwable);
        }

        if (result instanceof Success) {
            if (networkTrace != null) {
                networkTrace.setResult(true);
            }

            return ((Success)result).response;
        } else if (result instanceof Failure) {
            // 请求失败
            if (networkTrace != null) {
                networkTrace.setResult(false);
            }

            throw sneakyThrow(((Failure)result).throwable);
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public abstract static class Result {
    }

    public static final class Success extends Result {
        public final HttpResponse response;

        public Success(HttpResponse response) {
            this.response = response;
        }
    }

    public static final class Failure extends Result {
        public final Throwable throwable;

        public Failure(Throwable throwable) {
            this.throwable = throwable;
        }
    }
}
