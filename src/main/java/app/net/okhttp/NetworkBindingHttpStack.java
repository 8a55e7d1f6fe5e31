/*
 * Executes Volley requests through OkHttp instead of HttpURLConnection, optionally binding them to
 * Wi-Fi or mobile data and picking a client by the host's SNI mode. executeRequest may open a
 * NetworkTrace that records the system resolver's answer, then delegates to performRequest. On
 * failure it calls ProxyDnsManager.upgradeOnFailure and rethrows. Its finally block releases any
 * bound network and hands the trace back to the request. performRequest picks one of the shared
 * static clients, aligns timeouts, copies headers and body, runs the call synchronously, fills the
 * trace, and converts the OkHttp response into a Volley HttpResponse. The lazy no-SNI clients
 * exist only on Android 10 and later.
 */
package app.net.okhttp;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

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
import app.latency.NetworkBinder;
import app.proxy.ProxyRuntime;
import app.proxy2.AsciiEncodingKt;
import app.proxy2.DefaultSocketFactory;
import app.proxy2.DnsLogHolder;
import app.proxy2.DomainStrategyRegistry;
import app.proxy2.MobileSocketFactory;
import app.proxy2.NetworkStrategyChain;
import app.proxy2.ProxyDnsManager;
import app.proxy2.SniFreeSocketFactory;
import app.proxy2.TlsSocketFactory;
import app.proxy2.WifiSocketFactory;

import android.net.Uri;
import android.os.Build;

import okhttp3.internal.platform.Platform;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;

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
    /**
     * Q is API level 29. The no-SNI clients are created, and the per-host SNI check runs, only
     * when this is true.
     */
    public static final boolean isAndroid10OrLater = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
    /**
     * Platform trust manager shared by baseClient and the SNI-free client, so both verify server
     * certificates against the same trust store.
     */
    public static final X509TrustManager trustManager = Platform.Companion.get().platformTrustManager();

    /**
     * Default client used whenever no no-SNI client is chosen: 5000 ms timeouts, the
     * TlsSocketFactory TLS factory, DefaultSocketFactory sockets and the DNS from ProxyRuntime.
     */
    public static final OkHttpClient baseClient = new OkHttpClient.Builder()
            .connectTimeout(5000, TimeUnit.MILLISECONDS)
            .readTimeout(5000, TimeUnit.MILLISECONDS)
            .writeTimeout(5000, TimeUnit.MILLISECONDS)
            .sslSocketFactory(TlsSocketFactory.instance.getValue(), trustManager)
            .socketFactory(DefaultSocketFactory.instance.getValue())
            .dns(ProxyRuntime.INSTANCE.getDns())
            .build();

    /**
     * Built with newBuilder, so it shares baseClient's connection pool and dispatcher; only the
     * socket factory differs, binding sockets to Wi-Fi.
     */
    public static final OkHttpClient wifiClient = baseClient.newBuilder()
            .socketFactory(WifiSocketFactory.instance.getValue())
            .build();

    public static final OkHttpClient mobileClient = baseClient.newBuilder()
            .socketFactory(MobileSocketFactory.instance.getValue())
            .build();

    /**
     * Created on first getValue. Holds null on devices before Android 10, because
     * createDefaultClient returns null there.
     */
    public static final Lazy<OkHttpClient> lazyDefaultClient = LazyKt.lazy(NetworkBindingHttpStack::createDefaultClient);

    /**
     * Derived from lazyDefaultClient, so it is also null before Android 10.
     */
    public static final Lazy<OkHttpClient> lazyWifiClient = LazyKt.lazy(NetworkBindingHttpStack::createWifiClient);

    /**
     * Filled by getMobileClient, a copy of the SNI-free default client with the mobile socket
     * factory. It is separate from the eager mobileClient field above.
     */
    public static final Lazy<OkHttpClient> lazyMobileClient = LazyKt.lazy(
            NetworkBindingHttpStack::getMobileClient);

    /**
     * Returns null when lazyDefaultClient is null, which happens before Android 10. Otherwise it
     * returns the SNI-free client with mobile-bound sockets.
     */
    public static final OkHttpClient getMobileClient() {
        OkHttpClient okHttpClient = lazyDefaultClient.getValue();
        if (okHttpClient != null) {
            OkHttpClient.Builder builder = okHttpClient.newBuilder();
            if (builder != null) {
                builder = builder.socketFactory(MobileSocketFactory.instance.getValue());
                if (builder != null) {
                    return builder.build();
                }
            }
        }

        return null;
    }

    /**
     * No socketFactory is set here, so OkHttp's default plain sockets are used; only the TLS layer
     * comes from SniFreeSocketFactory.instance2.
     */
    public static final OkHttpClient createDefaultClient() {
        if (!isAndroid10OrLater) {
            return null;
        } else {
            return new OkHttpClient.Builder()
                    .connectTimeout(5000, TimeUnit.MILLISECONDS)
                    .readTimeout(5000, TimeUnit.MILLISECONDS)
                    .writeTimeout(5000, TimeUnit.MILLISECONDS)
                    .sslSocketFactory(SniFreeSocketFactory.instance2.getValue(), trustManager)
                    .dns(ProxyRuntime.INSTANCE.getDns())
                    .build();
        }
    }

    /**
     * Same derivation as getMobileClient, but binds sockets to Wi-Fi; null before Android 10.
     */
    public static final OkHttpClient createWifiClient() {
        OkHttpClient okHttpClient = lazyDefaultClient.getValue();
        if (okHttpClient != null) {
            OkHttpClient.Builder builder = okHttpClient.newBuilder();
            if (builder != null) {
                builder = builder.socketFactory(WifiSocketFactory.instance.getValue());
                if (builder != null) {
                    return builder.build();
                }
            }
        }

        return null;
    }

    @Override
    public final HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws AuthFailureError, IOException {
        // 解析请求的 host
        String uuid = UUID.randomUUID().toString();
        // getHost returns null for URLs without a host. In that case no trace is created, and null
        // is passed on to performRequest and upgradeOnFailure.
        Uri requestUri = Uri.parse(request.getUrl());
        String host = requestUri.getHost();

        // 获取详细的DNS解析指标
        NetworkTrace networkTrace = null;

        if (host != null) {
            if (request instanceof TraceableRequest) {
                TraceableRequest withNetworkTrace_url = (TraceableRequest)request;
                // shouldTrace is told whether the host uses a non-default DNS strategy; the
                // request decides whether to trace.
                if (withNetworkTrace_url.shouldTrace(!ProxyDnsManager.shouldUseDefaultDns(host))) {
                    // Only the host is known at this point; the other trace fields are set by the
                    // lookup below and after the response in performRequest.
                    networkTrace = new NetworkTrace(host, null, null, 0, null, 0, null, false, 254, null);
                    String defaultDnsResult = "";
                    try {
                        // A blocking lookup through the system resolver, kept for comparison with
                        // the strategy's route. A failure is printed and does not stop the
                        // request.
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

            // Lets the DNS manager react to the failure for this host. The original throwable is
            // then rethrown unchanged to Volley.
            ProxyDnsManager.upgradeOnFailure(host, throwable);
            throw throwable;
        } finally {
            // Runs on every exit, including when requestNetwork failed. Pairs each non-DEFAULT
            // request with a releaseNetwork call on the same context.
            if (request instanceof NetworkBoundRequest && ((NetworkBoundRequest)request).getNetworkType() != NetworkType.DEFAULT) {
                NetworkBinder.releaseNetwork(ProxyManager2.INSTANCE.getContext());
            }

            // Delivered last, after performRequest has set the result flag. Exceptions thrown
            // before the call runs, such as a failed bind or an unknown method, leave that flag
            // unset.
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
        OkHttpClient finalClient;
        // One value drives both the wait for a bound network and the OkHttp connect, read and
        // write timeouts further down.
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
            // Blocks up to timeoutMs while asking the system for the chosen network. The
            // IOException below aborts before any client is built.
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
            // The logger may be absent; logging is then skipped silently.
            Logger logger = DnsLogHolder.logger;

            if (logger != null) {
                logger.info("OkHttpStack", bindingMessage);
            }
        }

        OkHttpClient selectedClient = null;

        // 首先检查是否应该使用non-SNI socket factory
        if (isAndroid10OrLater) {
            SniMode httpSni = SniMode.DEFAULT_SNI;

            if (host != null) {
                DnsResolver strategyConfig = ProxyDnsManager.strategyConfig;
                DomainStrategyRegistry registry = strategyConfig.getDomainRegistry();
                // Per-host lookup; a host missing from sniModes counts as DEFAULT_SNI.
                SniMode sniMode = registry.sniModes.get(host);
                if (sniMode == null) {
                    sniMode = SniMode.DEFAULT_SNI;
                }
                httpSni = sniMode;
            }

            // Only NO_SNI switches to the lazy SNI-free clients. Any other mode falls through to
            // the regular clients.
            if (httpSni == SniMode.NO_SNI) {
                // 根据目标网络使用non-SNI客户端
                String sniMessage =
                        request.getUrl() + ProxyDnsManager.strategyConfig.getDomainRegistry().getStrategy(host) + ')';

                Logger logger = DnsLogHolder.logger;
                if (logger != null) {
                    logger.info("OkHttpStack", sniMessage);
                }

                // checkNotNull throws NullPointerException if a lazy client is null. That cannot
                // happen here, because this branch runs only on Android 10 and later, where
                // createDefaultClient builds a client.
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
                // Any network type other than WIFI or MOBILE also uses baseClient.
                default:
                    selectedClient = baseClient;
            }
        }

        finalClient = selectedClient;

        // 处理超时配置
        if (timeoutMs != finalClient.connectTimeoutMillis() || timeoutMs != finalClient.readTimeoutMillis() || timeoutMs != finalClient.writeTimeoutMillis()) {
            finalClient = finalClient.newBuilder()
                    .connectTimeout((long)timeoutMs, TimeUnit.MILLISECONDS)
                    .readTimeout((long)timeoutMs, TimeUnit.MILLISECONDS)
                    .writeTimeout((long)timeoutMs, TimeUnit.MILLISECONDS)
                    .build();
        }

        // 构建请求
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder().url(request.getUrl()).tag(targetNetwork);

        // 添加原始请求headers
        Map<String, String> headers = request.getHeaders();
        // header() replaces any earlier value with the same name, so additionalHeaders, copied
        // second, win over the request's own headers. Names and values go through
        // base64EncodeIfNeeded, because OkHttp rejects non-ASCII header characters.
        for (String key : headers.keySet()) {
            String value = headers.get(key);
            if (key != null && value != null) {
                requestBuilder.header(AsciiEncodingKt.base64EncodeIfNeeded(key, AsciiEncodingKt.isPrintableChar),
                        AsciiEncodingKt.base64EncodeIfNeeded(value, AsciiEncodingKt.isPrintableOrTabChar));
            }
        }

        // 添加额外的headers
        for (String key : additionalHeaders.keySet()) {
            String value = additionalHeaders.get(key);
            if (key != null && value != null) {
                requestBuilder.header(AsciiEncodingKt.base64EncodeIfNeeded(key, AsciiEncodingKt.isPrintableChar),
                        AsciiEncodingKt.base64EncodeIfNeeded(value, AsciiEncodingKt.isPrintableOrTabChar));
            }
        }

        // 处理不同HTTP方法类型
        int method = request.getMethod();
        switch (method) {
            // With a body this sends POST; with a null body the builder keeps its default, GET.
            case Request.Method.DEPRECATED_GET_OR_POST:
                byte[] postBody = request.getBody();
                if (postBody != null) {
                    RequestBody.Companion postBodyCompanion = RequestBody.Companion;
                    MediaType.Companion aPostBodyCompanion = MediaType.Companion;

                    String contentType = request.getBodyContentType();

                    requestBuilder.post(
                            postBodyCompanion.create(postBody, aPostBodyCompanion.parse(contentType))
                    );
                }
                break;

            case Request.Method.GET:
                requestBuilder.get();
                break;
            // A null body becomes a zero-length body, since OkHttp requires a body for POST, PUT
            // and PATCH. MediaType.parse returns null for a malformed content type, giving a body
            // without a type.
            case Request.Method.POST:
                RequestBody.Companion getBodyCompanion = RequestBody.Companion;
                byte[] getBody = request.getBody();

                MediaType.Companion getBodyCompanion2 = MediaType.Companion;

                String getContentType = request.getBodyContentType();

                requestBuilder.post(getBodyCompanion.create(getBody != null ? getBody : new byte[0], getBodyCompanion2.parse(getContentType)));
                break;

            case Request.Method.PUT:
                RequestBody.Companion putBodyCompanion = RequestBody.Companion;
                byte[] putBody = request.getBody();

                MediaType.Companion putBodyCompanion2 = MediaType.Companion;

                String putContentType = request.getBodyContentType();

                requestBuilder.put(putBodyCompanion.create(putBody != null ? putBody : new byte[0], putBodyCompanion2.parse(putContentType)));
                break;

            case Request.Method.DELETE:
                requestBuilder.delete();
                break;

            case Request.Method.HEAD:
                requestBuilder.head();
                break;

            case Request.Method.OPTIONS:
                // OPTIONS and TRACE are sent without a body.
                requestBuilder.method("OPTIONS", null);
                break;

            case Request.Method.TRACE:
                requestBuilder.method("TRACE", null);
                break;

            case Request.Method.PATCH:
                RequestBody.Companion patchBodyCompanion = RequestBody.Companion;
                byte[] patchBody = request.getBody();

                MediaType.Companion patchBodyCompanion2 = MediaType.Companion;

                String patchContentType = request.getBodyContentType();

                requestBuilder.patch(patchBodyCompanion.create(patchBody != null ? patchBody : new byte[0], patchBodyCompanion2.parse(patchContentType)));
                break;

            default:
                // Any other Volley method code aborts before a call is made.
                throw new IllegalStateException("Unknown method type.");
        }

        okhttp3.Request finalRequest = requestBuilder.build();

        Result result;
        try {
            // 使用OkHttp执行请求
            Response okResponse = finalClient.newCall(finalRequest).execute();

            if (networkTrace != null) {
                // Default-DNS hosts record the response in the domain fields. Other hosts record
                // it in the IP fields, together with the route their strategy gives.
                if (ProxyDnsManager.shouldUseDefaultDns(host)) {
                    networkTrace.setDomainResponseCode(Integer.valueOf(okResponse.code()));
                    networkTrace.setDomainResponseMessage(okResponse.message());
                } else {
                    // 按域名的 DNS 策略取出实际使用的解析结果
                    DnsRoute desiredResult;
                    // Without a host there is no strategy to ask, so a DomainDnsResult with no
                    // domain is recorded.
                    if (host == null) {
                        desiredResult = new DomainDnsResult(null);
                    } else {
                        NetworkStrategyChain strategyChain = ProxyDnsManager.strategyConfig.getStrategyChain();
                        DnsStrategy strategy = strategyChain.domainRegistry.getStrategy(host);
                        app.proxy2.DnsStrategy lookup;
                        // The host's strategy picks which lookup in the chain is asked for the
                        // route. An enum value not covered here throws
                        // NoWhenBranchMatchedException.
                        switch (strategy) {
                            case DEFAULT_DNS:
                                lookup = strategyChain.defaultDnsStrategy;
                                break;
                            case IP_DIRECT:
                                lookup = strategyChain.ipDirectStrategy;
                                break;
                            case DOMAIN_REPLACEMENT:
                                lookup = strategyChain.domainReplacementStrategy;
                                break;
                            case HTTP_DNS:
                                lookup = strategyChain.httpDnsStrategy;
                                break;
                            default:
                                throw new NoWhenBranchMatchedException();
                        }
                        // The route is read after the response has arrived.
                        desiredResult = lookup.getRoute(host);
                    }

                    String resultToTrace;
                    // Only the two known DnsRoute kinds are handled: domain routes record the
                    // domain, IP routes record the IP, and anything else throws.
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
                    networkTrace.setIpResponseCode(Integer.valueOf(okResponse.code()));
                    networkTrace.setIpResponseMessage(okResponse.message());
                }
            }

            int responseCode = okResponse.code();
            Headers responseHeaders = okResponse.headers();

            // The initial capacity is the header count. Headers iterates name/value pairs in
            // order, so repeated names such as Set-Cookie stay as separate entries.
            ArrayList<Header> headerList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(responseHeaders, 10));
            for (kotlin.Pair<? extends String, ? extends String> header : responseHeaders) {
                headerList.add(new Header((String) header.getFirst(), (String) header.getSecond()));
            }

            byte[] responseBody = null;
            ResponseBody responseBodyStr = okResponse.body();

            if (responseBodyStr != null) {
                // 读取后关闭响应体，出错时一并关闭
                try {
                    // Reads the whole body into memory.
                    responseBody = responseBodyStr.bytes();
                } catch (Throwable bodyError) {
                    // closeFinally closes the body and attaches any close error to bodyError as
                    // suppressed, so the read error is the one that surfaces.
                    CloseableKt.closeFinally(responseBodyStr, bodyError);
                    throw bodyError;
                }
                CloseableKt.closeFinally(responseBodyStr, null);
            }

            HttpResponse baseResponse = new HttpResponse(responseCode, headerList, responseBody);
            result = new Success(baseResponse);
        } catch (Throwable throwable) {
            result = new Failure(throwable);
        }

        // Wrapping the outcome lets the trace's result flag be set in one place before either
        // returning or throwing.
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

            // The original throwable is rethrown as is, checked or not, without wrapping. The
            // RuntimeException return type exists only so the throw statement compiles.
            throw sneakyThrow(((Failure)result).throwable);
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T erases to Throwable, so the unchecked cast never fails at runtime, and the compiler
        // does not require a checked exception to be declared.
        throw (T) thrown;
    }

    /**
     * Outcome of the OkHttp call, always one of Success or Failure.
     */
    public abstract static class Result {
    }

    /**
     * Holds the converted Volley response.
     */
    public static final class Success extends Result {
        public final HttpResponse response;

        public Success(HttpResponse response) {
            this.response = response;
        }
    }

    /**
     * Holds whatever was thrown while executing or reading the call.
     */
    public static final class Failure extends Result {
        public final Throwable throwable;

        public Failure(Throwable throwable) {
            this.throwable = throwable;
        }
    }
}
