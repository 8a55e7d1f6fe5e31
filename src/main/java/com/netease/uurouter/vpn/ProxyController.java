/*
 * Manages a single HttpProxy instance held in a static volatile field. Before every start it
 * registers logging and socket-protection callbacks once. start answers at once, on the caller's
 * thread, when the proxy is already running or still starting. Otherwise it creates a new instance
 * and reports the result later on the main thread, either through ProxyStartCallback or after a
 * start exception. Failed starts and stop clear the field, so isRunning and isStarting fall back
 * to false.
 */
package com.netease.uurouter.vpn;

import android.os.Handler;
import android.os.Looper;

import com.netease.uurouter.proxy.HttpProxyCallback;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.utils.NetworkManager;
import com.ps.httpproxy.HttpProxy;

import analytics.FeedbackLogger;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import com.ps.httpproxy.LogCallback;

/**
 * THE Controller for managing Single Proxy Instance.
 */
public final class ProxyController {
    public static final ProxyController INSTANCE = new ProxyController();

    /**
     * Volatile so that the unsynchronized first check in initCallbacks sees a completed setup from
     * another thread.
     */
    private static volatile boolean initialized = false;
    /**
     * The current instance, or null. start publishes it before calling HttpProxy.start so that
     * isStarting can see a pending start.
     */
    private static volatile HttpProxy proxy;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ProxyController() {
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    private static void setProxy(HttpProxy proxy) {
        ProxyController.proxy = proxy;
    }

    /**
     * Routes proxy log lines. Error, info and warn lines containing "connection closed by peer"
     * (matched case-sensitively) are dropped, while debug lines pass through unfiltered.
     */
    private static final class ProxyLogListener implements LogCallback {

        ProxyLogListener() {
        }

        @Override
        public void logError(String content) {
            Intrinsics.checkNotNullParameter(content, "content");
            if (StringsKt.contains(content, "connection closed by peer", false)) return;
            FeedbackLogger.Companion.error("BOOST", content);
        }

        @Override
        public void logDebug(String content) {
            Intrinsics.checkNotNullParameter(content, "content");
            DebugUtils.d(content);
        }

        @Override
        public void logInfo(String content) {
            Intrinsics.checkNotNullParameter(content, "content");
            if (StringsKt.contains(content, "connection closed by peer", false)) return;
            FeedbackLogger.Companion.info("BOOST", content);
        }

        @Override
        public void logWarn(String content) {
            Intrinsics.checkNotNullParameter(content, "content");
            if (StringsKt.contains(content, "connection closed by peer", false)) return;
            FeedbackLogger.Companion.warn("BOOST", content);
        }
    }

    /**
     * Registered as the proxy's protect hook. Each descriptor is handed to ProxyManager and its
     * result is returned.
     */
    private static boolean protectSocket(int fd) {
        return ProxyManager.INSTANCE.protect(fd);
    }


    /**
     * Binding hook used when forced Wi-Fi binding is off. It accepts every descriptor and does
     * nothing.
     */
    private static boolean noBind(int fd) {
        return true;
    }

    /**
     * Ignores the descriptor, calls bindWifiNetwork on every invocation and always reports true.
     */
    private static boolean bindWifi(int fd) {
        NetworkManager.getInstance().bindWifiNetwork();
        return true;
    }

    /**
     * Swaps the static binding hook on HttpProxy.Companion. It does not depend on initCallbacks,
     * so it can be called before any start.
     */
    public void setForceBindWifi(boolean enable) {
        FeedbackLogger.Companion.info("BOOST", "enable force bind wifi network: " + enable);
        if (enable)
            HttpProxy.Companion.setBindInterface(ProxyController::bindWifi);
        else
            HttpProxy.Companion.setBindInterface(ProxyController::noBind);
    }

    /**
     * Double-checked setup. The first read skips the lock once setup is done, and the second read
     * inside the lock stops two racing threads from both installing callbacks.
     */
    private void initCallbacks() {
        if (initialized) return;
        synchronized (this) {
            if (initialized) return;
            HttpProxy.Companion.setLogger(new ProxyLogListener());
            HttpProxy.Companion.setProtect(ProxyController::protectSocket);
            initialized = true;
        }
    }

    public boolean isRunning() {
        // Reading into a local first means that a stop clearing the field between the null check
        // and the call cannot cause a NullPointerException.
        HttpProxy p = proxy;
        return p != null && p.isRunning();
    }

    public boolean isStarting() {
        HttpProxy p = proxy;
        return p != null && p.isStartPending();
    }

    public void start(String ip, int port, int upstreamTimeout, String defaultDns,
                      ProxyStartListener l) {
        Intrinsics.checkNotNullParameter(ip, "ip");
        Intrinsics.checkNotNullParameter(defaultDns, "defaultDns");
        Intrinsics.checkNotNullParameter(l, "listener");

        initCallbacks();

        // Answers on the calling thread, unlike the asynchronous paths below.
        if (isRunning()) {
            l.onResult(true, port);
            return;
        }
        // A start already in progress is answered with false rather than being waited for.
        if (isStarting()) {
            FeedbackLogger.Companion.warn("BOOST", "http proxy 正在启动中，忽略重复启动");
            l.onResult(false, port);
            return;
        }
        HttpProxy p = new HttpProxy();
        proxy = p;
        try {
            p.start(new HttpProxyCallback(), ip, port, upstreamTimeout, defaultDns,
                    false, null, null,
                    new ProxyStartCallback(l, port), false);
            return;
        } catch (Exception e) {
            // Clears the field so that the next start is not blocked by a dead instance, then
            // reports failure on the main thread.
            proxy = null;
            FeedbackLogger.Companion.error("BOOST", "http proxy start exception: " + e.getMessage());
            mainHandler.post(() -> notifyListener(l, port));
        }
    }

    /**
     * Holds the same lock as initCallbacks while stopping and clearing the current instance.
     */
    public void stop() {
        synchronized (this) {
            HttpProxy p = proxy;
            if (p != null) p.stop();
            proxy = null;
        }
    }

    private static void notifyListener(ProxyStartListener l, int port) {
        l.onResult(false, port);
    }

    /**
     * Bridges HttpProxy's start result to the caller's listener.
     */
    private static final class ProxyStartCallback implements HttpProxy.StartCallback {
        final ProxyStartListener listener;
        final int port;
        ProxyStartCallback(ProxyStartListener l, int port) {
            this.listener = l;
            this.port = port;
        }
        @Override
        public void onStarted(boolean success) {
            // Clears the static field before notifying, so a listener that checks isRunning or
            // isStarting after a failure sees false.
            if(!success) ProxyController.setProxy(null);

            // Always posted to the main thread, whatever thread the proxy reports from.
            ProxyController.getMainHandler().post(()-> runListener(listener, success, port));
        }

        private static void runListener(ProxyStartListener l, boolean r, int p) {
            l.onResult(r, p);
        }
    }

    public interface ProxyStartListener {
        void onResult(boolean success, int port);
    }

}
